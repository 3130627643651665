/*
 * Holds one lazily opened greenDAO session over the database named by DB_NAME and builds each
 * repository from its DAOs, its remote or local sources and the shared AppExecutors. The instance
 * methods are thin pass-throughs to those repositories, and many static and instance methods are
 * plain aliases that only return or call another one. The database is opened by the first call of
 * getDaoSession, whether it comes from init, getDatabase or a repository getter that needs a DAO.
 * After that, every caller shares the same session, master and SQLiteDatabase. Loaders wrap a
 * config or group load so that it can be started later with any callback.
 */
package weldabex.com.quokka.data;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.db.tool.TLDBHelper;
import com.weldabex.greendao.gen.DaoMaster;
import com.weldabex.greendao.gen.DaoSession;

import org.json.JSONObject;

import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.INetCallback;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.source.ConfigRepository;
import weldabex.com.quokka.data.source.EmotionRepository;
import weldabex.com.quokka.data.source.GreetRepository;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.data.source.JokeConfigRepository;
import weldabex.com.quokka.data.source.JokeNoticeRepository;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.data.source.JokeTopicRepository;
import weldabex.com.quokka.data.source.JokeUserRepository;
import weldabex.com.quokka.data.source.UserInfoRepository;
import weldabex.com.quokka.data.source.local.ConfigLocalDataSource;
import weldabex.com.quokka.data.source.local.EmotionLocalDataSource;
import weldabex.com.quokka.data.source.local.GroupInfoLocalDataSource;
import weldabex.com.quokka.data.source.local.JokeConfigLocalDataSource;
import weldabex.com.quokka.data.source.local.JokeLocalDataSource;
import weldabex.com.quokka.data.source.local.JokeNoticeLocalDataSource;
import weldabex.com.quokka.data.source.local.UserInfoLocalDataSource;
import weldabex.com.quokka.data.source.remote.ConfigRemoteDataSource;
import weldabex.com.quokka.data.source.remote.JokeConfigRemoteDataSource;
import weldabex.com.quokka.data.source.remote.JokeRemoteDataSource;
import weldabex.com.quokka.data.source.remote.JokeTopicRemoteDataSource;
import weldabex.com.quokka.data.source.remote.JokeUserRemoteRepository;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

/**
 * The one database and the repositories over it. The database is opened on first use, from the
 * application context; the repositories are built on first request and shared.
 */
public class DataHelper {
    /**
     * File name handed to TLDBHelper when the session is first built; it is read only in
     * getDaoSession.
     */
    public static final String DB_NAME = "quokka.db";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile DataHelper instance;

    /**
     * daoMaster and database are written only inside the locked block of getDaoSession, before
     * daoSession. Because daoSession is volatile and written last, a thread that sees it non-null
     * also sees the other two.
     */
    private static DaoMaster daoMaster;
    private static volatile DaoSession daoSession;
    private static SQLiteDatabase database;

