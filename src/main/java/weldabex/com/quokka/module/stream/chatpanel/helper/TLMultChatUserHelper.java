/*
 * Keeps the user list of a multi-user chat room and reports each change through a UserCallback.
 * Joins, leaves, bulk pages and admin or VIP lists all arrive through handleListUpdate. It updates
 * the ordered set chatUserSet, the per-identifier device records and the deleted list, then
 * usually rebuilds displayUsers from the set, sorts it and trims it to 200 entries. Rank, level
 * and identity updates are written onto the displayed objects and then copied back into the set. A
 * separate userInfos cache holds fuller profiles that other methods read and merge.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.SetListUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.util.TLUserTool;

/**
 * Helper to manage multi-chat user list
 */
public class TLMultChatUserHelper extends TLChatBaseHelper {

    /**
     * Cap on chatUserSet, checked only when a single user joins; the rebuild in handleListUpdate
     * trims with its own literal 200.
     */
    public static final int MAX_USERS = 200;

    public interface UserCallback {
        void onUserAdded(@NonNull TLUserChat user);
        void onManagerChanged(int toManager, String adminId, String targetId, int adminLevel);
        void onIdentifierUpdated(String userId, int rank);
        void onUserStateChanged(int kickReason, String operatorId, String targetId, int result);
        void onItemRemoved(int index);
        void showMessage(TLMessage msg);
        void onTotalChanged(int total);
        void onItemChanged(int index);
        void onVirtualCountChanged(int count);
        void onListSizeChanged(int size);
        void onLoadMore();
        void onRankChanged(String id, int rank);
        void onSelfRankChanged(int rank);
        void onPositionUpdated(int offset);
    }

    /**
     * Insertion-ordered source for the display list; removing and re-adding an entry both replaces
     * the stored object and moves it to the end of the order.
     */
    private LinkedHashSet<TLUserChat> chatUserSet = new LinkedHashSet<TLUserChat>();
    /**
     * Sorted, capped view rebuilt from chatUserSet; the indexes passed to callbacks refer to
     * positions in this list.
     */
    private Vector<TLUserChat> displayUsers = new Vector<TLUserChat>();
    /**
     * Users seen leaving; bulk pages filter them out, and a later single join removes them from
     * here.
     */
    private Vector<TLUserChat> deletedUsers = new Vector<TLUserChat>();
    /**
     * Each join appends the user's device type under their identifier, so repeated joins leave
     * repeated entries; the result of TLUserTool.removeDevice on this map decides whether a leave
     * removes the user.
     */
    private Map<String, Vector<Integer>> deviceTypesByIdentifier = new HashMap<String, Vector<Integer>>();
    private Vector<TLUserChat> adminUsers = new Vector<TLUserChat>();
    private Vector<TLUserChat> vipUsers = new Vector<TLUserChat>();
    /**
     * Users here skip the quick insert on join and are passed to TLUserTool.mergeUsersToFront
     * during every full rebuild.
     */
    private Vector<TLUserChat> excludedUsers = new Vector<TLUserChat>();
    /**
     * Cached profiles, matched against chat users by equality.
     */
    private Vector<TLUserInfo> userInfos = new Vector<TLUserInfo>();
    /**
     * canLoadMore and totalCount are read only when deciding whether a leave should trigger
     * onLoadMore.
     */
    private boolean canLoadMore = false;
    private long totalCount = 0;

    private Activity activity;
    private TLLiveEntity liveEntity;
    private UserCallback callback;
    /**
     * Snapshot of the signed-in user taken at construction; its level is updated in place when
     * that user's level changes.
     */
    private TLUserInfo selfInfo;

