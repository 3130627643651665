/*
 * Maps TLDBContact objects to a six-column SQLite table using the same greenDAO hooks: schema SQL
 * in createTable and dropTable, statement binding for writes, and cursor reading for loads. The
 * Java boolean registed is stored as INTEGER 1 or 0 and turned back into a boolean on read. Column
 * positions, Property ordinals, bind indices (position + 1) and cursor offsets (offset + position)
 * must stay aligned.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBCONTACT".
 */
public class TLDBContactDao extends AbstractDao<TLDBContact, Long> {

    public static final String TABLENAME = "TLDBCONTACT";

    /**
     * Properties of entity TLDBContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uin, ContactUin and Registed are primitives, matching their NOT NULL columns; Name and
         * Phone are nullable TEXT.
         */
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property ContactUin = new Property(4, int.class, "contactUin", false, "CONTACT_UIN");
        public final static Property Registed = new Property(5, boolean.class, "registed", false, "REGISTED");
    }


    public TLDBContactDao(DaoConfig config) {
        super(config);
    }

    public TLDBContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UIN, CONTACT_UIN and REGISTED are NOT NULL, so inserting a row without them fails; _id,
        // NAME and PHONE may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBCONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"NAME\" TEXT," + // 2: name
                "\"PHONE\" TEXT," + // 3: phone
                "\"CONTACT_UIN\" INTEGER NOT NULL ," + // 4: contactUin
                "\"REGISTED\" INTEGER NOT NULL );"); // 5: registed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBCONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBContact entity) {
        // Resets every parameter to NULL so a skipped null name or phone does not inherit a value
        // from the previous entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so AUTOINCREMENT assigns one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally; only the nullable ones are guarded.
        stmt.bindLong(2, entity.getUin());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        stmt.bindLong(5, entity.getContactUin());
        // true becomes 1 and false becomes 0 in the INTEGER column.
        stmt.bindLong(6, entity.getRegisted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBContact entity) {
        // Mirror of the DatabaseStatement overload for the platform statement type; a column
        // change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUin());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        stmt.bindLong(5, entity.getContactUin());
        stmt.bindLong(6, entity.getRegisted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBContact readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in column order, so the constructor's parameter order
        // must match. REGISTED is read as getShort != 0, so any nonzero value, e.g. 2, reads as
        // true.
        TLDBContact entity = new TLDBContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.getInt(offset + 4), // contactUin
            cursor.getShort(offset + 5) != 0 // registed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBContact entity, int offset) {
        // Refills an existing instance with the same column-to-setter pairing as the constructor
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUin(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContactUin(cursor.getInt(offset + 4));
        entity.setRegisted(cursor.getShort(offset + 5) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBContact entity, long rowId) {
        // The row id chosen by SQLite is stored in the entity so later updates and deletes can
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBContact entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBContact entity) {
        // Dereferences the entity, so a null argument throws; an entity not yet inserted has no id
        // and reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
