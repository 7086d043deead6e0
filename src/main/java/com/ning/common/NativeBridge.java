/*
 * Two-way JSON message bridge between Java and the native Cocos2d-x game code. Outbound methods
 * build a JSON object through NingUtils and pass its text to sendToNative, which queues the native
 * send on the GL thread. Inbound text arrives at receive, which moves to the stored activity's UI
 * thread and lets MessageHandler dispatch on the "action" field to SDKHelper, ImagePicker,
 * NingConfig or the activity itself. Both directions depend on setCocosActivity having stored the
 * game activity first.
 */
package com.ning.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBridge {
	/**
	 * Used for UI-thread posting, launching activities and finishing the game; it stays null until
	 * setCocosActivity is called.
	 */
	public Activity cocosActivity;
	/**
	 * Created lazily on the first getInstance call and reused afterwards, so every caller shares
	 * one cocosActivity.
	 */
	private static NativeBridge instance;
	/**
	 * Implemented in the native library; NingActivity calls it in onCreate right after
	 * setCocosActivity.
	 */
	public native void setNativeObject();
	public static Map<String, Object>testSign(String time) {
		return null;
	}
	public static NativeBridge getInstance() {
		if (instance == null) {
			instance = new NativeBridge();
		}
		return instance;
	}
	private NativeBridge() {
		
	}
	/**
	 * Queues the native send on the Cocos2d-x GL thread rather than calling it directly, so the
	 * native side gets messages on its own thread whichever thread calls this.
	 */
	public void sendToNative(final String msg) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.i("NativeBridge", "发送消息");
				Log.i("tencent", "sssssssss: c");
				// Concatenating with an empty string turns a null msg into the text "null" instead
				// of passing null to native code.
				send(""+msg);
			}
		});
	}
	public void setCocosActivity(Activity appActivity) {
		cocosActivity = appActivity;
	}
	public static native void send(String msg);
	/**
	 * Posts handling to cocosActivity's UI thread, so setCocosActivity must have run first;
	 * otherwise getInstance().cocosActivity is null when dereferenced.
	 */
	public static void receive(final String msg) {
				getInstance().cocosActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						MessageHandler.getInstance().handleNativeMessage(msg);
					}
				});
	}
	/*
	 * 处理从C++发来的消息
	 */
	static class MessageHandler {
		private static MessageHandler instance;
		public static MessageHandler getInstance() {
			if (instance == null) {
				instance = new MessageHandler();
			}
			return instance;
		}
		/**
		 * Expects text like {"action":"purchase","param":{...}}; both keys are required even for
		 * actions that ignore param, because getJSONObject throws when "param" is missing. Any
		 * JSONException, from parsing or from a missing key inside a branch, is caught at the end,
		 * so a bad message is logged and dropped, possibly after some config fields were already
		 * written.
		 */
		public void handleNativeMessage(String msg) {
			JSONObject jmsg;
			try {
				Log.i("NativeBridge", "收到消息");
				jmsg = new JSONObject(msg);
				String action = jmsg.getString("action");
				JSONObject jparam = jmsg.getJSONObject("param");
				
				//1、读取渠道信息
				NingConfig conf = NingConfig.getInstance();
				
				// channel, channelName and talkingDataAppId are required; orentation and
				// supportGust keep their previous values when absent.
				if (action.equals("configPack")){
					
					JSONObject jpack = jparam.getJSONObject("pack");

					conf.pack.channel = jpack.getInt("channel");
					conf.pack.channelName = jpack.getString("channelName");

					conf.pack.talkingDataAppId = jpack.getString("talkingDataAppId");

					if(jpack.has("orentation")){
						conf.pack.orentation = jpack.getString("orentation");
					}
					if(jpack.has("supportGust")){
						conf.pack.supportGust  = jpack.getInt("supportGust");
					}

					// Runs only after every pack field is stored, so the SDK setup sees the new
					// values.
					SDKHelper.getInstance().initSDKWhenConfigPack();
				} else if (action.equals("initSdk")) {
					// 在UI线程初始化sdk
					NativeBridge.getInstance().cocosActivity.runOnUiThread(new Runnable() {
						// runOnUiThread runs the task at once when already on the UI thread, which
						// is the case when the message came through receive.
						@Override
						public void run() {
							SDKHelper.getInstance().initSDK(NativeBridge.getInstance().cocosActivity);
						}
					});

				} else if (action.equals("startLogin")) { // 登录 界面
					// 读取渠道信息后登录

					JSONObject jpack = jparam.getJSONObject("pack");

					// Same pack parsing as configPack; it must come first because
					// TalkingDataGA.init below reads talkingDataAppId and channelName from the
					// stored pack.
					conf.pack.channel = jpack.getInt("channel");
					conf.pack.channelName = jpack.getString("channelName");

					conf.pack.talkingDataAppId = jpack.getString("talkingDataAppId");

					if(jpack.has("orentation")){
						conf.pack.orentation = jpack.getString("orentation");
					}
					if(jpack.has("supportGust")){
						conf.pack.supportGust  = jpack.getInt("supportGust");
					}

					SDKHelper.getInstance().login(jparam);

					TalkingDataGA.init(NativeBridge.getInstance().cocosActivity , conf.pack.talkingDataAppId , conf.pack.channelName);
				} else if (action.equals("logout")) {// 点击游戏中的退出登录
					SDKHelper.getInstance().logout();
				} else if (action.equals("submitLoginGameRole")) {
					SDKHelper.getInstance().submitLoginGameRole(jparam);
				} else if(action.equals("tooManyAccountOndevice")){
					SDKHelper.getInstance().tooManyAccountOndevice();
				} else if (action.equals("purchase")) {
					SDKHelper.getInstance().purchase(jparam);
				} else if(action.equals("setPurchaseDebug")){
					// A missing or non-numeric purchaseDebug aborts through JSONException before
					// SDKHelper is touched.
					int purchaseDebug = jparam.getInt("purchaseDebug");
					SDKHelper.getInstance().setPurchaseDebug(purchaseDebug);
				} else if(action.equals("flurrySetUser")){	//flurry设置用户id，不处理
				} else if(action.equals("installPackage")){ //安装apk
					String path = jparam.getString("path");
					NingUtils.installPackage(path);
				} else if (action.equals("quit")) {// 退出游戏
					// Clears the GL view's drawing cache, animation and focus and requests a
					// redraw, then finishes the activity without exiting the process.
					Cocos2dxGLSurfaceView
							.getInstance()
							.deleteBackward();
					Cocos2dxGLSurfaceView.getInstance()
					.destroyDrawingCache();
					Cocos2dxGLSurfaceView.getInstance()
							.clearAnimation();
					Cocos2dxGLSurfaceView.getInstance()
							.clearFocus();
					Cocos2dxGLSurfaceView.getInstance()
							.invalidate();
					NativeBridge.getInstance().cocosActivity
							.finish();
				} else if(action.equals("sdkExitApp")){	//sdk退出
					SDKHelper.getInstance().sdkExitApp();
				}else if(action.equals("vibrate")){	// 振动手机
				    // Fixed duration passed to NingUtils.Vibrate; this action reads nothing from
				    // param.
				    long layTime = 5000;
					NingUtils.Vibrate(layTime);
				}
				else if(action.equals("selectImage")) {  // 选择图片
					// Output path and size are stored on the shared ImagePicker singleton before
					// opening, and the next selectImage or takePhoto overwrites them.
					ImagePicker.getInstance().outPath = jparam.getString("outPath");
					ImagePicker.getInstance().width = jparam.getInt("width");
					ImagePicker.getInstance().height = jparam.getInt("height");
					ImagePicker.getInstance().openPhoto();
				}
				else if(action.equals("takePhoto")) { // 照相
					ImagePicker.getInstance().outPath = jparam.getString("outPath");
					ImagePicker.getInstance().width = jparam.getInt("width");
					ImagePicker.getInstance().height = jparam.getInt("height");
					ImagePicker.getInstance().openCamera();
				}
				else if(action.equals("restartApp")) { // 不处理
				}
				else if(action.equals("showAppStore")) { // 显示应用商店
					String appPackageName = NativeBridge.getInstance().cocosActivity.getPackageName();
					// store and appId are both required keys; only the store value googlePlay
					// opens anything, and other values do nothing.
					String store = jparam.getString("store");
					String appId = jparam.getString("appId");
					if(store.equals("googlePlay")){
						try {
							// Tries the store app's market: URI first; if no activity handles it,
							// startActivity throws ActivityNotFoundException and the web page for
							// the same package is opened instead.
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							NativeBridge.getInstance().cocosActivity.startActivity(new Intent(Intent.ACTION_VIEW , Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * These notifications send only an action name built by buildNativeCall; the login and init
	 * senders below skip sending when their builder returns null.
	 */
	public void KeyBackDown() {
		JSONObject job = NingUtils.buildNativeCall("keyBackDown");
		getInstance().sendToNative(job.toString());
	}
	public void logout() {
		JSONObject job = NingUtils.buildNativeCall("logout");
		getInstance().sendToNative(job.toString());
	}
	public void sdkExit() {
		JSONObject job = NingUtils.buildNativeCall("sdkExit");
		getInstance().sendToNative(job.toString());
	}
	/**
	 * Login variants differ only in which NingUtils builder shapes the payload; a null payload
	 * means nothing is sent to native.
	 */
	public void loginWithUid(String uid,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithUid(uid,usertype);
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}
	public void loginWithOnlyUid(String uid) {
		JSONObject job = NingUtils.buildLoginCallWithOnlyUid(uid);
		Log.i("login", ">>D>D>>D>D>>D>>D>>D>>D>DLLLLL d");
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}

	public void loginWithAnySdkUid(String anySdkUid) {
		JSONObject job = NingUtils.buildLoginCallWithAnySdkUid(anySdkUid);
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}

	public void loginWithTokenKey(String tokenKey,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithTokenKey(tokenKey,usertype);
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}
	public void loginWithUserNameAndPWD(String username,String pwd) {
		JSONObject job = NingUtils.buildLoginCallWithUserNameAndPWD(username, pwd);
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}

	public void loginGuest() {
		JSONObject job = NingUtils.buildLoginCallWithGuest();
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}

	public void loginWithUidAndTokenKey(String uid,String tokenKey,int usertype) {
		JSONObject job = NingUtils.buildLoginCallWithUidAndTokenKey(uid,tokenKey,usertype);
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}
	
	public void loginWithParam(JSONObject jparam) {
		JSONObject job = NingUtils.buildLoginCallWithJSONParam(jparam);
		if(job!=null)
			getInstance().sendToNative(job.toString());
	}
	public void sdkLoginFailed() {
		JSONObject job = NingUtils.buildNativeCall("sdkLoginFailed");
		getInstance().sendToNative(job.toString());
	}
	/**
	 * The result code is handed unchanged to buildPurchaseResultCall and the built JSON is logged
	 * before sending.
	 */
	public void purchaseResult(int resultCode) {
		JSONObject job = NingUtils.buildPurchaseResultCall(resultCode);
		Log.i("tencent", "sssssssss: b "+job.toString());
		getInstance().sendToNative(job.toString());
	}
	public void sdkInitSuccess() {
		JSONObject job = NingUtils.buildNativeCall("sdkInitSuccess");
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}
	public void sdkInitFailed() {
		JSONObject job = NingUtils.buildNativeCall("sdkInitFailed");
		if(job!=null)
		    getInstance().sendToNative(job.toString());
	}
}
