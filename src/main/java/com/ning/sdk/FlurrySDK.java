/*
 * Holds a static Flurry key; initFlurry has an empty body and no effect.
 */
package com.ning.sdk;

import android.content.Context;

public class FlurrySDK {
	public static String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";

	public static void initFlurry(Context context) {
	}
}
