/*
 * Starts the manifest's launcher activity under Robolectric and drives each job through the
 * JsHelper object that the WebView's shadow holds under "ZenvoZa", as the page would. Results are
 * read from three places: the URL last loaded into the WebView (the javascript: callbacks),
 * messages logged under the tag "ZenvoZaSDK", and the shadowed dialogs and toasts. The main looper
 * is paused, so posted and delayed work runs only when idle or runOneTask advances it. This keeps
 * the timing assertions exact.
 */
package com.zenvoza.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.oblerex.zenvoza.guopan.R;
import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job driven as the page drives it: through the bridge that H5GameActivity adds. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

	/**
	 * These values come back in the expected log lines, for example roleLevel=5 and serverName=S7.
	 */
	private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"n7\",\"role_level\":\"5\","
			+ "\"server_id\":\"s7\",\"server_name\":\"S7\"}";
	/**
	 * This holds no role_level or server_name, so pay must take them from the last role report or
	 * from its defaults (serverName=区服1 roleLevel=1 when nothing was reported).
	 */
	private static final String PAY = "{\"price\":6,\"role_id\":\"r7\",\"role_name\":\"n7\",\"server_id\":\"s7\","
			+ "\"order_id\":\"o1\",\"ext1\":\"e1\",\"ext2\":\"e2\"}";

	/**
	 * Set by start(); each call replaces it, and lifecycleReachesSdk drives the activity it points
	 * to.
	 */
	private ActivityController<H5GameActivity> controller;

	/** Starts the launcher activity that the manifest names. */
	private H5GameActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start and resume, which give the first three lifecycle calls that
		// lifecycleReachesSdk expects.
		controller = Robolectric.buildActivity(H5GameActivity.class, launch).setup();
		return controller.get();
	}

	private static WebView webView(H5GameActivity activity) {
		return activity.findViewById(R.id.wv_content);
	}

	private static JsHelper bridge(H5GameActivity activity) {
		return (JsHelper) shadowOf(webView(activity)).getJavascriptInterface("ZenvoZa");
	}

	private static String lastUrl(H5GameActivity activity) {
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	private static void idle(long millis) {
		// This moves the main looper's clock forward and runs every task due by then; idle(0) only
		// runs tasks already due, such as posted SDK events.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the SDK stand-in logged, one message a call. */
	private static List<String> sdkLog() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZenvoZaSDK")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String lastSdkLog() {
		List<String> log = sdkLog();
		// This throws if nothing was logged under the tag.
		return log.get(log.size() - 1);
	}

	/** The string argument of a javascript:f("...") callback, unquoted. */
	private static String callbackArgument(String url, String function) throws Exception {
		assertTrue(url, url.startsWith("javascript:" + function + "("));
		// For example, with "javascript:onPayFailed(\"x\")" and function "onPayFailed" (11
		// characters), the start is 11 + 12 = 23: the 11 characters of "javascript:", the name,
		// and 1 for "(". Dropping the last character removes ")". Wrapping the rest in [ ] lets
		// JSON parsing unquote and unescape the string.
		return new JSONArray("[" + url.substring(function.length() + 12, url.length() - 1) + "]").getString(0);
	}

	private static LoginSelectDialog loginDialog() {
		// This returns the first LoginSelectDialog ever shown, or null, which makes the callers
		// fail when they dereference it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof LoginSelectDialog) {
				return (LoginSelectDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void startsFromManifestWithSdkAndPage() {
		H5GameActivity activity = start();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The application's init is expected to have logged this before the activity starts.
		assertEquals("sdk init=true", ShadowLog.getLogsForTag("cgxsdkdemo").get(0).msg);
		assertEquals("http://localhost:8080/", lastUrl(activity));
		assertNotNull(bridge(activity));
		assertTrue(webView(activity).getSettings().getJavaScriptEnabled());

		View progress = activity.findViewById(R.id.pb_loading);
		shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView(activity)).getWebChromeClient().onProgressChanged(webView(activity), 100);
		assertEquals(View.GONE, progress.getVisibility());
	}

	/** Calls login() as the page does: on the WebView's JavaBridge thread, which has no looper. */
	private static void loginFromPage(H5GameActivity activity) throws Exception {
		// A fresh thread has no looper, so login must post its UI work to the main thread; join
		// waits for it, and runOneTask runs the next queued main-thread task.
		Thread javaBridge = new Thread(bridge(activity)::login);
		javaBridge.start();
		javaBridge.join();
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void loginShowsDialogAndSpinnerThenSignsIn() throws Exception {
		H5GameActivity activity = start();
		loginFromPage(activity);

		LoginSelectDialog dialog = loginDialog();
		assertTrue(dialog.isShowing());
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("初始化", shadowOf(spinner).getTitle());

		// At 1499 ms the spinner is up and nobody is signed in; the last 1 ms reaches 1500 ms,
		// where the spinner, the dialog and sign-in all resolve together.
		idle(1499);
		assertTrue(spinner.isShowing());
		assertFalse(ZenvoZaSDK.isLogin());
		idle(1);
		assertFalse(spinner.isShowing());
		assertFalse(dialog.isShowing());
		assertTrue(ZenvoZaSDK.isLogin());
		JSONObject user = new JSONObject(callbackArgument(lastUrl(activity), "onLoginSuccess"));
		assertFalse(user.getString("userid").isEmpty());
		assertFalse(user.getString("token").isEmpty());

		// Called twice within 1.5 s: each spinner closes 1.5 s after its own call.
		loginFromPage(activity);
		ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Timeline: the first call is at 0 ms and the second at 500 ms; at 1500 ms only the first
		// has closed, and at 2000 ms the second closes too.
		idle(500);
		loginFromPage(activity);
		ProgressDialog second = (ProgressDialog) ShadowDialog.getLatestDialog();
		idle(1000);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		idle(500);
		assertFalse(second.isShowing());
	}

	@Test
	public void loginDialogButtonAndHandler() throws Exception {
		H5GameActivity activity = start();
		bridge(activity).login();
		LoginSelectDialog dialog = loginDialog();
		// The button is the first child of the first child of the dialog's content view, so this
		// depends on the dialog's layout.
		Button button = (Button) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertEquals("resid=" + R.drawable.cgx_game_logo, ShadowLog.getLogsForTag("cgxsdk").get(0).msg);
		assertNotNull(button.getBackground());
		// The button stays unclickable until 1500 ms after login().
		assertFalse(button.isClickable());
		idle(1500);
		assertTrue(button.isClickable());

		// Signed in: the button only closes the dialog.
		dialog.show();
		button.performClick();
		assertFalse(dialog.isShowing());

		// Signed out: the button starts SDK login, and signing in closes the dialog.
		bridge(activity).logout();
		// idle(0) delivers the posted logout event before the dialog is shown again.
		idle(0);
		dialog.show();
		button.performClick();
		// This delivers the sign-in event that the click set off.
		idle(0);
		assertTrue(ZenvoZaSDK.isLogin());
		assertFalse(dialog.isShowing());
		assertTrue(lastUrl(activity).startsWith("javascript:onLoginSuccess("));

		dialog.show();
		// Message 3 to the dialog's handler is expected to close it.
		dialog.getmHandler().sendEmptyMessage(3);
		idle(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logoutShowsToastAndCallsPage() {
		H5GameActivity activity = start();
		bridge(activity).logout();
		// The logout event is posted, so the toast and the callback only appear after the looper
		// runs it.
		idle(0);

		assertFalse(ZenvoZaSDK.isLogin());
		assertEquals("账号已注销，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:logout()", lastUrl(activity));
	}

	@Test
	public void payAnswersThePage() throws Exception {
		H5GameActivity activity = start();
		JsHelper bridge = bridge(activity);

		bridge.pay(PAY);
		idle(0);
		assertEquals("pay price=6 orderId=o1 serverId=s7 serverName=区服1 roleId=r7 roleName=n7 roleLevel=1"
				+ " ext1=e1 ext2=e2", lastSdkLog());
		// Until setPayAnswer is called, a payment is expected to answer onPayFailed with a
		// non-empty message.
		assertFalse(callbackArgument(lastUrl(activity), "onPayFailed").isEmpty());

		ZenvoZaSDK.setPayAnswer(20);
		bridge.pay(PAY);
		idle(0);
		assertEquals("o1", new JSONObject(callbackArgument(lastUrl(activity), "onPaySuccess")).getString("orderid"));

		ZenvoZaSDK.setPayAnswer(22);
		bridge.pay(PAY);
		idle(0);
		assertEquals("javascript:onPayCancel()", lastUrl(activity));

		// Malformed JSON starts no payment.
		int calls = sdkLog().size();
		bridge.pay("{price:");
		bridge.pay(null);
		idle(0);
		assertEquals(calls, sdkLog().size());
	}

	@Test
	public void roleReportsReachSdkAndFeedPay() {
		H5GameActivity activity = start();
		JsHelper bridge = bridge(activity);

		bridge.onEnterGame(ROLE);
		// This is asserted without idle, so the report must be logged during the call itself.
		assertEquals("submitGameInfo roleId=r7 roleName=n7 roleLevel=5 serverId=s7 serverName=S7", lastSdkLog());
		bridge.pay(PAY);
		assertTrue(lastSdkLog(), lastSdkLog().contains("serverName=S7 roleId=r7 roleName=n7 roleLevel=5 "));

		// Empty values keep the ones pay uses.
		bridge.onRoleInfoChange("{\"role_id\":\"r7\",\"role_level\":\"\",\"server_name\":\"\"}");
		assertTrue(lastSdkLog().startsWith("submitGameInfo roleId=r7 "));
		bridge.pay(PAY);
		assertTrue(lastSdkLog(), lastSdkLog().contains("serverName=S7 roleId=r7 roleName=n7 roleLevel=5 "));
	}

	@Test
	public void exitAndBackLeaveThroughSdk() {
		H5GameActivity activity = start();
		bridge(activity).exit(ROLE);
		assertEquals("exit roleId=r7 roleName=n7 roleLevel=5 serverId=s7 serverName=S7", lastSdkLog());
		assertTrue(activity.isFinishing());

		// A fresh activity with no role report is expected to exit with the default role, not with
		// the role from the activity before it.
		activity = start();
		activity.onBackPressed();
		assertEquals("exit roleId=1 roleName=角色1 roleLevel=1 serverId=1 serverName=区服1", lastSdkLog());
		assertTrue(activity.isFinishing());

		activity = start();
		bridge(activity).onRoleInfoChange(ROLE);
		activity.onBackPressed();
		assertEquals("exit roleId=r7 roleName=n7 roleLevel=5 serverId=s7 serverName=S7", lastSdkLog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesSdk() {
		H5GameActivity activity = start();
		controller.newIntent(new Intent("again"));
		activity.onActivityResult(1, 2, null);
		// restart() gives onRestart then onStart with no resume, which is why onPause follows
		// onStart directly in the expected list.
		controller.pause().stop().restart().pause().stop().destroy();

		List<String> calls = new ArrayList<>();
		for (String message : sdkLog()) {
			// Only the first word is kept, the method name, because the rest holds the activity's
			// and intent's toString, which vary.
			calls.add(message.split(" ")[0]);
		}
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult", "onPause",
				"onStop", "onRestart", "onStart", "onPause", "onStop", "onDestroy"), calls);
	}
}
