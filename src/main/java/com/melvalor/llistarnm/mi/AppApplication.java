/*
 * Application class that only delegates onCreate to the common AppApplication base.
 */
package com.melvalor.llistarnm.mi;

public class AppApplication extends com.ning.common.AppApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