    /**
     * Created on the first updateFollow and reused by later calls; it is not touched anywhere else
     * here.
     */
    private TLQuokkaHttpRequestManager httpManager;

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static DataHelper getInstance() {
        if (instance == null) {
            synchronized (DataHelper.class) {
                if (instance == null) {
                    instance = new DataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DataHelper() {
    }

    /**
     * Opens the database (if not open yet) so that the first screen does not wait for it.
     */
    public void init() {
        // The returned session is discarded; the call is made only for its side effect of opening
        // the database early.
        getDaoSession();
    }

    /**
     * Same double-checked pattern as getInstance, so at most one TLDBHelper and one session are
     * ever built for the process.
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (DataHelper.class) {
                if (daoSession == null) {
                    // Uses the application context from QuokkaApp, so the database does not hold
                    // on to whichever screen first asked for it.
                    TLDBHelper helper = new TLDBHelper(QuokkaApp.getContext(), DB_NAME);
                    database = helper.getWritableDatabase();
                    daoMaster = new DaoMaster(database);
                    // Assigned last on purpose: once daoSession is non-null, database and
                    // daoMaster are already set for every reader.
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }

    public static SQLiteDatabase getDatabase() {
        // Makes sure the database has been opened; without this call, database would still be null
        // before the first session is built.
        getDaoSession();
        return database;
    }

    /**
     * Every data source below gets this same shared executor set.
     */
    private static AppExecutors executors() {
        return AppExecutors.getInstance();
    }

    // ---- repositories ----

    public static UserInfoRepository getUserInfoRepository() {
        // The three DAOs all come from the one shared session, so calling this getter opens the
        // database if it is not open yet.
        return UserInfoRepository.getInstance(UserInfoLocalDataSource.getInstance(executors(),
                getDaoSession().getTLDBUserDao(), getDaoSession().getTLDBUserInfoDao(),
                getDaoSession().getTLDBRemarkDao()));
    }

    /**
     * Alias of getUserInfoRepository.
     */
    public static UserInfoRepository getUserRepository() {
        return getUserInfoRepository();
    }

    /**
     * Alias of getUserInfoRepository.
     */
    public static UserInfoRepository getUserDataSource() {
        return getUserInfoRepository();
    }

    public static GroupInfoRepository getGroupInfoRepository() {
        // Needs two DAOs from the session, so this call also opens the database on first use.
        return GroupInfoRepository.getInstance(GroupInfoLocalDataSource.getInstance(executors(),
                getDaoSession().getTLDBUserGroupInfoDao(), getDaoSession().getTLDBGroupInfoDao()));
    }

    /**
     * Alias of getGroupInfoRepository.
     */
    public static GroupInfoRepository getGroupRepository() {
        return getGroupInfoRepository();
    }

    public static JokeRepository getJokeRepository() {
        // Built only from executors and no DAO, so unlike the user and group getters this one does
        // not open the database.
        return JokeRepository.getInstance(JokeRemoteDataSource.getInstance(executors()),
                JokeLocalDataSource.getInstance(executors()));
    }

    /**
     * Alias of getJokeRepository.
     */
    public static JokeRepository getJokeData() {
        return getJokeRepository();
    }

    /**
     * Alias of getJokeRepository.
     */
    public static JokeRepository getJokeDataSource() {
        return getJokeRepository();
    }

    /**
     * Alias of getJokeRepository; it returns the same joke repository.
     */
    public static JokeRepository getUserPageRepository() {
        return getJokeRepository();
    }

    public static JokeTopicRepository getJokeTopicRepository() {
        // Remote source only; the database is not touched.
        return JokeTopicRepository.getInstance(JokeTopicRemoteDataSource.getInstance(executors()));
    }

    /**
     * Alias of getJokeTopicRepository.
     */
    public static JokeTopicRepository getTopicData() {
        return getJokeTopicRepository();
    }

    /**
     * Alias of getJokeTopicRepository.
     */
    public static JokeTopicRepository getTopicDataSource() {
        return getJokeTopicRepository();
    }

    public static JokeUserRepository getJokeUserRepository() {
        // Remote source only; the database is not touched.
        return JokeUserRepository.getInstance(JokeUserRemoteRepository.getInstance(executors()));
    }

    public static JokeNoticeRepository getJokeNoticeRepository() {
        // The notice DAO comes from the shared session, so this getter opens the database on first
        // use.
        return JokeNoticeRepository.getInstance(JokeNoticeLocalDataSource.getInstance(executors(),
                getDaoSession().getTLDBJokeNoticeDao()));
    }

    /**
     * Local and remote config sources, both built on the shared executors.
     */
    public static JokeConfigRepository getAdRepository() {
        return JokeConfigRepository.getInstance(JokeConfigLocalDataSource.getInstance(executors()),
                JokeConfigRemoteDataSource.getInstance(executors()));
    }

    public static GreetRepository getGreetRepository() {
        // The repository gets only the executors.
        return GreetRepository.getInstance(executors());
    }

    /**
     * Package-private; code outside this package reaches config through loadConfig or getConfig.
     */
    static ConfigRepository getConfigRepository() {
        return ConfigRepository.getInstance(ConfigRemoteDataSource.getInstance(executors()),
                ConfigLocalDataSource.getInstance(executors()));
    }

    /**
     * Package-private; outside the package, emotions are reached through getAlbumEmotions and
     * saveEmotions.
     */
    static EmotionRepository getEmotionRepository() {
        return EmotionRepository.getInstance(EmotionLocalDataSource.getInstance(executors(),
                getDaoSession().getTLDBEmotionAlbumDao(), getDaoSession().getTLDBEmotionDao()));
    }

    // ---- loads run once the user is in ----

    /**
     * A load whose result only fills a repository's cache.
     */
    public interface Loader<T> {
        /**
         * The callback receives the loaded value or the failure.
         */
        void load(@NonNull DataCallback<T> callback);
    }

    /**
     * Loads the app config into the config repository.
     */
    public static Loader<ConfigBean> startupRepository() {
        // Each call returns a new Loader. Nothing runs until load is called, and getInstance is
        // only looked up at that point.
        return new Loader<ConfigBean>() {
            @Override
            public void load(@NonNull DataCallback<ConfigBean> callback) {
                getInstance().loadConfig(callback);
            }
        };
    }

    /**
     * Alias of startupRepository.
     */
    public static Loader<ConfigBean> userData() {
        return startupRepository();
    }

    /**
     * Loads the user's groups into the group repository.
     */
    public static Loader<List<GroupInfo>> preloadRepository() {
        // Same shape as startupRepository, but for the group list.
        return new Loader<List<GroupInfo>>() {
            @Override
            public void load(@NonNull DataCallback<List<GroupInfo>> callback) {
                getInstance().loadGroups(callback);
            }
        };
    }

    /**
     * Alias of preloadRepository.
     */
    public static Loader<List<GroupInfo>> friendData() {
        return preloadRepository();
    }

    // ---- config ----

    public void loadConfig(@NonNull DataCallback<ConfigBean> callback) {
        // Delegates to the config repository.
        getConfigRepository().loadConfig(callback);
    }

    public void getConfig(@NonNull DataCallback<ConfigBean> callback) {
        // Alias of loadConfig.
        loadConfig(callback);
    }

    // ---- groups ----

    public void loadGroups(@NonNull DataCallback<List<GroupInfo>> callback) {
        // Delegates to the group repository's loadGroups.
        getGroupInfoRepository().loadGroups(callback);
    }

    public void getGroupInfo(int groupId, @NonNull DataCallback<GroupInfo> callback) {
        // The callback overload asks the repository to load the group, while the overload below
        // only reads what is already in memory.
        getGroupInfoRepository().loadGroup(groupId, callback);
    }

    /**
     * The group as held in memory, or null.
     */
    public GroupInfo getGroupInfo(int groupId) {
        // Never loads anything; it returns only what getCachedGroup already holds.
        return getGroupInfoRepository().getCachedGroup(groupId);
    }

    public GroupInfo findGroup(int groupId) {
        // Alias of the one-argument getGroupInfo.
        return getGroupInfo(groupId);
    }

    /**
     * Answers whether uin is a member of the group.
     */
    public void checkGroupMember(int groupId, int uin, @NonNull DataCallback<Boolean> callback) {
        // Delegates to checkGroupPermission; the callback receives the Boolean answer.
        getGroupInfoRepository().checkGroupPermission(groupId, uin, callback);
    }

    public void checkInGroup(int groupId, int uin, @NonNull DataCallback<Boolean> callback) {
        checkGroupMember(groupId, uin, callback);
    }

    // ---- users ----

    public void loadUserInfo(int uin, int version, @NonNull DataCallback<TLUserInfo> callback) {
        // The version is passed through unchanged, and the repository decides what to do with it.
        getUserInfoRepository().getUserInfo(uin, version, callback);
    }

    public void getUserInfo(int uin, int version, @NonNull DataCallback<TLUserInfo> callback) {
        // Alias of loadUserInfo.
        loadUserInfo(uin, version, callback);
    }

    // ---- jokes ----

    public void loadFunnies(int category, int qid, int pn, int ps, DataCallback<List<Funny>> callback) {
        // All paging arguments are passed through unchanged, and the callback is not null-checked
        // here.
        getJokeRepository().getFunnies(category, qid, pn, ps, callback);
    }

    public void loadJokeColumns(boolean fromLocal, @NonNull DataCallback<List<FunnyColumn>> callback) {
        // fromLocal is passed straight to getColumns.
        getJokeRepository().getColumns(fromLocal, callback);
    }

    /**
     * Follows (status 1) or unfollows (status 0) the user dst.
     */
    public void updateFollow(int type, int dst, int status, final INetCallback callback) {
        // Lazy creation; the same manager then serves every later follow request.
        if (httpManager == null) {
            httpManager = new TLQuokkaHttpRequestManager();
        }
        httpManager.updateFunnyFollow(type, dst, status, new TLHttpDataResponseHandler<Object>() {
            @Override
            protected Object parseData(String retDataJsonStr) {
                // No parsing is done: the raw retData JSON text becomes the object handed to onOK.
                return retDataJsonStr;
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, Object object) {
                if (callback != null) {
                    // The three extra int arguments of onOK are always 0 here.
                    callback.onOK(object, 0, 0, 0);
                }
            }

            @Override
            protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
                // The base handler runs first. The callback then gets the server retCode and the
                // retMsg field, or null when there is no JSON body.
                super.onError2(functionName, retCode, jsonObj);
                if (callback != null) {
                    callback.onError(retCode, functionName, jsonObj == null ? null : jsonObj.optString("retMsg"));
                }
            }
        });
    }

    public void getNotices(int uin, int page, @NonNull DataCallback<List<FunnyMsg>> callback) {
        // Delegates to getMsgList for the given user and page.
        getJokeNoticeRepository().getMsgList(uin, page, callback);
    }

    /**
     * Marks the stored notices read, before the notice list is shown.
     */
    public void prepareNotices() {
        // Delegates to the notice repository's clearAll.
        getJokeNoticeRepository().clearAll();
    }

    /**
     * Deletes every stored notice of uin.
     */
    public void clearNotices(int uin) {
        // Delegates to ignoreMsg with the user's uin.
        getJokeNoticeRepository().ignoreMsg(uin);
    }

    // ---- emotions ----

    public void getAlbumEmotions(@NonNull String albumId, @NonNull DataCallback<List<TLEmotion>> callback) {
        // Delegates to loadEmotions for the album.
        getEmotionRepository().loadEmotions(albumId, callback);
    }

    public void saveEmotions(@NonNull String albumId, List<TLEmotion> emotions) {
        // The list is passed to the repository as given; it is not null-checked here.
        getEmotionRepository().saveEmotions(albumId, emotions);
    }
}
