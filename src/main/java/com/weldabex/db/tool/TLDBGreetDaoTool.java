/*
 * Stores and queries greetings between users in the greenDAO greet table, through a lazily built
 * singleton. getGreets reads the whole exchange with one other user, and findLatestGreet reads the
 * newest greeting in one direction. addGreet appends rows after rejecting blank content or zero
 * uins.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGreet;
import com.weldabex.greendao.gen.TLDBGreetDao;

import java.util.List;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

public class TLDBGreetDaoTool {
    private TLDBGreetDao greetDao = DataHelper.getDaoSession().getTLDBGreetDao();

    private static volatile TLDBGreetDaoTool instance = null;

    /**
     * Double-checked locking on a volatile field, so other threads see only a fully built
     * instance.
     */
    public static TLDBGreetDaoTool getInstance() {
        if (instance == null) {
            synchronized( TLDBContactDaoTool.class) {
                if (instance == null) {
                    instance = new TLDBGreetDaoTool();
                }
            }
        }
        return instance;
    }

    /**
     * Matches greetings from targetUin to the logged-in user or from the logged-in user to
     * targetUin, lowest Id first. Needs loaded user info whose identifier parses as an integer,
     * otherwise Integer.valueOf throws.
     */
    public List<TLDBGreet> getGreets(int targetUin) {
        return greetDao.queryBuilder().whereOr(
                greetDao.queryBuilder().and(
                        TLDBGreetDao.Properties.FromUin.eq(targetUin),
                        TLDBGreetDao.Properties.ToUin.eq(Integer.valueOf(TLUserManager.getUserInfo().identifier)))
                ,
                greetDao.queryBuilder().and(
                        TLDBGreetDao.Properties.FromUin.eq(TLUserManager.getUserInfo().numUin()),
                        TLDBGreetDao.Properties.ToUin.eq(targetUin))
        ).orderAsc(TLDBGreetDao.Properties.Id).list();
    }

    public void addGreet(int fromUin, int toUin, String content) {
        // Blank content, or a zero uin on either side, is dropped without storing anything.
        if (TextUtil.isEmpty(content)) return;
        if (fromUin == 0 || toUin == 0) return ;
        TLDBGreet tLDBGreet = new TLDBGreet();
        tLDBGreet.type = fromUin;
        tLDBGreet.toUin = toUin;
        tLDBGreet.content = content;
        greetDao.insert(tLDBGreet);
    }

    public TLDBGreet findLatestGreet(int fromUin, int toUin) {
        // Looks only in the fromUin to toUin direction; descending Id with limit 1 fetches just
        // the newest row, and null is returned when there is none.
        List<TLDBGreet> list = greetDao.queryBuilder().where(
                TLDBGreetDao.Properties.FromUin.eq(fromUin),
                TLDBGreetDao.Properties.ToUin.eq(toUin)
                ).orderDesc(TLDBGreetDao.Properties.Id).limit(1).list();
        if (list == null || list.size() == 0) return null;
        return list.get(0);
    }
}
