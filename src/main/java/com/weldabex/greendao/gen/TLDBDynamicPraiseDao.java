/*
 * Maps TLDBDynamicPraise objects to a seven-column SQLite table for greenDAO's AbstractDao in the
 * same way as the other DAOs here: bindValues writes entity values by position, readKey and
 * readEntity read them back from a cursor offset, and updateKeyAfterInsert stores the generated
 * _id. Several columns are filled from getters with other names: positions 4 to 7 (NICKNAME,
 * CUSTOMFACE, TIME, HOST_UIN) take getUserName, getFlag, getCreateTime and getStatus, and the
 * in-place readEntity writes them back through the matching setters. A change to one side of that
 * mapping has to be mirrored in both bindValues and both readEntity methods.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBDynamicPraise;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBDYNAMICPRAISE".
 */
public class TLDBDynamicPraiseDao extends AbstractDao<TLDBDynamicPraise, Long> {

    public static final String TABLENAME = "TLDBDYNAMICPRAISE";

    /**
     * Properties of entity TLDBDynamicPraise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give both the CREATE TABLE column order and the cursor offsets read in
         * readEntity; only Id is the primary key and nullable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property Uin = new Property(2, int.class, "uin", false, "UIN");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Customface = new Property(4, int.class, "customface", false, "CUSTOMFACE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property HostUin = new Property(6, int.class, "hostUin", false, "HOST_UIN");
    }


    public TLDBDynamicPraiseDao(DaoConfig config) {
        super(config);
    }

    public TLDBDynamicPraiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so repeated creation does nothing; every column except
        // _id and NICKNAME is NOT NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBDYNAMICPRAISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"UIN\" INTEGER NOT NULL ," + // 2: uin
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"CUSTOMFACE\" INTEGER NOT NULL ," + // 4: customface
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"HOST_UIN\" INTEGER NOT NULL );"); // 6: hostUin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBDYNAMICPRAISE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBDynamicPraise entity) {
        // Clearing first keeps a null nickname from inheriting the previous entity's string on a
        // reused statement; a null id stays unbound so SQLite assigns one on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUin());
 
        String nickname = entity.getUserName();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        // CUSTOMFACE (position 5) is filled from getFlag, TIME (6) from getCreateTime and HOST_UIN
        // (7) from getStatus.
        stmt.bindLong(5, entity.getFlag());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getStatus());
    }

    /**
     * Identical mapping for Android's SQLiteStatement; keep it in step with the DatabaseStatement
     * overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBDynamicPraise entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUin());
 
        String nickname = entity.getUserName();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        stmt.bindLong(5, entity.getFlag());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting offset; NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBDynamicPraise readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; only id and nickname can be NULL, so only they are
        // checked with isNull.
        TLDBDynamicPraise entity = new TLDBDynamicPraise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getInt(offset + 2), // uin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.getInt(offset + 4), // customface
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6) // hostUin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBDynamicPraise entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setUin(cursor.getInt(offset + 2));
        // Column 3 (NICKNAME) goes to setUserName, 4 to setFlag, 5 to setCreateTime and 6 to
        // setStatus, mirroring bindValues so a write followed by a refresh returns the same
        // values.
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlag(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBDynamicPraise entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBDynamicPraise entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBDynamicPraise entity) {
        // Needs a non-null entity; false means no id has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
