/*
 * Service that turns started intents carrying a call status into call handling and notification
 * updates. Statuses 1 and 2 go to CallStateManager, 6 shows an in-call notification built from the
 * icon and title extras, and 5 or 7 cancel it; other values are ignored. Notification work is
 * posted to a handler as messages 0 and 1 rather than done inline. The static inVideoCall flag is
 * read by the video activity.
 */
package com.dorvavan.im.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import unnamed.CallStateManager;
import unnamed.ServiceHandler;

public class DorvavanIMService extends Service
{
    
    private volatile Notification notification;
    
    /**
     * These static accessors let other classes read and replace the private notification fields.
     */
    public static Notification getNotification(DorvavanIMService service) {
        return service.notification;
    }

    public static void setNotification(DorvavanIMService service,
            Notification notification) {
        service.notification = notification;
    }
    
    public static void setNotificationManager(DorvavanIMService service,
            NotificationManager notificationManager) {
        service.notificationManager = notificationManager;
    }

    public static NotificationManager getNotificationManager(
            DorvavanIMService service) {
        return service.notificationManager;
    }

    private volatile NotificationManager notificationManager;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ServiceHandler(this);
    
    private static DorvavanIMService instance;
    
    /**
     * The video activity reads this for status 8 to decide whether to ask before opening video.
     */
    public static boolean inVideoCall = false;
    
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
    	    
			Bundle b = intent.getExtras();
			if (b != null) { 
				// getInt returns 0 when the key is absent, and 0 falls to the default branch.
				int status = b.getInt("call_status");
				switch (status) {
			    case 1:
			    case 2:
			        CallStateManager.handleCallStatus(this, status);
			        break;
			    case 6:
			        // a call is in progress
			        String icon = b.getString("icon");
			        String userName = b.getString("title");
			        showNotification(icon, userName, "正在通话");
			        break;
			    case 5:
			    case 7:
			        cancelNotification();
			        break;
				default:
					break;
				}
			}
		}
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    
    public void showNotification(String icon, String title, String status) {
        // Message 0 carries the icon, title and status text in its data bundle for the handler.
        Message msg = new Message();
        msg.what = 0;
        Bundle b = new Bundle();
        b.putString("icon", icon);
        b.putString("title", title);
        b.putString("status", status);
        msg.setData(b);
        handler.sendMessage(msg);
    }
    
    public void cancelNotification() {
        // Message 1 carries no data; its code alone tells the handler to cancel.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("444444444444444444444444444444444444");
        instance = null;
    }
}
