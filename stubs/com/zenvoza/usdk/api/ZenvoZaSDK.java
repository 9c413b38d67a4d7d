/*
 * Stand-in for the channel SDK's sign-in and billing service, which can't be had here.
 * It signs a local user in, answers every payment unpaid unless a test says otherwise, and logs
 * what it is given under the tag "ZenvoZaSDK". Events reach the init() handler on the main thread.
 */
package com.zenvoza.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class ZenvoZaSDK {
	private static final String TAG = "ZenvoZaSDK";
	private static final int EVENT_LOGIN_SUCCESS = 17;
	private static final int EVENT_PAY_FAILED = 21;
	private static final int EVENT_LOGOUT = 23;

	private static IEventHandler sHandler;
	private static UserInfo sUser;
	private static int sPayAnswer;

	public static boolean init(SDKConfig config, IEventHandler handler) {
		sHandler = handler;
		sUser = null;
		sPayAnswer = EVENT_PAY_FAILED;
		return true;
	}

	public static void login(Activity activity) {
		sUser = new UserInfo(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		Bundle extra = new Bundle();
		extra.putSerializable("key_user", sUser);
		send(EVENT_LOGIN_SUCCESS, extra);
	}

	public static boolean isLogin() {
		return sUser != null;
	}

	public static void logout(Activity activity) {
		sUser = null;
		send(EVENT_LOGOUT, new Bundle());
	}

	/** For tests only: the event that pay() answers with (21 unpaid, 20 paid, 22 cancelled). */
	public static void setPayAnswer(int eventCode) {
		sPayAnswer = eventCode;
	}

	public static void pay(Activity activity, PayParams params) {
		Log.i(TAG, "pay " + params);
		Bundle extra = new Bundle();
		extra.putString("key_out_order_id", params.orderId);
		extra.putString("key_msg", "unpaid: no billing service here");
		send(sPayAnswer, extra);
	}

	public static void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
		Log.i(TAG, "exit " + gameInfo);
		listener.onSdkExit();
		activity.finish();
	}

	public static void submitGameInfo(GameInfo gameInfo) {
		Log.i(TAG, "submitGameInfo " + gameInfo);
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate " + activity);
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart " + activity);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "onNewIntent " + activity + " " + intent);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + activity + " " + requestCode + " " + resultCode + " " + data);
	}

	private static void send(final int eventCode, final Bundle extra) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sHandler.handleEvent(eventCode, extra);
			}
		});
	}
}
