/*
 * Keeps the current user's group records in a local greenDAO database through two DAOs: one for
 * the group info itself and one for relation rows keyed by user number and group id. The
 * asynchronous reads and all writes run on the disk I/O executor, and results return through a
 * UiDataCallback built from the same executors. Every lookup, save and delete is scoped by
 * currentUin, so different users hold separate relation rows for the same group. One instance is
 * created lazily by getInstance, and the objects passed on its first call are the ones kept.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;

import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBUserGroupInfo;
import com.weldabex.greendao.gen.TLDBGroupInfoDao;
import com.weldabex.greendao.gen.TLDBUserGroupInfoDao;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.QuitGroup;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.GroupInfoDataSource;

/**
 * 文件简述：{@link GroupInfo}相关的本地操作
 */

public class GroupInfoLocalDataSource implements GroupInfoDataSource {

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check of getInstance also
     * sees the fields set by the constructor.
     */
    private static volatile GroupInfoLocalDataSource instance;
    private AppExecutors executors;
    /**
     * Relation rows pairing a user number with a group id; getCachedGroup, saveGroup and
     * deleteGroup all find rows by that pair.
     */
    TLDBUserGroupInfoDao userGroupInfoDao;
    /**
     * 群信息
     */
    TLDBGroupInfoDao groupInfoDao;

    /**
     * checkNotNull fails at creation, so a missing dependency is caught here rather than later on
     * a disk thread.
     */
    private GroupInfoLocalDataSource(@NonNull AppExecutors executors,
                                     @NonNull TLDBUserGroupInfoDao userGroupInfoDao,
                                     @NonNull TLDBGroupInfoDao groupInfoDao) {
        this.executors = Preconditions.checkNotNull(executors);
        this.userGroupInfoDao = Preconditions.checkNotNull(userGroupInfoDao);
        this.groupInfoDao = Preconditions.checkNotNull(groupInfoDao);
    }

    /**
     * Double-checked creation: only the first call builds the instance, and the arguments of every
     * later call are ignored.
     */
    public static GroupInfoLocalDataSource getInstance(@NonNull AppExecutors executors,
                                                       @NonNull TLDBUserGroupInfoDao userGroupInfoDao,
                                                       @NonNull TLDBGroupInfoDao groupInfoDao) {
        if (instance == null) {
            synchronized (EmotionLocalDataSource.class) {
                if (instance == null) {
                    instance = new GroupInfoLocalDataSource(executors, userGroupInfoDao, groupInfoDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void checkGroupPermission(final int groupId, final int permission, @NonNull DataCallback<Boolean> callback) {

    }

    @Override
    public void loadGroupByName(String groupName, @NonNull DataCallback<GroupInfo> callback) {

    }

    @Override
    public void loadGroup(final int groupId, @NonNull final DataCallback<GroupInfo> callback) {
        final UiDataCallback<GroupInfo> callback1 = new UiDataCallback<>(executors, callback);
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The synchronous lookup runs on the disk thread; when no row exists, failure is
                // reported with code -1 and no message.
                GroupInfo g = getCachedGroup(groupId);
                if (g == null) {
                    callback1.onFailure(-1, null);
                } else {
                    callback1.onSuccess(g);
                }
            }
        });
    }

    /**
     * Synchronous and runs the query on the calling thread, so a caller outside the disk executor
     * blocks on database I/O; loadGroup wraps it asynchronously.
     */
    @Override
    public GroupInfo getCachedGroup(int groupId) {
        int uin = currentUin();

        TLDBUserGroupInfo data = (TLDBUserGroupInfo) userGroupInfoDao.queryBuilder()
                .where(TLDBUserGroupInfoDao.Properties.Uin.eq(uin),
                        TLDBUserGroupInfoDao.Properties.GroupId.eq(groupId))
                .unique();
        // loadDeep reloads the row by its id together with its related entities, so the conversion
        // can read the group info. When no row matched, null goes straight to convertFromDb.
        data = (data != null) ? userGroupInfoDao.loadDeep(data.getRowId()) : data;
        return GroupInfo.convertFromDb(data);
    }

    @Override
    public void loadGroups(@NonNull final DataCallback<List<GroupInfo>> callback) {

        final UiDataCallback<List<GroupInfo>> callback1 = new UiDataCallback<>(executors, callback);
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int uin = currentUin();
                List<TLDBUserGroupInfo> queryList = userGroupInfoDao.queryBuilder()
                        .where(TLDBUserGroupInfoDao.Properties.Uin.eq(uin))
                        .list();
                // Unlike getCachedGroup there is no deep load here, so each row is converted
                // exactly as the list query returned it.
                int size = TLListUtils.size(queryList);

                List<GroupInfo> groups = new ArrayList<>(size);
                if (size > 0) {
                    for (TLDBUserGroupInfo item : queryList) {
                        GroupInfo g = GroupInfo.convertFromDb(item);
                        // Rows that convert to null are dropped. With no rows at all, the callback
                        // still gets success with an empty list, not a failure.
                        if (g != null) {
                            groups.add(g);
                        }
                    }
                }
                callback1.onSuccess(groups);
            }
        });
    }

    @Override
    public void saveGroup(final GroupInfo groupInfo) {
        // A null group returns before any task is scheduled.
        if (groupInfo == null) {
            return;
        }

        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final TLDBUserGroupInfo data = GroupInfo.convertToDb(groupInfo);
                if (data == null || data.getGroupInfo() == null) {
                    return;
                }

                // The group info is saved first, replacing any stored copy that has the same key.
                groupInfoDao.insertOrReplace(data.getGroupInfo()); // 保存群信息

                int uin = currentUin();
                TLDBUserGroupInfo old = (TLDBUserGroupInfo) userGroupInfoDao.queryBuilder().where(TLDBUserGroupInfoDao.Properties.Uin.eq(uin),
                        TLDBUserGroupInfoDao.Properties.GroupId.eq(groupInfo.getGroupId())).unique();
                // Copying the stored row id makes insertOrReplace overwrite that row instead of
                // adding a second relation row for the same user and group.
                if (old != null) {
                    data.setRowId(old.getRowId());
                }
                userGroupInfoDao.insertOrReplace(data); // 保存群成员关系
            }
        });
    }

    @Override
    public void deleteGroup(final int groupId) {
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int uin = currentUin();
                // Only the current user's relation row is removed; the group info row in
                // groupInfoDao stays.
                userGroupInfoDao.queryBuilder().where(TLDBUserGroupInfoDao.Properties.Uin.eq(uin),
                        TLDBUserGroupInfoDao.Properties.GroupId.eq(groupId)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }
        });
    }

    @Override
    public void addMembers(int groupId, List<Integer> members, @NonNull DataCallback<GroupInfo> callback) {

    }

    @Override
    public void removeMembers(int groupId, List<Integer> members, @NonNull DataCallback<GroupInfo> callback) {

    }

    @Override
    public void quitGroup(int groupId, @NonNull DataCallback<QuitGroup> callback) {

    }

    /**
     * Returns 0 when no user info is available, so reads and writes then use rows stored under
     * user number 0.
     */
    final int currentUin() {
        TLUserInfo user = TLUserManager.getUserInfo();
        return user != null ? user.numUin() : 0;
    }
}
