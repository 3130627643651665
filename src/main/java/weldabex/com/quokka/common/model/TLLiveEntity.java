/*
 * Holds one live-room record bound from server JSON through Gson annotations, with helpers to pull
 * records out of a response and to derive display data. getDataListFromJson walks
 * retData.dataList, turns each element into an entity with getTLLiveEntityFromJSONObject, and can
 * drop closed rooms by liveFlag. getLiveUser builds a TLUserBase from the flat user fields on
 * first use and caches it, and getRoomTitle relies on it when no title is set. Equality and
 * hashing use liveId alone, so lists and sets treat records with the same id as one room.
 */
package weldabex.com.quokka.common.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.json.GsonBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;

public class TLLiveEntity extends TLSerializableObject {
	private static final long serialVersionUID = 7900179025981415786L;
	public static final int TLSTREAMLIVE_STATUS_ING = 0;
	public static final int TLSTREAMLIVE_STATUS_END = 1;
	/**
	 * 普通房间
	 */
	public static final int TLSTREAMLIVE_FLAG_NORMAL = 0;
	/**
	 * 受限房间
	 */
	public static final int TLSTREAMLIVE_FLAG_RESTRICTED = 1;
	/**
	 * 封上的房间
	 */
	public static final int TLSTREAMLIVE_FLAG_CLOSED = 2;

	
	@SerializedName(value = "vid")
	public String liveId;
	@SerializedName(value = "add_time")
	public long liveCreateTime;
	@SerializedName(value = "replay_time")
	public long liveReplayTime;
	@SerializedName(value = "v_url")
	public String liveThumbnail;
	@SerializedName(value = "view_time")
	public long liveViewTimeSum;			// 观看时长
	@SerializedName(value = "v_duration")
	public int liveDuration;
	/**
	 * Compared with the TLSTREAMLIVE_FLAG_ constants; getDataListFromJson leaves out records with
	 * value 2 when closed rooms are excluded.
	 */
	@SerializedName(value = "flag")
	public int liveFlag;
	@SerializedName(value = "nominate")
	public int liveNominate;				// 推荐
	@SerializedName(value = "view_now")
	public int liveAudienceCountNow;		// 当前观看人数
	@SerializedName(value = "view_num")
	public int liveAudienceCountTotal;		// 当前总观看人数
	@SerializedName(value = "praise_num")
	public int livePraiseNum;				// 点赞数
	@SerializedName(value = "replay_num")
	public int liveReplayNum;
	@SerializedName(value = "uin")
	public int uin;	
	@SerializedName(value = "topic")
	public String topic;
	public String liveTitle;
	@SerializedName(value = "v_status")
	public int liveStatus;


	@SerializedName(value = "roomid")
	public long liveRoomId;
	@SerializedName(value = "ip")
	public String liveRoomIp;
	@SerializedName(value = "port")
	public int liveRoomPort;
	@SerializedName(value = "roomtype")
	public String liveRoomType;
	@SerializedName(value = "ver_room")
	public long liveRoomVer;
	@SerializedName(value = "roomname")
	public String liveRoomName;
	@SerializedName(value = "serverid")
	public String liveRoomServerId;
	
	@SerializedName(value = "nickname")
	public String userNickName;
	@SerializedName(value = "label")
	public List<TLLiveLabel> label;
	@SerializedName(value = "medal")
	public List<String> medal;

	@SerializedName(value = "is_follow")
	private int is_follow;
	@SerializedName(value = "is_hot")
	private int is_hot;
	@SerializedName(value = "fromType")
	private String fromType;
	@SerializedName(value = "notice")
	private String notice;

	private String shareContent;
	private String shareTitle;
	private String shareSkipUrl;
	
	
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	
	
	@SerializedName(value = "distince")
	public int distince;
	@SerializedName(value = "longitude")
	public double longitude;
	@SerializedName(value = "latitude")
	public double latitude;
	@SerializedName(value = "amount")
	public float amount;
	@SerializedName(value = "v_address")
	public String liveAdress;
	@SerializedName(value = "webrtc_room_id")
	public String webrtc_room_id;
	@SerializedName(value = "icon")
	public String[] activeIcon;
	public String liveFilePath;
	public boolean bIsFake = false;
	

	@SerializedName(value = "doubleSrc")
	public int doubleSrc = 0;
	

