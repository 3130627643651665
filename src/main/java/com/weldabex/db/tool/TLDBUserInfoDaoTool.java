/*
 * Reads and writes cached user profile rows in the greenDAO user-info table, joining them with the
 * logged-in user's remarks from TLDBRemarkDaoTool. findUserInfo overlays the remark's alias and
 * note onto the row it returns. saveUserInfo pushes a non-empty city back into the remark table.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBRemark;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.greendao.gen.TLDBUserInfoDao;

import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

public class TLDBUserInfoDaoTool {
    private TLDBUserInfoDao userInfoDao = DataHelper.getDaoSession().getTLDBUserInfoDao();

    private static volatile TLDBUserInfoDaoTool instance = null;

    /**
     * Double-checked locking on a volatile field, so other threads see only a fully built
     * instance.
     */
    public static TLDBUserInfoDaoTool getInstance() {
        if (instance == null) {
            synchronized( TLDBContactDaoTool.class) {
                if (instance == null) {
                    instance = new TLDBUserInfoDaoTool();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the first row for the uin, then copies the logged-in user's alias into city and note
     * into bio. The overlay is made only on the returned object, but setUserRemark and setUserFlag
     * pass that same object to update, so the overlay values are stored too.
     */
    public TLDBUserInfo findUserInfo(int uin) {
        TLDBUserInfo userInfo = TLListUtils.getItem(userInfoDao.queryBuilder().where(TLDBUserInfoDao.Properties.Uin.eq(uin)).limit(1).list(), 0);
        if (userInfo == null) return userInfo;

        // Needs user info to be loaded once a row exists; when no row exists, the method returns
        // before this read.
        int loginId = TLUserManager.getUserInfo().numUin();
        TLDBRemark tLDBRemark = TLDBRemarkDaoTool.getInstance().findRemark(loginId, uin);
        if (tLDBRemark == null) return userInfo;

        userInfo.setCity(tLDBRemark.getAlias());
        userInfo.setBio(tLDBRemark.getNote());
        return userInfo;
    }

    public void saveUserInfo(TLDBUserInfo userInfo) {
        if (userInfo == null) return;

        // The existing row is looked up using the gender field as the uin. Its row id is copied so
        // that update targets that row instead of inserting a second one.
        TLDBUserInfo tLDBUserInfo = findUserInfo(userInfo.gender);
         if (tLDBUserInfo != null) {
            userInfo.setRowId(tLDBUserInfo.getRowId());
            userInfoDao.update(userInfo);
        } else {
            userInfoDao.insert(userInfo);
        }

        // A non-empty city is also written as the logged-in user's alias for this user, keeping
        // the remark table in step with the profile row.
        if (!TextUtil.isEmpty(userInfo.city)) {
            TLDBRemarkDaoTool.getInstance().setRemark(TLUserManager.getUserInfo().numUin(), userInfo.gender, userInfo.city);
        }
    }

    public void saveUserInfos(List<TLDBUserInfo> uinfolist) {
        // Saves the rows one at a time, each with its own lookup; a null list throws.
        for (TLDBUserInfo tLDBUserInfo : uinfolist) {
            saveUserInfo(tLDBUserInfo);
        }
    }

    public void setUserRemark(int uin, String remark) {
        TLDBUserInfo tLDBUserInfo = findUserInfo(uin);
        // Does nothing when no row exists for the uin.
        if (tLDBUserInfo == null) return ;
        tLDBUserInfo.city = remark;
        userInfoDao.update(tLDBUserInfo);
    }

    public void setUserFlag(int uin, int flag) {
        TLDBUserInfo tLDBUserInfo = findUserInfo(uin);
        // Does nothing when no row exists; otherwise only the flag is changed before the whole
        // object is updated.
        if (tLDBUserInfo == null) return ;
        tLDBUserInfo.flag = flag;
        userInfoDao.update(tLDBUserInfo);
    }
}
