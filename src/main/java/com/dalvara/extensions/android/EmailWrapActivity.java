/*
 * Hosts a share chooser for an intent passed in the launching extras, then reports back and
 * closes. onCreate shows a bare transparent layout and starts a chooser for the "sub_activity"
 * intent. onActivityResult sends status event "2" through the shared extension context when one is
 * set, then finishes.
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
 * wrapper root activity for the email screen that finishes on close.
 */
public class EmailWrapActivity extends Activity {
	/**
	 * Request code for the chooser; onActivityResult does not check it.
	 */
	private int EMAIL_RESULT_CODE=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(mainLayout);
		Log.d("[GVExtension]", "oncreate emailwrapactivity!");
		super.onCreate(savedInstanceState);
		
		Log.d("[GVExtension]", "get extra emailwrapactivity!");
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			Log.d("[GVExtension]", "get subintent emailwrapactivity!");
			Intent subactivity = (Intent)bundle.get("sub_activity");
			Log.d("[GVExtension]", "start subintent emailwrapactivity!");
			this.startActivityForResult(Intent.createChooser(subactivity, "Send with:"),EMAIL_RESULT_CODE);
			
		}
	}
	
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   Log.d("[GVExtension]","onresult emailwrapactivity is:"+resultCode);

	   if (GoViralExtensionContext.freContext!=null) {
			// resultCode is only logged, so a completed send and a cancel raise the same event.
			GoViralExtensionContext.freContext.dispatchStatusEventAsync("2", "");
		}

		this.finish();
		
	 }
}
