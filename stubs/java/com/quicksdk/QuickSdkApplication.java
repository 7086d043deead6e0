package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's application class (sign-in and billing aggregator, not served by any
 * registry). It adds nothing to android.app.Application.
 */
public class QuickSdkApplication extends Application {
}
