/*
 * Holds candidate invite texts, one list for SMS and one for other channels, and getRandomText
 * returns one entry from the chosen list. Both lists start empty, but the setters can replace them
 * with null.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 邀请好友文本
 * 
 */
public class TLInviteText extends TLSerializableObject {

	private static final long serialVersionUID = 3124491454272872442L;

	private List<String> sms = new ArrayList<String>();

	private List<String> thirdParty = new ArrayList<String>();

	public List<String> getSms() {
		return sms;
	}

	public void setSms(List<String> sms) {
		this.sms = sms;
	}

	public List<String> getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(List<String> thirdParty) {
		this.thirdParty = thirdParty;
	}

	public static String getRandomText(TLInviteText text, boolean isSms) {
		if (text == null) {
			return "";
		}
		List<String> list;
		if (isSms) {
			list = text.getSms();
		} else {
			list = text.getThirdParty();
		}

		// The size is taken through TLListUtils rather than list.size(), and a null text or a
		// count below 1 yields "". A single entry is returned as stored, without creating a
		// Random.
		int count = TLListUtils.size(list);
		if (count < 1) {
			return "";
		}
		if (count == 1) {
			return TLListUtils.getItem(list, 0);
		}
		Random ran = new Random();
		// nextInt(count) draws an index from 0 to count - 1; for example, with 3 entries it picks
		// 0, 1 or 2, and a null entry at that index is turned into "".
		String random = TLListUtils.getItem(list, ran.nextInt(count));
		return random == null ? "" : random;
	}

}
