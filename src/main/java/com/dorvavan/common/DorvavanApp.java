/*
 * Stores the application context and the display metrics in static fields when the process's
 * Application is created, so code without a context can reach them; they stay null until onCreate
 * has run.
 */
package com.dorvavan.common;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Application base of the common library: keeps the application context and the screen metrics
 * in static fields for code that has no context at hand.
 */
public class DorvavanApp extends Application {
	public static Context APP_CONTEXT;
	/**
	 * 0 for the patient app, 1 for the doctor app.
	 */
	public static int APP_PLATFORM;
	/**
	 * The screen metrics, under each name the callers use.
	 */
	public static DisplayMetrics displayMetrics, dm, b;

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CONTEXT = getApplicationContext();
		// All three names hold the same DisplayMetrics object, so a change made through one is
		// seen through the others.
		displayMetrics = dm = b = getResources().getDisplayMetrics();
	}
}
