/*
 * Mutable holder for one item: icon and link URL strings, a display name and a new-message flag,
 * each read and written through a plain getter and setter with no checks.
 */
package com.bellalio.game.sdk.data.bean;

public class FloatingItemInfo {

	private String icon;
	private String linkUrl;
	private String name;
	private boolean isHasNewMsg; //是否有新消息
	
	public String getIcon() {
		return icon;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getName() {
		return name;
	}
	public boolean isHasNewMsg() {
		return isHasNewMsg;
	}
	public void setHasNewMsg(boolean isHasNewMsg) {
		this.isHasNewMsg = isHasNewMsg;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
