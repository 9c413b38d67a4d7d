/*
 * Exposes login, logout, pay, exit and role-report methods to the page's JavaScript through
 * @JavascriptInterface, turns their JSON arguments into SDK calls, and forwards the host
 * activity's lifecycle callbacks to the SDK. The constructor registers the activity with
 * MyApplication so that SDK events can be sent back into the page. onRoleInfoChange, which
 * onEnterGame also goes through, stores the last non-empty role level and server name and the raw
 * role JSON. pay reads the stored level and name, and onBackPressed passes the stored JSON to
 * exit. Until a role report succeeds, pay sends level "1" and the initial server name, and exit
 * uses its fallback defaults.
 */
package com.zenvoza.h5game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import org.json.JSONObject;

public class JsHelper {


	/**
	 * The last non-empty role level from onRoleInfoChange. pay sends it because the payment JSON
	 * has no level field.
	 */
	private String mPreRoleLevel = "1";
	/**
	 * The last non-empty server name from onRoleInfoChange. pay uses it for the same reason.
	 */
	private String mPreServerName = "区服1";
	/**
	 * The raw JSON of the last role report that parsed. It stays null until then, and
	 * onBackPressed turns null into "".
	 */
	private String mGameInfoJsonString;
	/**
	 * The login screen currently shown. login dismisses any showing one before making a new one,
	 * so two never stack.
	 */
	private LoginSelectDialog mDialog;
	private H5GameActivity mH5GameActivity;

	public JsHelper(H5GameActivity activity) {
		// Makes the activity known to the application's SDK event handler, which calls back into
		// the page through it.
		mH5GameActivity = activity;
		((MyApplication)activity.getApplication()).setH5GameActivity(mH5GameActivity);
	}

