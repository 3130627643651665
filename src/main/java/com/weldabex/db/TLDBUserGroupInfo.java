/*
 * Links a user to a group by groupId and lazily loads the matching TLDBGroupInfo through a
 * DaoSession. The session is handed in by __setDaoSession; until then, getGroupInfo throws a
 * DaoException whenever it must load. getGroupInfo caches the loaded group together with the key
 * it was loaded for and reloads only when groupId changes. setGroupInfo stores a group and copies
 * its rowId into groupId, so the cache and the link column stay in step.
 */
package com.weldabex.db;

import com.weldabex.greendao.gen.DaoSession;
import com.weldabex.greendao.gen.TLDBGroupInfoDao;
import org.greenrobot.greendao.DaoException;

/**
 * The link of the user uin (set through setRole) to a group; the group row is reached
 * through getGroupInfo().
 */
public class TLDBUserGroupInfo {

    private Long rowId;
    private int uin;
    private long groupId;
    private int permission;
    private int sortOrder;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private TLDBGroupInfo groupInfo;
    /**
     * Key that the cached groupInfo was loaded for. Null means nothing has been loaded yet, and a
     * mismatch with groupId forces a reload.
     */
    private transient Long groupInfo__resolvedKey;

    public TLDBUserGroupInfo() {
    }

    public TLDBUserGroupInfo(Long rowId, int uin, long groupId, int permission, int sortOrder) {
        this.rowId = rowId;
        this.uin = uin;
        this.groupId = groupId;
        this.permission = permission;
        this.sortOrder = sortOrder;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * The role accessors carry uin.
     */
    public int getRole() {
        return uin;
    }

    public void setRole(int uin) {
        this.uin = uin;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** To-one relationship, resolved on first access. */
    public TLDBGroupInfo getGroupInfo() {
        long __key = this.groupId;
        // Reloads when nothing is cached or groupId has changed since the last load. For example,
        // with cached key 5 and groupId 7, group 7 is loaded. A load that finds no row caches null
        // under the key, so it is not retried until groupId changes.
        if (groupInfo__resolvedKey == null || !groupInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TLDBGroupInfoDao targetDao = daoSession.getTLDBGroupInfoDao();
            // The load runs outside the lock; only the two assignments are synchronized, so
            // groupInfo and its key change together.
            TLDBGroupInfo groupInfoNew = targetDao.load(__key);
            synchronized (this) {
                groupInfo = groupInfoNew;
                groupInfo__resolvedKey = __key;
            }
        }
        return groupInfo;
    }

    /** Also sets groupId to the group's row id, so the link column follows the group. */
    public void setGroupInfo(TLDBGroupInfo groupInfo) {
        if (groupInfo == null) {
            throw new DaoException("To-one property 'groupId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.groupInfo = groupInfo;
            // Unboxes the group's rowId into the long groupId, so a group whose rowId is null
            // throws a NullPointerException here.
            groupId = groupInfo.getRowId();
            groupInfo__resolvedKey = groupId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Sets the session that getGroupInfo loads from; without it, the first load fails.
        this.daoSession = daoSession;
    }

}
