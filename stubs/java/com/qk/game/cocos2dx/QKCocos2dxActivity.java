package com.qk.game.cocos2dx;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Stand-in for QuickSDK's Cocos2d-x activity (not served by any registry): it loads the game's
 * native library, shows the GL view and hands itself to initSdk, which subclasses override.
 */
public class QKCocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dcpp");
		setContentView(new Cocos2dxGLSurfaceView(this));
		initSdk(this);
	}

	public void initSdk(Activity activity) {
	}
}
