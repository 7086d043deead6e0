/*
 * Main game activity: on creation it registers itself with NingUtils, NativeBridge and ImagePicker
 * and starts the SDK helper, then forwards every lifecycle callback, activity result and
 * configuration change to SDKHelper. Back presses are reported to the native game instead of being
 * handled here. A static permission loop asks for phone-state and external-storage access, retries
 * on denial, and only then initializes the QuickSDK instance; after three denied prompts it shows
 * a dialog that opens settings and ends the process.
 */
package com.ning.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.qk.game.cocos2dx.QKCocos2dxActivity;
import com.quicksdk.Sdk;
import com.tendcloud.tenddata.TalkingDataGA;

public class NingActivity extends QKCocos2dxActivity
{
    /**
     * Static so the static permission routine can reach it; it is set in onCreate and again in
     * initSdk, and must be set before requestBasicPermissions runs.
     */
    private static NingActivity activityT;

    /**
     * Counts calls to requestBasicPermissions; initSdk resets it so each start gets a fresh set of
     * retries.
     */
    private static int tryRequestTimes = 0;//尝试获取权限次数

    @Override
    public void initSdk(Activity act) {
        activityT = (NingActivity)act;
        tryRequestTimes = 0;

        //检查权限
        requestBasicPermissions();
    }

    protected  void onCreate(Bundle savedInstanceState){

        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>h");

        super.onCreate(savedInstanceState);
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>i");
        // NativeBridge must hold this activity before setNativeObject and before any native
        // message arrives, since receive posts onto cocosActivity's UI thread.
        NingUtils.setCocos2dxActivity(this);
        activityT = this;
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>j");
        NativeBridge.getInstance().setCocosActivity(this);
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>k");
        NativeBridge.getInstance().setNativeObject();
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>l");
        // FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>m");
        SDKHelper.getInstance().initSDK(this);
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>n");

        SDKHelper.getInstance().onCreate();

        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>o");

        ImagePicker.getInstance().init(this);
        Log.i("godsdk", "::D>>D>D>>D>>>>>>::>>>>>>::>>>p");
    }

    protected void initBasic(){
        // In the shown code this runs only once both permissions are granted, either from
        // requestBasicPermissions or from the permission result callback.
        Sdk.getInstance().init(activityT, "QUICKSDK_PRODUCT_CODE","QUICKSDK_PRODUCT_KEY");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Each hook calls super first, then SDKHelper; TalkingDataGA gets matching onResume and
        // onPause calls from this same activity.
        SDKHelper.getInstance().onResume();

        //TalkingingData接口添加
        TalkingDataGA.onResume(NingActivity.this);

    }

    @Override
    protected void onRestart(){
        super.onRestart();
        SDKHelper.getInstance().onRestart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //TalkingingData接口添加
        TalkingDataGA.onPause(NingActivity.this);
        SDKHelper.getInstance().onPause();
    }

    @Override
    protected  void onStart(){
        super.onStart();
        SDKHelper.getInstance().onStart();
    }

    @Override
    protected  void onStop(){
        super.onStop();
        SDKHelper.getInstance().onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        SDKHelper.getInstance().onDestroy();
    }

    @Override
    protected  void onNewIntent(Intent newIntent){
        super.onNewIntent(newIntent);
		SDKHelper.getInstance().onNewIntent(newIntent);
	}

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        SDKHelper.getInstance().onConfigurationChanged(config);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        SDKHelper.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDKHelper and ImagePicker each receive every result whatever its request code, so each
        // must tell its own requests apart by requestCode.
        SDKHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(requestCode , resultCode , data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean tResult = false;
        // Back is sent to the native game as keyBackDown and super.onKeyDown is skipped for it, so
        // the method returns false; other keys get the default handling and its result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //按返回键
            NativeBridge.getInstance().KeyBackDown();
        }else{
            tResult = super.onKeyDown(keyCode, event);
        }

        return tResult;
    }
    
    
    //检查基本权限
    public static void requestBasicPermissions(){
        // Trace: after initSdk the count is 0; the first call makes it 1 and prompts, denials call
        // back in at 2 and 3, and the fourth call (count 4) shows the warning instead of prompting
        // again.
        tryRequestTimes++;
        if (tryRequestTimes>3){
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(activityT);
                builder.setTitle("警告");
                builder.setMessage("因禁止READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限，无正常游戏!如继续体验游戏，请前往设置开启相应权限。");

                // The only button opens system settings, finishes the activity and kills the
                // process.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 引导到设置页面
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        activityT.startActivity(intent);
                        activityT.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }catch (Exception e){
                // If the dialog cannot be shown, the activity ends the same way, without opening
                // settings.
                activityT.finish();
                System.exit(0);
            }

        }else{
            try {
                // Either permission missing leads to a request for both under request code 3,
                // which onRequestPermissionsResult matches.
                if(ContextCompat.checkSelfPermission(activityT, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED
                        ||ContextCompat.checkSelfPermission(activityT, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                    //请求权限
                    ActivityCompat.requestPermissions(activityT,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
                }else{
                    activityT.initBasic();
                }
            }catch (Exception e){
                // When the check itself throws, the request is made anyway so the flow still goes
                // through the result callback.
                ActivityCompat.requestPermissions(activityT,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Request codes other than 3 are ignored; case 3 falls into the empty default, which has
        // no effect.
        switch (requestCode){
            case 3:
                // Both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must be granted. An empty
                // array, as after a cancelled prompt, counts as denial, and each retry counts
                // toward the limit.
                if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    //用户同意
                    initBasic();
                }else{
                    //用户不同意
                    requestBasicPermissions();
                }
            default:
        }
    }
}
