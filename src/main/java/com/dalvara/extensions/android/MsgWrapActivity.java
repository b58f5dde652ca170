/*
 * Launches a message intent from the extras, reports to the extension context when it returns,
 * then closes. onCreate takes the event code from "callback_code" and starts "chooser_intent" when
 * present, otherwise "sub_activity". onActivityResult sends that code as a status event if the
 * shared context is set, and finishes whatever the result.
 */
package com.dalvara.extensions.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * wrapper root activity for the email/SMS/etc intents' screens that finishes on close.
 */
public class MsgWrapActivity extends Activity {
	private int EMAIL_RESULT_CODE=1;
	/**
	 * Default event code, overwritten in onCreate by the extras value, which is null when the
	 * "callback_code" key is absent.
	 */
	protected String callbackCode="3";
	private static final String TAG="MSGWRAP";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setBackgroundColor(Color.WHITE);
		setContentView(mainLayout);
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			Intent subactivity = (Intent)bundle.get("sub_activity");
			callbackCode=bundle.getString("callback_code");
			
			// A prebuilt chooser takes precedence, and the plain "sub_activity" intent is then not
			// started.
			if (bundle.containsKey("chooser_intent")) {
				Log.d(TAG,"chooser intent used.");
				Intent chooser=(Intent)bundle.get("chooser_intent");
				this.startActivityForResult(chooser, EMAIL_RESULT_CODE);				
			} else {
				Log.d(TAG,"single subintent used-->");
				this.startActivityForResult(subactivity, EMAIL_RESULT_CODE);
			}
		}
	}
	
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   Log.d("[GVExtension]","onresult wrap activity is:"+resultCode);

	   if (GoViralExtensionContext.freContext!=null) {
			GoViralExtensionContext.freContext.dispatchStatusEventAsync(callbackCode, "");
		}
		this.finish();
		
	 }
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG,"paused");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"Destroyed");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG,"Stopped");
	}
}