	@SerializedName(value = "style_type")
	private String userRoles;
	@SerializedName(value = "pid")
	private int pid;
	@SerializedName(value = "customface")
	private int customface;
	@SerializedName(value = "exp_level")
	private int userLevel;

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	/**
	 * Returns the raw is_hot int, not a boolean.
	 */
	public int isIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareSkipUrl() {
		return shareSkipUrl;
	}

	public void setShareSkipUrl(String shareSkipUrl) {
		this.shareSkipUrl = shareSkipUrl;
	}

	/**
	 * Only liveId decides equality. If the other record's liveId is null the result is false, so
	 * records without an id never compare equal, not even a record with itself.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof TLLiveEntity) {
			String liveid = ((TLLiveEntity)o).liveId;
			if(liveid == null){
				return false;
			}
			return liveid.equals(liveId);

		}
		return false;
	}

	/**
	 * Matches equals: the same liveId gives the same hash, and a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return liveId == null ? 0 : liveId.hashCode();
	}
	

	/**
	 * With a non-empty liveTitle it is returned unchanged. Otherwise the waiting_default_title
	 * resource is used as a format with one argument, the live user's display name. This path
	 * calls getLiveUser, which builds and caches the user if needed.
	 */
	public String getRoomTitle() {
		if (TextUtils.isEmpty(liveTitle)) {
			String format=QuokkaApp.initOnMainProcess().getString(R.string.waiting_default_title);
			return String.format(format, getLiveUser().toDisplayName());
		}
		return liveTitle;
	}

	/**
	 * Reads retData, then its dataList array. A missing retData or dataList gives an empty list,
	 * never null, and the order follows the array. With containsClosedRoom true every converted
	 * element is added, including null for elements that are not JSON objects. Example: three
	 * elements with flags 0, 2 and 1 give three entries with true and two with false.
	 */
	public static List<TLLiveEntity> getDataListFromJson(JSONObject jsonObject, boolean containsClosedRoom) {
		List<TLLiveEntity> dataList = new ArrayList<TLLiveEntity>();
		JSONObject jsonRetData = jsonObject.optJSONObject("retData");
		if (jsonRetData != null) {
			JSONArray jsonDataList = jsonRetData.optJSONArray("dataList");
			if (jsonDataList != null) {
				for (int i = 0; i < jsonDataList.length(); i++) {
					TLLiveEntity tmpTLLiveEntity = getTLLiveEntityFromJSONObject(jsonDataList.optJSONObject(i));
					if (containsClosedRoom) {
						dataList.add(tmpTLLiveEntity);
					} else {
						// Only null entries and closed rooms are filtered out.
						if (tmpTLLiveEntity != null && tmpTLLiveEntity.liveFlag != TLSTREAMLIVE_FLAG_CLOSED) {
							dataList.add(tmpTLLiveEntity);
						}
					}
				}
			}
		}

		return dataList;
	}

	public static TLLiveEntity getTLLiveEntityFromJSONObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return GsonBinder.fromJson(jsonObject.toString(), TLLiveEntity.class);
	}

	

	/** 直播间关联的用户 */
	private TLUserBase liveUser;

	/**
	 * Builds the user only once, from uin, pid, userNickName, customface, userLevel and userRoles.
	 * Later changes to those fields are not reflected until the cached user is replaced or
	 * cleared.
	 */
	public TLUserBase getLiveUser() {
		if (liveUser == null) {
			liveUser = new TLUserBase();
			liveUser.setUin(uin);
			liveUser.setPlatformId(pid);
			liveUser.setName(userNickName);
			liveUser.setCustomFace(customface);
			liveUser.setLevel(userLevel);
			liveUser.setRoles(userRoles);
		}
		return liveUser;
	}

	/**
	 * Replaces the cached user. Passing null makes the next getLiveUser call rebuild it from the
	 * current flat fields.
	 */
	public void setLiveUser(TLUserBase liveUser) {
		this.liveUser = liveUser;
	}

	@SerializedName(value = "nickColor")
	private String nickColor;

	public String getNickColor() {
		return nickColor;
	}

	public void setNickColor(String nickColor) {
		this.nickColor = nickColor;
	}


	@SerializedName(value = "family_name")
	private String familyName;

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
}
