/*
 * Serves user profiles from the local database, doing each lookup on the disk-IO executor and
 * sending results through a UiDataCallback. A single lookup goes through TLDBUserInfoDaoTool and
 * can be turned down by a minimum level. A batch lookup queries the user-info table in chunks of
 * ids, then looks up the current user's remarks for the same ids and copies any alias and note
 * onto the matching profiles. One shared instance is created lazily by getInstance.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBRemark;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.greendao.gen.TLDBRemarkDao;
import com.weldabex.greendao.gen.TLDBUserDao;
import com.weldabex.greendao.gen.TLDBUserInfoDao;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.UserInfoDataSource;

/**
 * Concrete implementation of a data source as a db.
 */

public class UserInfoLocalDataSource implements UserInfoDataSource {

    /**
     * Volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile UserInfoLocalDataSource instance;

    private AppExecutors appExecutors;

    TLDBUserInfoDao userInfoDao;
    TLDBRemarkDao remarkDao;

    private TLDBUserDao userDao;

    // Prevent direct instantiation.
    private UserInfoLocalDataSource(@NonNull AppExecutors appExecutors,
                                    @NonNull TLDBUserDao userDao,
                                    @NonNull TLDBUserInfoDao userInfoDao,
                                    @NonNull TLDBRemarkDao remarkDao) {
        this.appExecutors = Preconditions.checkNotNull(appExecutors);
        this.userDao = Preconditions.checkNotNull(userDao);
        this.userInfoDao = Preconditions.checkNotNull(userInfoDao);
        this.remarkDao = Preconditions.checkNotNull(remarkDao);
    }

    /**
     * The DAOs passed on the first call are kept; later arguments are ignored.
     */
    public static UserInfoLocalDataSource getInstance(@NonNull AppExecutors appExecutors,
                                                      @NonNull TLDBUserDao userDao,
                                                      @NonNull TLDBUserInfoDao userInfoDao,
                                                      @NonNull TLDBRemarkDao remarkDao) {
        if (instance == null) {
            synchronized (UserInfoLocalDataSource.class) {
                if (instance == null) {
                    instance = new UserInfoLocalDataSource(appExecutors, userDao, userInfoDao, remarkDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void getUserInfo(final int userId, final int minResType, @NonNull DataCallback<TLUserInfo> callback) {
        final UiDataCallback<TLUserInfo> uiCallback = new UiDataCallback<>(appExecutors, callback);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(userId);
                // A stored record whose getHasChildren value is below minResType is reported just
                // like a missing record; for example, a stored 1 with a requested 2 gives the
                // -1004 failure.
                if (userInfo == null || userInfo.getHasChildren() < minResType) {
                    uiCallback.onFailure(-1004, null);
                } else {
                    TLUserInfo user = new TLUserInfo(userInfo);
                    uiCallback.onSuccess(user);
                }
            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }

    @Override
    public void saveUserInfo(final TLUserInfo user) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TLDBUserInfo userInfo = TLUserInfo.createDBUserInfo(user);
                // When the conversion gives null, nothing is saved.
                if (userInfo == null) return;

                TLDBUserInfoDaoTool.getInstance().saveUserInfo(userInfo);
            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }

    @Override
    public void getUserInfos(@NonNull final List<VerUser> users, @NonNull DataCallback<List<TLUserInfo>> callback) {
        final UiDataCallback<List<TLUserInfo>> uiCallback = new UiDataCallback<>(appExecutors, callback);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Ids keep the input order, and duplicate uins are not removed.
                ArrayList<Integer> userIds = new ArrayList<>(TLListUtils.size(users));

                for (VerUser user: users) {
                    userIds.add(user.uin);
                }

                List<TLDBUserInfo> userInfos = new ArrayList<>();

                int count = TLListUtils.size(userIds);
                int offset = 0;
                int limit = 50;

                // Each IN query gets at most 50 ids; for example, 120 ids run as chunks 0 to 49,
                // 50 to 99 and 100 to 119.
                while (offset < count) {
                    List<Integer> ids = userIds.subList(offset, Math.min(count, offset + limit));
                    TLListUtils.addAllIfNotEmpty(userInfos, userInfoDao.queryBuilder().where(TLDBUserInfoDao.Properties.Uin.in(ids)).list());
                    offset += limit;
                }

                // When no profile is found the method fails with -1 and skips the remark queries.
                if (TLListUtils.isEmpty(userInfos)) {
                    uiCallback.onFailure(-1, null);
                    return;
                }

                // Remarks are limited to those written by the current user about the requested
                // users.
                int numUin = TLUserManager.getUserInfo().numUin();
                List<TLDBRemark> remarks = new ArrayList<>();

                // The offset is reset so the same chunks of ids are walked again for the remark
                // table.
                offset = 0;

                while (offset < count) {
                    List<Integer> ids = userIds.subList(offset, Math.min(count, offset + limit));
                    TLListUtils.addAllIfNotEmpty(remarks, remarkDao.queryBuilder()
                            .where(TLDBRemarkDao.Properties.FromUin.eq(numUin),
                                    TLDBRemarkDao.Properties.ToUin.in(ids)).list());
                    offset += limit;
                }

                ArrayList<TLUserInfo> results = new ArrayList<>();

                // With no remarks, each profile is returned as stored.
                if (TLListUtils.isEmpty(remarks)) {
                    for (TLDBUserInfo user: userInfos) {
                        results.add(new TLUserInfo(user));
                    }
                    uiCallback.onSuccess(results);
                    return;
                }

                // The remarks are indexed by friend id; if two share an id, the later one replaces
                // the earlier.
                SparseArray<TLDBRemark> traps = new SparseArray<>(TLListUtils.size(remarks));

                for (TLDBRemark remark: remarks) {
                    traps.append(remark.getFriendId(), remark);
                }

                for (TLDBUserInfo user: userInfos) {
                    TLUserInfo info = new TLUserInfo(user);

                    // Profiles are matched to remarks by numUin; results follow the order of the
                    // query results, not the input list, and requested users with no stored
                    // profile are left out.
                    TLDBRemark remark = traps.get(info.numUin());
                    if (remark != null) {
                        info.setRemark(remark.getAlias());
                        info.setContactsName(remark.getNote());
                    }

                    results.add(info);
                }

                uiCallback.onSuccess(results);
            }
        };

        appExecutors.getDiskIOExecutor().execute(runnable);
    }
}
