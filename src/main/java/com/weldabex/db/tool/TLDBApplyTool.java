package com.weldabex.db.tool;

import com.weldabex.db.TLDBApply;
import com.weldabex.greendao.gen.TLDBApplyDao;

import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

/**
 * Friend requests received by the logged-in user: one row per requester, owned by the user (uin),
 * the requester in dstuin. state 1 is pending, 0 agreed; flag 0 is unread, 1 read.
 */
public class TLDBApplyTool {
    public static final int STATE_PENDING = 1;
    public static final int STATE_AGREED = 0;

    private TLDBApplyDao applyDao = DataHelper.getDaoSession().getTLDBApplyDao();

    private static volatile TLDBApplyTool instance = null;

    public static TLDBApplyTool getInstance() {
        if (instance == null) {
            synchronized (TLDBApplyTool.class) {
                if (instance == null) {
                    instance = new TLDBApplyTool();
                }
            }
        }
        return instance;
    }

    public TLDBApply findApply(int userUin, int targetUin) {
        List<TLDBApply> list = applyDao.queryBuilder().where(TLDBApplyDao.Properties.Uin.eq(userUin),
                TLDBApplyDao.Properties.Dstuin.eq(targetUin)).orderDesc(TLDBApplyDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A new request from targetUin: stored pending and unread, replacing an earlier request from
     * the same user.
     */
    public void saveApply(int userUin, int targetUin, String remark) {
        TLDBApply apply = findApply(userUin, targetUin);
        if (apply == null) {
            apply = new TLDBApply();
            apply.setUserId(userUin);
            apply.setTargetId(targetUin);
        }
        apply.setCreatedAt(System.currentTimeMillis());
        apply.setStatus(STATE_PENDING);
        apply.setRemark(remark);
        apply.setFlag(0);
        applyDao.insertOrReplace(apply);
    }

    /**
     * Marks the request from targetUin as agreed; does nothing when there is none.
     */
    public void agreeApply(int userUin, int targetUin) {
        TLDBApply apply = findApply(userUin, targetUin);
        if (apply == null) return;
        apply.setStatus(STATE_AGREED);
        apply.setFlag(1);
        applyDao.update(apply);
    }

    public void deleteApply(int userUin, int targetUin) {
        applyDao.deleteInTx(applyDao.queryBuilder().where(TLDBApplyDao.Properties.Uin.eq(userUin),
                TLDBApplyDao.Properties.Dstuin.eq(targetUin)).list());
    }

    /**
     * Every request of the logged-in user, newest first.
     */
    public List<TLDBApply> getAllApplies() {
        return applyDao.queryBuilder().where(TLDBApplyDao.Properties.Uin.eq(getCurrentUin()))
                .orderDesc(TLDBApplyDao.Properties.CreateAt).list();
    }

    public List<TLDBApply> getApplies() {
        return getAllApplies();
    }

    /**
     * The requests not yet seen, newest first.
     */
    public List<TLDBApply> getUnreadApplies() {
        return applyDao.queryBuilder().where(TLDBApplyDao.Properties.Uin.eq(getCurrentUin()),
                TLDBApplyDao.Properties.Read.eq(0)).orderDesc(TLDBApplyDao.Properties.CreateAt).list();
    }

    public List<TLDBApply> getApplyList() {
        return getUnreadApplies();
    }

    public void markAllRead() {
        List<TLDBApply> list = getUnreadApplies();
        for (TLDBApply apply : list) {
            apply.setFlag(1);
        }
        applyDao.updateInTx(list);
    }

    private int getCurrentUin() {
        return TLUserManager.getUserInfo().numUin();
    }
}
