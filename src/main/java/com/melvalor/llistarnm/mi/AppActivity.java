/*
 * Activity built on NingActivity. Each lifecycle override calls the superclass first. On create,
 * resume and restart it then writes info-level marker lines under the "godsdk" tag. The pause,
 * stop, destroy, new-intent and activity-result overrides only delegate.
 */
package com.melvalor.llistarnm.mi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ning.common.NingActivity;

public class AppActivity extends NingActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Android requires the superclass onCreate call; leaving it out throws at runtime.
		super.onCreate(savedInstanceState);
		Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>p1");
		Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>p2");
		Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>p3");
	}

    @Override 
    protected void onResume() {
        // Android requires the superclass onResume call, so it runs before the log lines.
        super.onResume();
        Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>onResume1");
        Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>onResume2");
    }

    @Override 
    protected void onRestart() {
        super.onRestart();
        Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>onRestart1");
        Log.i("godsdk" ,"::D>>D>D>>D>>>>>>::>>>>>>::>>>onRestart2");		
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Forwarding the new intent lets NingActivity keep handling relaunches of this activity.
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every request and result code through unchanged so the superclass handling still
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
