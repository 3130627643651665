/*
 * Maps TLDBCache objects to rows of a four-column SQLite table through greenDAO's AbstractDao,
 * which calls these hooks. createTable and dropTable run the schema SQL. On writes the base class
 * hands a prepared statement to bindValues, and on reads it hands a cursor and offset to readKey
 * or readEntity. Column order in createTable, Property ordinals, 1-based bind indices and 0-based
 * cursor offsets must all agree, so a column change touches each of them.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBCACHE".
 */
public class TLDBCacheDao extends AbstractDao<TLDBCache, Long> {

    public static final String TABLENAME = "TLDBCACHE";

    /**
     * Properties of entity TLDBCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position: UpdateTime is 3, read at offset + 3 and bound at
         * index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CacheKey = new Property(1, String.class, "cacheKey", false, "CACHE_KEY");
        public final static Property CacheValue = new Property(2, String.class, "cacheValue", false, "CACHE_VALUE");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public TLDBCacheDao(DaoConfig config) {
        super(config);
    }

    public TLDBCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when the table exists. CACHE_KEY is UNIQUE, so a
        // second row with the same non-null key is rejected, while SQLite allows several NULL
        // keys.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBCACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CACHE_KEY\" TEXT UNIQUE ," + // 1: cacheKey
                "\"CACHE_VALUE\" TEXT," + // 2: cacheValue
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBCACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBCache entity) {
        // Clearing resets every parameter to NULL, so a null id, key or value skipped below is
        // stored as NULL instead of keeping a value bound for an earlier entity on the reused
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, letting AUTOINCREMENT choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(2, cacheKey);
        }
 
        String cacheValue = entity.getCacheValue();
        if (cacheValue != null) {
            stmt.bindString(3, cacheValue);
        }
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBCache entity) {
        // Same binding for the platform statement type; keep both overloads in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cacheKey = entity.getCacheKey();
        if (cacheKey != null) {
            stmt.bindString(2, cacheKey);
        }
 
        String cacheValue = entity.getCacheValue();
        if (cacheValue != null) {
            stmt.bindString(3, cacheValue);
        }
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBCache readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in the cursor. UPDATE_TIME is NOT
        // NULL, so it is read without a null check.
        TLDBCache entity = new TLDBCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheValue
            cursor.getLong(offset + 3) // updateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBCache entity, long rowId) {
        // Writing the new row id back makes getKey and hasKey report it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBCache entity) {
        // Tolerates a null entity, unlike hasKey, which dereferences it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBCache entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
