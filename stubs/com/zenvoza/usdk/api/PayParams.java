/* Stand-in for the channel SDK, which can't be had here: what pay() is given. */
package com.zenvoza.usdk.api;

public class PayParams {
	private int price;
	String orderId;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String ext1;
	private String ext2;

	public void setPrice(int price) {
		this.price = price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	@Override
	public String toString() {
		return "price=" + price + " orderId=" + orderId + " serverId=" + serverId + " serverName=" + serverName
				+ " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
				+ " ext1=" + ext1 + " ext2=" + ext2;
	}
}
