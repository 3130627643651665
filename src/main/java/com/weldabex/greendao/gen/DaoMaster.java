/*
 * Ties the greenDAO schema together: it registers 25 DAO classes, builds sessions over one
 * database, and creates or drops all their tables. The constructor puts each DAO's config into
 * daoConfigMap, and every session made by newSession shares that map. OpenHelper creates all
 * tables when the database file is first made. DevOpenHelper, when the stored version differs,
 * drops every table and creates them again empty, so all rows are lost. MigrationHelper instead
 * copies rows across.
 */
package com.weldabex.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to DatabaseOpenHelper; when this differs from the version stored in an existing
     * database, Android calls onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE throws if its table is already there.
        TLDataVersionDao.createTable(db, ifNotExists);
        TLDBApplyDao.createTable(db, ifNotExists);
        TLDBCacheDao.createTable(db, ifNotExists);
        TLDBContactDao.createTable(db, ifNotExists);
        TLDBDynamicDao.createTable(db, ifNotExists);
        TLDBDynamicCommentDao.createTable(db, ifNotExists);
        TLDBDynamicNewsDao.createTable(db, ifNotExists);
        TLDBDynamicPraiseDao.createTable(db, ifNotExists);
        TLDBEmotionDao.createTable(db, ifNotExists);
        TLDBEmotionAlbumDao.createTable(db, ifNotExists);
        TLDBFriendDao.createTable(db, ifNotExists);
        TLDBGiftDao.createTable(db, ifNotExists);
        TLDBGreetDao.createTable(db, ifNotExists);
        TLDBGroupInfoDao.createTable(db, ifNotExists);
        TLDBImBlackDao.createTable(db, ifNotExists);
        TLDBInviteDao.createTable(db, ifNotExists);
        TLDBJokeNoticeDao.createTable(db, ifNotExists);
        TLDBNearbyDao.createTable(db, ifNotExists);
        TLDBRemarkDao.createTable(db, ifNotExists);
        TLDBUserDao.createTable(db, ifNotExists);
        TLDBUserAlbumDao.createTable(db, ifNotExists);
        TLDBUserGroupInfoDao.createTable(db, ifNotExists);
        TLDBUserInfoDao.createTable(db, ifNotExists);
        TLListMessageDao.createTable(db, ifNotExists);
        TLMessageDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables missing from an older schema are skipped instead of failing.
        TLDataVersionDao.dropTable(db, ifExists);
        TLDBApplyDao.dropTable(db, ifExists);
        TLDBCacheDao.dropTable(db, ifExists);
        TLDBContactDao.dropTable(db, ifExists);
        TLDBDynamicDao.dropTable(db, ifExists);
        TLDBDynamicCommentDao.dropTable(db, ifExists);
        TLDBDynamicNewsDao.dropTable(db, ifExists);
        TLDBDynamicPraiseDao.dropTable(db, ifExists);
        TLDBEmotionDao.dropTable(db, ifExists);
        TLDBEmotionAlbumDao.dropTable(db, ifExists);
        TLDBFriendDao.dropTable(db, ifExists);
        TLDBGiftDao.dropTable(db, ifExists);
        TLDBGreetDao.dropTable(db, ifExists);
        TLDBGroupInfoDao.dropTable(db, ifExists);
        TLDBImBlackDao.dropTable(db, ifExists);
        TLDBInviteDao.dropTable(db, ifExists);
        TLDBJokeNoticeDao.dropTable(db, ifExists);
        TLDBNearbyDao.dropTable(db, ifExists);
        TLDBRemarkDao.dropTable(db, ifExists);
        TLDBUserDao.dropTable(db, ifExists);
        TLDBUserAlbumDao.dropTable(db, ifExists);
        TLDBUserGroupInfoDao.dropTable(db, ifExists);
        TLDBUserInfoDao.dropTable(db, ifExists);
        TLListMessageDao.dropTable(db, ifExists);
        TLMessageDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, which runs onCreate or DevOpenHelper's
        // destructive onUpgrade as needed.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database so the rest of the class uses only greenDAO's Database type.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The superclass keeps the database and the schema version; each registerDaoClass below
        // adds that DAO's config to daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(TLDataVersionDao.class);
        registerDaoClass(TLDBApplyDao.class);
        registerDaoClass(TLDBCacheDao.class);
        registerDaoClass(TLDBContactDao.class);
        registerDaoClass(TLDBDynamicDao.class);
        registerDaoClass(TLDBDynamicCommentDao.class);
        registerDaoClass(TLDBDynamicNewsDao.class);
        registerDaoClass(TLDBDynamicPraiseDao.class);
        registerDaoClass(TLDBEmotionDao.class);
        registerDaoClass(TLDBEmotionAlbumDao.class);
        registerDaoClass(TLDBFriendDao.class);
        registerDaoClass(TLDBGiftDao.class);
        registerDaoClass(TLDBGreetDao.class);
        registerDaoClass(TLDBGroupInfoDao.class);
        registerDaoClass(TLDBImBlackDao.class);
        registerDaoClass(TLDBInviteDao.class);
        registerDaoClass(TLDBJokeNoticeDao.class);
        registerDaoClass(TLDBNearbyDao.class);
        registerDaoClass(TLDBRemarkDao.class);
        registerDaoClass(TLDBUserDao.class);
        registerDaoClass(TLDBUserAlbumDao.class);
        registerDaoClass(TLDBUserGroupInfoDao.class);
        registerDaoClass(TLDBUserInfoDao.class);
        registerDaoClass(TLListMessageDao.class);
        registerDaoClass(TLMessageDao.class);
    }

    public DaoSession newSession() {
        // The Session scope caches entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None for no
        // entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version passed here is the one Android compares with the stored version to
            // decide between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False because the file is new and holds no tables; if a table already existed, its
            // CREATE TABLE would throw.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Runs for any version change, upgrade or otherwise, and discards every stored row.
            dropAllTables(db, true);
            // Creates all tables again with the current schema, all empty.
            onCreate(db);
        }
    }
}
