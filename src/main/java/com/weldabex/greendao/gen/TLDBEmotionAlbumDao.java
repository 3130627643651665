/*
 * Maps TLDBEmotionAlbum objects to a four-column SQLite table through greenDAO's AbstractDao:
 * bindValues writes an entity into an insert or update statement, readKey and readEntity rebuild
 * it from a cursor, and updateKeyAfterInsert copies the generated _id back. Values travel under
 * other names: ALBUM_ID holds getName and AUTHOR holds getCount, with setName and setCount used on
 * the way back. _id, ALBUM_ID and DESCRIPTION may be NULL; AUTHOR may not.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBEmotionAlbum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBEMOTIONALBUM".
 */
public class TLDBEmotionAlbumDao extends AbstractDao<TLDBEmotionAlbum, Long> {

    public static final String TABLENAME = "TLDBEMOTIONALBUM";

    /**
     * Properties of entity TLDBEmotionAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 fix each column's position in createTable, in the bound statement
         * (ordinal plus one) and in the cursor (offset plus ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, String.class, "albumId", false, "ALBUM_ID");
        public final static Property Author = new Property(2, int.class, "author", false, "AUTHOR");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
    }


    public TLDBEmotionAlbumDao(DaoConfig config) {
        super(config);
    }

    public TLDBEmotionAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // E.g. createTable(db, true) runs CREATE TABLE IF NOT EXISTS "TLDBEMOTIONALBUM" (...),
        // while false fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBEMOTIONALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALBUM_ID\" TEXT," + // 1: albumId
                "\"AUTHOR\" INTEGER NOT NULL ," + // 2: author
                "\"DESCRIPTION\" TEXT);"); // 3: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBEMOTIONALBUM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBEmotionAlbum entity) {
        // Cleared so a skipped null name or description binds as NULL rather than as a value left
        // over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getName supplies the ALBUM_ID column at position 2; a null name leaves it NULL.
        String albumId = entity.getName();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
        // getCount supplies AUTHOR, which is NOT NULL and so always bound.
        stmt.bindLong(3, entity.getCount());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
    }

    /**
     * Same mapping as above for a plain SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBEmotionAlbum entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String albumId = entity.getName();
        if (albumId != null) {
            stmt.bindString(2, albumId);
        }
        stmt.bindLong(3, entity.getCount());
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBEmotionAlbum readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns are checked with isNull so NULL becomes null; the int AUTHOR
        // column is read directly.
        TLDBEmotionAlbum entity = new TLDBEmotionAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // albumId
            cursor.getInt(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // description
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBEmotionAlbum entity, int offset) {
        // Refreshes an existing instance with the same column-to-setter mapping that bindValues
        // uses in reverse.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBEmotionAlbum entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey returns true from here on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBEmotionAlbum entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBEmotionAlbum entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
