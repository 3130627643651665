/*
 * Maps TLDBNearby objects to rows of the TLDBNEARBY table for greenDAO's AbstractDao, which calls
 * the bindValues overloads when writing and readKey or readEntity when turning cursor rows back
 * into objects. Column order is fixed jointly by the Properties ordinals, the CREATE TABLE text,
 * the 1-based bind indexes and the cursor offsets, so all four must change together. The _id key
 * is nullable in the entity, and updateKeyAfterInsert writes the SQLite rowid back into it after
 * an insert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBNearby;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBNEARBY".
 */
public class TLDBNearbyDao extends AbstractDao<TLDBNearby, Long> {

    public static final String TABLENAME = "TLDBNEARBY";

    /**
     * Properties of entity TLDBNearby.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; the Long type lets a new entity carry null until SQLite
         * assigns an AUTOINCREMENT value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The UIN column is written from getUserId() and read back through setUserId().
         */
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        /**
         * CREATE_AT is filled from getUpdateTime() and restored with setUpdateTime().
         */
        public final static Property CreateAt = new Property(2, long.class, "createAt", false, "CREATE_AT");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
    }


    public TLDBNearbyDao(DaoConfig config) {
        super(config);
    }

    public TLDBNearbyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBNEARBY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 2: createAt
                "\"NICKNAME\" TEXT);"); // 3: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBNEARBY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBNearby entity) {
        // Clearing first makes every unbound parameter NULL, so a null id or nickname does not
        // keep the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound inserts NULL into _id, so SQLite picks the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getUpdateTime());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBNearby entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android SQLiteStatement;
        // keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getUpdateTime());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain single-table
        // query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBNearby readEntity(Cursor cursor, int offset) {
        TLDBNearby entity = new TLDBNearby( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uin
            cursor.getLong(offset + 2), // createAt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // nickname
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBNearby entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same
        // column-to-setter pairing as bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBNearby entity, long rowId) {
        // With an INTEGER PRIMARY KEY the SQLite rowid is the _id value, so it becomes the
        // entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBNearby entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBNearby entity) {
        // Unlike getKey, this needs a non-null entity; it returns false while the id is still
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
