/*
 * Persists TLDBUserAlbum objects as rows of TLDBUSERALBUM, each holding a key, an integer UIN and
 * a nullable URL, through greenDAO's AbstractDao. Writes go through the bindValues overloads and
 * reads through readEntity and readKey, while updateKeyAfterInsert copies the generated _id into
 * the object after an insert. Column positions are shared by the Properties ordinals, the CREATE
 * TABLE text, the bind indexes and the cursor offsets.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBUserAlbum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBUSERALBUM".
 */
public class TLDBUserAlbumDao extends AbstractDao<TLDBUserAlbum, Long> {

    /**
     * The same name is quoted literally in createTable and dropTable, so a rename means changing
     * all three.
     */
    public static final String TABLENAME = "TLDBUSERALBUM";

    /**
     * Properties of entity TLDBUserAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }


    public TLDBUserAlbumDao(DaoConfig config) {
        super(config);
    }

    public TLDBUserAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating over an
        // existing table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBUSERALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBUSERALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBUserAlbum entity) {
        // Reset so an unset URL or id binds as NULL instead of a stale value from the last use of
        // the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // UIN is ordinal 1 and so parameter 2; the Java int widens to the long binding.
        stmt.bindLong(2, entity.getUin());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBUserAlbum entity) {
        // Same three parameters as the DatabaseStatement version, for the plain Android statement
        // type.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUin());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBUserAlbum readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: id at offset, uin at offset+1, url at offset+2.
        TLDBUserAlbum entity = new TLDBUserAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBUserAlbum entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUin(cursor.getInt(offset + 1));
        // SQL NULL maps to a null URL rather than a string.
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBUserAlbum entity, long rowId) {
        // The rowid of an INTEGER PRIMARY KEY table is the _id value, so the entity now holds its
        // real key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBUserAlbum entity) {
        // Null-safe, unlike hasKey, which dereferences the entity directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBUserAlbum entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
