/*
 * Drives each extension function under Robolectric along the path a device would take. A function
 * is called on a context bound to a plain host activity, and the wrapper is built from the intent
 * that call started. The screen the wrapper launched is then answered, and the status code is read
 * from the events the stub context recorded. The Facebook tests share the SDK's static active
 * session and token cache, which tearDown clears so every test starts without a session. The main
 * looper is idled after each step so that posted work, such as session callbacks, runs before the
 * assertions.
 */
package com.dalvara.extensions.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.LoginActivity;
import com.facebook.LoginScreen;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoViralExtensionTest {
	private Activity app;
	private FREContext context;

	@Before
	public void setUp() {
		app=Robolectric.buildActivity(Activity.class).setup().get();
		// A fresh context per test also replaces the static freContext, so no statuses reach a
		// previous test's context.
		context=new GoViralExtension().createContext(null);
		context.setActivity(app);
	}

	@After
	public void tearDown() {
		// The SDK keeps its active session and token cache across tests.
		if (Session.getActiveSession()!=null) Session.getActiveSession().closeAndClearTokenInformation();
		// Closing alone leaves the closed session as the active one; this clears the reference
		// too.
		Session.setActiveSession(null);
	}

	/** Calls a function and builds the wrapper from the intent it started, as Android would. */
	private <T extends Activity> T call(Class<T> wrapper, String function, String... args) {
		FREObject[] objects=new FREObject[args.length];
		for (int i=0; i<args.length; i++) objects[i]=FREObject.newObject(args[i]);
		// Every extension function returns null to the AIR app.
		assertNull(context.getFunctions().get(function).call(context, objects));
		Intent started=shadowOf(app).getNextStartedActivity();
		// This checks that the function started the expected wrapper, not some other activity.
		assertEquals(wrapper.getName(), started.getComponent().getClassName());
		T activity=Robolectric.buildActivity(wrapper, started).setup().get();
		// Idling lets work posted during onCreate, such as opening a session, finish before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands a result for the screen the wrapper launched back to it. */
	private void answer(Activity wrapper, IntentForResult launched, int resultCode, Intent data) {
		// Robolectric matches the launched intent to route the result into the wrapper's
		// onActivityResult.
		shadowOf(wrapper).receiveResult(launched.intent, resultCode, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String lastCode() {
		// Takes the code of the newest recorded event; this throws if nothing was recorded.
		return context.statusEvents.get(context.statusEvents.size()-1)[0];
	}

	@Test
	public void emailComposerOpensChooserAndReportsTwo() {
		EmailWrapActivity wrapper=call(EmailWrapActivity.class, "showEmailComposer", "Hi", "a@b.com,c@d.com", "Body");
		IntentForResult launched=shadowOf(wrapper).getNextStartedActivityForResult();
		// The wrapper does not launch the email intent directly; it wraps it in a chooser titled
		// "Send with:".
		assertEquals("Send with:", launched.intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent email=launched.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] {"a@b.com", "c@d.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));
		// Even a cancelled send reports code "2" and finishes the wrapper.
		answer(wrapper, launched, Activity.RESULT_CANCELED, null);
		assertEquals("2", lastCode());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void smsComposerOpensSmsScreenAndReportsThree() {
		MsgWrapActivity wrapper=call(MsgWrapActivity.class, "showSMSComposer", "Body");
		IntentForResult launched=shadowOf(wrapper).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, launched.intent.getAction());
		assertEquals("smsto:", launched.intent.getDataString());
		assertEquals("Body", launched.intent.getStringExtra("sms_body"));
		answer(wrapper, launched, Activity.RESULT_OK, null);
		assertEquals("3", lastCode());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void shareGenericOpensChooserAndReportsFour() {
		MsgWrapActivity wrapper=call(MsgWrapActivity.class, "shareGeneric", "Share", "Text");
		IntentForResult launched=shadowOf(wrapper).getNextStartedActivityForResult();
		assertEquals("Share", launched.intent.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share=launched.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));
		answer(wrapper, launched, Activity.RESULT_OK, null);
		assertEquals("4", lastCode());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void wrappersWithoutExtrasLaunchNothing() {
		// Built without extras, neither wrapper starts anything.
		assertNull(shadowOf(Robolectric.buildActivity(EmailWrapActivity.class).setup().get()).getNextStartedActivity());
		assertNull(shadowOf(Robolectric.buildActivity(MsgWrapActivity.class).setup().get()).getNextStartedActivity());
	}

	@Test
	public void noStatusOnceContextIsDisposed() {
		MsgWrapActivity wrapper=call(MsgWrapActivity.class, "showSMSComposer", "Body");
		// After dispose, the answer still finishes the wrapper, but no event is recorded on the
		// disposed context.
		context.dispose();
		answer(wrapper, shadowOf(wrapper).getNextStartedActivityForResult(), Activity.RESULT_OK, null);
		assertTrue(context.statusEvents.isEmpty());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void chooserIntentWinsOverSubActivity() {
		Intent chooser=new Intent(Intent.ACTION_CHOOSER);
		// With both extras present, the wrapper launches the chooser rather than the sub-activity.
		Intent both=new Intent(app, MsgWrapActivity.class).putExtra("sub_activity", new Intent(Intent.ACTION_SENDTO)).putExtra("chooser_intent", chooser);
		MsgWrapActivity wrapper=Robolectric.buildActivity(MsgWrapActivity.class, both).setup().get();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(wrapper).getNextStartedActivity().getAction());
	}

	@Test
	public void startupLoginOpensSessionFromLegacyToken() {
		// A startup call with a legacy token opens a session with that token directly, without any
		// login screen.
		FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, "initFacebook", "123", "legacy");
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("legacy", Session.getActiveSession().getAccessToken());
		assertEquals("OPENED", lastCode());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void startupLoginReopensActiveSessionFromCache() {
		call(FacebookWrapActivity.class, "initFacebook", "123", "legacy");
		Session first=Session.getActiveSession();
		// The second call passes no token, so its session must come from the cache the first call
		// filled. It is a new Session object, and no login screen is started.
		Settings.setApplicationId("123");
		FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, "initFacebook", "123");
		assertNotSame(first, Session.getActiveSession());
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals("legacy", Session.getActiveSession().getAccessToken());
		assertNull(shadowOf(wrapper).getNextStartedActivity());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void fullLoginOpensNewSessionWithLoginScreensAnswer() {
		call(FacebookWrapActivity.class, "initFacebook", "123", "legacy");
		// Authenticating while a session is open starts a new session, which goes through the
		// login screen.
		FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, "authenticateWithFacebook", "123", "email,user_likes");
		// the replaced session's closing leaves the wrapper running
		assertFalse(wrapper.isFinishing());
		IntentForResult launched=shadowOf(wrapper).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), launched.intent.getComponent().getClassName());
		// The request code must match FB_REQUEST_CODE for the result to reach the session.
		assertEquals(FacebookWrapActivity.FB_REQUEST_CODE, launched.requestCode);
		answer(wrapper, launched, Activity.RESULT_OK, LoginScreen.answer(launched.intent, "fresh"));
		Session session=Session.getActiveSession();
		assertTrue(session.isOpened());
		assertEquals("fresh", session.getAccessToken());
		// The granted permissions keep the order of the comma-separated argument.
		assertEquals(Arrays.asList("email", "user_likes"), session.getPermissions());
		assertEquals("OPENED", lastCode());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void permissionRequestsAddPermissionsToOpenSession() {
		call(FacebookWrapActivity.class, "initFacebook", "123", "legacy");
		// Each entry pairs a function with one permission. All three go through the login screen,
		// and adding permissions to an open session reports OPENED_TOKEN_UPDATED rather than
		// OPENED.
		String[][] requests={{"reauthorizeWithWritePermissions", "publish_actions"}, {"requestNewPublishPermissions", "publish_stream"}, {"requestNewReadPermissions", "user_friends"}};
		for (String[] request : requests) {
			FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, request[0], "123", request[1]);
			IntentForResult launched=shadowOf(wrapper).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), launched.intent.getComponent().getClassName());
			answer(wrapper, launched, Activity.RESULT_OK, LoginScreen.answer(launched.intent, "more"));
			assertTrue(Session.getActiveSession().getPermissions().contains(request[1]));
			assertEquals("OPENED_TOKEN_UPDATED", lastCode());
			assertTrue(wrapper.isFinishing());
		}
	}

	@Test
	public void facebookWrapperWithoutContextFinishesAtOnce() {
		// The static request may be left over from an earlier test, so it is cleared explicitly.
		GoViralExtensionContext.facebookContext=null;
		assertTrue(Robolectric.buildActivity(FacebookWrapActivity.class).setup().get().isFinishing());
	}

	@Test
	public void startupWithoutSessionOrTokenOpensNothing() {
		// With no token and nothing cached, startup opens no session and just finishes.
		FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, "initFacebook", "123");
		assertNull(Session.getActiveSession());
		assertTrue(wrapper.isFinishing());
	}

	@Test
	public void resultWithoutDataIsNotHandedToSession() {
		FacebookWrapActivity wrapper=call(FacebookWrapActivity.class, "authenticateWithFacebook", "123", "email");
		// A cancel with null data leaves the new session in OPENING, but the wrapper still
		// finishes.
		answer(wrapper, shadowOf(wrapper).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
		assertTrue(wrapper.isFinishing());
	}
}
