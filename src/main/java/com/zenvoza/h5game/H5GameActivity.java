/*
 * Shows the game page named by the "game_url" application meta-data in a WebView with JavaScript
 * on, and gives the page one JsHelper as the object "ZenvoZa". Every lifecycle callback,
 * onNewIntent, onActivityResult and the back key go to that same helper together with this
 * activity, so the helper must exist before any of them fire. jsCallback is the way back into the
 * page.
 */
package com.zenvoza.h5game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblerex.zenvoza.guopan.R;

/**
 * The launcher activity: shows the game page from the "game_url" meta-data in AndroidManifest.xml
 * and adds JsHelper to it as the JavaScript object "ZenvoZa".
 */
public class H5GameActivity extends Activity {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	private JsHelper mJsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_web);
		mWebView = findViewById(R.id.wv_content);
		mProgressBar = findViewById(R.id.pb_loading);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient, even this default one, keeps links the page follows inside this WebView
		// instead of offering them to other apps.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// For example, at 40 the bar shows, and at 100 it is hidden.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mJsHelper = new JsHelper(this);
		// The object is added before loadUrl because an added object only reaches the page on its
		// next load; added later, the first page would have no ZenvoZa.
		mWebView.addJavascriptInterface(mJsHelper, "ZenvoZa");
		try {
			mWebView.loadUrl(getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("game_url"));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the trace is only printed and no page loads, but
			// onCreate still goes on to the helper.
			e.printStackTrace();
		}
		mJsHelper.onCreate(this);
	}

	/** Loads a "javascript:..." URL into the page on the UI thread. */
	public void jsCallback(final String url) {
		// Bridge methods called by the page run off the UI thread, but the WebView must be driven
		// from it; when already on the UI thread, the load runs at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		mJsHelper.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mJsHelper.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mJsHelper.onRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mJsHelper.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mJsHelper.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mJsHelper.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJsHelper.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mJsHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	/** The back key leaves through the SDK's exit, which finishes the activity. */
	@Override
	public void onBackPressed() {
		// super is not called, so nothing here finishes the activity unless the helper does.
		mJsHelper.onBackPressed(this);
	}
}
