/*
 * Keeps group records in an in-memory map backed by a local data source, and refreshes them from
 * the server through TLQuokkaHttpRequestManager. Reads check memory first, then the network, and
 * on a network or parse error fall back to the local source. Network results are written to both
 * stores through saveGroup, while local fallbacks fill only the memory map. Member changes made on
 * the server are followed by reloading the group, and quitting a group deletes it from both
 * stores. The local* and update* methods edit the record already held in memory and then persist
 * it. All of this state lives in one shared singleton, so every caller sees the same map and
 * staleness flag.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.QuitGroup;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.message.event.GroupInfoUpdatedEvent;

/**
 * 组群信息仓库和缓存。
 */
public class GroupInfoRepository implements GroupInfoDataSource {
    private static final String TAG = "GroupInfoRepository";
    /**
     * The persistent store: saveGroup and deleteGroup write to it before touching the memory map,
     * and reads fall back to it when the network fails or getCachedGroup misses memory.
     */
    GroupInfoDataSource localDataSource;
    /**
     * Created lazily on the first write, so null means nothing has been cached yet. As a
     * LinkedHashMap keyed by group id, its values come out in first-insertion order, and putting
     * an id that is already present keeps its original position.
     */
    Map<Integer, GroupInfo> groupCache;
    /**
     * loadGroups answers from memory only while this is false. It is reset by replaceCache and
     * once loadGroups has cached a full list from the network.
     */
    boolean cacheStale = true;
    private TLQuokkaHttpRequestManager httpManager;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed repository.
     */
    private static volatile GroupInfoRepository instance;

    private GroupInfoRepository(@NonNull GroupInfoDataSource localDataSource) {
        this.localDataSource = Preconditions.checkNotNull(localDataSource);
        httpManager = new TLQuokkaHttpRequestManager();
    }

