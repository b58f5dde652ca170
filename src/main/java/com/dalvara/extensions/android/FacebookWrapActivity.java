/*
 * Runs one facebook login or permission request described by the shared GVFacebookContext, then
 * finishes. onCreate reads that context and picks a single path: a silent session restore at
 * startup, a publish or read permission request on the active session, or a new session opened for
 * read with login UI. The library returns through onActivityResult, which passes matching results
 * to the active session and finishes. The static instance points at the live activity until
 * finish().
 */
package com.dalvara.extensions.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;

/**
 * Hidden activity that runs the facebook session opening and permission requests
 * described by the current GVFacebookContext, then finishes once the result arrives.
 */
public class FacebookWrapActivity extends Activity   {
	
	public static FacebookWrapActivity instance=null;
	
	private static final String TAG="[GVExtension.FBContainer]";
	
	public FacebookWrapActivity() {
		super();
		Log.d(TAG,"FBWrap ctor.");
		instance=this;
		
	}
	@Override
	protected void onCreate(Bundle unused) {
				
		instance=this;
		Log.d(TAG,"FBWrap oncreate.");
		super.onCreate(unused);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setBackgroundColor(Color.WHITE);
		mainLayout.setLayoutParams(mainLayoutParams);
	
		GVFacebookContext fbContext=GoViralExtensionContext.facebookContext;
		
		// Without a context there is nothing to request, so the activity closes before touching
		// any session.
		if (fbContext==null) {
			Log.d(TAG,"Null context found for facebook auth completion.");
			finish(); return;
		}
		  
		// At startup the active session picks the branch: null means rebuild one from the stored
		// token, otherwise the existing one is reopened.
		Session session=Session.getActiveSession();
		
		// startup login: restore an existing session without showing the login ui.
		if (fbContext.startUpLogin) {
			
			// we have no session, so use legacy token passing.
			if (session==null) {
				Log.d(TAG,"Null session at start.");
					
				Session.Builder sBuilder=new Session.Builder(this).setApplicationId(fbContext.appId);
				session=sBuilder.build();
				
				// use the legacy upgrade model to restore our session from  the old token
				// so the user won't have to redo the login dialog.
				if (fbContext.oldToken!=null) {
					 AccessToken openToken = AccessToken.createFromExistingAccessToken(fbContext.oldToken, null, null, null, null );
	                 Log.d(TAG, "Open new session from legacy storage");
	                 session.open(openToken, fbContext.statusCallback);
	                 Session.setActiveSession(session);
				} else
					{ finish(); return; }
			} else
			{
				// we have the session internally; open it.
				Log.d(TAG,"Open stored session, no ui.");
				// Passing false keeps openActiveSession from showing login UI, so this only
				// reopens a session that needs no user interaction.
				Session.openActiveSession(this, false, fbContext.statusCallback);
			}
			// full auth.
		} else {
			
			// handle re-auth permissions for extra write perms.
			if (fbContext.reauthWritePermissions!=null) {
				Log.d(TAG,"FBwrap reauthorize start.");
				// Each check returns after its request, so a launch asks for at most one of
				// reauth, new publish or new read permissions, in that order; a fresh login
				// happens only when all three lists are null.
				Session.NewPermissionsRequest permReq=new Session.NewPermissionsRequest(this,fbContext.reauthWritePermissions);
				  permReq.setRequestCode(FB_REQUEST_CODE);
				Session.getActiveSession().requestNewPublishPermissions(permReq);
				return;
			}
			
			if (fbContext.newPublishPermissions!=null) {
				Log.d(TAG,"FBWrap request new publish start.");
				Session.NewPermissionsRequest permReq=new Session.NewPermissionsRequest(this,fbContext.newPublishPermissions);
				permReq.setRequestCode(FB_REQUEST_CODE);
				Session.getActiveSession().requestNewPublishPermissions(permReq);
				return;
			}			
			
			if (fbContext.newReadPermissions!=null) {
				Log.d(TAG,"FBWrap request new publish start.");
				Session.NewPermissionsRequest permReq=new Session.NewPermissionsRequest(this,fbContext.newReadPermissions);
				permReq.setRequestCode(FB_REQUEST_CODE);
				Session.getActiveSession().requestNewReadPermissions(permReq);
				return;				
			}
			Log.d(TAG,"Build new session. preexisting:"+session);
			
			Log.d(TAG,"Building a new session-:"+fbContext.appId);
			// A new session is built and made active here, replacing any preexisting one for the
			// full login.
			Session.Builder sBuilder=new Session.Builder(this).setApplicationId(fbContext.appId);
			session=sBuilder.build();
			Session.setActiveSession(session);				
			
			Log.d(TAG,"have session.  Open?"+session.isOpened()+",closed?"+session.isClosed()+",state?"+session.getState());
			
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				
				// SSO_WITH_FALLBACK tries the installed app's login first and falls back to a web
				// dialog; FRIENDS sets the default audience for later posts.
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest.setPermissions(fbContext.facebookPermissions);
				openRequest.setCallback(fbContext.statusCallback);
				openRequest.setRequestCode(FB_REQUEST_CODE);
			
				Log.d(TAG,"Open auth session request");
			
				// The login result comes back through onActivityResult and is reported via the
				// context's status callback.
				session.openForRead(openRequest);
				
		}
	}
	
	@Override
	public void finish() {
		Log.d(TAG,"finish()"); 
		// Clearing instance before super.finish() lets other code see null as soon as the activity
		// starts closing.
		instance=null;
		super.finish();
	}
	
	/**
	 * Request code set on every open and permission request started here, and matched in
	 * onActivityResult.
	 */
	public final static int FB_REQUEST_CODE=2345234;
	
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
	protected void onResume() {
		super.onResume();
		Log.d(TAG,"Resumed");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG,"Restarted");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG,"Stopped");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		Log.d(TAG,"onresult facebook is:"+resultCode+",rq="+requestCode+",FB="+FB_REQUEST_CODE);
   		  super.onActivityResult(requestCode, resultCode, data);
   		
   		
   		// Only results with this code and non-null data reach the session; others are logged and
   		// dropped.
   		if (requestCode==FB_REQUEST_CODE) {
   			  if (data!=null) {
   				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
   			  } else Log.d(TAG,"DATANULL");
  		}
  		// Finishes whatever the request code or outcome, so each launch handles one result.
  		finish();
  		
	 }	

}
