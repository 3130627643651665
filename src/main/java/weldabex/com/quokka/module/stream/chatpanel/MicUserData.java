/*
 * Holds the state of one user on a mic seat: id, nick, avatar, mute, volume, time on mic, gifts
 * received, seat index and identity flags. setBaseMicUserInfo copies the gift total, mute state
 * and seat index out of a Chat.MicUserInfo and keeps that object. getMicStatus, getGender and
 * getAge read through it, so it must be set before those calls. The identity flags in userIdentify
 * are decoded the same way as in GiftIpObj.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class MicUserData extends TLSerializableObject {

	private Chat.MicUserInfo baseMicUserInfo;
	private int uin;
	private String nick;
	// 头像
	private String avatarUrl;
	// 静音状态
	private boolean isMute;
	// 声音大小
	private int volume;
	// 上麦时间
	private String duration;
	// 收礼数量
	private long recvGiftNum;
	// 麦位
	private int micIndex = -1;

	private String showUin;

	@SerializedName(value = "userIdentify")
	private long userIdentify;

	// 用户标签
	public long getUserIdentify() {
		return userIdentify;
	}

	public void setUserIdentify(long userIdentify, String iconUin) {
		// Sets the flags and the shown uin together, overwriting any showUin set earlier.
		this.userIdentify = userIdentify;
		showUin = iconUin;
	}

	/**
	 * Returns the lowest set bit of userIdentify from 5 to 19, or -1 if none is set; 32 gives 5.
	 */
	public int getUserIdType() {
		int size = 20;
		for (int i = 5; i < size; i++) {
			if (((1 << i) & userIdentify) > 0) {
				return i;
			}
		}
		return -1;
	}

	public boolean isUserIdLiang() {
		return (userIdentify & (1 << 20)) > 0;
	}

	public String getShowUin() {
		return showUin;
	}

	public void setShowUin(String showUin) {
		this.showUin = showUin;
	}

	public void setBaseMicUserInfo(Chat.MicUserInfo baseMicUserInfo) {
		this.baseMicUserInfo = baseMicUserInfo;
		// These three values are copied once. Later setters change them without touching
		// baseMicUserInfo, and the next call to this method overwrites them.
		this.recvGiftNum = baseMicUserInfo.getTotalRecv();
		this.isMute = baseMicUserInfo.getMuteState() > 0;
		this.micIndex = baseMicUserInfo.getMicIndex();
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public String getNick() {
		// An empty nick falls back to the uin as text, such as "1234". A nick of 6 or more
		// characters is cut to its first 6, so "abcdefgh" becomes "abcdef".
		if (TextUtils.isEmpty(nick)) {
			return "" + uin;
		} else if (nick.length() >= 6) {
			return nick.substring(0, 6);
		}
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Chat.MicUserInfo getBaseMicUserInfo() {
		return baseMicUserInfo;
	}

	public boolean isMute() {
		return isMute;
	}

	public void setMuteState(boolean isMute) {
		this.isMute = isMute;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getRecvGiftNum() {
		// The stored value is in raw units, and setRecvGiftNum takes raw units too. Integer
		// division by tenThousandRate drops the remainder, so anything below one rate unit reads
		// as 0.
		return recvGiftNum / (long) TLMoneyUtil.tenThousandRate;
	}

	public void setRecvGiftNum(long recvGiftNum) {
		this.recvGiftNum = recvGiftNum;
	}

	public int getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}

	public int getMicStatus() {
		// Reads through baseMicUserInfo, which is null until setBaseMicUserInfo is called;
		// getGender and getAge below do the same.
		return baseMicUserInfo.getState();
	}

	public int getGender() {
		return baseMicUserInfo.getUser().getGender();
	}

	public int getAge() {
		return baseMicUserInfo.getUser().getAge();
	}
}
