/*
 * Gson-mapped follow statistics for one account, with no logic beyond getters and setters. uin and
 * pid use their field names as JSON keys, while the fan, follow and video counts and sent use the
 * snake_case keys in their annotations.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

public class TLFollowNum extends TLSerializableObject {

	private String uin;
	private String pid;
	@SerializedName(value="fan_num")
	private int fanNum;
	@SerializedName(value="follow_num")
	private int followNum;
	@SerializedName(value="vid_num")
	private int vidNum;
	/**
	 * The server key "sent_all_1" fills sent, so the field can be renamed freely, but the
	 * annotation value must keep matching the payload.
	 */
	@SerializedName(value="sent_all_1")
	private String sent;
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getFanNum() {
		return fanNum;
	}
	public void setFanNum(int fanNum) {
		this.fanNum = fanNum;
	}
	public int getFollowNum() {
		return followNum;
	}
	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}
	public int getVidNum() {
		return vidNum;
	}
	public void setVidNum(int vidNum) {
		this.vidNum = vidNum;
	}
	
	public String getSent() {
		return sent;
	}
	
	public void setSent(String sent) {
		this.sent = sent;
	}
	
}