    /**
     * Only the first call's argument is used; later calls return the existing instance until
     * resetInstance clears it.
     */
    public static GroupInfoRepository getInstance(@NonNull GroupInfoDataSource localDataSource) {
        if (instance == null) {
            synchronized (GroupInfoRepository.class) {
                if (instance == null) {
                    instance = new GroupInfoRepository(localDataSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadGroup(final int groupId, @NonNull final DataCallback<GroupInfo> callback) {
        DataCallback<GroupInfo> dataCallback = Preconditions.checkNotNull(callback);
        // A cache hit answers synchronously on the caller's thread; otherwise the answer arrives
        // later from the HTTP callback.
        GroupInfo cachedGroupInfo = getCachedGroupInfo(groupId);
        if (cachedGroupInfo != null) {
            dataCallback.onSuccess(cachedGroupInfo);
            return;
        }

        httpManager.requestGroupDetail(groupId, 0, new TLHttpDefaultResponseHandler() {

            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                GroupInfo group = GsonBinder.fromJsonData(retData, GroupInfo.class);
                // A body that does not bind to GroupInfo is routed into onError2 with code -4003,
                // so it takes the same local fallback as a network failure.
                if (group == null) {
                    onError2(nIDC, -4003, retData);
                    return;
                }
                saveGroup(group);
                dataCallback.onSuccess(group);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                // The local result goes only into the memory map, not through saveGroup, so the
                // local store is not rewritten with its own data.
                localDataSource.loadGroup(groupId, new DataCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(@NonNull GroupInfo entry) {
                        if (groupCache == null) {
                            groupCache = new LinkedHashMap<>();
                        }
                        groupCache.put(groupId, entry);
                        dataCallback.onSuccess(entry);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message) {
                        dataCallback.onFailure(code, message);
                    }
                });
            }
        });
    }

    @Override
    public void loadGroups(@NonNull final DataCallback<List<GroupInfo>> callback) {
        final DataCallback<List<GroupInfo>> dataCallback = Preconditions.checkNotNull(callback);
        // Memory answers only after a full network list has been cached. A local fallback leaves
        // cacheStale set, so the next call tries the server again.
        if (groupCache != null && !cacheStale) {

            // Works on a copy so that filtering leaves the map intact, and only groups whose
            // isAddrBook is true survive. For example, a cache of three groups with one
            // non-address-book group yields two.
            ArrayList<GroupInfo> groupList = new ArrayList<>(groupCache.values());
            Iterator<GroupInfo> iterator = groupList.iterator();
            while (iterator.hasNext()) {
                GroupInfo group = iterator.next();
                if (!group.isAddrBook()) {
                    iterator.remove();
                }
            }
            dataCallback.onSuccess(groupList);
            return;
        }
        httpManager.requestGroupList(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                Type listType = new TypeToken<ArrayList<GroupInfo>>() {
                }.getType();
                ArrayList<GroupInfo> list = GsonBinder.<ArrayList<GroupInfo>>fromJsonData(retData, listType);
                // A null or empty list is reported as failure with code -1, and cacheStale stays
                // true.
                if (TLListUtils.isEmpty(list)) {
                    callback.onFailure(-1, null);
                    return;
                }
                // Each group is written through saveGroup, so both stores hold it before the flag
                // is cleared.
                for (GroupInfo groupInfo : list) {
                    saveGroup(groupInfo);
                }
                cacheStale = false;
                callback.onSuccess(list);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                // 未能获取到网络数据，从本地数据源读取并缓存
                localDataSource.loadGroups(new DataCallback<List<GroupInfo>>() {
                    @Override
                    public void onSuccess(@NonNull List<GroupInfo> entry) {
                        List<GroupInfo> result = new ArrayList<GroupInfo>();
                        if (groupCache == null) {
                            groupCache = new LinkedHashMap<>();
                        }
                        // Every local group is cached by id, but only address-book groups reach
                        // the caller, the same filter the memory path applies.
                        for (GroupInfo groupInfo : entry) {
                            groupCache.put(groupInfo.getGroupId(), groupInfo);
                            if (groupInfo.isAddrBook()) {
                                result.add(groupInfo);
                            }
                        }
                        dataCallback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String message) {
                        dataCallback.onFailure(code, message);
                    }
                });
            }
        });
    }

    /**
     * Sends createGroup with the given name, binds the group from the string held in the
     * response's retData field, caches and persists it, then reports it. There is no local
     * fallback here.
     */
    @Override
    public void loadGroupByName(String groupName, @NonNull final DataCallback<GroupInfo> callback) {
        Preconditions.checkNotNull(callback);
        httpManager.createGroup(groupName, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                GroupInfo group = GsonBinder.fromJson(retData.optString("retData"), GroupInfo.class);
                if (group == null) {
                    // An unbindable body becomes a failure with code -10 through onError2,
                    // carrying the message that extractMessage draws from the response.
                    onError2(nIDC, -10, retData);
                    return;
                }
                saveGroup(group);
                callback.onSuccess(group);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                callback.onFailure(statusCode, extractMessage(responseString));
            }
        });
    }

    @Override
    public void saveGroup(GroupInfo group) {
        if (group == null) {
            return;
        }
        localDataSource.saveGroup(group);
        if (groupCache == null) {
            groupCache = new LinkedHashMap<>();
        }
        groupCache.put(group.getGroupId(), group);
    }

    @Override
    public void addMembers(final int groupId, List<Integer> uins, @NonNull final DataCallback<GroupInfo> callback) {
        // With no uins there is nothing to send, so the current group is simply reported, from
        // memory if it is cached.
        if (TLListUtils.isEmpty(uins)) {
            loadGroup(groupId, callback);
            return;
        }
        // Builds a comma-separated id string; for example, [3, 7] becomes "3,7".
        String inviteUins = joinIds(uins);
        httpManager.addGroupMembers(groupId, inviteUins, (TLHttpResponseHandler) new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                // Once the server accepts the invite, the group is reported through loadGroup,
                // which answers from memory when the group is already cached and fetches it
                // otherwise.
                loadGroup(groupId, callback);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                callback.onFailure(statusCode, extractMessage(responseString));

            }
        });
    }

    @Override
    public void removeMembers(final int groupId, List<Integer> uins, @NonNull final DataCallback<GroupInfo> callback) {
        if (TLListUtils.isEmpty(uins)) {
            loadGroup(groupId, callback);
            return;
        }
        String delUins = joinIds(uins);
        // Mirrors addMembers: the ids are joined the same way, and success is again reported
        // through loadGroup.
        httpManager.removeGroupMembers(groupId, delUins, (TLHttpResponseHandler) new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                loadGroup(groupId, callback);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                callback.onFailure(statusCode, extractMessage(responseString));
            }
        });
    }

    @Override
    public void quitGroup(final int groupId, @NonNull final DataCallback<QuitGroup> callback) {
        Preconditions.checkNotNull(callback);
        httpManager.quitGroup(groupId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                QuitGroup quitGroup = GsonBinder.fromJsonData(retData, QuitGroup.class);
                if (quitGroup == null) {
                    onError2(nIDC, -4003, retData);
                    return;
                }
                // The group is removed from both stores before the callback runs, so the caller
                // already sees it gone.
                deleteGroup(groupId);
                callback.onSuccess(quitGroup);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                callback.onFailure(statusCode, extractMessage(responseString));
            }
        });
    }

    @Override
    public void checkGroupPermission(int groupId, int uin, @NonNull final DataCallback<Boolean> callback) {
        Preconditions.checkNotNull(callback);
        httpManager.checkGroupUin(groupId, uin, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String nIDC, @NonNull JSONObject retData) {
                JSONObject retData1 = retData.optJSONObject("retData");
                // A missing retData object, or an is_exist field that is missing or JSON null,
                // counts as a malformed reply with code -4003.
                if (retData1 == null || retData1.isNull("is_exist")) {
                    callback.onFailure(-4003, null);
                    return;
                }
                // Any nonzero value means true, so 1 gives true and 0 gives false. A value that
                // optInt cannot convert reads as 0, and therefore false.
                boolean isExist = retData1.optInt("is_exist") != 0;
                callback.onSuccess(isExist);
            }

            @Override
            protected void onError2(String nIDC, int statusCode, JSONObject responseString) {
                super.onError2(nIDC, statusCode, responseString);
                callback.onFailure(statusCode, extractMessage(responseString));
            }
        });
    }

    @Override
    public void deleteGroup(int groupId) {
        // The local store is always asked to delete; the memory map is touched only if it exists.
        localDataSource.deleteGroup(groupId);
        if (groupCache != null) {
            groupCache.remove(groupId);
        }
    }

    /**
     * Edits only a group already in the memory map. A group missing from memory, an empty kick
     * list or an empty member list leaves everything unchanged.
     */
    public void removeLocalMembers(int groupId, List<VerUser> kickUins) {
        if (TLListUtils.isEmpty(kickUins)) {
            return;
        }
        GroupInfo groupInfo = getCachedGroupInfo(groupId);
        if (groupInfo == null) {
            return;
        }
        List<TLUserBase> memberList = groupInfo.getMemberList();
        if (TLListUtils.isEmpty(memberList)) {
            return;
        }
        // Each probe carries just the uin, with null and 0 for the other constructor arguments,
        // and removeAll matches the probes through TLUserBase.equals.
        List<TLUserBase> memberInfoes = new ArrayList<>(kickUins.size());
        for (VerUser kickUin : kickUins) {
            memberInfoes.add(new TLUserBase(kickUin.numUin(), null, 0));
        }
        memberList.removeAll(memberInfoes);
        groupInfo.setMemberList(memberList);
        // The count is recomputed from the list rather than decremented; for example, kicking 2 of
        // 5 present members leaves 3.
        groupInfo.setMemberNum(TLListUtils.size(memberList));
        saveGroup(groupInfo);
    }

    public void addLocalMembers(int groupId, final List<VerUser> inviteUins) {
        if (TLListUtils.isEmpty(inviteUins)) {
            return;
        }
        // Has the same precondition of a group held in memory, but it finishes asynchronously,
        // mutating the captured GroupInfo once user details arrive.
        final GroupInfo groupInfo = getCachedGroupInfo(groupId);
        if (groupInfo == null) {
            return;
        }
        final ArrayList<TLUserBase> result = new ArrayList<>();
        // The new list starts as a copy of the current members, and the group keeps its old list
        // until setMemberList runs in the callback.
        TLListUtils.addAllIfNotEmpty(result, groupInfo.getMemberList());
        DataHelper.getUserDataSource().getUserInfos(inviteUins, new DataCallback<List<TLUserInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLUserInfo> entry) {
                ArrayList<TLUserBase> members = new ArrayList<>(entry);
                for (TLUserBase member : members) {
                    // A fetched user that equals an existing entry replaces that entry in place,
                    // keeping its position; any other fetched user is appended.
                    int i = result.indexOf(member);
                    if (i >= 0) {
                        result.set(i, member);
                    } else {
                        result.add(member);
                    }
                }
                groupInfo.setMemberList(result);
                groupInfo.setMemberNum(TLListUtils.size(result));
                saveGroup(groupInfo);
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                // Without user details, uin-only placeholders are appended for invitees not
                // already present, so the membership and count still change.
                for (VerUser inviteUin : inviteUins) {
                    TLUserBase userBase = new TLUserBase(inviteUin.numUin(), null, 0);
                    if (!result.contains(userBase)) {
                        result.add(userBase);
                    }
                }
                groupInfo.setMemberList(result);
                groupInfo.setMemberNum(TLListUtils.size(result));
                saveGroup(groupInfo);
            }
        });
    }

    private void replaceCache(List<GroupInfo> groups) {
        if (groupCache == null) {
            groupCache = new LinkedHashMap<>();
        }
        groupCache.clear();
        for (GroupInfo groupInfo : groups) {
            groupCache.put(groupInfo.getGroupId(), groupInfo);
        }
        cacheStale = false;
    }

    @Nullable
    private GroupInfo getCachedGroupInfo(int groupId) {
        if (groupCache != null && !groupCache.isEmpty()) {
            return groupCache.get(groupId);
        }
        return null;
    }

    @Override
    public GroupInfo getCachedGroup(int groupId) {
        GroupInfo result = getCachedGroupInfo(groupId);
        if (result != null) {
            return result;
        }
        result = localDataSource.getCachedGroup(groupId);
        if (result != null) {
            if (groupCache == null) {
                groupCache = new LinkedHashMap<>();
            }
            groupCache.put(groupId, result);
            return result;
        }
        // With neither copy available, this starts loadGroup with empty callbacks so that a later
        // call can find the group cached, and it returns null for now.
        this.loadGroup(groupId, new DataCallback<GroupInfo>() {
            @Override
            public void onFailure(int code, @Nullable String message) {

            }

            @Override
            public void onSuccess(@NonNull GroupInfo entry) {

            }
        });
        return null;
    }

    /**
     * Only memory is consulted, so a group not held there reports false for every uin.
     */
    public boolean isMember(int groupId, int uin) {
        GroupInfo groupInfo = getCachedGroupInfo(groupId);
        if (groupInfo == null) {
            return false;
        }
        ArrayList<TLUserBase> members = new ArrayList<>();
        // Copies the member list and compares each member's numUin with uin, returning on the
        // first match.
        TLListUtils.addAllIfNotEmpty(members, groupInfo.getMemberList());
        for (TLUserBase member : members) {
            if (member.numUin() == uin) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when TLListUtils.isEmpty reports the list empty. Otherwise each id gets a
     * trailing comma and the last character is dropped, so [3, 7] builds "3,7," and returns "3,7".
     */
    private String joinIds(List<Integer> uins) {
        if (TLListUtils.isEmpty(uins)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Integer uin : uins) {
            sb.append(uin);
            sb.append(',');
        }
        String result = sb.toString();
        result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Drops the singleton so the next getInstance builds a fresh repository with an empty memory
     * map and that call's argument. Code still holding the old object keeps using it.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void updateGroupName(int groupId, String groupName) {
        GroupInfo groupInfo = getCachedGroupInfo(groupId);
        if (groupInfo == null) {
            return;
        }
        groupInfo.setGroupName(groupName);
        this.saveGroup(groupInfo);
        // The event is posted after saving, so subscribers that read either store see the new
        // name.
        EventBus.getDefault().post(new GroupInfoUpdatedEvent(groupId, 2, groupInfo));
    }

    /**
     * Follows updateGroupName's pattern, but posts no event.
     */
    public void updateMasterAgree(int groupId, boolean isMasterAgree) {
        GroupInfo groupInfo = getCachedGroupInfo(groupId);
        if (groupInfo == null) {
            return;
        }
        groupInfo.setIsMasterAgree(isMasterAgree);
        this.saveGroup(groupInfo);
    }
}
