/*
 * Describes one room-management user entry (nickname, uin, level, user type, gender, age and
 * related fields) bound from server JSON. getDataListFromJson reads the top-level retData array
 * and converts each element through getTLRoomEntityFromJSONObject, which passes its JSON text to
 * GsonBinder; the remaining methods are plain accessors.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.base.json.GsonBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLRoomManageInfoEntity extends TLSerializableObject {
	private int customface;
	private int exp_level;
	private int pid;
	private Date regtime;
	private String onlynick;
	/**
	 * Held as a long here, while TLLiveEntity keeps uin as an int.
	 */
	private long uin;
	private int userType;
	private int gender;
	private int age;

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setCustomface(int customface) {
		this.customface = customface;
	}

	public int getCustomface() {
		return this.customface;
	}

	public void setExp_level(int exp_level) {
		this.exp_level = exp_level;
	}

	public int getExp_level() {
		return this.exp_level;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return this.pid;
	}

	public void setRegtime(Date regtime) {
		this.regtime = regtime;
	}

	public Date getRegtime() {
		return this.regtime;
	}

	public void setOnlynick(String onlynick) {
		this.onlynick = onlynick;
	}

	public String getOnlynick() {
		return this.onlynick;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserType() {
		return this.userType;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public long getUin() {
		return this.uin;
	}

	/**
	 * A null jsonObject, or a missing or non-array retData, yields an empty list rather than null,
	 * and the order follows the array. Elements that are not JSON objects become null entries, so
	 * the list may contain nulls.
	 */
	public static List<TLRoomManageInfoEntity> getDataListFromJson(JSONObject jsonObject) {
		List<TLRoomManageInfoEntity> dataList = new ArrayList<TLRoomManageInfoEntity>();
		if (jsonObject != null) {
			JSONArray jsonDataList = jsonObject.optJSONArray("retData");
			if (jsonDataList != null) {
				for (int i = 0; i < jsonDataList.length(); i++) {
					TLRoomManageInfoEntity tmpTLLiveEntity = getTLRoomEntityFromJSONObject(jsonDataList
							.optJSONObject(i));
					dataList.add(tmpTLLiveEntity);
				}
			}
		}
		return dataList;
	}

	/**
	 * Null input gives null. Otherwise a new instance is bound from the element's JSON text.
	 */
	public static TLRoomManageInfoEntity getTLRoomEntityFromJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return GsonBinder.fromJson(jsonObject.toString(), TLRoomManageInfoEntity.class);
	}
}
