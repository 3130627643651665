/*
 * Maps TLDBInvite objects to the TLDBINVITE table for greenDAO. Each row holds an auto-assigned
 * key, a NOT NULL integer and three nullable text columns. Both bindValues methods bind each
 * non-null string at its column position and leave null ones unbound. The two readEntity forms
 * turn NULL text back into null, so null values survive a round trip through the database.
 * updateKeyAfterInsert records the new key on the entity after an insert.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBInvite;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBINVITE".
 */
public class TLDBInviteDao extends AbstractDao<TLDBInvite, Long> {

    public static final String TABLENAME = "TLDBINVITE";

    /**
     * Properties of entity TLDBInvite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * FROM_UIN is the only required non-key column; name, phone and date may all be NULL.
         */
        public final static Property FromUin = new Property(1, int.class, "fromUin", false, "FROM_UIN");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        /**
         * The date is kept as a plain String in a TEXT column and is neither parsed nor checked
         * here, so its format is whatever the entity holds.
         */
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
    }


    public TLDBInviteDao(DaoConfig config) {
        super(config);
    }

    public TLDBInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here sets the parameter positions 1 to 5 in bindValues and the cursor
        // offsets 0 to 4 in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBINVITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_UIN\" INTEGER NOT NULL ," + // 1: fromUin
                "\"NAME\" TEXT," + // 2: name
                "\"PHONE\" TEXT," + // 3: phone
                "\"DATE\" TEXT);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBINVITE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBInvite entity) {
        // Three of the five parameters may be skipped, so bindings are cleared first so that no
        // string from an earlier invite reaches this row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // fromUin is a primitive int and is always bound, in line with the NOT NULL column.
        stmt.bindLong(2, entity.getFromUin());
 
        // A null name stays unbound and is stored as NULL; an empty string is bound and stored as
        // an empty string.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        // Position 5 is the last column, DATE, bound only when non-null.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBInvite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFromUin());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is read at offset with no ordinal added, since the key has ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBInvite readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull first so that NULL becomes a Java null; for
        // example, a row stored with no phone reads back with phone set to null.
        TLDBInvite entity = new TLDBInvite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fromUin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBInvite entity, int offset) {
        // Sets every field of the existing instance, so stale values do not survive a refresh even
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromUin(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBInvite entity, long rowId) {
        // After an insert the entity gets the SQLite-assigned row id, which is also returned as
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBInvite entity) {
        // Tolerates a null entity by returning null, while hasKey below needs a non-null one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBInvite entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
