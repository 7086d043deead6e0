package com.quicksdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for QuickSDK's entry point (sign-in and billing aggregator, not served by any
 * registry). init only logs what it was given.
 */
public class Sdk {
	private static Sdk instance;

	public static Sdk getInstance() {
		if (instance == null) {
			instance = new Sdk();
		}
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.i("QuickSDK", "init " + activity.getClass().getName() + " " + productCode + " " + productKey);
	}
}
