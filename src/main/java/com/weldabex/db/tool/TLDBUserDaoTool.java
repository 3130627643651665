/*
 * Converts between the TLUserBase model and the TLDBUser entity, and stores users in the greenDAO
 * user table. toDbUser and toUserBase map the same field pairs in opposite directions; the uin is
 * written as decimal text into the account column and read back as the identifier. saveUser
 * overwrites, saveUserIfAbsent inserts only when no row has the user's identifier, and findUser
 * reads by identifier.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUser;
import com.weldabex.greendao.gen.TLDBUserDao;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.data.DataHelper;

public class TLDBUserDaoTool {
    private TLDBUserDao userDao = DataHelper.getDaoSession().getTLDBUserDao();

    private TLDBUserDaoTool() {}

    private static volatile TLDBUserDaoTool instance = null;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TLDBUserDaoTool getInstance() {
        if (instance == null) {
            synchronized (TLDBUserDaoTool.class) {
                if (instance == null) {
            		instance = new TLDBUserDaoTool();
                }
            }
        }
        return instance;
    }

    public TLDBUser toDbUser(TLUserBase user) {
        // A null user gives null.
        if (user == null) return null;

        TLDBUser tLDBUser = new TLDBUser();
        tLDBUser.setGender(user.getCustomFace());
        tLDBUser.setVipLevel(user.getDeviceType());
        // For example, numUin 12345 is stored as the text "12345".
        tLDBUser.setAccount(String.valueOf(user.numUin()));
        tLDBUser.setLevel(user.getLevel());
        tLDBUser.setAvatarUrl(user.toDisplayName());
        tLDBUser.setNickname(user.getPlatformId());
        tLDBUser.setToken(user.getRoles());
        tLDBUser.setStatus(user.getUserType());
        return tLDBUser;
    }

    public TLUserBase toUserBase(TLDBUser tLDBUser) {
        if (tLDBUser == null) return null;

        TLUserBase user = new TLUserBase();
        user.setCustomFace(tLDBUser.getGender());
        user.setDeviceType(tLDBUser.getVipLevel());
        user.setIdentifier(tLDBUser.getAccount());
        user.setLevel(tLDBUser.getLevel());
        user.setName(tLDBUser.getAvatarUrl());
        user.setPlatformId(tLDBUser.getNickname());
        user.setRoles(tLDBUser.getToken());
        user.setUserType(tLDBUser.getStatus());
        return user;
    }

    public void saveUser(TLUserBase user) {
        // insertOrReplace replaces any row with the same key instead of failing on a duplicate.
        userDao.insertOrReplace(toDbUser(user));
    }

    public void saveUserIfAbsent(TLUserBase user) {
        if (user == null) return;
        // unique() throws if several rows share the identifier. A found row is left untouched even
        // if the user data has changed.
        TLDBUser tLDBUser = userDao.queryBuilder().where(TLDBUserDao.Properties.Identifier.eq(user.identifier)).unique();
        if (tLDBUser != null) return;
        userDao.insert(toDbUser(user));
    }

    public TLDBUser findUser(String id) {
        // An empty id or the id "0" counts as no user and returns null.
        if (TextUtil.isEmpty(id) || "0".equals(id)) return null;
        TLDBUser tLDBUser = userDao.queryBuilder().where(TLDBUserDao.Properties.Identifier.eq(id)).unique();
        // With no stored row, a new unsaved entity carrying only the account is returned, so
        // callers get a non-null placeholder for any other id.
        if (tLDBUser == null) {
            tLDBUser = new TLDBUser();
            tLDBUser.setAccount(id);
        }
        return tLDBUser;
    }
}
