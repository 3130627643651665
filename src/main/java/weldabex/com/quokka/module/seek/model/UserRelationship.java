package weldabex.com.quokka.module.seek.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;

/**
 * Gson model for the degree list response, with user lists and counts keyed one, two and three
 * plus top_msg. A key missing from the JSON leaves its list null and its count 0, so callers must
 * handle null lists.
 */
public class UserRelationship extends TLSerializableObject {

	private static final String TAG = "UserRelationship";

	@SerializedName("three_num")
	private int threeNum;
	@SerializedName("one_num")
	private int oneNum;
	@SerializedName("two_num")
	private int twoNum;
	@SerializedName("top_msg")
	private List<String> topMsg;
	@SerializedName("three")
	private List<TLUserBase> three;
	@SerializedName("two")
	private List<TLUserBase> two;
	@SerializedName("one")
	private List<TLUserBase> one;

	public int getThreeNum() {
		return threeNum;
	}

	public void setThreeNum(final int threeNum) {
		this.threeNum = threeNum;
	}

	public int getOneNum() {
		return oneNum;
	}

	public void setOneNum(final int oneNum) {
		this.oneNum = oneNum;
	}

	public int getTwoNum() {
		return twoNum;
	}

	public void setTwoNum(final int twoNum) {
		this.twoNum = twoNum;
	}

	public List<String> getTopMsg() {
		return topMsg;
	}

	public void setTopMsg(final List<String> topMsg) {
		this.topMsg = topMsg;
	}

	public List<TLUserBase> getThree() {
		return three;
	}

	public void setThree(final List<TLUserBase> three) {
		this.three = three;
	}

	public List<TLUserBase> getTwo() {
		return two;
	}

	public void setTwo(final List<TLUserBase> two) {
		this.two = two;
	}

	public List<TLUserBase> getOne() {
		return one;
	}

	public void setOne(final List<TLUserBase> one) {
		this.one = one;
	}
}
