/*
 * Shows a full-screen dialog with a single login button, using a drawable looked up by name as the
 * window background when one is found. The button ignores clicks for the first 1500 ms. After
 * that, a click dismisses the dialog if the SDK says the user is logged in, and otherwise starts
 * SDK login. An internal Handler dismisses the dialog on any message, and a getter and setter
 * expose that Handler.
 */
package com.zenvoza.h5game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

public class LoginSelectDialog extends Dialog {


	/**
	 * Passed to the SDK login call when the button is clicked while logged out.
	 */
	Activity activity;

	/**
	 * Every message, whatever its what value, is logged and dismisses the dialog. A Handler built
	 * without a Looper binds to the constructing thread's Looper, so the dialog must be created on
	 * a thread that has one; JsHelper creates it on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.i("egsdk", "msg = " + msg.what);
			dissmiss();
		}
	};

	public LoginSelectDialog(final Activity activity) {
		super(activity);
		this.activity=activity;
		// The window is stretched to fill its parent before the content is set, so the dialog
		// covers the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width =  WindowManager.LayoutParams.MATCH_PARENT;
		params.height =  WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		LinearLayout layout=new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		final int resid = AbsSDKPlugin.getResId("cgx_game_logo", "drawable", activity);
		Log.e("cgxsdk", "resid="+resid);
		// The background is set only when the lookup returns a nonzero id.
		if(resid != 0){
			getWindow().setBackgroundDrawableResource(resid);
		}

		final Button loginButton=new Button(activity);
		loginButton.setBackgroundResource(AbsSDKPlugin.getResId("kaishiyouxi", "drawable", activity));
		loginButton.setText("登录");
		loginButton.setTextSize(25);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("cgxsdk", "onClick");
				if(ZenvoZaSDK.isLogin()){
					dismiss();
				}else{

					/*使用SDK登录接口进行SDK登录*/
					ZenvoZaSDK.login(activity);
				}
			}
		});
		// setOnClickListener makes a view clickable, so disabling it must come after that call.
		// The delayed runnable re-enables it at the same 1500 ms mark at which JsHelper.login
		// starts SDK login.
		loginButton.setClickable(false);
		//1.5秒后才能点击登录
		AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				loginButton.setClickable(true);
			}
		}, 1500L);
		LinearLayout.LayoutParams loginButtonParams =new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loginButtonParams.rightMargin=30;
		layout.addView(loginButton, loginButtonParams);

		/*设置尺寸*/
		int[] sizes=getScreenSize(activity);
		ViewGroup.LayoutParams layoutParams =new ViewGroup.LayoutParams(sizes[0],sizes[1]);
		setContentView(layout, layoutParams);

	}

	private void dissmiss(){
		dismiss();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Messages sent to a replacement handler no longer dismiss this dialog unless that handler
	 * does so itself.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private int[] getScreenSize(Context context){
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight= dm.heightPixels;
        return new int[]{screenWidth,screenHeight};
    }

}
