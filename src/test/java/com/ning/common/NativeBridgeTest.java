/*
 * Checks NativeBridge against a started AppActivity, with a recording channel SDK placed in
 * SDKHelper. Incoming messages are JSON strings with an action and a param, fed to
 * NativeBridge.receive. Outgoing ones are caught by shadowing NativeBridge.send, so no native
 * library is needed. The tests cover life-cycle forwarding, configPack storage, the login variants
 * with their client and device blocks, account and purchase routing, device actions, the app store
 * fallback, ignored or malformed messages, and SDKHelper's choice of channel SDK by channel id.
 */
package com.ning.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.melvalor.llistarnm.mi.AppActivity;
import com.ning.sdk.SDKInterface;
import com.ning.sdk.param.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Messages from the native side and Java's answers, through the started AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeBridgeTest.NativeSide.class)
public class NativeBridgeTest {

	/** A channel SDK that writes down what reaches it. */
	static class RecordingSDK extends SDKInterface {
		/**
		 * Calls are appended in order, so tests compare the whole sequence as one string.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * super runs first so the base class still does its own setup; the suffix records whether
		 * this ran on the main looper.
		 */
		@Override public void initSDK(Activity activity) { super.initSDK(activity); calls.add("initSDK" + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : "")); }
		@Override public void initSDKWhenConfigPack() { calls.add("initSDKWhenConfigPack"); }
		@Override public void onCreate() { calls.add("onCreate"); }
		@Override public void onStart() { calls.add("onStart"); }
		@Override public void onResume() { calls.add("onResume"); }
		@Override public void onPause() { calls.add("onPause"); }
		@Override public void onStop() { calls.add("onStop"); }
		@Override public void onRestart() { calls.add("onRestart"); }
		@Override public void onDestroy() { calls.add("onDestroy"); }
		@Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
		@Override public void onConfigurationChanged(android.content.res.Configuration c) { calls.add("onConfigurationChanged"); }
		@Override public void onSaveInstanceState(android.os.Bundle outSave) { calls.add("onSaveInstanceState"); }
		/**
		 * The request code is kept so the expected list shows which result was forwarded.
		 */
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
		/**
		 * JSONObject.toString gives compact JSON, so expected entries contain the param text
		 * exactly.
		 */
		@Override public void login(JSONObject jsonParam) { calls.add("login " + jsonParam); }
		@Override public void purchase(JSONObject jsonParam) { calls.add("purchase " + jsonParam); }
		@Override public void sdkExitApp() { calls.add("sdkExitApp"); }
		@Override public void logout() { calls.add("logout"); }
		@Override public void submitLoginGameRole(JSONObject jsonParam) { calls.add("submitLoginGameRole " + jsonParam); }
	}

	/**
	 * JUnit makes a new test instance for each method, so each test starts with an empty recorder.
	 */
	private RecordingSDK sdk = new RecordingSDK();

	/** Starts the app with the given channel SDK in place; null lets SDKHelper choose it. */
	private ActivityController<AppActivity> start(SDKInterface channelSdk) {
		// Set before the activity is built, so start-up already talks to this SDK; the field is
		// private, so reflection is used.
		ReflectionHelpers.setField(SDKHelper.getInstance(), "sdkInterface", channelSdk);
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** The game's native side, as far as these tests see it: what NativeBridge.send hands it. */
	@Implements(NativeBridge.class)
	public static class NativeSide {
		/**
		 * Static and shared by all tests, so it is cleared before each one.
		 */
		static final List<String> received = new ArrayList<String>();
		@Implementation
		protected static void send(String msg) { received.add(msg); }
	}

	@Before
	public void clearNativeSide() {
		NativeSide.received.clear();
	}

	/** The messages Java has sent to the native side so far. */
	private static List<JSONObject> sent() throws Exception {
		// Each stored string is parsed, so an outgoing message that is not valid JSON fails here.
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (String msg : NativeSide.received) {
			messages.add(new JSONObject(msg));
		}
		return messages;
	}

	private static JSONObject lastSent() throws Exception {
		List<JSONObject> messages = sent();
		// Throws if nothing has been sent yet.
		return messages.get(messages.size() - 1);
	}

	private static void assertClient(JSONObject message) throws Exception {
		JSONObject client = message.getJSONObject("param").getJSONObject("client");
		// Every outgoing message carries the app's version name and build number under
		// param.client.
		assertEquals("1.0", client.getString("version"));
		assertEquals(1, client.getInt("build"));
	}

	@Test
	public void backKeyGoesToNativeAndTheActivityStaysOpen() throws Exception {
		AppActivity activity = start(sdk).get();
		// Back is forwarded and onKeyDown returns false, and the activity is not finished, so
		// leaving is up to the native side.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("keyBackDown", lastSent().getString("action"));
		assertClient(lastSent());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lifeCycleReachesTheChannelSdkAndTalkingData() {
		ActivityController<AppActivity> controller = start(sdk);
		// Each step runs the matching activity callback; the chain pauses and resumes once more,
		// so there is a second resume/pause pair.
		controller.pause().stop().restart().resume().newIntent(new Intent())
				.configurationChange().saveInstanceState(new android.os.Bundle());
		Intent pick = new Intent("pick");
		controller.get().startActivityForResult(pick, 7);
		// 7 is not a request code of this class; the result is still forwarded to the channel SDK.
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		// The full order starts with initSDK on the UI thread during create, and restart is
		// followed by start and resume.
		assertEquals("[initSDK on ui, onCreate, onStart, onResume, onPause, onStop, onRestart, onStart, onResume, "
				+ "onNewIntent, onConfigurationChanged, onSaveInstanceState, onActivityResult 7, onPause, onStop, "
				+ "onDestroy]", sdk.calls.toString());
		List<String> talkingData = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataGA")) {
			// Only the first word of each log line, the callback name, is compared.
			talkingData.add(item.msg.split(" ")[0]);
		}
		// Only resume and pause reach the TalkingDataGA tag, once for each pair in the chain
		// above.
		assertEquals("[onResume, onPause, onResume, onPause]", talkingData.toString());
	}

	@Test
	public void configPackIsStoredAndAPackMissingAFieldIsDropped() {
		start(sdk);
		NingConfig.Pack pack = NingConfig.getInstance().pack;
		// A complete pack sets every field of the shared Pack.
		NativeBridge.receive("{\"action\":\"configPack\",\"param\":{\"pack\":{\"channel\":800003,\"channelName\":\"ceping\","
				+ "\"talkingDataAppId\":\"TD1\",\"orentation\":\"landscape\",\"supportGust\":1}}}");
		assertEquals(800003, pack.channel);
		assertEquals("ceping", pack.channelName);
		assertEquals("TD1", pack.talkingDataAppId);
		assertEquals("landscape", pack.orentation);
		assertEquals(1, pack.supportGust);
		// A pack without orentation and supportGust is still accepted: talkingDataAppId changes
		// while the missing fields keep their previous values.
		NativeBridge.receive("{\"action\":\"configPack\",\"param\":{\"pack\":{\"channel\":2,\"channelName\":\"b\",\"talkingDataAppId\":\"TD2\"}}}");
		assertEquals("TD2", pack.talkingDataAppId);
		assertEquals("landscape", pack.orentation);
		assertEquals(1, pack.supportGust);
		// Without talkingDataAppId the pack is dropped, so initSDKWhenConfigPack is recorded only
		// for the first two messages.
		NativeBridge.receive("{\"action\":\"configPack\",\"param\":{\"pack\":{\"channel\":3,\"channelName\":\"c\"}}}");
		assertEquals("[initSDK on ui, onCreate, onStart, onResume, initSDKWhenConfigPack, initSDKWhenConfigPack]",
				sdk.calls.toString());
	}

	@Test
	public void initSdkSetsUpTheChannelSdkOnTheUiThread() {
		AppActivity activity = start(sdk).get();
		// The last recorded call must carry the UI-thread tag, and the SDK must now hold this
		// activity.
		NativeBridge.receive("{\"action\":\"initSdk\",\"param\":{}}");
		assertEquals("initSDK on ui", sdk.calls.get(sdk.calls.size() - 1));
		assertEquals(activity, sdk.cocosActivity);
	}

	@Test
	public void startLoginSendsTheLoginTheNativeSideAskedForAndStartsTalkingData() throws Exception {
		// With the default CePing channel, SDKHelper picks NingMengSDK, whose login is sent
		// through the bridge and can be read from the sent list.
		start(null);
		String pack = "\"pack\":{\"channel\":800003,\"channelName\":\"ceping\",\"talkingDataAppId\":\"TD9\"}";
		// When anySdkUid is present it takes precedence over uid: the login carries it as uid,
		// together with anySdk 1.
		NativeBridge.receive("{\"action\":\"startLogin\",\"param\":{" + pack + ",\"anySdkUid\":\"a1\",\"uid\":\"u1\"}}");
		JSONObject param = lastSent().getJSONObject("param");
		assertEquals("a1", param.getString("uid"));
		assertEquals(1, param.getInt("anySdk"));
		assertEquals(4, param.getJSONObject("device").getInt("didType"));

		// With only uid, it is sent as given with no anySdk key, but the device object is still
		// there.
		NativeBridge.receive("{\"action\":\"startLogin\",\"param\":{" + pack + ",\"uid\":\"u1\"}}");
		param = lastSent().getJSONObject("param");
		assertEquals("u1", param.getString("uid"));
		assertFalse(param.has("anySdk"));
		assertTrue(param.has("device"));

		// Username and password go out in the login message, and the loop below requires that no
		// log line contains the password.
		NativeBridge.receive("{\"action\":\"startLogin\",\"param\":{" + pack + ",\"username\":\"ning\",\"pwd\":\"s3cret\"}}");
		JSONObject login = lastSent();
		assertEquals("login", login.getString("action"));
		assertEquals("ning", login.getJSONObject("param").getString("username"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("s3cret"));
		}
		assertTrue(login.getJSONObject("param").has("device"));
		// Each of the three startLogin messages sent exactly one message.
		assertEquals(3, sent().size());
		// After a startLogin, the TalkingDataGA tag has an init line with the pack's
		// talkingDataAppId and channelName, in fourth place in its log.
		assertEquals("init TD9 ceping", ShadowLog.getLogsForTag("TalkingDataGA").get(3).msg);
	}

	@Test
	public void accountAndPurchaseMessagesReachTheChannelSdk() {
		start(sdk);
		sdk.calls.clear();
		// tooManyAccountOndevice is routed to the SDK's logout, so logout is recorded twice.
		for (String action : new String[] {"logout", "tooManyAccountOndevice", "sdkExitApp"}) {
			NativeBridge.receive("{\"action\":\"" + action + "\",\"param\":{}}");
		}
		NativeBridge.receive("{\"action\":\"submitLoginGameRole\",\"param\":{\"role\":\"r\"}}");
		NativeBridge.receive("{\"action\":\"purchase\",\"param\":{\"item\":\"gem\"}}");
		// setPurchaseDebug only sets the SDK's purchaseDebug field and adds nothing to the call
		// list.
		NativeBridge.receive("{\"action\":\"setPurchaseDebug\",\"param\":{\"purchaseDebug\":1}}");
		assertEquals("[logout, logout, sdkExitApp, submitLoginGameRole {\"role\":\"r\"}, purchase {\"item\":\"gem\"}]",
				sdk.calls.toString());
		assertEquals(1, sdk.purchaseDebug);
	}

	@Test
	public void installPackageQuitAndVibrateActOnTheDevice() {
		AppActivity activity = start(sdk).get();
		// The path becomes a file URI, opened with the package-archive type.
		NativeBridge.receive("{\"action\":\"installPackage\",\"param\":{\"path\":\"/sdcard/game.apk\"}}");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.parse("file:///sdcard/game.apk"), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		NativeBridge.receive("{\"action\":\"vibrate\",\"param\":{}}");
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// An empty param still gives a 5000 ms vibration.
		assertEquals(5000, shadowOf(vibrator).getMilliseconds());
		assertTrue(shadowOf(vibrator).isVibrating());

		NativeBridge.receive("{\"action\":\"quit\",\"param\":{}}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showAppStoreOpensTheMarketOrElseTheStorePage() {
		AppActivity activity = start(sdk).get();
		// appId 1 appears in neither link; both name the same fixed package.
		String message = "{\"action\":\"showAppStore\",\"param\":{\"store\":\"googlePlay\",\"appId\":\"1\"}}";
		NativeBridge.receive(message);
		// Robolectric starts any intent by default, so the market link is opened.
		assertEquals(Uri.parse("market://details?id=com.a030303.minimon"), shadowOf(activity).getNextStartedActivity().getData());

		Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.a030303.minimon");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// From here on, starting an intent that nothing resolves throws; only the web page has a
		// resolver, so the market attempt fails and the page is opened instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		NativeBridge.receive(message);
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void ignoredActionsAndBrokenMessagesChangeNothing() throws Exception {
		AppActivity activity = start(sdk).get();
		sdk.calls.clear();
		// Cleared so the null check below covers only activities started by these messages.
		shadowOf(activity).clearNextStartedActivities();
		int before = sent().size();
		// Known but ignored actions, an unknown action, a message without param, and text that is
		// not JSON; none of them may call the SDK, send a message, start an activity or finish the
		// activity.
		for (String message : new String[] {"{\"action\":\"flurrySetUser\",\"param\":{\"user\":\"u\"}}",
				"{\"action\":\"restartApp\",\"param\":{}}", "{\"action\":\"dance\",\"param\":{}}",
				"{\"action\":\"logout\"}", "not json"}) {
			NativeBridge.receive(message);
		}
		assertTrue(sdk.calls.isEmpty());
		assertEquals(before, sent().size());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void callsForTheChannelSdksCarryTheClientAndTheDevice() throws Exception {
		start(sdk);
		NativeBridge bridge = NativeBridge.getInstance();
		// Sent messages appear in call order, each with its fields under param next to the client
		// block.
		bridge.logout();
		bridge.sdkExit();
		bridge.sdkLoginFailed();
		bridge.sdkInitSuccess();
		bridge.sdkInitFailed();
		bridge.purchaseResult(2);
		List<JSONObject> calls = sent();
		String[] actions = {"logout", "sdkExit", "sdkLoginFailed", "sdkInitSuccess", "sdkInitFailed", "purchaseResult"};
		for (int i = 0; i < actions.length; i++) {
			assertEquals(actions[i], calls.get(i).getString("action"));
			assertClient(calls.get(i));
		}
		// purchaseResult puts its argument in param.code.
		assertEquals(2, calls.get(5).getJSONObject("param").getInt("code"));

		// Each login helper fills its own keys; the expected usertype values are QQ 8, WX 9, UC
		// 13, guest 11 and username login 0.
		bridge.loginWithUid("u", UserType.QQ);
		bridge.loginWithOnlyUid("u2");
		bridge.loginWithAnySdkUid("a");
		bridge.loginWithTokenKey("t", UserType.WX);
		bridge.loginWithUidAndTokenKey("u3", "t3", UserType.UC);
		// Quotes and backslashes in the user name must come back unchanged after JSON escaping.
		bridge.loginWithUserNameAndPWD("Ning \"N\" C:\\", "pwd");
		bridge.loginGuest();
		bridge.loginWithParam(new JSONObject("{\"session\":\"s\"}"));
		String[] fields = {"{\"uid\":\"u\",\"usertype\":8}", "{\"uid\":\"u2\"}", "{\"uid\":\"a\",\"anySdk\":1}",
				"{\"tokenKey\":\"t\",\"usertype\":9}", "{\"uid\":\"u3\",\"tokenKey\":\"t3\",\"usertype\":13}",
				"{\"username\":\"Ning \\\"N\\\" C:\\\\\",\"pwd\":\"pwd\",\"usertype\":0}", "{\"guest\":1,\"usertype\":11}", "{\"session\":\"s\"}"};
		// The eight logins follow the six calls above, at indices 6 to 13.
		calls = sent().subList(6, 14);
		for (int i = 0; i < fields.length; i++) {
			JSONObject param = calls.get(i).getJSONObject("param");
			assertEquals("login", calls.get(i).getString("action"));
			JSONObject expected = new JSONObject(fields[i]);
			// Only the expected keys are compared, so extra keys such as device do not break the
			// match.
			for (java.util.Iterator<String> keys = expected.keys(); keys.hasNext();) {
				String key = keys.next();
				assertEquals(expected.get(key), param.get(key));
			}
			assertEquals("android", param.getJSONObject("device").getString("os"));
			// wifiConnected is left out while no Wi-Fi connection is reported.
			assertFalse(param.has("wifiConnected"));
		}

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reporting a connected Wi-Fi network makes the next login add wifiConnected 1.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		bridge.loginGuest();
		assertEquals(1, lastSent().getJSONObject("param").getInt("wifiConnected"));
	}

	/**
	 * Sets the channel id and clears the chosen SDK, optionally runs the application-start step,
	 * then runs the activity step. It returns the simple class name of the chosen SDK, or null if
	 * none was chosen.
	 */
	private static String chosenFor(String channelId, boolean atApplicationStart, Activity activity) {
		ChannelConfig.channelId = channelId;
		SDKHelper helper = SDKHelper.getInstance();
		ReflectionHelpers.setField(helper, "sdkInterface", null);
		if (atApplicationStart) {
			helper.initApplictionSDK(RuntimeEnvironment.getApplication());
		}
		helper.initSDK(activity);
		Object chosen = ReflectionHelpers.getField(helper, "sdkInterface");
		return chosen == null ? null : chosen.getClass().getSimpleName();
	}

	@Test
	public void sdkHelperPicksTheChannelSdkByChannelId() {
		AppActivity activity = start(sdk).get();
		try {
			// The Mi channels get their SDK only when the application-start step has run; without
			// it nothing is chosen.
			assertEquals("MiSDK", chosenFor(ChannelParam.ChannelId_Mi, true, activity));
			assertEquals("MiSDK", chosenFor(ChannelParam.ChannelId_XXMi, true, activity));
			assertNull(chosenFor(ChannelParam.ChannelId_Mi, false, activity));
			assertEquals("TencentSDK", chosenFor(ChannelParam.ChannelId_Tencent, true, activity));
			assertEquals("HuaWeiSDK", chosenFor(ChannelParam.ChannelId_HuaWei, false, activity));
			assertEquals("QiHu360SDK", chosenFor(ChannelParam.ChannelId_QiHu360, false, activity));
			assertEquals("NingMengSDK", chosenFor(ChannelParam.ChannelId_CePing, false, activity));
			assertEquals("NingMengSDK", chosenFor(ChannelParam.ChannelId_NingMeng, false, activity));
			assertEquals("WXSDK", chosenFor(ChannelParam.ChannelId_WX, false, activity));
			assertEquals("UCSDK", chosenFor(ChannelParam.ChannelId_UC, false, activity));
			assertEquals("GodSDK", chosenFor(ChannelParam.ChannelId_GOD, false, activity));
			// The GOOGLE id gets no channel SDK, even with the application-start step.
			assertNull(chosenFor(ChannelParam.ChannelId_GOOGLE, true, activity));
		} finally {
			// ChannelConfig.channelId is static, so it is restored even when an assert fails; the
			// other tests expect the CePing channel.
			ChannelConfig.channelId = ChannelParam.ChannelId_CePing;
		}
	}
}
