/*
 * Holds the settings FacebookWrapActivity reads in onCreate to choose which login or permission
 * request to run; the constructor only stores its arguments.
 */
package com.dalvara.extensions.android;

import com.facebook.Session;

import java.util.ArrayList;

public class GVFacebookContext {
	public  String appId;
	public  ArrayList<String> facebookPermissions;
	/**
	 * A non-null list selects its request, checked reauth, then new publish, then new read.
	 */
	public  ArrayList<String> reauthWritePermissions;
	public  ArrayList<String> newPublishPermissions;
	public ArrayList<String> newReadPermissions;
	public Session.StatusCallback statusCallback;
	/**
	 * True means restore a session without login UI, using oldToken only when no session is
	 * active.
	 */
	public boolean startUpLogin;
	public String oldToken;

	
	public GVFacebookContext(String appId,ArrayList<String> permList,ArrayList<String> reauthWritePerms,ArrayList<String> newReadPerms,ArrayList<String> newPublishPerms,Session.StatusCallback callback,boolean startup,String token) {
		this.appId=appId;
		this.facebookPermissions=permList;
		this.statusCallback=callback;
		this.reauthWritePermissions=reauthWritePerms;
		this.newPublishPermissions=newPublishPerms;
		this.newReadPermissions=newReadPerms;
		this.startUpLogin=startup;
		this.oldToken=token;
	}
}