	@JavascriptInterface
	public void login() {
		// The page calls this on the WebView's JavaBridge thread. Dialogs must be made on the UI
		// thread, so the work is posted there.
		mH5GameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				mDialog=new LoginSelectDialog(mH5GameActivity);
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
				((MyApplication)mH5GameActivity.getApplication()).setLoginSelectDialog(mDialog);

				//显示1.5秒的初始化进度框，之后调用SDK登录
				final ProgressDialog progressDialog=new ProgressDialog(mH5GameActivity);
				progressDialog.setTitle("初始化");
				progressDialog.setMessage("正在初始化...");
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();

				// This call's spinner stays for 1500 ms, then it is closed and SDK login starts.
				AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						ZenvoZaSDK.login(mH5GameActivity);
					}
				}, 1500);
			}
		});

	}

	@JavascriptInterface
	public void logout() {
		ZenvoZaSDK.logout(mH5GameActivity);
	}

	/**
	 * 支付
	 * @param payInfoJsonString 支付信息{
	 * 							"price":1,					//价格
	 * 							"role_id":"12345",			//角色id
	 * 							"role_name":"游戏角色",		//角色名
	 * 							"server_id":"12345678",		//区服id
	 * 							"order_id":"order_id_1234",	//游戏方自定义订单id
	 * 							"ext1":"ext1",				//扩展参数1
	 * 							"ext2":"ext2"				//扩展参数2
	 * 							}
	 */

	@JavascriptInterface
	public void pay(String payInfoJsonString) {
		try {
			// A string that is not JSON throws here, so nothing is paid and the error is only
			// printed. Missing keys do not throw: optInt gives 0 and optString gives "". For
			// example, {"price":6,"order_id":"a1"} pays 6 with an empty role id.
			JSONObject job = new JSONObject(payInfoJsonString);
			int price =  job.optInt("price");
			String orderId = job.optString("order_id");
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String serverId = job.optString("server_id");
			String ext1 = job.optString("ext1");
			String ext2 = job.optString("ext2");
			/*调用支付SDK*/
			PayParams payParams =new PayParams();
			payParams.setPrice(price);
			payParams.setOrderId(orderId);
			payParams.setServerId(serverId);
			// The server name and role level are absent from the payment JSON, so they come from
			// the last role report.
			payParams.setServerName(mPreServerName);
			payParams.setRoleId(roleId);
			payParams.setRoleName(roleName);
			payParams.setRoleLevel(mPreRoleLevel);
			payParams.setExt1(ext1);
			payParams.setExt2(ext2);
			ZenvoZaSDK.pay(mH5GameActivity,payParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出游戏
	 * @param gameInfoJsonString 游戏角色信息
	 */
	@JavascriptInterface
	public void exit(String gameInfoJsonString) {

		// The object is created outside the try so that the catch can fill in defaults and the SDK
		// exit still runs. Only parsing can throw, so the fields are either all from the JSON or
		// all defaults. Valid JSON with missing keys gives empty strings.
		final GameInfo gameInfo =new GameInfo();
		try {
			JSONObject job = new JSONObject(gameInfoJsonString);
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String roleLevel = job.optString("role_level");
			String serverId = job.optString("server_id");
			String serverName = job.optString("server_name");
			gameInfo.setRoleId(roleId);
			gameInfo.setRoldName(roleName);
			gameInfo.setRoleLevel(roleLevel);
			gameInfo.setServerId(serverId);
			gameInfo.setServerName(serverName);
		} catch (Exception e) {
			e.printStackTrace();
			/*参数解析失败，用默认参数继续*/
			gameInfo.setRoleId("1");
			gameInfo.setRoldName("角色1");
			gameInfo.setRoleLevel("1");
			gameInfo.setServerId("1");
			gameInfo.setServerName("区服1");
		}
		ZenvoZaSDK.exit(mH5GameActivity, gameInfo, new IExitGameListener() {
			@Override
			public void onSdkExit() {
			}
		});
	}

	/**
	 * 上报进入游戏事件
	 * @param gameInfoJsonString 游戏角色信息
	 */
	@JavascriptInterface
	public void onEnterGame(String gameInfoJsonString){
		// Goes through the same path as a role change, so entering the game also updates the
		// stored level, server name and JSON.
		onRoleInfoChange(gameInfoJsonString);
	}

	/**
	 * 上报角色变更事件
	 * @param gameInfoJsonString 游戏角色信息
	 */
	@JavascriptInterface
	public void onRoleInfoChange(String gameInfoJsonString) {
		try {
			// Invalid JSON submits nothing and leaves all stored state unchanged.
			JSONObject job = new JSONObject(gameInfoJsonString);
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String roleLevel = job.optString("role_level");
			String serverId = job.optString("server_id");
			String serverName = job.optString("server_name");

			GameInfo gameInfo =new GameInfo();
			gameInfo.setRoleId(roleId);
			gameInfo.setRoldName(roleName);
			gameInfo.setRoleLevel(roleLevel);
			gameInfo.setServerId(serverId);
			gameInfo.setServerName(serverName);
			ZenvoZaSDK.submitGameInfo(gameInfo);

			//记录最后一次的角色信息，用于支付
			mPreRoleLevel=TextUtils.isEmpty(roleLevel) ?mPreRoleLevel: roleLevel ;
			mPreServerName=TextUtils.isEmpty(serverName) ?mPreServerName: serverName ;
			mGameInfoJsonString=gameInfoJsonString;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Activity activity){
		// Each lifecycle method here passes the activity (and any extra arguments) to the SDK
		// method of the same name.
		ZenvoZaSDK.onCreate(activity);
	}

	public void onStart(Activity activity){
		ZenvoZaSDK.onStart(activity);
	}

	public void onResume(Activity activity){
		ZenvoZaSDK.onResume(activity);
	}

	public void onRestart(Activity activity){
		ZenvoZaSDK.onRestart(activity);
	}

	public void onBackPressed(Activity activity){
		// Back press starts the SDK exit with the last role info and does not finish the activity
		// itself. With no report yet, "" fails to parse and exit uses its defaults.
		exit(mGameInfoJsonString==null ?"" : mGameInfoJsonString);
	}

	public void onNewIntent(Activity activity,Intent intent){
		ZenvoZaSDK.onNewIntent(activity, intent);
	}

	public void onPause(Activity activity){
		ZenvoZaSDK.onPause(activity);
	}

	public void onStop(Activity activity){
		ZenvoZaSDK.onStop(activity);
	}

	public void onDestroy(Activity activity){ZenvoZaSDK.onDestroy(activity);}

	public void onActivityResult(Activity activity ,int requestCode, int resultCode, Intent data){
		ZenvoZaSDK.onActivityResult(activity,requestCode, resultCode, data);
	}
}
