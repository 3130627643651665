/*
 * Maps TLMessage objects to rows of the TLMESSAGE SQLite table and back, supplying the hooks that
 * greenDAO's AbstractDao base class calls when it inserts, updates, loads and queries. Four things
 * describe the same 29 columns in the same order, so they must change together: the Properties
 * ordinals, the column list in createTable, the 1-based bind indexes in bindValues, and the
 * 0-based cursor offsets in readEntity. Wrapper-typed fields are written only when non-null and
 * read back as null from a NULL column, while primitive-typed fields are always written and read
 * directly. The "_id" row id is the entity key, and it is copied back into the entity after an
 * insert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLMESSAGE".
 */
public class TLMessageDao extends AbstractDao<TLMessage, Long> {

    /**
     * Name of the table. createTable and dropTable spell the same name as a literal, so renaming
     * the table means changing those strings as well.
     */
    public static final String TABLENAME = "TLMESSAGE";

    /**
     * Properties of entity TLMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, entity field name, primary-key flag and
         * column name, in that order. Only Id is marked as the key, and it maps to the "_id"
         * column. Several column names differ from their field names, for example MTime maps to
         * "time" and MSrcUser to "srcuin", and raw SQL must use the column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property State = new Property(1, Integer.class, "state", false, "state");
        public final static Property MTime = new Property(2, Long.class, "mTime", false, "time");
        public final static Property Exp = new Property(3, Long.class, "exp", false, "exp");
        public final static Property Type = new Property(4, Integer.class, "type", false, "type");
        public final static Property MContent = new Property(5, String.class, "mContent", false, "content");
        public final static Property MGroupid = new Property(6, String.class, "mGroupid", false, "groupid");
        public final static Property Uin = new Property(7, String.class, "uin", false, "uin");
        public final static Property MSrcUser = new Property(8, String.class, "mSrcUser", false, "srcuin");
        public final static Property MDstUser = new Property(9, String.class, "mDstUser", false, "dstuin");
        public final static Property Giftid = new Property(10, Integer.class, "giftid", false, "giftid");
        public final static Property Urls = new Property(11, String.class, "urls", false, "urls");
        public final static Property Primarykey = new Property(12, String.class, "primarykey", false, "primarykey");
        /**
         * Primitive-typed properties such as this int and the later int/long ones match the NOT
         * NULL columns in createTable. bindValues and readEntity handle them without null checks.
         */
        public final static Property RealGroupId = new Property(13, int.class, "realGroupId", false, "realGroupId");
        public final static Property MsgId = new Property(14, int.class, "msgId", false, "msgId");
        public final static Property Needshowtime = new Property(15, Boolean.class, "needshowtime", false, "needshowtime");
        public final static Property ErrorCode = new Property(16, Integer.class, "errorCode", false, "errorCode");
        public final static Property ErrorMsg = new Property(17, String.class, "errorMsg", false, "errorMsg");
        public final static Property AttachInfo = new Property(18, String.class, "attachInfo", false, "attachInfo");
        public final static Property Duration = new Property(19, int.class, "duration", false, "duration");
        public final static Property FilePath = new Property(20, String.class, "filePath", false, "filePath");
        public final static Property OnRoom = new Property(21, int.class, "onRoom", false, "onRoom");
        public final static Property UniqueTime = new Property(22, String.class, "uniqueTime", false, "uniqueTime");
        public final static Property TipType = new Property(23, int.class, "tipType", false, "tipType");
        public final static Property SendTime = new Property(24, long.class, "sendTime", false, "sendTime");
        public final static Property VideoAction = new Property(25, int.class, "videoAction", false, "videoAction");
        public final static Property VideoOptAction = new Property(26, int.class, "videoOptAction", false, "videoOptAction");
        public final static Property VideoContent = new Property(27, String.class, "videoContent", false, "videoContent");
        /**
         * Unlike the other columns, this one is named in upper case with an underscore
         * ("USER_TYPE"), so SQL that refers to it must use that spelling.
         */
        public final static Property UserType = new Property(28, Integer.class, "userType", false, "USER_TYPE");
    }


    /**
     * Builds the DAO from a config alone, with no session attached.
     */
    public TLMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO tied to a DaoSession, which the base class keeps for session-level features.
     */
    public TLMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so
        // calling it on a database that already has the table is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring "_id" as INTEGER PRIMARY KEY AUTOINCREMENT makes it SQLite's rowid.
        // "primarykey" is UNIQUE, so inserting a second row with the same non-null value fails,
        // although SQLite allows several NULLs there. Every NOT NULL column corresponds to a
        // primitive field in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"TLMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"state\" INTEGER," + // 1: state
                "\"time\" INTEGER," + // 2: mTime
                "\"exp\" INTEGER," + // 3: exp
                "\"type\" INTEGER," + // 4: type
                "\"content\" TEXT," + // 5: mContent
                "\"groupid\" TEXT," + // 6: mGroupid
                "\"uin\" TEXT," + // 7: uin
                "\"srcuin\" TEXT," + // 8: mSrcUser
                "\"dstuin\" TEXT," + // 9: mDstUser
                "\"giftid\" INTEGER," + // 10: giftid
                "\"urls\" TEXT," + // 11: urls
                "\"primarykey\" TEXT UNIQUE ," + // 12: primarykey
                "\"realGroupId\" INTEGER NOT NULL ," + // 13: realGroupId
                "\"msgId\" INTEGER NOT NULL ," + // 14: msgId
                "\"needshowtime\" INTEGER," + // 15: needshowtime
                "\"errorCode\" INTEGER," + // 16: errorCode
                "\"errorMsg\" TEXT," + // 17: errorMsg
                "\"attachInfo\" TEXT," + // 18: attachInfo
                "\"duration\" INTEGER NOT NULL ," + // 19: duration
                "\"filePath\" TEXT," + // 20: filePath
                "\"onRoom\" INTEGER NOT NULL ," + // 21: onRoom
                "\"uniqueTime\" TEXT," + // 22: uniqueTime
                "\"tipType\" INTEGER NOT NULL ," + // 23: tipType
                "\"sendTime\" INTEGER NOT NULL ," + // 24: sendTime
                "\"videoAction\" INTEGER NOT NULL ," + // 25: videoAction
                "\"videoOptAction\" INTEGER NOT NULL ," + // 26: videoOptAction
                "\"videoContent\" TEXT," + // 27: videoContent
                "\"USER_TYPE\" INTEGER);"); // 28: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the statement becomes "DROP TABLE IF EXISTS" and dropping a missing
        // table does not fail. All stored messages are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLMessage entity) {
        // The compiled statement can be reused across entities. Clearing first means a field
        // skipped below because it is null is bound as NULL, instead of keeping the previous
        // entity's value at that index.
        stmt.clearBindings();
 
        // Bind indexes are the Property ordinal plus one. A null id leaves parameter 1 as NULL,
        // and on insert SQLite then assigns the next rowid to "_id".
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(2, state);
        }
 
        Long mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindLong(3, mTime);
        }
 
        Long exp = entity.getExp();
        if (exp != null) {
            stmt.bindLong(4, exp);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        // String columns use bindString; numeric wrappers use bindLong, which widens Integer
        // values to long.
        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(6, mContent);
        }
 
        String mGroupid = entity.getMGroupid();
        if (mGroupid != null) {
            stmt.bindString(7, mGroupid);
        }
 
        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(8, uin);
        }
 
        String mSrcUser = entity.getMSrcUser();
        if (mSrcUser != null) {
            stmt.bindString(9, mSrcUser);
        }
 
        String mDstUser = entity.getMDstUser();
        if (mDstUser != null) {
            stmt.bindString(10, mDstUser);
        }
 
        Integer giftid = entity.getGiftid();
        if (giftid != null) {
            stmt.bindLong(11, giftid);
        }
 
        String urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(12, urls);
        }
 
        String primarykey = entity.getPrimarykey();
        if (primarykey != null) {
            // A null primarykey is bound as NULL, which the UNIQUE constraint does not treat as a
            // duplicate.
            stmt.bindString(13, primarykey);
        }
        // Primitive fields are bound unconditionally, so an entity that never set them writes 0,
        // and the NOT NULL constraint is always satisfied.
        stmt.bindLong(14, entity.getRealGroupId());
        stmt.bindLong(15, entity.getMsgId());
 
        Boolean needshowtime = entity.getNeedshowtime();
        if (needshowtime != null) {
            // The Boolean is stored as 1 for true and 0 for false. Null leaves the column NULL, so
            // the column can hold three states.
            stmt.bindLong(16, needshowtime ? 1L: 0L);
        }
 
        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(17, errorCode);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(18, errorMsg);
        }
 
        String attachInfo = entity.getAttachInfo();
        if (attachInfo != null) {
            stmt.bindString(19, attachInfo);
        }
        stmt.bindLong(20, entity.getDuration());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(21, filePath);
        }
        stmt.bindLong(22, entity.getOnRoom());
 
        String uniqueTime = entity.getUniqueTime();
        if (uniqueTime != null) {
            stmt.bindString(23, uniqueTime);
        }
        stmt.bindLong(24, entity.getTipType());
        // sendTime is a primitive long and is bound directly, with no null check.
        stmt.bindLong(25, entity.getSendTime());
        stmt.bindLong(26, entity.getVideoAction());
        stmt.bindLong(27, entity.getVideoOptAction());
 
        String videoContent = entity.getVideoContent();
        if (videoContent != null) {
            stmt.bindString(28, videoContent);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            // Index 29 is the last parameter and matches ordinal 28, the final column in
            // createTable.
            stmt.bindLong(29, userType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLMessage entity) {
        // Mirrors the DatabaseStatement overload above, but binds to the platform SQLiteStatement.
        // The two must stay identical, because either one may write rows for this table.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(2, state);
        }
 
        Long mTime = entity.getMTime();
        if (mTime != null) {
            stmt.bindLong(3, mTime);
        }
 
        Long exp = entity.getExp();
        if (exp != null) {
            stmt.bindLong(4, exp);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        String mContent = entity.getMContent();
        if (mContent != null) {
            stmt.bindString(6, mContent);
        }
 
        String mGroupid = entity.getMGroupid();
        if (mGroupid != null) {
            stmt.bindString(7, mGroupid);
        }
 
        String uin = entity.getUin();
        if (uin != null) {
            stmt.bindString(8, uin);
        }
 
        String mSrcUser = entity.getMSrcUser();
        if (mSrcUser != null) {
            stmt.bindString(9, mSrcUser);
        }
 
        String mDstUser = entity.getMDstUser();
        if (mDstUser != null) {
            stmt.bindString(10, mDstUser);
        }
 
        Integer giftid = entity.getGiftid();
        if (giftid != null) {
            stmt.bindLong(11, giftid);
        }
 
        String urls = entity.getUrls();
        if (urls != null) {
            stmt.bindString(12, urls);
        }
 
        String primarykey = entity.getPrimarykey();
        if (primarykey != null) {
            stmt.bindString(13, primarykey);
        }
        stmt.bindLong(14, entity.getRealGroupId());
        stmt.bindLong(15, entity.getMsgId());
 
        Boolean needshowtime = entity.getNeedshowtime();
        if (needshowtime != null) {
            stmt.bindLong(16, needshowtime ? 1L: 0L);
        }
 
        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(17, errorCode);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(18, errorMsg);
        }
 
        String attachInfo = entity.getAttachInfo();
        if (attachInfo != null) {
            stmt.bindString(19, attachInfo);
        }
        stmt.bindLong(20, entity.getDuration());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(21, filePath);
        }
        stmt.bindLong(22, entity.getOnRoom());
 
        String uniqueTime = entity.getUniqueTime();
        if (uniqueTime != null) {
            stmt.bindString(23, uniqueTime);
        }
        stmt.bindLong(24, entity.getTipType());
        stmt.bindLong(25, entity.getSendTime());
        stmt.bindLong(26, entity.getVideoAction());
        stmt.bindLong(27, entity.getVideoOptAction());
 
        String videoContent = entity.getVideoContent();
        if (videoContent != null) {
            stmt.bindString(28, videoContent);
        }
 
        Integer userType = entity.getUserType();
        if (userType != null) {
            stmt.bindLong(29, userType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor position of this entity's first column, so the mapping also
        // works when the entity's columns start later in a wider result. For example, with offset
        // 5 the key is read from column 5 and userType from column 33.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TLMessage readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 through 28, matching the ordinals in Properties.
        // Each nullable column is tested with isNull so that SQL NULL becomes a Java null rather
        // than 0 or an empty value.
        TLMessage entity = new TLMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // state
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // exp
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mGroupid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mSrcUser
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mDstUser
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // giftid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // urls
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // primarykey
            cursor.getInt(offset + 13), // realGroupId
            cursor.getInt(offset + 14), // msgId
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // needshowtime
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // errorCode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // errorMsg
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // attachInfo
            cursor.getInt(offset + 19), // duration
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // filePath
            cursor.getInt(offset + 21), // onRoom
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // uniqueTime
            cursor.getInt(offset + 23), // tipType
            cursor.getLong(offset + 24), // sendTime
            cursor.getInt(offset + 25), // videoAction
            cursor.getInt(offset + 26), // videoOptAction
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // videoContent
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // userType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TLMessage entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and null
        // handling as the constructor-based readEntity above. Each column must be read the same
        // way in both methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMGroupid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMSrcUser(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMDstUser(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGiftid(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUrls(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPrimarykey(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRealGroupId(cursor.getInt(offset + 13));
        entity.setMsgId(cursor.getInt(offset + 14));
        // Any non-zero stored value reads back as true and 0 reads as false. A NULL column
        // restores a null Boolean, mirroring bindValues.
        entity.setNeedshowtime(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setErrorCode(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setErrorMsg(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAttachInfo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDuration(cursor.getInt(offset + 19));
        entity.setFilePath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOnRoom(cursor.getInt(offset + 21));
        entity.setUniqueTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTipType(cursor.getInt(offset + 23));
        // sendTime is read as a long to match its long Property type. Reading it with getInt would
        // truncate values above the int range.
        entity.setSendTime(cursor.getLong(offset + 24));
        entity.setVideoAction(cursor.getInt(offset + 25));
        entity.setVideoOptAction(cursor.getInt(offset + 26));
        entity.setVideoContent(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TLMessage entity, long rowId) {
        // After an insert, rowId is SQLite's rowid, which equals "_id" because that column is an
        // INTEGER PRIMARY KEY. Storing it in the entity lets later updates and deletes find the
        // row; for example, an entity inserted with a null id and given rowid 42 now has getId()
        // == 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TLMessage entity) {
        // Returns null for a null entity, and also for an entity that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TLMessage entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity. It reports true only once an id has been set, for example by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that loaded entities of this type can be updated and refreshed in
        // place, which uses the readEntity overload that fills an existing object.
        return true;
    }

}
