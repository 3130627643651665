/*
 * Maps TLDBGroupInfo objects to the TLDBGROUPINFO table for greenDAO. Its primary key is the
 * entity's rowId field, held in the _id column. Three int counters are stored as NOT NULL
 * integers, while the name and avatar URL are nullable text. Both bindValues methods and both
 * readEntity methods walk the six columns in the order createTable declares, and
 * updateKeyAfterInsert writes the generated id back into rowId.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBGROUPINFO".
 */
public class TLDBGroupInfoDao extends AbstractDao<TLDBGroupInfo, Long> {

    public static final String TABLENAME = "TLDBGROUPINFO";

    /**
     * Properties of entity TLDBGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is named rowId, not id, so every key access in this class goes through
         * getRowId and setRowId.
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property MemberCount = new Property(2, int.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property GroupType = new Property(3, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property MaxMembers = new Property(4, int.class, "maxMembers", false, "MAX_MEMBERS");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
    }


    public TLDBGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public TLDBGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only NAME and AVATAR_URL may be NULL; the three integer columns are NOT NULL because
        // their entity fields are primitive ints that always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBGROUPINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"NAME\" TEXT," + // 1: name
                "\"MEMBER_COUNT\" INTEGER NOT NULL ," + // 2: memberCount
                "\"GROUP_TYPE\" INTEGER NOT NULL ," + // 3: groupType
                "\"MAX_MEMBERS\" INTEGER NOT NULL ," + // 4: maxMembers
                "\"AVATAR_URL\" TEXT);"); // 5: avatarUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBGROUPINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBGroupInfo entity) {
        // Clearing matters because name and avatarUrl are only bound when non-null, and a reused
        // statement would otherwise keep the previous group's strings.
        stmt.clearBindings();
 
        // Leaving a null rowId unbound lets an insert get its key from SQLite's AUTOINCREMENT,
        // while a set rowId is written as given.
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        // A null name is left unbound, so it is stored as SQL NULL and not as an empty string.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The int fields go through bindLong, which widens them to 64 bits; readEntity reads them
        // back with getInt.
        stmt.bindLong(3, entity.getMemberCount());
        stmt.bindLong(4, entity.getGroupType());
        stmt.bindLong(5, entity.getMaxMembers());
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBGroupInfo entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getMemberCount());
        stmt.bindLong(4, entity.getGroupType());
        stmt.bindLong(5, entity.getMaxMembers());
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(6, avatarUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, giving null when it is NULL so that a missing key is not
        // taken for row 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBGroupInfo readEntity(Cursor cursor, int offset) {
        // Column index is offset plus ordinal, so with offset 0 avatarUrl comes from column 5, and
        // with offset 6 (this entity placed after six other columns) it comes from column 11.
        TLDBGroupInfo entity = new TLDBGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // memberCount
            cursor.getInt(offset + 3), // groupType
            cursor.getInt(offset + 4), // maxMembers
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // avatarUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBGroupInfo entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructor
        // form, so both readEntity methods must change together.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMemberCount(cursor.getInt(offset + 2));
        entity.setGroupType(cursor.getInt(offset + 3));
        entity.setMaxMembers(cursor.getInt(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBGroupInfo entity, long rowId) {
        // Saves the new row id into the entity, so an object inserted without a key holds its
        // database id afterwards.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBGroupInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBGroupInfo entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null group.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
