/*
 * Keeps an in-memory cache of the logged-in user's friend rows and their friend ids, backed by the
 * greenDAO friend table. Mutating methods write the database first, and several then call
 * notifyFriendList2, which rebuilds both cached lists from one fresh query. addFriend skips that
 * rebuild when needNotify is false, and removeFriend edits the friends list directly instead.
 * Every method that touches the caches locks the singleton itself, so nested calls such as
 * insertFriends into notifyFriendList2 re-enter the same monitor.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.TLDBFriend;
import com.weldabex.greendao.gen.TLDBFriendDao;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * 好友信息表
 */
public class TLDBFriendTool {
    private static final String logTag = "TLDBFriendTool";

    /**
     * Holder class: the singleton is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class Instance {
        private static final TLDBFriendTool instance = new TLDBFriendTool();
    }

    public static TLDBFriendTool getInstance() {
        return Instance.instance;
    }

    /**
     * Field initializers run before this body, so friendDao is ready when the deferred refresh
     * runs. The first cache load is handed to HandlerUtil.runOnMainThread instead of being done
     * inline.
     */
    private TLDBFriendTool() {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyFriendList2();
            }
        });
    }

    private TLDBFriendDao friendDao = DataHelper.getDaoSession().getTLDBFriendDao();
    private List<TLDBFriend> friends = new ArrayList<TLDBFriend>();
    private List<Integer> friendUins = new ArrayList<Integer>();

    /**
     * Reloads rows whose Uin is the current user and whose State is 0, then replaces both caches
     * from that single result. When no user is logged in, getCurrentUin yields -1, so only rows
     * stored under -1 would match. Null entries are skipped for friendUins but are still copied
     * into friends.
     */
    public void notifyFriendList2() {
        synchronized (this) {
            TLLogger.debug(logTag, "notifyFriendList() called");
            List<TLDBFriend> tmpList = friendDao.queryBuilder().where(TLDBFriendDao.Properties.Uin.eq(getCurrentUin())
                    , TLDBFriendDao.Properties.State.eq(0)).list();

            friends.clear();
            if (tmpList != null) {
                friends.addAll(tmpList);
            }

            friendUins.clear();
            if (tmpList != null) {
                for (TLDBFriend friend : tmpList) {
                    if (friend != null) {
                        friendUins.add(friend.getFriendUserId());
                    }
                }

                TLLogger.debug(logTag, "notifyFriendList: end");
            }
        }
    }

    /**
     * Reloads lazily when the cache is empty. Returns the live cached list itself, which later
     * refreshes clear and refill in place.
     */
    public synchronized List<TLDBFriend> getFriends() {
        if (TLListUtils.isEmpty(friends)) {
            notifyFriendList2();
        }
        return friends;
    }

    /**
     * Unlike getFriends, this never triggers a reload, so it stays empty until some refresh has
     * run.
     */
    public synchronized List<Integer> getFriendUins() {
        return friendUins;
    }

    public synchronized void resetFriends(List<VerUser> newFriends) {
        // Refreshing first makes friends hold exactly the current stored rows, so deleteInTx then
        // removes those rows in one transaction.
        notifyFriendList2();//刷新本地缓存
        friendDao.deleteInTx(friends);
        friends.clear();
        friendUins.clear();
        // If newFriends is null or empty, insertFriends returns early and both caches stay empty,
        // leaving getFriends to reload on its next call.
        insertFriends(newFriends);
    }

    public void insertFriends(List<VerUser> newFriends) {
        synchronized (this) {
            if (TLListUtils.isEmpty(newFriends)) {
                return;
            }

            // The friends list is reused as the insert batch, so until notifyFriendList2 runs
            // below it holds only the new, unsaved rows.
            friends.clear();

            for (VerUser friend : newFriends) {
                TLDBFriend userFriend = new TLDBFriend();
                userFriend.setUserId(getCurrentUin());
                userFriend.setFriendUserId(friend.uin);
                userFriend.setSortOrder(0);
                friends.add(userFriend);
            }
            friendDao.insertInTx(friends);
            notifyFriendList2();
        }
    }

    /**
     * Inserts one row for the current user without setting a sort order. With needNotify false the
     * caches stay stale until some later refresh.
     */
    public synchronized void addFriend(int uin, boolean needNotify) {
        TLDBFriend friend = new TLDBFriend();
        friend.setUserId(getCurrentUin());
        friend.setFriendUserId(uin);
        friendDao.insert(friend);
        if (needNotify) {
            notifyFriendList2();
        }
    }

    /**
     * Makes sure an active row (sortOrder 0) exists for the pair. findFriend only returns rows
     * already at 0, so when it finds one the method returns at once. Otherwise the newest row by
     * Id is reactivated (e.g. a row with sortOrder 1 is set to 0 and updated), and with no row at
     * all a new one is inserted. The cache is refreshed only when something changed.
     */
    public synchronized void restoreFriend(int userId, int friendUin) {
        TLDBFriend friend = findFriend(userId, friendUin);
        if (friend == null) {
            List<TLDBFriend> rows = friendDao.queryBuilder().where(TLDBFriendDao.Properties.Uin.eq(userId)
                    , TLDBFriendDao.Properties.Dstuin.eq(friendUin)).orderDesc(TLDBFriendDao.Properties.Id).list();
            if (!TLListUtils.isEmpty(rows)) {
                friend = rows.get(0);
            }
        }

        if (friend != null) {
            if (friend.getSortOrder() == 0) {
                return;
            }
            friend.setSortOrder(0);
            friendDao.update(friend);
        } else {
            friend = new TLDBFriend();
            friend.setUserId(userId);
            friend.setFriendUserId(friendUin);
            friend.setSortOrder(0);
            friendDao.insert(friend);
        }

        notifyFriendList2();
    }

    /**
     * Orients the pair so the current user is the owner: with current uin 100, findFriend(200,
     * 100) queries Uin 100 and Dstuin 200. Returns the newest row by Id whose sortOrder is 0, or
     * null if there is none.
     */
    public TLDBFriend findFriend(int srcUin, int dstUin) {
        synchronized (this) {
            int userId = 0;
            int friendUserId = 0;

            if (TLUserManager.isCurrentUin(dstUin)) {
                userId = dstUin;
                friendUserId = srcUin;
            } else {
                userId = srcUin;
                friendUserId = dstUin;
            }

            List<TLDBFriend> friendList = friendDao.queryBuilder().where(TLDBFriendDao.Properties.Uin.eq(userId)
                    , TLDBFriendDao.Properties.Dstuin.eq(friendUserId)).orderDesc(TLDBFriendDao.Properties.Id).list();
            if (TLListUtils.isEmpty(friendList)) {
                return null;
            }

            for (TLDBFriend friend : friendList) {
                if (friend.getSortOrder() == 0) {
                    return friend;
                }
            }

            return null;
        }
    }

    /**
     * Deletes the row findFriend picks and asks the cached friends list to drop it. Nothing
     * happens when no active row exists.
     */
    public synchronized void removeFriend(int srcUin, int dstUin) {
        TLDBFriend friend = findFriend(srcUin, dstUin);
        if (friend != null) {
            friendDao.delete(friend);
            friends.remove(friend);
        }
    }

    /**
     * Returns -1 when no user info is loaded.
     */
    private int getCurrentUin() {
        if (TLUserManager.getUserInfo() == null) {
            return -1;
        }
        return TLUserManager.getUserInfo().numUin();
    }
}
