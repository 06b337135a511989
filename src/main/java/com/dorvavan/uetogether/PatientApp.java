package com.dorvavan.uetogether;

import com.dorvavan.common.DorvavanApp;

/**
 * The patient app's application class.
 */
public class PatientApp extends DorvavanApp {

	@Override
	public void onCreate() {
		super.onCreate();
		APP_PLATFORM = 0;
	}
}
