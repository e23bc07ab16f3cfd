/*
 * Application class that runs at process start and gives the application context to
 * SmsSDK.InitApplication.
 */
package com.elrezo.houzidmx;

import android.app.Application;

import com.cl.sms.SmsSDK;

/** Picks the billing backend once, before CATMIDlet.onCreate calls SmsSDK.initSDK. */
public class CATApplication extends Application {

	@Override
	public void onCreate() {
		// The base Application setup runs before billing starts.
		super.onCreate();
		SmsSDK.InitApplication(this);
	}
}
