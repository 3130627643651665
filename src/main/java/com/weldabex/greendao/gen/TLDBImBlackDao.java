/*
 * Maps TLDBImBlack objects to the three-column TLDBIMBLACK table for greenDAO: an auto-assigned
 * key and two NOT NULL integers. Entity fields are bound into statements in column order, and
 * cursor rows are read back in that order. The column names do not match the accessors, so HOST is
 * filled from getUserId and DST_UIN from getBlockedUserId. After an insert, updateKeyAfterInsert
 * puts the generated id into the entity.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBImBlack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBIMBLACK".
 */
public class TLDBImBlackDao extends AbstractDao<TLDBImBlack, Long> {

    public static final String TABLENAME = "TLDBIMBLACK";

    /**
     * Properties of entity TLDBImBlack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property "host" at ordinal 1 is bound from getUserId and read back through setUserId.
         */
        public final static Property Host = new Property(1, int.class, "host", false, "HOST");
        /**
         * Property "dstUin" at ordinal 2 is bound from getBlockedUserId and read back through
         * setBlockedUserId.
         */
        public final static Property DstUin = new Property(2, int.class, "dstUin", false, "DST_UIN");
    }


    public TLDBImBlackDao(DaoConfig config) {
        super(config);
    }

    public TLDBImBlackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the key, every column is NOT NULL, so each row must carry both integer
        // values.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBIMBLACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST\" INTEGER NOT NULL ," + // 1: host
                "\"DST_UIN\" INTEGER NOT NULL );"); // 2: dstUin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBIMBLACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBImBlack entity) {
        // Parameter 1 is the only one that can be left unbound, and clearing stops it from
        // carrying over an id from an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both ints are always bound at positions 2 and 3, matching HOST and DST_UIN in
        // createTable.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBlockedUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBImBlack entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getBlockedUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBImBlack readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset+0 to offset+2; the two int columns need no null
        // check because the schema forbids NULL there.
        TLDBImBlack entity = new TLDBImBlack( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // host
            cursor.getInt(offset + 2) // dstUin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBImBlack entity, int offset) {
        // Overwrites all three fields of the given instance, including setting the id to null if
        // the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setBlockedUserId(cursor.getInt(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBImBlack entity, long rowId) {
        // Copies the row id assigned by SQLite into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBImBlack entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBImBlack entity) {
        // A non-null id means the row is taken to exist already; the entity itself must not be
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
