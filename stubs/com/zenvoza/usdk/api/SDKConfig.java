/* Stand-in for the channel SDK, which can't be had here: what init() is given. */
package com.zenvoza.usdk.api;

public class SDKConfig {
	private long appId;
	private String appKey;
	private int orientation;

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
