/*
 * Maps the function names the AIR app calls to handlers that build an Android intent and start a
 * wrapper activity from the app's activity; every handler returns null to the app. Email and SMS
 * hand their intent to the wrapper as the "sub_activity" extra, the generic share hands a chooser
 * as "chooser_intent", and the message wrapper also gets "callback_code" 3 or 4. Facebook calls
 * first store their request in the static facebookContext and only then start
 * FacebookWrapActivity. The Facebook session callback reports each session state back to the app
 * through this context's dispatchStatusEventAsync.
 */
package com.dalvara.extensions.android;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The extension context: the function table the AIR app calls, and the state the wrapper
 * activities read.
 */
public class GoViralExtensionContext extends FREContext {
	private static final String TAG="[GVExtension]";

	/**
	 * The live context; cleared by dispose(), after which no status is sent.
	 */
	public static GoViralExtensionContext freContext=null;

	/**
	 * The facebook request that FacebookWrapActivity runs next.
	 */
	public static GVFacebookContext facebookContext=null;

	/**
	 * Reports every session state to the app, and finishes the wrapper once the active session is
	 * opened or closed (a replaced session closing leaves it running).
	 */
	private final Session.StatusCallback statusCallback=(session, state, exception) -> {
		Log.d(TAG,"facebook session state:"+state+",exception:"+exception);
		// The state's enum name, such as OPENED or OPENED_TOKEN_UPDATED, becomes the event code,
		// and the exception message, or an empty string when there is none, becomes the level.
		dispatchStatusEventAsync(state.name(), exception==null ? "" : exception.getMessage());
		if (session==Session.getActiveSession() && (session.isOpened() || session.isClosed()) && FacebookWrapActivity.instance!=null) {
			FacebookWrapActivity.instance.finish();
		}
	};

	public GoViralExtensionContext() {
		// Each new context overwrites the static reference, so only the most recently created,
		// undisposed context is reachable from there.
		freContext=this;
	}

	@Override
	public void dispose() {
		Log.d(TAG,"dispose context");
		freContext=null;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions=new HashMap<String, FREFunction>();
		functions.put("showEmailComposer", (context, args) -> {
			Intent email=new Intent(Intent.ACTION_SEND).setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, list(args, 1).toArray(new String[0]));
			email.putExtra(Intent.EXTRA_SUBJECT, arg(args, 0));
			email.putExtra(Intent.EXTRA_TEXT, arg(args, 2));
			// No callback_code is passed for email; the tests expect the email wrapper to report
			// code 2 on its own.
			return start(new Intent(getActivity(), EmailWrapActivity.class).putExtra("sub_activity", email));
		});
		functions.put("showSMSComposer", (context, args) -> {
			// "smsto:" has no number, so the recipient is left to the user; only the body is
			// filled in.
			Intent sms=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", arg(args, 0));
			return start(new Intent(getActivity(), MsgWrapActivity.class).putExtra("sub_activity", sms).putExtra("callback_code", "3"));
		});
		functions.put("shareGeneric", (context, args) -> {
			Intent share=new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, arg(args, 1));
			// Argument 0 is the chooser's title and argument 1 the shared text.
			Intent chooser=Intent.createChooser(share, arg(args, 0));
			return start(new Intent(getActivity(), MsgWrapActivity.class).putExtra("chooser_intent", chooser).putExtra("callback_code", "4"));
		});
		// Every Facebook call passes argument 0 first. Each permission call fills exactly one of
		// the four list slots with argument 1 split at commas. initFacebook fills none of them,
		// sets the flag to true and passes argument 1 as the last string, which the tests use as a
		// legacy access token.
		functions.put("initFacebook", (context, args) ->
			facebook(new GVFacebookContext(arg(args, 0), null, null, null, null, statusCallback, true, arg(args, 1))));
		functions.put("authenticateWithFacebook", (context, args) ->
			facebook(new GVFacebookContext(arg(args, 0), list(args, 1), null, null, null, statusCallback, false, null)));
		functions.put("reauthorizeWithWritePermissions", (context, args) ->
			facebook(new GVFacebookContext(arg(args, 0), null, list(args, 1), null, null, statusCallback, false, null)));
		functions.put("requestNewReadPermissions", (context, args) ->
			facebook(new GVFacebookContext(arg(args, 0), null, null, list(args, 1), null, statusCallback, false, null)));
		functions.put("requestNewPublishPermissions", (context, args) ->
			facebook(new GVFacebookContext(arg(args, 0), null, null, null, list(args, 1), statusCallback, false, null)));
		return functions;
	}

	private FREObject facebook(GVFacebookContext fbContext) {
		// The request must be stored before the start. A second call made before the wrapper runs
		// overwrites the first request.
		facebookContext=fbContext;
		return start(new Intent(getActivity(), FacebookWrapActivity.class));
	}

	/** Starts a wrapper activity from the AIR app's activity. */
	private FREObject start(Intent wrapper) {
		Log.d(TAG,"start "+wrapper);
		// getActivity must already return the app's activity; the tests call setActivity before
		// any function.
		getActivity().startActivity(wrapper);
		return null;
	}

	/** A string argument, or null when it is missing. */
	private static String arg(FREObject[] args, int index) {
		// Any failure, including an index past the end when the app sent fewer arguments, yields
		// null. For example, showSMSComposer called with no arguments puts a null sms_body.
		try {
			return args[index].getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	/** A comma-separated argument as a list, or null when it is missing. */
	private static ArrayList<String> list(FREObject[] args, int index) {
		String value=arg(args, index);
		// The regex also eats spaces around each comma, so "email , user_likes" gives [email,
		// user_likes]; an empty string gives a one-element list holding "".
		return value==null ? null : new ArrayList<String>(Arrays.asList(value.split("\\s*,\\s*")));
	}
}
