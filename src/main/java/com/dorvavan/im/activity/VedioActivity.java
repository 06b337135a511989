/*
 * Drives the video call screen. The call status in the launching intent picks the title, option
 * bar and bottom buttons, and status 3 goes full screen and attaches a callback to the remote
 * surface. That callback opens a camera when the surface is created, previews into the remote
 * surface's holder, and releases the camera when the surface is destroyed; the switch button
 * reopens the other-facing camera the same way. Three option buttons toggle between normal and
 * highlighted icons, with the current icon kept in each view's tag. A call broadcast receiver and
 * a proximity listener are registered on creation and removed in onDestroy.
 */
package com.dorvavan.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.common.DorvavanApp;
import com.dorvavan.uetogether.R;
import com.dorvavan.im.broadcast.DorvavanIMBroadcast;
import com.dorvavan.im.service.DorvavanIMService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallBroadcastReceiver;
import unnamed.CallStateManager;
import unnamed.CancelClickListener;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageOptionsFactory;
import unnamed.OkClickListener;
import unnamed.ResourceUtil;
import unnamed.SensorListener;

public class VedioActivity extends Activity implements View.OnClickListener
{
    private TextView userNameView;// 联系人姓名
    private SurfaceView remoteDisplay;// 远程视频画面
    private SurfaceView cameraDisplay;// 本地视频采集画面
    private TextView titleView;// 标题文字
    private View userLayout;
    private ImageView userAvatar;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageOptions displayOptions;
    
    private DorvavanIMBroadcast callReceiver;
    private SensorManager sensorManager;
    
    private SensorEventListener sensorListener = new SensorListener(this);
    
    private View optionsLayout;
    
    /**
     * Each listed view gets this activity as its click listener in initViews, and onClick
     * dispatches on these ids.
     */
    private int[] optionButtonIds = {R.id.back_iv,R.id.video_options_handfree_btn,
        R.id.video_options_mike_btn,R.id.video_options_camera_btn,R.id.video_camera_switch_iv,
        R.id.video_operate_btn,R.id.video_call_btn};
    /**
     * Maps each of the three option button ids to a pair {normal, highlighted} of drawable ids;
     * onClick casts each value back to int[].
     */
    private Map optionDrawables = new HashMap();
    
    private View bottomLayout;
    private LinearLayout operateLayout;
    private Button operateButton;
    private View callLayout;
    private Button callButton;
    private View splitView;
    private ImageView cameraSwitchView;
    
