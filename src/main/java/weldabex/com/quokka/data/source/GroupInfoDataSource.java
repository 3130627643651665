/*
 * Declares the group operations a source must offer: membership changes, permission checks,
 * quitting and deleting, and lookup, listing and saving of group info. Seven of the ten methods
 * report through a callback. getCachedGroup answers at once and may return null, while deleteGroup
 * and saveGroup return nothing.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.QuitGroup;
import weldabex.com.quokka.data.DataCallback;

public interface GroupInfoDataSource {
    void deleteGroup(int groupId);

    void checkGroupPermission(int groupId, int toUin, @NonNull final DataCallback<Boolean> callback);

    void addMembers(int groupId, List<Integer> toUinList, @NonNull final DataCallback<GroupInfo> callback);

    @Nullable
    GroupInfo getCachedGroup(int groupId);

    void loadGroup(int groupId, @NonNull final DataCallback<GroupInfo> callback);

    void loadGroupByName(String groupName, @NonNull final DataCallback<GroupInfo> callback);

    void saveGroup(GroupInfo groupInfo);

    void loadGroups(@NonNull final DataCallback<List<GroupInfo>> callback);

    void removeMembers(int groupId, List<Integer> toUinList, @NonNull final DataCallback<GroupInfo> callback);

    void quitGroup(int groupId, @NonNull final DataCallback<QuitGroup> callback);
}
