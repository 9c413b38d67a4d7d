/* Stand-in for the channel SDK, which can't be had here: the signed-in user sent with event 17. */
package com.zenvoza.usdk.api;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private final String userId;
	private final String token;

	UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
