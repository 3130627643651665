/*
 * Maps TLDBDynamicComment objects to an eleven-column SQLite table through greenDAO's AbstractDao
 * hooks. createTable and dropTable run the schema SQL, bindValues writes an entity into a prepared
 * statement, and readKey and both readEntity methods read a row from a cursor at a given offset.
 * Several columns are paired with entity accessors whose names differ from the column and Property
 * names. Writing and reading use the same pairing, so a value stored through one accessor comes
 * back through the matching setter. Column positions, Property ordinals, bind indices and cursor
 * offsets must stay aligned.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBDynamicComment;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBDYNAMICCOMMENT".
 */
public class TLDBDynamicCommentDao extends AbstractDao<TLDBDynamicComment, Long> {

    public static final String TABLENAME = "TLDBDYNAMICCOMMENT";

    /**
     * Properties of entity TLDBDynamicComment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the CREATE TABLE order: Time is 10, read at offset + 10 and bound at
         * index 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property CommentId = new Property(2, String.class, "commentId", false, "COMMENT_ID");
        public final static Property Uin = new Property(3, int.class, "uin", false, "UIN");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property DstUin = new Property(5, int.class, "dstUin", false, "DST_UIN");
        public final static Property DstNickname = new Property(6, String.class, "dstNickname", false, "DST_NICKNAME");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Customface = new Property(8, int.class, "customface", false, "CUSTOMFACE");
        public final static Property HostUin = new Property(9, int.class, "hostUin", false, "HOST_UIN");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
    }


    public TLDBDynamicCommentDao(DaoConfig config) {
        super(config);
    }

    public TLDBDynamicCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Six INTEGER columns are NOT NULL and backed by primitives; COMMENT_ID, NICKNAME,
        // DST_NICKNAME and CONTENT are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBDYNAMICCOMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"COMMENT_ID\" TEXT," + // 2: commentId
                "\"UIN\" INTEGER NOT NULL ," + // 3: uin
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"DST_UIN\" INTEGER NOT NULL ," + // 5: dstUin
                "\"DST_NICKNAME\" TEXT," + // 6: dstNickname
                "\"CONTENT\" TEXT," + // 7: content
                "\"CUSTOMFACE\" INTEGER NOT NULL ," + // 8: customface
                "\"HOST_UIN\" INTEGER NOT NULL ," + // 9: hostUin
                "\"TIME\" INTEGER NOT NULL );"); // 10: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBDYNAMICCOMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBDynamicComment entity) {
        // Resets all parameters to NULL so the four optional text columns skipped below become
        // NULL rather than keeping an earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id lets AUTOINCREMENT pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // MSG_ID holds a long, bound without narrowing.
        stmt.bindLong(2, entity.getMsgId());
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(3, commentId);
        }
        // Columns are filled from entity accessors with other names: UIN from getUserId, NICKNAME
        // from getReplyToName, DST_UIN from getReplyToUserId, DST_NICKNAME from getExtra, CONTENT
        // from getUserName, CUSTOMFACE from getFlag, HOST_UIN from getPraiseCount and TIME from
        // getCreateTime. The in-place readEntity reads each column back into the matching setter.
        stmt.bindLong(4, entity.getUserId());
 
        // The local variable names follow the column, not the accessor.
        String nickname = entity.getReplyToName();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getReplyToUserId());
 
        String dstNickname = entity.getExtra();
        if (dstNickname != null) {
            stmt.bindString(7, dstNickname);
        }
 
        String content = entity.getUserName();
        if (content != null) {
            stmt.bindString(8, content);
        }
        // Indices 9 to 11 are the last three columns, CUSTOMFACE, HOST_UIN and TIME, all NOT NULL
        // and bound unconditionally.
        stmt.bindLong(9, entity.getFlag());
        stmt.bindLong(10, entity.getPraiseCount());
        stmt.bindLong(11, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBDynamicComment entity) {
        // Repeats the DatabaseStatement overload for the platform statement type with the same
        // accessor-to-column pairing; changing one without the other makes writes differ by path.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(3, commentId);
        }
        stmt.bindLong(4, entity.getUserId());
 
        String nickname = entity.getReplyToName();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getReplyToUserId());
 
        String dstNickname = entity.getExtra();
        if (dstNickname != null) {
            stmt.bindString(7, dstNickname);
        }
 
        String content = entity.getUserName();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getFlag());
        stmt.bindLong(10, entity.getPraiseCount());
        stmt.bindLong(11, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, returning null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBDynamicComment readEntity(Cursor cursor, int offset) {
        // Passes all eleven values positionally in column order, so the constructor's parameter
        // order decides which field each column fills. TIME is read with getLong because it holds
        // a long.
        TLDBDynamicComment entity = new TLDBDynamicComment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // commentId
            cursor.getInt(offset + 3), // uin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.getInt(offset + 5), // dstUin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dstNickname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getInt(offset + 8), // customface
            cursor.getInt(offset + 9), // hostUin
            cursor.getLong(offset + 10) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBDynamicComment entity, int offset) {
        // Uses the same accessor pairing as bindValues, e.g. column 3 (UIN) goes to setUserId and
        // column 7 (CONTENT) to setUserName. A write and this in-place read therefore round-trip
        // every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setCommentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setReplyToName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReplyToUserId(cursor.getInt(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFlag(cursor.getInt(offset + 8));
        entity.setPraiseCount(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.getLong(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBDynamicComment entity, long rowId) {
        // Stores the SQLite row id in the entity after insert so it reports a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBDynamicComment entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBDynamicComment entity) {
        // Throws on a null entity; a not-yet-inserted entity has a null id and reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
