/*
 * One exchange entry from item_list: an icon URL, a title and the page opened on tap. The view
 * hides an empty title and ignores taps when the link is empty.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import com.google.gson.annotations.SerializedName;

class TLExchange {
	/**
	 * 图标url
	 */
	@SerializedName(value = "icon_url")
	private String iconUrl;
	/**
	 * 点击跳转url
	 */
	@SerializedName(value = "click_url")
	private String clickUrl;
	/**
	 * 标题
	 */
	@SerializedName(value = "title")
	private String title;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
