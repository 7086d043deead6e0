/*
 * A second Application entry point that likewise only delegates to the common base.
 */
package com.melvalor.llistarnm.mi;

public class ShouAppApplication extends com.ning.common.AppApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
