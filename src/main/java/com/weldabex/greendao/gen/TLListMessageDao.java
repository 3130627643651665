/*
 * Maps TLListMessage entities to the 17 columns of the TLLISTMESSAGE table for greenDAO's
 * AbstractDao, which calls these hooks to insert, load, update and delete. Columns and accessors
 * are paired by position, not by name: STATE is written from getMsgType and read back with
 * setMsgType, TIME from getSenderId, TYPE from getStatus, and so on down to USER_TYPE and
 * getFlags. Both bindValues overloads, both readEntity methods, the constructor argument order and
 * createTable must keep that pairing and order together, or values land in the wrong columns. The
 * key is _id, which SQLite assigns on insert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLListMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLLISTMESSAGE".
 */
public class TLListMessageDao extends AbstractDao<TLListMessage, Long> {

    public static final String TABLENAME = "TLLISTMESSAGE";

    /**
     * Properties of entity TLListMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Properties with primitive types (int, long) correspond to the NOT NULL columns in
         * createTable, and the others may hold NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
        public final static Property MTime = new Property(2, long.class, "mTime", false, "TIME");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Groupid = new Property(5, String.class, "groupid", false, "GROUPID");
        public final static Property Uin = new Property(6, String.class, "uin", false, "UIN");
        public final static Property Srcuin = new Property(7, String.class, "srcuin", false, "SRCUIN");
        public final static Property Dstuin = new Property(8, String.class, "dstuin", false, "DSTUIN");
        public final static Property Giftid = new Property(9, int.class, "giftid", false, "GIFTID");
        public final static Property Primarykey = new Property(10, String.class, "primarykey", false, "PRIMARYKEY");
        public final static Property RealGroupId = new Property(11, int.class, "realGroupId", false, "REAL_GROUP_ID");
        public final static Property ChatMode = new Property(12, int.class, "chatMode", false, "CHAT_MODE");
        public final static Property VideoAction = new Property(13, int.class, "videoAction", false, "VIDEO_ACTION");
        public final static Property VideoOptAction = new Property(14, int.class, "videoOptAction", false, "VIDEO_OPT_ACTION");
        public final static Property VideoContent = new Property(15, String.class, "videoContent", false, "VIDEO_CONTENT");
        public final static Property UserType = new Property(16, int.class, "userType", false, "USER_TYPE");
    }


    public TLListMessageDao(DaoConfig config) {
        super(config);
    }

    public TLListMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUPID is UNIQUE, so inserting a second row with the same non-null GROUPID fails with a
        // constraint error, while any number of rows may have a NULL GROUPID. The nine INTEGER NOT
        // NULL columns are exactly those bound without a null check in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"TLLISTMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATE\" INTEGER NOT NULL ," + // 1: state
                "\"TIME\" INTEGER NOT NULL ," + // 2: mTime
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"CONTENT\" TEXT," + // 4: content
                "\"GROUPID\" TEXT UNIQUE ," + // 5: groupid
                "\"UIN\" TEXT," + // 6: uin
                "\"SRCUIN\" TEXT," + // 7: srcuin
                "\"DSTUIN\" TEXT," + // 8: dstuin
                "\"GIFTID\" INTEGER NOT NULL ," + // 9: giftid
                "\"PRIMARYKEY\" TEXT," + // 10: primarykey
                "\"REAL_GROUP_ID\" INTEGER NOT NULL ," + // 11: realGroupId
                "\"CHAT_MODE\" INTEGER NOT NULL ," + // 12: chatMode
                "\"VIDEO_ACTION\" INTEGER NOT NULL ," + // 13: videoAction
                "\"VIDEO_OPT_ACTION\" INTEGER NOT NULL ," + // 14: videoOptAction
                "\"VIDEO_CONTENT\" TEXT," + // 15: videoContent
                "\"USER_TYPE\" INTEGER NOT NULL );"); // 16: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLLISTMESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Parameter N holds column N-1. clearBindings runs first so that each skipped null string or
     * id stays unbound, which SQLite stores as NULL instead of a value left from the previous
     * entity on this reused statement. The primitive getters are bound unconditionally, with int
     * values widened to long.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TLListMessage entity) {
        stmt.clearBindings();
 
        // A null row id leaves _id unbound, so on insert SQLite picks the next id for the
        // AUTOINCREMENT key.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 4 are STATE, TIME and TYPE, filled from getMsgType, getSenderId and
        // getStatus, and readEntity reads them back through the matching setters.
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getStatus());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        // GROUPID, the UNIQUE column, is filled from getUrl.
        String groupid = entity.getUrl();
        if (groupid != null) {
            stmt.bindString(6, groupid);
        }
 
        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(7, uin);
        }
 
        String srcuin = entity.getSenderName();
        if (srcuin != null) {
            stmt.bindString(8, srcuin);
        }
 
        String dstuin = entity.getSendTime();
        if (dstuin != null) {
            stmt.bindString(9, dstuin);
        }
        // GIFTID is filled from getType.
        stmt.bindLong(10, entity.getType());
 
        String primarykey = entity.getThumbnail();
        if (primarykey != null) {
            stmt.bindString(11, primarykey);
        }
        // REAL_GROUP_ID, CHAT_MODE, VIDEO_ACTION and VIDEO_OPT_ACTION are filled from
        // getUnreadCount, getWidth, getHeight and getDuration, in that order.
        stmt.bindLong(12, entity.getUnreadCount());
        stmt.bindLong(13, entity.getWidth());
        stmt.bindLong(14, entity.getHeight());
        stmt.bindLong(15, entity.getDuration());
 
        String videoContent = entity.getThumbUrl();
        if (videoContent != null) {
            stmt.bindString(16, videoContent);
        }
        stmt.bindLong(17, entity.getFlags());
    }

    /**
     * These are the same bindings for a raw Android SQLiteStatement, and any change here must be
     * mirrored in the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLListMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getStatus());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String groupid = entity.getUrl();
        if (groupid != null) {
            stmt.bindString(6, groupid);
        }
 
        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(7, uin);
        }
 
        String srcuin = entity.getSenderName();
        if (srcuin != null) {
            stmt.bindString(8, srcuin);
        }
 
        String dstuin = entity.getSendTime();
        if (dstuin != null) {
            stmt.bindString(9, dstuin);
        }
        stmt.bindLong(10, entity.getType());
 
        String primarykey = entity.getThumbnail();
        if (primarykey != null) {
            stmt.bindString(11, primarykey);
        }
        stmt.bindLong(12, entity.getUnreadCount());
        stmt.bindLong(13, entity.getWidth());
        stmt.bindLong(14, entity.getHeight());
        stmt.bindLong(15, entity.getDuration());
 
        String videoContent = entity.getThumbUrl();
        if (videoContent != null) {
            stmt.bindString(16, videoContent);
        }
        stmt.bindLong(17, entity.getFlags());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, which lets the columns be read
        // at any position in a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLListMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 16. Nullable columns go through isNull so that NULL
        // becomes null, while the NOT NULL integer columns are read directly with getInt or
        // getLong. TIME uses getLong so that values beyond the int range survive.
        TLListMessage entity = new TLListMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // state
            cursor.getLong(offset + 2), // mTime
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // srcuin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dstuin
            cursor.getInt(offset + 9), // giftid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // primarykey
            cursor.getInt(offset + 11), // realGroupId
            cursor.getInt(offset + 12), // chatMode
            cursor.getInt(offset + 13), // videoAction
            cursor.getInt(offset + 14), // videoOptAction
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // videoContent
            cursor.getInt(offset + 16) // userType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLListMessage entity, int offset) {
        // Refills an existing instance in place, using the same column-to-setter pairing that
        // bindValues writes, so a saved entity reads back unchanged.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.getInt(offset + 1));
        entity.setSenderId(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnreadCount(cursor.getInt(offset + 11));
        entity.setWidth(cursor.getInt(offset + 12));
        entity.setHeight(cursor.getInt(offset + 13));
        entity.setDuration(cursor.getInt(offset + 14));
        entity.setThumbUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFlags(cursor.getInt(offset + 16));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLListMessage entity, long rowId) {
        // With _id an INTEGER PRIMARY KEY, rowId is the new row's _id, which is now stored in the
        // entity through setRowId.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLListMessage entity) {
        // Returns null for a null entity or for one that was never inserted.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLListMessage entity) {
        // Returns true once a row id is set, either by the caller or after an insert.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
