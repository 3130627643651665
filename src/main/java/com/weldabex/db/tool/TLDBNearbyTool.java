/*
 * Caches the latest nearby-user list for the logged-in user, both in memory and as one JSON row in
 * the greenDAO nearby table. The constructor loads the stored list on a worker thread.
 * saveNearbyList replaces the memory copy and the stored row, and getNearbyList reads the memory
 * copy without touching the database.
 */
package com.weldabex.db.tool;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBNearby;
import com.weldabex.greendao.gen.TLDBNearbyDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * 附近表
 */
public class TLDBNearbyTool {
    private static final String logTag = "TLDBNearbyTool";

    private TLDBNearbyDao nearbyDao = DataHelper.getDaoSession().getTLDBNearbyDao();
    /**
     * Null until the background load or a save fills it. It is volatile so getNearbyList sees the
     * latest assignment without locking.
     */
    volatile List<TLNearbyResponse.TLNearbyListResponse> nearbyList;
    private static class Instance {
        private static final TLDBNearbyTool instance = new TLDBNearbyTool();
    }

    private TLDBNearbyTool() {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<TLNearbyResponse.TLNearbyListResponse> loaded = loadNearbyList();
                // Fills the field only if it is still null, so a saveNearbyList that ran before
                // this load finished is not overwritten by older stored data.
                synchronized (TLDBNearbyTool.this) {
                    if (nearbyList == null) {
                        nearbyList = loaded;
                    }
                }
            }
        });
    }

    public static TLDBNearbyTool getInstance() {
        return Instance.instance;
    }

    public void saveNearbyList(List<TLNearbyResponse.TLNearbyListResponse > list) {
        synchronized (this) {
            nearbyList = list;
        }
        // The database write happens outside the lock, after the memory copy is already visible to
        // readers.
        long currentTime = System.currentTimeMillis();
        int uin = getCurrentUin();
        String infoString = GsonBinder.toJson(list);
        // Deletes every row for this uin before inserting, so each user keeps a single stored
        // snapshot.
        List<TLDBNearby> tmpList = nearbyDao.queryBuilder().where(TLDBNearbyDao.Properties.Uin.eq(uin)).list();
        if (!TLListUtils.isEmpty(tmpList)) {
            nearbyDao.deleteInTx(tmpList);
        }
        TLDBNearby nearby = new TLDBNearby();
        nearby.setUpdateTime(currentTime);
        // The JSON text goes into the nickname column, which loadNearbyList reads back.
        nearby.setNickname(infoString);
        nearby.setUserId(uin);
        nearbyDao.insert(nearby);
    }

    /**
     * Picks the newest row by CreateAt for the current user and parses its JSON. Returns null when
     * there is no row or its text is empty.
     */
    final List<TLNearbyResponse.TLNearbyListResponse > loadNearbyList() {
        TLDBNearby nearby = TLListUtils.getItem(nearbyDao.queryBuilder()
                .where(TLDBNearbyDao.Properties.Uin.eq(getCurrentUin()))
                .orderDesc(TLDBNearbyDao.Properties.CreateAt).limit(1).list(), 0);
        if (nearby == null || TextUtil.isEmpty(nearby.getNickname())) {
            return null;
        }
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds list
        // entries of the right class.
        Type responseToken = new TypeToken<ArrayList<TLNearbyResponse.TLNearbyListResponse >>() {}.getType();
        List<TLNearbyResponse.TLNearbyListResponse > tmpList = GsonBinder.fromJson(nearby.getNickname(), responseToken);
        return tmpList;
    }

    public List<TLNearbyResponse.TLNearbyListResponse > getNearbyList() {
        return nearbyList;
    }

    /**
     * 获取当前号码
     */
    private int getCurrentUin() {
        // Requires loaded user info: a null user info throws NullPointerException here.
        return TLUserManager.getUserInfo().numUin();
    }
}
