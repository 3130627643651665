/*
 * Maps TLDBJokeNotice objects to the TLDBJOKENOTICE table for greenDAO. Each row has an
 * auto-assigned key, four NOT NULL integer columns and one nullable text column. The column names
 * and the entity accessors differ: HOST, FUNNY_ID, COMMENT_ID and STATE are written from getType,
 * getJokeId, getUserId and getStatus, and read back through the matching setters. Binding and
 * reading follow the column order of createTable, and the generated key is written into the entity
 * after an insert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBJokeNotice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBJOKENOTICE".
 */
public class TLDBJokeNoticeDao extends AbstractDao<TLDBJokeNotice, Long> {

    public static final String TABLENAME = "TLDBJOKENOTICE";

    /**
     * Properties of entity TLDBJokeNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property "host" is stored through getType and setType.
         */
        public final static Property Host = new Property(1, int.class, "host", false, "HOST");
        /**
         * Property "funnyId" is stored through getJokeId and setJokeId.
         */
        public final static Property FunnyId = new Property(2, int.class, "funnyId", false, "FUNNY_ID");
        /**
         * Property "commentId" is stored through getUserId and setUserId.
         */
        public final static Property CommentId = new Property(3, int.class, "commentId", false, "COMMENT_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Property "state" at ordinal 5 is stored through getStatus and setStatus, after the
         * nullable CONTENT column.
         */
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
    }


    public TLDBJokeNoticeDao(DaoConfig config) {
        super(config);
    }

    public TLDBJokeNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT is the only nullable non-key column, so it is the only field besides the id that
        // bindValues may leave unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBJOKENOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" INTEGER NOT NULL ," + // 1: host
                "\"FUNNY_ID\" INTEGER NOT NULL ," + // 2: funnyId
                "\"COMMENT_ID\" INTEGER NOT NULL ," + // 3: commentId
                "\"CONTENT\" TEXT," + // 4: content
                "\"STATE\" INTEGER NOT NULL );"); // 5: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBJOKENOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBJokeNotice entity) {
        // Clearing keeps a null content from reusing the text bound for the previous notice when
        // the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions 2 to 4 hold the three int fields in column order; passing them in a different
        // order would store them in the wrong columns without any error.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getJokeId());
        stmt.bindLong(4, entity.getUserId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // Status is bound at position 6 even when content was skipped, since positions are fixed
        // and do not shift.
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBJokeNotice entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getJokeId());
        stmt.bindLong(4, entity.getUserId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBJokeNotice readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 5 follow the schema, so with offset 0 content is read from column 4 and
        // state from column 5.
        TLDBJokeNotice entity = new TLDBJokeNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // host
            cursor.getInt(offset + 2), // funnyId
            cursor.getInt(offset + 3), // commentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBJokeNotice entity, int offset) {
        // Refills all six fields of an existing notice using the same column-to-setter mapping as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setJokeId(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBJokeNotice entity, long rowId) {
        // Writes the generated row id into the entity so that later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBJokeNotice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBJokeNotice entity) {
        // The entity counts as keyed once an id is set; a null entity is not allowed.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which marks this entity's fields as open to rewriting in place, as the
        // three-argument readEntity does through its setters.
        return true;
    }

}
