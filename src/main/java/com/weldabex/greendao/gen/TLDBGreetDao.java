/*
 * Maps TLDBGreet objects to rows of the TLDBGREET SQLite table for greenDAO, whose base class
 * calls these overrides when it inserts, loads and refreshes entities. createTable sets the column
 * order, and both bindValues methods write entity fields into statement parameters in that order.
 * The readEntity methods and readKey read a cursor row back in the same order. After an insert,
 * updateKeyAfterInsert copies the generated row id into the entity, so later getKey and hasKey
 * calls see it.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBGreet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBGREET".
 */
public class TLDBGreetDao extends AbstractDao<TLDBGreet, Long> {

    public static final String TABLENAME = "TLDBGREET";

    /**
     * Properties of entity TLDBGreet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the column positions used by createTable and by the cursor offsets
         * in readEntity, so any added property needs the next ordinal and a column in that place.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property is named "type" but the column is FROM_UIN, and bindValues and readEntity
         * move it through getType and setType.
         */
        public final static Property FromUin = new Property(1, int.class, "type", false, "FROM_UIN");
        public final static Property ToUin = new Property(2, int.class, "toUin", false, "TO_UIN");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    }


    public TLDBGreetDao(DaoConfig config) {
        super(config);
    }

    public TLDBGreetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the keywords apart, so createTable(db, true) gives CREATE TABLE
        // IF NOT EXISTS "TLDBGREET" (...), while false gives a plain CREATE TABLE that SQLite
        // rejects if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBGREET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_UIN\" INTEGER NOT NULL ," + // 1: type
                "\"TO_UIN\" INTEGER NOT NULL ," + // 2: toUin
                "\"CONTENT\" TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBGREET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBGreet entity) {
        // Statements can be reused across entities, so clearing first stops a null id or content
        // from keeping the previous entity's value; unbound parameters reach SQLite as NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert writes NULL into the AUTOINCREMENT key and SQLite
        // assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getToUin());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBGreet entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getToUin());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBGreet readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the caller can place this entity's
        // columns anywhere in a wider row; the int columns skip null checks because the schema
        // declares them NOT NULL.
        TLDBGreet entity = new TLDBGreet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // toUin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBGreet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setToUin(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBGreet entity, long rowId) {
        // Stores the SQLite row id as the key and returns it, so hasKey reports true from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBGreet entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBGreet entity) {
        // The entity must not be null here, whereas getKey returns null for a null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
