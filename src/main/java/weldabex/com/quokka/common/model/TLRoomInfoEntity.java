/*
 * Holds one room-info record parsed from server JSON: an admin count, lists of gift entries and
 * admins, and a RoomInfo block of room settings. getDataListFromJson reads the top-level retData
 * array and binds each element through getTLRoomEntityFromJSONObject, which hands the element's
 * JSON text to GsonBinder. The nested types are plain getter and setter holders filled by that
 * binding.
 */
package weldabex.com.quokka.common.model;

import com.weldabex.base.json.GsonBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLRoomInfoEntity extends TLSerializableObject {
	/**
	 * Stored separately from adminList; nothing here keeps it equal to adminList.size().
	 */
	public int adminNum;
	public List<GiftData> giftData;
	public List<AdminList> adminList;
	public RoomInfo roomInfo;
	

	public int getAdminNum() {
		return adminNum;
	}

	public void setAdminNum(int adminNum) {
		this.adminNum = adminNum;
	}

	public void setGiftData(List<GiftData> giftData) {
		this.giftData = giftData;
	}

	public List<GiftData> getGiftData() {
		return this.giftData;
	}

	public void setAdminList(List<AdminList> adminList) {
		this.adminList = adminList;
	}

	public List<AdminList> getAdminList() {
		return this.adminList;
	}

	public void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
	}

	public RoomInfo getRoomInfo() {
		return this.roomInfo;
	}

	/**
	 * Expects retData to be a JSON array at the top level, unlike the retData.dataList shape that
	 * TLLiveEntity reads. A null jsonObject, or a missing or non-array retData, gives an empty
	 * list. Elements that are not JSON objects still add a null entry: an array holding one object
	 * and one number gives two entries, the second null.
	 */
	public static List<TLRoomInfoEntity> getDataListFromJson(JSONObject jsonObject) {
		List<TLRoomInfoEntity> dataList = new ArrayList<TLRoomInfoEntity>();

		if (jsonObject != null) {
			JSONArray jsonDataList = jsonObject.optJSONArray("retData");
			if (jsonDataList != null) {
				for (int i = 0; i < jsonDataList.length(); i++) {
					TLRoomInfoEntity tmpTLLiveEntity = getTLRoomEntityFromJSONObject(jsonDataList.optJSONObject(i));
					dataList.add(tmpTLLiveEntity);
				}
			}
		}

		return dataList;
	}

	/**
	 * Null input gives null. Otherwise the object's JSON text is bound by GsonBinder into a new
	 * TLRoomInfoEntity.
	 */
	public static TLRoomInfoEntity getTLRoomEntityFromJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return GsonBinder.fromJson(jsonObject.toString(), TLRoomInfoEntity.class);
	}

	/**
	 * One gift line: a title with a count.
	 */
	public class GiftData {
		private String title;
		private int num;

		public void setNum(int num) {
			this.num = num;
		}

		public int getNum() {
			return this.num;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return this.title;
		}
	}

	/**
	 * One room admin, with the same fields as TLRoomManageInfoEntity except gender and age.
	 */
	public class AdminList {
		private int customface;
		private int exp_level;
		private int pid;
		private Date regtime;
		private String onlynick;
		private long uin;
		private int userType;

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
	}

	/**
	 * Room settings block. Here serverid is an int, while TLLiveEntity keeps the server id as a
	 * String.
	 */
	public class RoomInfo {
		private String face_url;
		private int limit_num;
		private String notice;
		private int micMode;

		public int getMicMode() {
			return micMode;
		}

		public void setMicMode(int micMode) {
			this.micMode = micMode;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}

		public String getNotice() {
			return notice;
		}

		public void setLimit_num(int limit_num) {
			this.limit_num = limit_num;
		}

		public int getLimit_num() {
			return this.limit_num;
		}

		private String webrtc_room_id;

		public void setWebrtc_room_id(String webrtc_room_id) {
			this.webrtc_room_id = webrtc_room_id;
		}

		public String getWebrtc_room_id() {
			return this.webrtc_room_id;
		}

		private String room_name;

		public void setRoom_name(String room_name) {
			this.room_name = room_name;
		}

		public String getRoom_name() {
			return this.room_name;
		}

		private long room_id;

		public void setRoom_id(long room_id) {
			this.room_id = room_id;
		}

		public long getRoom_id() {
			return this.room_id;
		}

		public void setFace_url(String face_url) {
			this.face_url = face_url;
		}

		public String getFace_url() {
			return this.face_url;
		}

		private int serverid;

		public void setServerid(int serverid) {
			this.serverid = serverid;
		}

		public int getServerid() {
			return this.serverid;
		}

	}
}
