// Stand-in for the AIR runtime's FREContext (FlashRuntimeExtensions.jar, which no registry serves).
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private Activity activity;
	/** The (code, level) pairs dispatched so far, in order, as the AIR app receives its StatusEvents. */
	public final List<String[]> statusEvents=new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Called by the host's side only: the AIR app's activity. */
	public void setActivity(Activity activity) {
		this.activity=activity;
	}

	/**
	 * Records the pair synchronously, whereas the AIR runtime delivers a StatusEvent to the app.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		Log.d("[FRE]","status event code="+code+",level="+level);
		statusEvents.add(new String[] {code, level});
	}
}
