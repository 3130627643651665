/*
 * Opens the app's greenDAO database and, on a schema upgrade, hands a fixed list of 23 DAO classes
 * to MigrationHelper.migrate. Neither version number is read, so every upgrade runs the same
 * migration call over the same classes whatever versions are involved. A DAO class left out of
 * this list is not passed to the migration when the schema version rises. What migrate does with
 * each class is decided inside MigrationHelper.
 */
package com.weldabex.db.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weldabex.greendao.gen.DaoMaster;
import com.weldabex.greendao.gen.TLDBApplyDao;
import com.weldabex.greendao.gen.TLDBCacheDao;
import com.weldabex.greendao.gen.TLDBContactDao;
import com.weldabex.greendao.gen.TLDBDynamicCommentDao;
import com.weldabex.greendao.gen.TLDBDynamicDao;
import com.weldabex.greendao.gen.TLDBDynamicNewsDao;
import com.weldabex.greendao.gen.TLDBDynamicPraiseDao;
import com.weldabex.greendao.gen.TLDBEmotionAlbumDao;
import com.weldabex.greendao.gen.TLDBEmotionDao;
import com.weldabex.greendao.gen.TLDBFriendDao;
import com.weldabex.greendao.gen.TLDBGiftDao;
import com.weldabex.greendao.gen.TLDBGroupInfoDao;
import com.weldabex.greendao.gen.TLDBImBlackDao;
import com.weldabex.greendao.gen.TLDBJokeNoticeDao;
import com.weldabex.greendao.gen.TLDBNearbyDao;
import com.weldabex.greendao.gen.TLDBRemarkDao;
import com.weldabex.greendao.gen.TLDBUserAlbumDao;
import com.weldabex.greendao.gen.TLDBUserDao;
import com.weldabex.greendao.gen.TLDBUserGroupInfoDao;
import com.weldabex.greendao.gen.TLDBUserInfoDao;
import com.weldabex.greendao.gen.TLDataVersionDao;
import com.weldabex.greendao.gen.TLListMessageDao;
import com.weldabex.greendao.gen.TLMessageDao;

public class TLDBHelper extends DaoMaster.OpenHelper {
    /**
     * Passes the caller's cursor factory through to the greenDAO open helper.
     */
    public TLDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Omits the cursor factory and passes only the context and database name.
     */
    public TLDBHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Called by the SQLite open helper when the database file's version is older than the version
     * the helper opens it with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, TLDBGiftDao.class,
                TLDBUserDao.class,
                TLMessageDao.class,
                TLListMessageDao.class,
                TLDBContactDao.class,
                TLDBUserInfoDao.class,
                TLDBFriendDao.class,
                TLDBApplyDao.class,
                TLDataVersionDao.class,

                TLDBRemarkDao.class,
                TLDBNearbyDao.class,

                TLDBDynamicDao.class,
                TLDBDynamicCommentDao.class,
                TLDBDynamicPraiseDao.class,
                TLDBDynamicNewsDao.class,

                TLDBCacheDao.class,

                TLDBEmotionDao.class,
                TLDBEmotionAlbumDao.class,
                TLDBUserAlbumDao.class,

                TLDBGroupInfoDao.class,
                TLDBUserGroupInfoDao.class,

                TLDBJokeNoticeDao.class,
                TLDBImBlackDao.class
                );
    }
}
