/* Stand-in for the channel SDK, which can't be had here: told when exit() leaves the game. */
package com.zenvoza.usdk.api;

public interface IExitGameListener {
	void onSdkExit();
}
