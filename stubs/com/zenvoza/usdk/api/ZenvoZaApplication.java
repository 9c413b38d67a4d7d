/* Stand-in for the channel SDK, which can't be had here: the application class the game extends. */
package com.zenvoza.usdk.api;

import android.app.Application;

public class ZenvoZaApplication extends Application {
}
