/*
 * Maps TLDataVersion entities to rows of the TLDATAVERSION table, and greenDAO's AbstractDao calls
 * these hooks when it inserts, loads, updates and deletes. Each column has one index, its
 * Properties ordinal. That index is the cursor offset when reading and that index plus one when
 * binding, so the bind code, the read code and createTable must keep the same column order. The
 * key is _id, which stays null until updateKeyAfterInsert copies in the row id SQLite assigned.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDataVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDATAVERSION".
 */
public class TLDataVersionDao extends AbstractDao<TLDataVersion, Long> {

    public static final String TABLENAME = "TLDATAVERSION";

    /**
     * Properties of entity TLDataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, String.class, "uin", false, "UIN");
        public final static Property FunctionName = new Property(2, String.class, "functionName", false, "FUNCTION_NAME");
        public final static Property Version = new Property(3, Long.class, "version", false, "VERSION");
    }


    public TLDataVersionDao(DaoConfig config) {
        super(config);
    }

    public TLDataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDATAVERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" TEXT," + // 1: uin
                "\"FUNCTION_NAME\" TEXT," + // 2: functionName
                "\"VERSION\" INTEGER);"); // 3: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDATAVERSION\"";
        db.execSQL(sql);
    }

    /**
     * Parameter N holds column N-1, in the order _id, UIN, FUNCTION_NAME, VERSION, with UIN taken
     * from getDataKey and FUNCTION_NAME from getDataValue. clearBindings comes first so that a
     * null field leaves its parameter unbound, which SQLite writes as NULL instead of a value left
     * over from the last entity bound to this reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDataVersion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uin = entity.getDataKey();
        if (uin != null) {
            stmt.bindString(2, uin);
        }
 
        String functionName = entity.getDataValue();
        if (functionName != null) {
            stmt.bindString(3, functionName);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(4, version);
        }
    }

    /**
     * These are the same bindings for a raw Android SQLiteStatement, and a change to either
     * overload must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDataVersion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uin = entity.getDataKey();
        if (uin != null) {
            stmt.bindString(2, uin);
        }
 
        String functionName = entity.getDataValue();
        if (functionName != null) {
            stmt.bindString(3, functionName);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(4, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, so the same code can read them
        // at any position in a wider result, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDataVersion readEntity(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL _id or VERSION reads as null rather than 0.
        TLDataVersion entity = new TLDataVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // functionName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDataVersion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDataVersion entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the insert's rowId is the _id value, so the entity
        // now carries its row's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDataVersion entity) {
        // Returns null for a null entity and for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDataVersion entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
