package com.ning.sdk;

import android.app.Application;

/**
 * Only static methods; it keeps no state between calls.
 */
public class FaceBookSDK {
	
	/**
	 * Facebook SDK 初始化，当前为空实现
	 * @param applicationContext
	 */
	public static void initFaceBookSDK(Application applicationContext){
	}
}
