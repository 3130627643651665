/*
 * Stores per-pair remarks, one row per owner uin and friend uin, each holding an alias and a note.
 * Both setters upsert through findRemark: they insert a new row when none exists and otherwise
 * update the row found.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBRemark;
import com.weldabex.greendao.gen.TLDBRemarkDao;

import weldabex.com.quokka.data.DataHelper;

public class TLDBRemarkDaoTool {
    private TLDBRemarkDao remarkDao = DataHelper.getDaoSession().getTLDBRemarkDao();

    private static volatile TLDBRemarkDaoTool instance = null;

    public static TLDBRemarkDaoTool getInstance() {
        if (instance == null) {
            synchronized(TLDBRemarkDaoTool.class) {
                if (instance == null) {
                    instance = new TLDBRemarkDaoTool();
                }
            }
        }
        return instance;
    }

    /**
     * unique() returns null when there is no row and throws if the pair has several.
     */
    public TLDBRemark findRemark(int userUin, int friendUin) {
        return remarkDao.queryBuilder().where(TLDBRemarkDao.Properties.FromUin.eq(userUin), TLDBRemarkDao.Properties.ToUin.eq(friendUin)).unique();
    }

    /**
     * Always overwrites the alias. The note keeps its old value, or stays unset on a new row.
     */
    public void setRemark(int userUin, int friendUin, String remark) {
        TLDBRemark tLDBRemark = findRemark(userUin, friendUin);
        if (tLDBRemark == null) {
            tLDBRemark = new TLDBRemark();
            tLDBRemark.setUserId(userUin);
            tLDBRemark.setFriendId(friendUin);
            tLDBRemark.setAlias(remark);
            remarkDao.insert(tLDBRemark);
        } else {
            tLDBRemark.setAlias(remark);
            remarkDao.update(tLDBRemark);
        }
    }

    /**
     * A new row gets remark as both its alias and its note. On an existing row, an alias already
     * set is kept, and remark becomes the alias only when the current alias is empty; the note is
     * always replaced.
     */
    public void setRemarkAndAlias(int userUin, int friendUin, String remark) {
        TLDBRemark tLDBRemark = findRemark(userUin, friendUin);
        if (tLDBRemark == null) {
            tLDBRemark = new TLDBRemark();
            tLDBRemark.setUserId(userUin);
            tLDBRemark.setFriendId(friendUin);
            tLDBRemark.setAlias(remark);
            tLDBRemark.setNote(remark);
            remarkDao.insert(tLDBRemark);
        } else {
            if (TextUtil.isEmpty(tLDBRemark.getAlias())) {
                tLDBRemark.setAlias(remark);
            }
            tLDBRemark.setNote(remark);
            remarkDao.update(tLDBRemark);
        }
    }
}
