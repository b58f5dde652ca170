/*
 * Runs the email flow end to end the way the AIR runtime and Android would. It builds a host
 * activity, gets a context from the extension, attaches the activity, and calls showEmailComposer
 * with subject, recipient and body. It then builds EmailWrapActivity from the intent that was
 * started and hands RESULT_OK back for the screen the wrapper launched. It prints the wrapped
 * email intent and every recorded status event rather than asserting anything.
 */
package com.dalvara.extensions.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the AIR runtime's part under Robolectric and opens the email screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionExample {
	@Test
	public void showEmailComposer() {
		Activity app=Robolectric.buildActivity(Activity.class).setup().get();
		FREExtension extension=new GoViralExtension();
		extension.initialize();
		// createContext ignores its argument, so null is accepted.
		FREContext context=extension.createContext(null);
		context.setActivity(app);
		context.getFunctions().get("showEmailComposer").call(context, new FREObject[] {
			FREObject.newObject("Hello"), FREObject.newObject("friend@example.com"), FREObject.newObject("Sent from AIR.")});
		Intent started=shadowOf(app).getNextStartedActivity();
		Intent email=started.getParcelableExtra("sub_activity");
		System.out.println("started "+started+" with "+email+" "+email.getExtras());
		Activity wrapper=Robolectric.buildActivity(EmailWrapActivity.class, started).setup().get();
		shadowOf(wrapper).receiveResult(shadowOf(wrapper).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		for (String[] event : context.statusEvents) System.out.println("status event code="+event[0]+" level="+event[1]);
	}
}