    public TLMultChatUserHelper(Activity activity, TLLiveEntity liveEntity, Vector<TLUserChat> initialUsers, UserCallback callback) {
        this.activity = activity;
        this.liveEntity = liveEntity;
        this.callback = callback;
        this.selfInfo = TLUserManager.getUserInfo();
        // The caller's vector itself becomes displayUsers, so every change made here, rebuilds
        // included, is visible through the caller's reference.
        this.displayUsers = initialUsers;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * updateType selects the update: 1 single join, 2 single leave, 0 bulk page, 3 admin list, 4
     * VIP list. A new, non-excluded join and a leave at a display index above 2 update
     * displayUsers in place and return. Other paths, including unknown types, fall through to a
     * full rebuild of displayUsers from chatUserSet.
     */
    public void handleListUpdate(Object data, int updateType, TLUserInfo selfInfo) {
        long start = System.currentTimeMillis();
        switch (updateType) {
            case 1: // single user add
                TLUserChat incoming = (TLUserChat) data;
                if (null != callback) {
                    callback.onUserAdded(incoming);
                }
                TLUserChat newUser = incoming;
                // Copies the fresh rank, activity, level, roles, device and forBitTime fields onto
                // a matching cached profile, so later toUserInfo calls return current values.
                if (userInfos.contains(newUser)) {
                    int index = userInfos.indexOf(newUser);
                    TLUserInfo info = userInfos.get(index);
                    info.rank = newUser.rank;
                    info.activeType = newUser.activeType;
                    info.activeIdentify = newUser.activeIdentify;
                    info.level = newUser.level;
                    info.roles = newUser.roles;
                    info.deviceType = newUser.deviceType;
                    info.forBitTime = newUser.forBitTime;
                }
                // Once the set holds MAX_USERS, a newcomer is ignored, but a user already in the
                // set is still refreshed.
                if (!chatUserSet.contains(newUser) && chatUserSet.size() >= MAX_USERS) {
                    return;
                }
                // A rejoin cancels an earlier leave, so bulk pages stop filtering this user out.
                if (deletedUsers.contains(newUser)) {
                    TLUserTool.removeUser(deletedUsers, newUser);
                }
                // The entry is removed before adding so that the new object replaces the old one
                // and moves to the end of the set order; add alone would keep the stale object.
                if (chatUserSet.contains(newUser)) {
                    chatUserSet.remove(newUser);
                }
                Vector<Integer> devices = deviceTypesByIdentifier.get(newUser.identifier);
                if (devices == null) {
                    devices = new Vector<Integer>();
                }
                devices.add(newUser.deviceType);
                deviceTypesByIdentifier.put(newUser.identifier, devices);
                chatUserSet.add(newUser);
                // Users in excludedUsers need the merge done by the full rebuild, so the switch is
                // left here instead of inserting them.
                if (excludedUsers.contains(newUser)) {
                    break;
                }
                // If the user is already displayed, only the set is updated; the view stays as it
                // is and no callback fires.
                if (displayUsers.contains(newUser)) {
                    return;
                }
                // virtual users go to the end, others before the first virtual user
                int hiddenDevice = TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE;
                // Example: with display [A, B, V1], where V1 is virtual, a non-virtual C goes to
                // index 2, giving [A, B, C, V1], while a virtual V2 is appended.
                if (newUser.getDeviceType() == hiddenDevice) {
                    int hiddenCount = displayUsers.size();
                    displayUsers.add(newUser);
                } else {
                    int insertPosition = 0;
                    for (TLUserChat temp : displayUsers) {
                        if (temp.getDeviceType() == hiddenDevice) break;
                        insertPosition++;
                    }
                    displayUsers.add(insertPosition, newUser);
                }
                // Collections.sort is stable, so after ordering by descending getSortType, users
                // with equal sort types keep the placement chosen above.
                Collections.sort(displayUsers, new Comparator<TLUserChat>() {
                    @Override
                    public int compare(TLUserChat o1, TLUserChat o2) {
                        Log.i("---", "---o1---" + o1.getSortType());
                        Log.i("---", "---o2---" + o2.getSortType());
                        return o1.getSortType() > o2.getSortType() ? -1 : (o1.getSortType() < o2.getSortType() ? 1 : 0);
                    }
                });
                updateOwnerFlags();
                if (null != callback) {
                    callback.onItemChanged(-1);
                }
                TLLogger.debug("headOpt add in", "" + (System.currentTimeMillis() - start));
                return;
            case 2: // single user delete
                TLUserChat targetUser = (TLUserChat) data;
                // Recorded even when the removal below does not happen, so later bulk pages still
                // filter this user out.
                deletedUsers.add(targetUser);
                // The user leaves the set only when TLUserTool.removeDevice returns true;
                // otherwise the display is rebuilt from the unchanged set.
                if (TLUserTool.removeDevice(deviceTypesByIdentifier, targetUser)) {
                    chatUserSet.remove(targetUser);
                    // indexOf yields -1 when the user is not displayed, and that value is still
                    // passed to onItemRemoved.
                    int removeIndex = displayUsers.indexOf(targetUser);
                    if (null != callback) {
                        callback.onItemRemoved(removeIndex);
                    }
                    // Only positions above 2 are removed in place; indexes 0 to 2 and -1 fall
                    // through to the full rebuild.
                    if (removeIndex > 2) {
                        displayUsers.remove(removeIndex);
                        TLLogger.debug("headOpt delete in", "" + (System.currentTimeMillis() - start));
                        // Example: with 90 users shown, totalCount 150 and canLoadMore true, both
                        // 90 < 100 and 90 < 130 hold, so onLoadMore asks for another page.
                        if (displayUsers.size() < 100 && displayUsers.size() < totalCount - 20
                                && canLoadMore && null != callback) {
                            callback.onLoadMore();
                        }
                        return;
                    }
                }
                break;
            case 0: // list update
                ArrayList<TLUserChat> users = (ArrayList<TLUserChat>) data;
                Vector<Integer> tmpDevices;
                // Every user in the page first adds a device entry, so removeDevice below sees it.
                for (TLUserChat user : users) {
                    tmpDevices = deviceTypesByIdentifier.get(user.identifier);
                    if (tmpDevices == null) {
                        tmpDevices = new Vector<Integer>();
                    }
                    tmpDevices.add(user.deviceType);
                    deviceTypesByIdentifier.put(user.identifier, tmpDevices);
                }
                // Iterator.remove is needed to drop entries while walking the page; a user in
                // deletedUsers stays only when removeDevice returns false.
                Iterator<TLUserChat> iterator = users.iterator();
                while (iterator.hasNext()) {
                    TLUserChat user = iterator.next();
                    if (deletedUsers.contains(user)) {
                        if (TLUserTool.removeDevice(deviceTypesByIdentifier, user)) {
                            iterator.remove();
                        }
                    }
                }
                // addAll keeps objects already in the set and their positions; only new users are
                // appended.
                chatUserSet.addAll(users);
                break;
            case 3: // admin update
                ArrayList<TLUserChat> admins = (ArrayList<TLUserChat>) data;
                adminUsers.clear();
                adminUsers.addAll(admins);
                break;
            case 4: // vip update
                ArrayList<TLUserChat> vips = (ArrayList<TLUserChat>) data;
                vipUsers.clear();
                vipUsers.addAll(vips);
                break;
        }
        // After an admin or VIP change, excludedUsers is passed with both lists to
        // TLUserTool.mergeUserLists.
        if (updateType == 3 || updateType == 4) {
            TLUserTool.mergeUserLists(excludedUsers, vipUsers, adminUsers);
        }
        // Full rebuild: the display list is replaced with the set's insertion order.
        displayUsers.clear();
        displayUsers.addAll(SetListUtil.toList(chatUserSet));
        // Stable sort that moves virtual users after all others while keeping the order within
        // each group.
        Collections.sort(displayUsers, new Comparator<TLUserChat>() {
            @Override
            public int compare(TLUserChat o1, TLUserChat o2) {
                int hiddenDevice = TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE;
                boolean o1Hidden = o1.getDeviceType() == hiddenDevice;
                boolean o2Hidden = o2.getDeviceType() == hiddenDevice;
                if (o1Hidden && o2Hidden) return 0;
                else if (o1Hidden) return 1;
                else if (o2Hidden) return -1;
                return 0;
            }
        });
        // This local totalCount, returned by TLUserTool.mergeUsersToFront, hides the field of the
        // same name; the field set through setTotalCount is not changed here.
        int totalCount = TLUserTool.mergeUsersToFront(displayUsers, excludedUsers);
        // Final stable sort by descending getSortType; the earlier steps decide the order among
        // equal sort types.
        Collections.sort(displayUsers, new Comparator<TLUserChat>() {
            @Override
            public int compare(TLUserChat o1, TLUserChat o2) {
                Log.i("---", "---o1---" + o1.getSortType());
                Log.i("---", "---o2---" + o2.getSortType());
                return o1.getSortType() > o2.getSortType() ? -1 : (o1.getSortType() < o2.getSortType() ? 1 : 0);
            }
        });
        if (null != callback) {
            callback.onTotalChanged(totalCount);
        }
        updateOwnerFlags();
        // Example: with 230 users displayed, entries 200 to 229 are removed from both the display
        // and the set, so they reappear only through a later update.
        if (displayUsers.size() > 200) {
            Vector<TLUserChat> toRemove = new Vector<TLUserChat>();
            toRemove.addAll(displayUsers.subList(200, displayUsers.size()));
            displayUsers.removeAll(toRemove);
            chatUserSet.removeAll(toRemove);
        }
        if (null != callback) {
            callback.onListSizeChanged(displayUsers.size());
        }
        if (null != callback) {
            // onVirtualCountChanged receives the same merge count as onTotalChanged.
            callback.onVirtualCountChanged(totalCount);
            callback.onItemChanged(-1);
        }
        TLLogger.debug("headOpt out", "" + (System.currentTimeMillis() - start));
    }

    /**
     * Sets isOwner on whichever displayed user equals the live entity's user and clears it on all
     * others. It matches by equality, not position, so it is rerun after changes that bring in new
     * objects.
     */
    private void updateOwnerFlags() {
        for (int i = 0; i < displayUsers.size(); i++) {
            if (displayUsers.get(i).equals(liveEntity.getLiveUser())) {
                displayUsers.get(i).isOwner = true;
            } else {
                displayUsers.get(i).isOwner = false;
            }
        }
    }

    /**
     * Applies a role or level change for targetId: type 2 sets level, types 0 and 1 set rank and
     * announce manager status, and any other type does nothing. A probe carrying only the
     * identifier is used for contains and indexOf, so matching relies on TLUserChat equality
     * accepting it.
     */
    public void updateUserState(int type, String operatorId, String targetId, int rank, int level) {
        TLUserChat targetUser = new TLUserChat();
        targetUser.identifier = targetId;
        if (type == 2) {
            // A level of 0 is ignored entirely, including for the self snapshot.
            if (level == 0) return;
            if (displayUsers.contains(targetUser)) {
                displayUsers.get(displayUsers.indexOf(targetUser)).level = level;
                if (null != callback) {
                    callback.onItemChanged(displayUsers.indexOf(targetUser));
                }
                // The updated displayed object is copied back into the set; removing first is
                // needed because add would keep the old object, and the entry moves to the end of
                // the set order.
                if (chatUserSet.contains(targetUser)) {
                    chatUserSet.remove(targetUser);
                    chatUserSet.add(displayUsers.get(displayUsers.indexOf(targetUser)));
                }
            }
            if (targetId.equals(selfInfo.identifier)) {
                selfInfo.level = level;
            }
            return;
        }
        if (type == 0 || type == 1) {
            // The message is chosen against the live signed-in user, while the rank callback below
            // checks the snapshot in selfInfo.
            if (targetId.equals(TLUserManager.getUserInfo().identifier)) {
                TLMessage msg = new TLMessage();
                msg.type = 1;
                if (type == 0) {
                    msg.text = activity.getString(R.string.dialog_cancel_manager);
                } else if (type == 1) {
                    // When type 1 is granted by the live entity's user, the set-manager text is
                    // shown; any other operator, or a null one, gets the automatic variant.
                    if (operatorId != null && operatorId.equals(liveEntity.getLiveUser().identifier)) {
                        msg.text = activity.getString(R.string.dialog_set_manager);
                    } else {
                        msg.text = activity.getString(R.string.dialog_set_manager_auto);
                    }
                }
                if (null != callback) {
                    callback.showMessage(msg);
                }
            }
            if (targetId.equals(selfInfo.identifier)) {
                if (null != callback) {
                    callback.onSelfRankChanged(rank);
                }
            }
            TLLogger.debug("notifyUserInfo", "1");
            if (displayUsers.contains(targetUser)) {
                TLLogger.debug("notifyUserInfo", "2");
                displayUsers.get(displayUsers.indexOf(targetUser)).rank = rank;
                TLLogger.debug("notifyUserInfo", "3 " + rank);
                if (null != callback) {
                    callback.onItemChanged(displayUsers.indexOf(targetUser));
                }
                if (chatUserSet.contains(targetUser)) {
                    chatUserSet.remove(targetUser);
                    chatUserSet.add(displayUsers.get(displayUsers.indexOf(targetUser)));
                }
            }
            if (null != callback) {
                callback.onRankChanged(targetId, rank);
            }
            // The cached profile's rank is kept in step so toUserInfo and getDisplayName see it.
            if (userInfos.contains(targetUser)) {
                userInfos.get(userInfos.indexOf(targetUser)).rank = rank;
            }
            // onManagerChanged and onUserStateChanged receive the same four values.
            if (null != callback) {
                callback.onManagerChanged(type, operatorId, targetId, rank);
            }
            if (null != callback) {
                callback.onUserStateChanged(type, operatorId, targetId, rank);
            }
        }
    }

    /**
     * Empties the list state; excludedUsers, userInfos and the load flags keep their values.
     */
    public void clearAll() {
        displayUsers.clear();
        chatUserSet.clear();
        deviceTypesByIdentifier.clear();
        deletedUsers.clear();
        adminUsers.clear();
        vipUsers.clear();
    }

    /**
     * When a cached profile matches, returns that cached object itself with rank and forBitTime
     * overwritten from user; otherwise builds a new profile from the chat record. The new-profile
     * path runs Integer.parseInt on getShow_uin, which throws NumberFormatException for
     * non-numeric text.
     */
    public TLUserInfo toUserInfo(TLUserChat user) {
        TLUserInfo info = new TLUserInfo();
        if (userInfos.contains(user)) {
            info = userInfos.get(userInfos.indexOf(user));
            info.rank = user.rank;
            info.forBitTime = user.forBitTime;
        } else {
            info.identifier = user.identifier;
            info.customFace = user.customFace;
            info.name = user.name;
            info.rank = user.rank;
            info.activeType = user.activeType;
            info.activeIdentify = user.activeIdentify;
            info.deviceType = user.deviceType;
            info.forBitTime = user.forBitTime;
            info.setUserIdentify(user.getUserIdentify());
            info.setShow_uin(Integer.parseInt(user.getShow_uin()));
        }
        return info;
    }

    /**
     * Merges into the matching cached profile through TLUserInfo.updateLocalInfo, or appends the
     * profile when none matches.
     */
    public void saveUserInfo(TLUserInfo info) {
        if (userInfos.contains(info)) {
            TLUserInfo original = userInfos.get(userInfos.indexOf(info));
            TLUserInfo.updateLocalInfo(original, info);
        } else {
            userInfos.add(info);
        }
    }

    /**
     * Copies show uin and identify from the first displayed user with the same identifier; target
     * is left unchanged when none match, and parseInt throws on non-numeric show uin.
     */
    public void fillUserIdentify(TLUserChat target) {
        if (displayUsers.size() == 0) return;
        for (int i = 0; i < displayUsers.size(); i++) {
            if (displayUsers.get(i).identifier.equals(target.identifier)) {
                target.setShow_uin(Integer.parseInt(displayUsers.get(i).getShow_uin()));
                target.setUserIdentify(displayUsers.get(i).getUserIdentify());
                break;
            }
        }
    }

    /**
     * Linear search by identifier over the displayed users, returning 0 when none match.
     */
    public long getUserIdentifyById(String identifier) {
        if (displayUsers.size() == 0) return 0;
        for (int i = 0; i < displayUsers.size(); i++) {
            if (displayUsers.get(i).identifier.equals(identifier)) {
                return displayUsers.get(i).getUserIdentify();
            }
        }
        return 0;
    }

    /**
     * Same search as getUserIdentifyById, returning an empty string when none match.
     */
    public String getShowUinById(String identifier) {
        if (displayUsers.size() == 0) return "";
        for (int i = 0; i < displayUsers.size(); i++) {
            if (displayUsers.get(i).identifier.equals(identifier)) {
                return displayUsers.get(i).getShow_uin();
            }
        }
        return "";
    }

    /**
     * Uses the cached profile's toDisplayName when one matches info, otherwise returns
     * defaultName.
     */
    public String getDisplayName(TLUserInfo info, String defaultName) {
        String result = defaultName;
        if (userInfos.contains(info)) {
            result = userInfos.get(userInfos.indexOf(info)).toDisplayName();
        }
        return result;
    }

    @Override
    public void onRelease() {
        clearAll();
    }

    /**
     * Matches the update's uin, turned into decimal text, against identifiers, updates the first
     * match and reinserts it so the set holds the changed object.
     */
    public void onUserIdentifyUpdate(Chat.UserIdentifyUpdate data) {
        if (displayUsers.size() == 0) return;
        for (int i = 0; i < displayUsers.size(); i++) {
            if (displayUsers.get(i).identifier.equals(data.getUin() + "")) {
                displayUsers.get(i).setShow_uin(data.getShowUin());
                displayUsers.get(i).setUserIdentify(data.getUserIdentify());
                if (chatUserSet.contains(displayUsers.get(i))) {
                    chatUserSet.remove(displayUsers.get(i));
                    chatUserSet.add(displayUsers.get(i));
                }
                break;
            }
        }
    }
}
