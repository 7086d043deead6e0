/*
 * Application subclass that publishes itself in a static field on creation, then starts the SDK
 * helper and registers the crash handler with the application context.
 */
package com.ning.common;

import com.quicksdk.QuickSdkApplication;

public class AppApplication extends QuickSdkApplication
{
    public static AppApplication ApplicationInstance = null;
    
    public AppApplication()
    {

    }

    @Override
    public void onCreate(){
        super.onCreate();
        ApplicationInstance = this;

        SDKHelper.getInstance().initApplictionSDK(this);

        // 注册crash捕获器
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
    }


}
