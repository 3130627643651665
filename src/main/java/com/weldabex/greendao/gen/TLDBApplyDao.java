/*
 * Maps TLDBApply objects to rows of the TLDBAPPLY table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert and update statements, and rebuilds entities from
 * cursor rows. Column order is fixed by the Properties ordinals 0 to 6. bindValues uses that order
 * shifted to 1-based parameter positions, and the readers use it as offsets from the cursor's
 * start column. The row id is the key: when it is null it is left unbound, so SQLite assigns one,
 * and updateKeyAfterInsert writes the assigned id back into the entity.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBApply;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TLDBAPPLY".
*/
public class TLDBApplyDao extends AbstractDao<TLDBApply, Long> {

    public static final String TABLENAME = "TLDBAPPLY";

    /**
     * Properties of entity TLDBApply.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives the ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must match the column's position in createTable, bindValues and readEntity,
         * or values land in the wrong columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        public final static Property Dstuin = new Property(2, int.class, "dstuin", false, "DSTUIN");
        public final static Property CreateAt = new Property(3, Long.class, "createAt", false, "CREATE_AT");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
        public final static Property Read = new Property(6, int.class, "read", false, "READ");
    }


    public TLDBApplyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config and itself as owner.
     */
    public TLDBApplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when TLDBAPPLY already exists. With
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int fields get NOT NULL columns. CREATE_AT and REMARK stay nullable, which matches
        // the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBAPPLY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"DSTUIN\" INTEGER NOT NULL ," + // 2: dstuin
                "\"CREATE_AT\" INTEGER," + // 3: createAt
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"REMARK\" TEXT," + // 5: remark
                "\"READ\" INTEGER NOT NULL );"); // 6: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBAPPLY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBApply entity) {
        // The statement can be reused across entities. Without clearBindings, a null createAt or
        // remark would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions follow column order: getUserId fills UIN (2), getTargetId fills DSTUIN
        // (3), getStatus fills STATE (5) and getFlag fills READ (7).
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTargetId());
 
        Long createAt = entity.getCreatedAt();
        if (createAt != null) {
            stmt.bindLong(4, createAt);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getFlag());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBApply entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's database
        // abstraction. Both overloads must change together when a column is added or moved.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getTargetId());
 
        Long createAt = entity.getCreatedAt();
        if (createAt != null) {
            stmt.bindLong(4, createAt);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
        stmt.bindLong(7, entity.getFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the row's first column. A NULL _id gives a null key, where getLong alone
        // would return 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TLDBApply readEntity(Cursor cursor, int offset) {
        // Cursor indexes are 0-based, one less than the bind positions. With offset 0, REMARK is
        // read at index 5 but was bound as parameter 6. The int columns are read without isNull
        // checks, which their NOT NULL constraints allow.
        TLDBApply entity = new TLDBApply( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // uin
            cursor.getInt(offset + 2), // dstuin
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createAt
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.getInt(offset + 6) // read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TLDBApply entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor call
        // above.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setTargetId(cursor.getInt(offset + 2));
        entity.setCreatedAt(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFlag(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TLDBApply entity, long rowId) {
        // Stores the rowid SQLite assigned, so a later update or delete on this object targets its
        // row.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TLDBApply entity) {
        // A null entity gives a null key. hasKey below has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TLDBApply entity) {
        return entity.getRowId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update calls for this entity.
        return true;
    }
    
}
