/*
 * Lazily created singleton that picks one SDKInterface implementation from ChannelConfig.channelId
 * and forwards lifecycle, login, purchase and logout calls to it. Two channel ids are resolved at
 * application start in initApplictionSDK; the rest are resolved in initSDK only when nothing was
 * picked earlier, so the application-level choice wins. The forwarding methods require that one of
 * these cases matched and that an init method ran first.
 */
package com.ning.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ning.sdk.GodSDK;
import com.ning.sdk.HuaWeiSDK;
import com.ning.sdk.MiSDK;
import com.ning.sdk.NingMengSDK;
import com.ning.sdk.QiHu360SDK;
import com.ning.sdk.SDKInterface;
import com.ning.sdk.TencentSDK;
import com.ning.sdk.UCSDK;
import com.ning.sdk.WXSDK;
import com.ning.sdk.param.ChannelConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static SDKHelper instance = null;

	private static int tryRequestTimes = 0;
	private Activity cocosActivity;
	public int test = 1;

	/**
	 * Chosen once by channel id, and null until initApplictionSDK or initSDK matches a channel.
	 */
	private SDKInterface sdkInterface = null;

	public static SDKHelper getInstance() {
		if (instance == null) {
			instance = new SDKHelper();
		}
		return instance;
	}

	/**
	 * Only two channel ids get an implementation here; for any other id sdkInterface stays null
	 * until initSDK runs.
	 */
	public void initApplictionSDK(Application app) {

		if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_Mi)
				|| ChannelConfig.channelId.equals(ChannelParam.ChannelId_XXMi)) {
			sdkInterface = new MiSDK();
		}

		if (sdkInterface != null) {
			sdkInterface.initApplictionSDK(app);
		}

	}

	public Activity getActivity() {
		return cocosActivity;
	}

	/**
	 * Stores the activity that getActivity returns and, if nothing was picked at application
	 * start, chooses an implementation by channel id; two ids share the same class. The chosen
	 * implementation's initSDK then runs, including when initApplictionSDK set it.
	 */
	public void initSDK(Activity appActivity) {

		Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>m1");

		cocosActivity = appActivity;

		if (sdkInterface == null) {

			if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_Tencent)) {
				sdkInterface = new TencentSDK();
			} else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_HuaWei)) {
				sdkInterface = new HuaWeiSDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_QiHu360)) {
				sdkInterface = new QiHu360SDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_CePing)) {
				sdkInterface = new NingMengSDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_NingMeng)) {
				sdkInterface = new NingMengSDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_WX)) {
				sdkInterface = new WXSDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_UC)) {
				sdkInterface = new UCSDK();
			}
			else if (ChannelConfig.channelId.equals(ChannelParam.ChannelId_GOD)) {
				sdkInterface = new GodSDK();
			}

		}

		if (sdkInterface != null) {
			sdkInterface.initSDK(cocosActivity);
		}

	}



	public void initSDKWhenConfigPack() {
		sdkInterface.initSDKWhenConfigPack();
	}

	public void onCreate() {
		sdkInterface.onCreate();
	}

	public void onResume() {
		sdkInterface.onResume();
	}

	public void onRestart() {
		sdkInterface.onRestart();
	}

	public void onPause() {
		sdkInterface.onPause();
	}

	public void onStart() {
		sdkInterface.onStart();
	}

	public void onStop() {
		sdkInterface.onStop();
	}

	public void onDestroy() {
		sdkInterface.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		sdkInterface.onNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		sdkInterface.onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		sdkInterface.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdkInterface.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes by the key jparam carries: anySdkUid is checked first, then uid, and both go to
	 * NativeBridge. Only when neither is present does the channel implementation handle the login.
	 * A JSON read error is printed and that login does nothing.
	 */
	public void login(JSONObject jparam) {
		Log.i("login",">>>>>>>>>>DDD a");
		if (jparam.has("anySdkUid")) {

			try {				
				NativeBridge.getInstance().loginWithAnySdkUid(jparam.getString("anySdkUid"));	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (jparam.has("uid")) {
			try {
				Log.i("login",">>D>D>>D>D>>D>>D>>D>>D>DLLLLL a");
				NativeBridge.getInstance().loginWithOnlyUid(jparam.getString("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			sdkInterface.login(jparam);
		}
		

	}

	public void logout() {
		sdkInterface.logout();
	}

	public void purchase(JSONObject jparam) {
		sdkInterface.purchase(jparam);
	}

	public void setPurchaseDebug(int purchaseDebug) {
		// Sets the field directly on the current implementation instance.
		sdkInterface.purchaseDebug = purchaseDebug;
	}

	public void sdkExitApp() {
		sdkInterface.sdkExitApp();
	}

	/**
	 * Treated as a plain logout of the channel account.
	 */
	public void tooManyAccountOndevice() {
		sdkInterface.logout();
	}

	public void submitLoginGameRole(JSONObject jparam) {
		sdkInterface.submitLoginGameRole(jparam);
	}
}
