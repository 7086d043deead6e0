/*
 * Base class that channel SDK classes extend. It offers empty hooks for application and activity
 * setup, activity lifecycle events, and login, purchase, exit, logout and role submission.
 * Subclasses override only the hooks they need. The only state it sets is the activity stored by
 * initSDK.
 */
package com.ning.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public class SDKInterface {

    public int purchaseDebug = 0;
    
    /**
     * Null until initSDK runs, so any code that reads it must run after initSDK.
     */
    public Activity cocosActivity;

    public void initApplictionSDK(Application applicationContext) {
    }

    /**
     * 初始化 SDK
     *
     * @param activity
     */
    public void initSDK(Activity activity) {
        // A subclass that overrides initSDK without calling super leaves cocosActivity null.
        cocosActivity = activity;
    }

    public void initSDKWhenConfigPack(){

    }

    /******************* Activity 中打开周期的调用 *********************************/
    
    public void onCreate() {
    }

    /**
     * The base versions of these lifecycle hooks do nothing; a subclass gets lifecycle events only
     * by overriding them.
     */
    public void onResume() {
    }

    public void onRestart() {
    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onSaveInstanceState(Bundle outSave) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /*************************** SDK 提供的扩展接口 *****************************/

    /**
     * 登录
     */
    public void login(JSONObject jsonParam) {
    }

    /**
     * 充值
     *
     * @param jsonParam
     */
    public void purchase(JSONObject jsonParam) {
    }

    /**
     * 游戏退出
     */
    public void sdkExitApp() {
    }

    public void logout() {
    }
    
    /**
     * Takes the role details as a JSONObject, like login and purchase; the base version ignores
     * them.
     */
    public void submitLoginGameRole(JSONObject jsonParam) {
    }
}