    private Handler handler = new Handler();
    /**
     * Status from the last handled intent: 1 is outgoing and 2 is incoming, while 3, 4 and 8 share
     * the in-call layout.
     */
    private volatile int callStatus = 0;
    
    
    /**
     * Set only on the status 3 path. switchCamera previews into it, and the camera switch click is
     * ignored while it is null.
     */
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Facing to open on the next switchCamera call when more than one camera exists. It flips
     * after each open, so the first surface creation opens the front camera.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_vedio);
		registerCallReceiver();
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
	    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Proximity sensor listener; unregistered in onDestroy.
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        
        // Corner radius for the avatar displayer, 113 dp converted to pixels; for example, 339 px
        // at density 3.
        int cornerRadius = (int)(113 * DorvavanApp.displayMetrics.density);
        displayOptions = ImageOptionsFactory.createOptions(R.drawable.bg_imgdefault, ImageOptionsFactory.createDisplayer(cornerRadius));
        
	    for (int i = 0; i < optionButtonIds.length; i++) {
	        findViewById(optionButtonIds[i]).setOnClickListener(this);
	    }
	    optionDrawables.put(R.id.video_options_handfree_btn, new int[]{R.drawable.btn_mianti_normal, R.drawable.btn_mianti_highlight});
	    optionDrawables.put(R.id.video_options_mike_btn, new int[]{R.drawable.btn_mic_normal, R.drawable.btn_mic_highlight});
	    optionDrawables.put(R.id.video_options_camera_btn, new int[]{R.drawable.btn_camera_normal, R.drawable.btn_camera_highlight});
	    
        userLayout = findViewById(R.id.video_user_layout_ll);
		titleView = (TextView) findViewById(R.id.title_tv);
		userNameView = (TextView) findViewById(R.id.video_user_name_tv);
		userAvatar = (ImageView) findViewById(R.id.video_user_avatar_iv);
		optionsLayout = findViewById(R.id.video_options_layout_ll);
		bottomLayout = findViewById(R.id.video_bottom_ll);
		
		
		remoteDisplay = (SurfaceView) findViewById(R.id.video_remote_display_sv);
		cameraDisplay = (SurfaceView) findViewById(R.id.video_camera_display_sv);
        
        operateLayout = (LinearLayout) findViewById(R.id.video_operate_layout_ll);
        operateButton = (Button) findViewById(R.id.video_operate_btn);
        callLayout = findViewById(R.id.video_call_layout_ll);
        callButton = (Button) findViewById(R.id.video_call_btn);
        splitView = findViewById(R.id.video_split_v);
        cameraSwitchView = (ImageView) findViewById(R.id.video_camera_switch_iv);
        cameraSwitchView.setOnClickListener(this);
        
        String url = "http://musicdata.baidu.com/data2/pic/115965122/115965122.jpg";
        imageLoader.displayImage(url, userAvatar, displayOptions);
        
        // Runs last because handleIntent uses the views found above.
        handleIntent(getIntent());
	}

	/**
	 * Static entry point that lets other classes make an existing activity apply a new intent
	 * through the private handleIntent.
	 */
	public static void handleIntent(VedioActivity activity, Intent intent) {
	    activity.handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
	    callStatus = intent.getIntExtra("call_status", 0);
	    
	    // Resets the bottom padding to its base value first, so a later intent does not keep the
	    // doubled padding from the incoming case.
	    bottomLayout.setPadding(0, bottomLayout.getPaddingTop(), 0, ResourceUtil.getDimension(R.dimen.dp15));
	    
	    // 2: incoming call, 1: outgoing call
	    if (callStatus == 2) {
            titleView.setText(R.string.im_callin_str);
            
            optionsLayout.setVisibility(View.GONE);
            // An incoming call hides the options bar and doubles the bottom padding.
            bottomLayout.setPadding(0, bottomLayout.getPaddingTop(), 0, ResourceUtil.getDimension(R.dimen.dp15) * 2);
        } else if (callStatus == 1) {
            titleView.setText(R.string.im_callout_str);
            optionsLayout.setVisibility(View.VISIBLE);
            
        } else if (callStatus == 4
                || callStatus == 3
                || callStatus == 8) {
            
            optionsLayout.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
            operateLayout.setGravity(Gravity.CENTER);
            cameraSwitchView.setVisibility(View.VISIBLE);
            
            if (callStatus == 8) {
                // Status 8 asks before opening video only when the service reports no video call
                // running; the dialog's two buttons get listeners bound to this activity and the
                // dialog.
                if(!DorvavanIMService.inVideoCall) {
                    Dialog dialog = DialogHelper.createDialog(this, ResourceUtil.getString(R.string.im_open_video_call_hint));
                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this, dialog));
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(this, dialog));
                }
            } else if (callStatus == 3) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                
                remoteDisplay.setVisibility(View.VISIBLE);
                cameraDisplay.setVisibility(View.VISIBLE);
                
                // The local preview is 30% of the screen in each dimension; for example, 324 × 576
                // on a 1080 × 1920 screen.
                int width = (int)(DorvavanApp.displayMetrics.widthPixels * 0.3);
                int height = (int)(DorvavanApp.displayMetrics.heightPixels * 0.3);
                
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cameraDisplay.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                
                try {
                    surfaceHolder = remoteDisplay.getHolder();
                    surfaceHolder.setFixedSize(DorvavanApp.displayMetrics.widthPixels, DorvavanApp.displayMetrics.heightPixels);
                    // The camera is opened only once this surface exists, in
                    // SurfaceCallback.surfaceCreated.
                    surfaceHolder.addCallback(new SurfaceCallback());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
        }
    }
	
	
	
	class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            
        }

        @Override
        public void surfaceCreated(SurfaceHolder arg0) {
            switchCamera();
            
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            // Stops and releases the camera when the surface goes away; the null check covers a
            // surface destroyed before any camera opened.
            if(camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
	    
	}
	
	/**
	 * With several cameras, releases the current one, opens the camera whose facing matches
	 * cameraFacing, then flips cameraFacing for the next call. With one camera, it opens the
	 * default only if none is open. An opened camera is bound to surfaceHolder, configured for the
	 * screen size, and started.
	 */
	private void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras(); 
        if (numberOfCameras > 1) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (cameraFacing == info.facing) {
                    camera = Camera.open(i);
                }
            }
            
            cameraFacing = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) 
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT 
                                : Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            if (camera == null) {
                camera = Camera.open();
            }
        }
        
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                // Parameters have to be applied before startPreview, so configuration sits between
                // binding the display and starting.
                configureCamera(DorvavanApp.displayMetrics.widthPixels, DorvavanApp.displayMetrics.heightPixels);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                camera.release();
            }
        }
        
        
    }
	
    /**
     * Forces portrait by rotating the display 90 degrees, and applies the closest preview size;
     * the camera's default size stays when none qualifies.
     */
    private void configureCamera(int w, int h) {
        Camera.Parameters parameters = camera.getParameters();
        
        Camera.Size optimalSize = chooseOptimalPreviewSize(parameters.getSupportedPreviewSizes(), w, h);
        parameters.set("orientation", "portrait");
        camera.setDisplayOrientation(90);
 
        if (optimalSize != null) {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            
        }
        camera.setParameters(parameters);
    }
    
    // Picks the preview size whose aspect ratio is closest to the screen's, within a difference of 1
    private static Camera.Size chooseOptimalPreviewSize(List sizes, int width,
            int height) {
        // Height over width is compared with each size's width over height. For example, a 1080 ×
        // 1920 screen gives 1.778: a 1280 × 720 size matches with diff 0, and 640 × 480 (1.333)
        // has diff 0.444. A size whose ratio differs by 1.0 or more is never picked, so the result
        // can be null.
        double targetRatio = (double) height / width;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = 1.0;

        for (Object sizeobj : sizes) {
            Camera.Size size = (Camera.Size)sizeobj;
            double ratio = (double) size.width / size.height;
            System.out.println(size.width + " " + size.height + "  " + (ratio - targetRatio));
            double diff = Math.abs(ratio - targetRatio);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            }
        }

        return optimalSize;
    }
    
	private void registerCallReceiver() {
		callReceiver = new CallBroadcastReceiver(this);
    	// Listens for the app's IM action broadcast; the receiver is unregistered in onDestroy.
    	IntentFilter filter = new IntentFilter("DORVAVAN_IM_ACTION_BROADCASTRECEIVER");
        registerReceiver(callReceiver, filter);
    }
    
    @Override
    protected void onResume() {
        CallStateManager.onResume(this);
        super.onResume();
    }
	@Override
    protected void onPause() {
	    CallStateManager.onPause(this);
        super.onPause();
    }

    @Override
	public void onClick(View v) {
	    int id = v.getId();
	    
	    if(id == R.id.back_iv) {
	        finish();
	    } else if (id == R.id.video_options_handfree_btn
	            || id == R.id.video_options_mike_btn
	            || id == R.id.video_options_camera_btn) {
	        int[] drawables = (int[]) optionDrawables.get(id);
	        
	        // The tag holds the drawable shown now, with null meaning the normal one. On the first
	        // tap on the mic, the tag is null, so old = normal; the button switches to highlighted
	        // and stores it, and the next tap switches back.
	        Integer tag = (Integer) v.getTag();
	        int oldDrawable = (tag == null) ? drawables[0] : tag;
	        if (oldDrawable == drawables[0]) {
	            ((Button)v).setCompoundDrawablesWithIntrinsicBounds(0, drawables[1], 0, 0);
	            v.setTag(drawables[1]);
	        } else if (oldDrawable == drawables[1]) {
	            ((Button)v).setCompoundDrawablesWithIntrinsicBounds(0, drawables[0], 0, 0);
	            v.setTag(drawables[0]);
	        }
	    } else {
	        if (id == R.id.video_operate_btn) {
	            
	        } else if (id == R.id.video_call_btn) {
	            
	        } else if (id == R.id.video_camera_switch_iv && surfaceHolder != null) {
	            switchCamera();
	        }
	    }
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregistration is guarded in case its registration did not happen.
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
        }
        callReceiver = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
    
}
