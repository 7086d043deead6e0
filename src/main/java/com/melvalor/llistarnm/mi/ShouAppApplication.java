package com.melvalor.llistarnm.mi;

public class ShouAppApplication extends com.ning.common.AppApplication {
	@Override
	public void onCreate() {
		// Runs the common AppApplication setup before anything else here.
		super.onCreate();
		
		int i=0;
		i++;
	}

}
