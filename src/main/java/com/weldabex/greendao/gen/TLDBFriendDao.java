/*
 * Maps TLDBFriend objects to a five-column SQLite table through greenDAO's AbstractDao, which
 * calls bindValues to write an entity into insert and update statements and readKey or readEntity
 * to rebuild it from a cursor. The integer columns UIN, DSTUIN and STATE take getUserId,
 * getFriendUserId and getSortOrder, and reading uses the matching setters, so bindValues and the
 * in-place readEntity stay inverse to each other. _id is generated by SQLite and copied into the
 * entity by updateKeyAfterInsert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBFRIEND".
 */
public class TLDBFriendDao extends AbstractDao<TLDBFriend, Long> {

    public static final String TABLENAME = "TLDBFRIEND";

    /**
     * Properties of entity TLDBFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the column positions in createTable, the statement positions in
         * bindValues minus one, and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        public final static Property Dstuin = new Property(2, int.class, "dstuin", false, "DSTUIN");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
    }


    public TLDBFriendDao(DaoConfig config) {
        super(config);
    }

    public TLDBFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a second call
        // leaves the existing table and its rows untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBFRIEND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"DSTUIN\" INTEGER NOT NULL ," + // 2: dstuin
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"REMARK\" TEXT);"); // 4: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBFRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBFriend entity) {
        // Clearing stops a null remark from keeping the previous entity's string on a reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // UIN, DSTUIN and STATE (positions 2 to 4) come from getUserId, getFriendUserId and
        // getSortOrder and are always bound because the columns are NOT NULL.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getFriendUserId());
        stmt.bindLong(4, entity.getSortOrder());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBFriend entity) {
        // Same bindings for Android's SQLiteStatement; edit both overloads together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getFriendUserId());
        stmt.bindLong(4, entity.getSortOrder());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBFriend readEntity(Cursor cursor, int offset) {
        // Only id and remark can be NULL and go through isNull; the three int columns are read
        // directly.
        TLDBFriend entity = new TLDBFriend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uin
            cursor.getInt(offset + 2), // dstuin
            cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // remark
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBFriend entity, int offset) {
        // Refreshes an existing instance with the setters that mirror the getters used in
        // bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setFriendUserId(cursor.getInt(offset + 2));
        entity.setSortOrder(cursor.getInt(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBFriend entity, long rowId) {
        // rowId is the id SQLite generated; storing it lets later updates and deletes find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBFriend entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBFriend entity) {
        // entity must not be null here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
