/* Stand-in for the channel SDK, which can't be had here: the handler that init() is given. */
package com.zenvoza.usdk.api;

import android.os.Bundle;

public interface IEventHandler {
	void handleEvent(int eventCode, Bundle extra);
}
