/*
 * Holds a nearby-user result: a maximum distance and a list of entries that addUserInfo joins with
 * user details by uin.
 */
package weldabex.com.quokka.common.model;

import java.util.ArrayList;
import java.util.List;

public class TLNearbyResponse extends TLSerializableObject {

	public int maxDistance;

	public List<TLNearbyListResponse> list = new ArrayList<TLNearbyListResponse>();

	/**
	 * For each entry it scans every userInfo and assigns any with a matching uin. With duplicate
	 * uins the last match wins, and an entry with no match keeps its current userInfo.
	 */
	public void addUserInfo(List<UserInfoResponse> userInfos) {
		for (int k = 0; k < list.size(); k++) {
			for (int i = 0; i < userInfos.size(); i++) {

				if (list.get(k).uin == userInfos.get(i).uin) {
					list.get(k).userInfo = userInfos.get(i);
				}
			}

		}
	}

	public class TLNearbyListResponse extends TLSerializableObject {
		public int uin;
		public int activeTime;
		public int dynamicNum;
		public int version;
		public String distance;
		public UserInfoResponse userInfo;
	}
}
