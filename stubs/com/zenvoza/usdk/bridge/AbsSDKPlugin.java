/* Stand-in for the channel SDK's plug-in base, which can't be had here: its two static helpers. */
package com.zenvoza.usdk.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AbsSDKPlugin {

	/** The id of the named resource in the app's package, or 0 where there is none. */
	public static int getResId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
	}
}
