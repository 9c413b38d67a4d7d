/*
 * Initializes the SDK once, at application start, with an app id, app key, portrait orientation
 * and an event handler, and logs whether init succeeded. The handler turns SDK event codes into
 * JavaScript calls on the page: onLoginSuccess, onPaySuccess, onPayFailed, onPayCancel and logout.
 * It reaches the page through the activity that JsHelper registers. JsHelper also registers the
 * current login dialog, which a login success dismisses. Event codes other than the five handled
 * cases are ignored.
 */
package com.zenvoza.h5game;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvoza.usdk.api.ZenvoZaApplication;
import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;

import org.json.JSONObject;

/*在AndroidManifest.xml 的android:name属性中填入此类完整类名*/
public class MyApplication extends ZenvoZaApplication {

	private String TAG = "cgxsdkdemo";

	/**
	 * Set by the JsHelper constructor. Until then it is null and every case skips its page call.
	 */
	private H5GameActivity mH5GameActivity;
	/**
	 * The latest dialog from JsHelper.login, replaced on each login call.
	 */
	private LoginSelectDialog mDialog;

	public void setH5GameActivity(H5GameActivity h5GameActivity) {
		this.mH5GameActivity = h5GameActivity;
	}

	public void setLoginSelectDialog(LoginSelectDialog dialog) {
		this.mDialog=dialog;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		/*初始化SDK*/
		SDKConfig sdkConfig = new SDKConfig();
		sdkConfig.setAppId(0L);
		sdkConfig.setAppKey("YOUR_APP_KEY");
		sdkConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The init result is only logged. Nothing else here reads it.
		boolean result = ZenvoZaSDK.init(sdkConfig, mIEventHandler);
		Log.d(TAG, "sdk init=" + result);
	}

	/*注册sdk事件回调的handler*/
	private IEventHandler mIEventHandler = new IEventHandler() {
		@Override
		public void handleEvent(int eventCode, Bundle extra) {
			switch (eventCode) {
			case 17: // 登录成功
				mDialog.dismiss();
				UserInfo user = (UserInfo) extra.getSerializable("key_user");
				final String userId = user.getUserId();
				final String token = user.getToken();
				Log.d(TAG, "登录成功. userid=" + userId);

				if(mH5GameActivity!=null) {
					try {
						// quote turns the JSON text into a JavaScript string literal, so the page
						// receives a string and not an object. For example, user "u1" with token
						// "t1" runs onLoginSuccess("{\"userid\":\"u1\",\"token\":\"t1\"}").
						JSONObject job=new JSONObject();
						job.put("userid",userId);
						job.put("token",token);
						mH5GameActivity.jsCallback("javascript:onLoginSuccess("+JSONObject.quote(job.toString())+")");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//支付成功
			case 20:
				String orderid = extra.getString("key_out_order_id");
				Log.d(TAG, "支付成功，orderid=" + orderid);
				if(mH5GameActivity!=null) {
					try {
						JSONObject job=new JSONObject();
						job.put("orderid",orderid);
						mH5GameActivity.jsCallback("javascript:onPaySuccess("+JSONObject.quote(job.toString())+")");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//支付失败
			case 21:
				String errorMsg = extra.getString("key_msg");
				Log.d(TAG, "支付失败，errorMsg=" + errorMsg);
				if(mH5GameActivity!=null) {
					try {
						// String.valueOf turns a missing message into the text "null", so quote
						// always gets a string.
						mH5GameActivity.jsCallback("javascript:onPayFailed("+JSONObject.quote(String.valueOf(errorMsg))+")");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//用户取消支付
			case 22:
				Log.d(TAG, "支付取消");
				if(mH5GameActivity!=null) {
					try {
						mH5GameActivity.jsCallback("javascript:onPayCancel()");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 23:
				//账号已注销，通知游戏执行登出处理
				Log.d(TAG, "注销账号");
				// Shown on the application's base context, so it does not depend on the registered
				// activity being set.
				Toast.makeText(getBaseContext(), "账号已注销，请重新登录", Toast.LENGTH_SHORT).show();
				if (mH5GameActivity != null) {
					try {
						mH5GameActivity.jsCallback("javascript:logout()");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
