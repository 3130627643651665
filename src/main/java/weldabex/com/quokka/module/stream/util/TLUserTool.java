/*
 * Static helpers that edit shared user lists and a per-identifier device map in place. One removes
 * a device and reports whether the list emptied, and one removes a user by its numeric ids. The
 * two merge helpers put a batch of joining users at the front of a list.
 */
package weldabex.com.quokka.module.stream.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import weldabex.com.quokka.common.model.TLUserChat;

public class TLUserTool {

	public static void empty() {
	}
	
	/**
	 * Returns true only when the identifier has a device list and that list is empty after
	 * removal. A missing identifier returns false.
	 */
	public static boolean removeDevice(Map<String, Vector<Integer>> deviceMap, TLUserChat userChat) {
		boolean isOnline = false;
		Vector<Integer> deviceList = deviceMap.get(userChat.identifier);
		if (deviceList != null) {
			// The cast to Object selects remove(Object), removing by value rather than treating
			// deviceType as an index.
			deviceList.remove((Object) userChat.deviceType);
			deviceMap.put(userChat.identifier, deviceList);
			if (deviceList.size() == 0) {
				isOnline = true;
			}
		}
		return isOnline;
	}

	/**
	 * Users match when both numUin and numPid are equal. Only the first match is removed.
	 */
	public static void removeUser(Vector<TLUserChat> userVector, TLUserChat userChat) {
		for (int i = 0; i < userVector.size(); i++) {
			TLUserChat userTemp = userVector.get(i);
			if (userTemp.numUin() == userChat.numUin() && userTemp.numPid() == userChat.numPid()) {
				userVector.remove(i);
				break;
			}
		}
	}

	/**
	 * 将要进房间的人, 放在前面
	 * @param userVector 现在用户列表
	 * @param joinUserList 进房间的人
	 * @return 移到前面的人数
	 */
	public static int mergeUsersToFront(Vector<TLUserChat> userVector, Vector<TLUserChat> joinUserList) {
		// Works on a copy, so joinUserList itself is not reordered. A joiner already in userVector
		// (by equals) takes that entry's profile fields, and the old entry is removed. A joiner
		// not present is dropped from the copy, with i-- so the next element is not skipped. The
		// survivors are then inserted at index 0.
		ArrayList<TLUserChat> joinList = new ArrayList<TLUserChat>();
		joinList.addAll(joinUserList);
		for (int i = 0; i < joinList.size(); i++) {
			TLUserChat item = joinList.get(i);
			if (userVector.contains(item)) {
				TLUserChat jui = joinList.get(i);
				int userIndex = userVector.indexOf(jui);
				TLUserChat rui = userVector.get(userIndex);
				jui.customFace = rui.customFace;
				jui.name       = rui.name;
				jui.rank       = rui.rank;
				jui.activeIdentify = rui.activeIdentify;
				jui.activeType     = rui.activeType;
				jui.level      = rui.level;
				jui.roles      = rui.roles;
				jui.setShow_uin(Integer.parseInt("" + rui.getShow_uin()));
				jui.setUserIdentify(rui.getUserIdentify());
                userVector.remove(item);
			} else {
				joinList.remove(i);
				i--;
			}
		} 
		userVector.addAll(0, joinList);
		return joinList.size();
	}
	
	/**
	 * Drops from vector every user also in joinUserList, which modifies the caller's vector.
	 * userVector is then replaced by the joiners followed by the remaining users.
	 */
	public static void mergeUserLists(Vector<TLUserChat> userVector, Vector<TLUserChat> joinUserList, Vector<TLUserChat> vector) {
		ArrayList<TLUserChat> joinList = new ArrayList<TLUserChat>();
		joinList.addAll(joinUserList);
		for (int i = 0; i < vector.size(); i++) {
			TLUserChat item = vector.get(i);
			if (joinUserList.contains(item)) { 
				vector.remove(i);
				i--;
			}
		} 
		joinList.addAll(vector);
		userVector.clear();
		userVector.addAll(joinList);
	}
}
