/*
 * Reads and writes TLDBRemark objects in the TLDBREMARK table through greenDAO's AbstractDao.
 * bindValues fills insert and update statements from an entity, readEntity builds or refills one
 * from a cursor row, and the key methods track the nullable _id. Each column's position is shared
 * by the Properties ordinal, the CREATE TABLE order, the bind index (ordinal plus one) and the
 * cursor offset. ALIAS and NOTE are the nullable text columns; the two id columns are NOT NULL
 * integers.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBRemark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBREMARK".
 */
public class TLDBRemarkDao extends AbstractDao<TLDBRemark, Long> {

    public static final String TABLENAME = "TLDBREMARK";

    /**
     * Properties of entity TLDBRemark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * FROM_UIN is written from getUserId() and read back with setUserId().
         */
        public final static Property FromUin = new Property(1, int.class, "fromUin", false, "FROM_UIN");
        /**
         * TO_UIN is written from getFriendId() and read back with setFriendId().
         */
        public final static Property ToUin = new Property(2, int.class, "toUin", false, "TO_UIN");
        public final static Property Alias = new Property(3, String.class, "alias", false, "ALIAS");
        public final static Property Note = new Property(4, String.class, "note", false, "NOTE");
    }


    public TLDBRemarkDao(DaoConfig config) {
        super(config);
    }

    public TLDBRemarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, since readEntity reads purely by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBREMARK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FROM_UIN\" INTEGER NOT NULL ," + // 1: fromUin
                "\"TO_UIN\" INTEGER NOT NULL ," + // 2: toUin
                "\"ALIAS\" TEXT," + // 3: alias
                "\"NOTE\" TEXT);"); // 4: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBREMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBRemark entity) {
        // Without this, a null alias or note would leave the previous entity's string bound on a
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the Properties ordinal plus one, so FROM_UIN at ordinal 1 binds at
        // parameter 2 and TO_UIN at 3.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getFriendId());
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBRemark entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; a column change needs
        // both edited.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getFriendId());
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(4, alias);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(5, note);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBRemark readEntity(Cursor cursor, int offset) {
        // Integer columns are read without an isNull check because the schema declares them NOT
        // NULL; text columns are checked so SQL NULL becomes Java null.
        TLDBRemark entity = new TLDBRemark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // fromUin
            cursor.getInt(offset + 2), // toUin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alias
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBRemark entity, int offset) {
        // Refills an existing instance in place, with the same column-to-setter pairing as
        // bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setFriendId(cursor.getInt(offset + 2));
        entity.setAlias(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNote(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBRemark entity, long rowId) {
        // Stores the rowid SQLite returned, which equals _id for an INTEGER PRIMARY KEY, so the
        // entity can be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBRemark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBRemark entity) {
        // Requires a non-null entity; returns false while the id is null, such as before an insert
        // assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
