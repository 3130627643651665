/*
 * Records invitations in the greenDAO invite table, treating sender uin, phone and date together
 * as the identity of an invite. addInvite first checks that triple through findInvite and inserts
 * only when no row has it.
 */
package com.weldabex.db.tool;

import com.weldabex.db.TLDBInvite;
import com.weldabex.greendao.gen.TLDBInviteDao;

import weldabex.com.quokka.data.DataHelper;

public class TLDBInviteDaoTool {
    private TLDBInviteDao inviteDao = DataHelper.getDaoSession().getTLDBInviteDao();

    private static volatile TLDBInviteDaoTool instance = null;

    public static TLDBInviteDaoTool getInstance() {
        if (instance == null) {
            synchronized( TLDBInviteDaoTool.class) {
                if (instance == null) {
                    instance = new TLDBInviteDaoTool();
                }
            }
        }
        return instance;
    }

    /**
     * unique() yields null when nothing matches and throws if the triple appears in more than one
     * row.
     */
    public TLDBInvite findInvite(int fromUin, String phone, String date) {
        TLDBInvite invite = inviteDao.queryBuilder().where(
                TLDBInviteDao.Properties.FromUin.eq(fromUin),
                TLDBInviteDao.Properties.Phone.eq(phone),
                TLDBInviteDao.Properties.Date.eq(date)
        ).unique();
        return invite;
    }

    public void addInvite(int fromUin, String name, String phone, String date) {
        TLDBInvite tmp = findInvite(fromUin, phone, date);
        // The name is not part of the duplicate check, so a repeat call with the same uin, phone
        // and date but another name is ignored.
        if (tmp != null) return ;

        TLDBInvite tLDBInvite = new TLDBInvite();
        tLDBInvite.fromUin = fromUin;
        tLDBInvite.name = name;
        tLDBInvite.phone = phone;
        tLDBInvite.date = date;
        inviteDao.insert(tLDBInvite);
    }
}
