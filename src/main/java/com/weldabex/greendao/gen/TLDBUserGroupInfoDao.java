/*
 * Maps TLDBUserGroupInfo objects to TLDBUSERGROUPINFO rows and adds deep loading that fetches each
 * row together with its TLDBGroupInfo through a LEFT JOIN on GROUP_ID = TLDBGROUPINFO._id. The
 * session passed to the two-argument constructor is kept, both to hand it to each loaded entity in
 * attachEntity and to reach the group DAO's columns and loader. getSelectDeep builds the joined
 * SELECT once; loadDeep, loadAllDeepFromCursor and queryDeep run it and pass each cursor row to
 * loadCurrentDeep, which reads this table's columns first and the group's columns right after. The
 * key column is _id, which the entity calls rowId.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBUserGroupInfo;
import com.weldabex.db.TLDBGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "TLDBUSERGROUPINFO".
 */
public class TLDBUserGroupInfoDao extends AbstractDao<TLDBUserGroupInfo, Long> {

    public static final String TABLENAME = "TLDBUSERGROUPINFO";

    /**
     * Properties of entity TLDBUserGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property name "rowId" refers to the _id column; entity access goes through getRowId()
         * and setRowId().
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * UIN is filled from getRole() and read back with setRole().
         */
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        /**
         * GROUP_ID is matched against TLDBGROUPINFO._id in the deep-load join.
         */
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
        public final static Property Permission = new Property(3, int.class, "permission", false, "PERMISSION");
        public final static Property SortOrder = new Property(4, int.class, "sortOrder", false, "SORT_ORDER");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * yet attachEntity passes it on and every deep-load method dereferences it.
     */
    private DaoSession daoSession;


    public TLDBUserGroupInfoDao(DaoConfig config) {
        super(config);
    }

    public TLDBUserGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBUSERGROUPINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"UIN\" INTEGER NOT NULL ," + // 1: uin
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"PERMISSION\" INTEGER NOT NULL ," + // 3: permission
                "\"SORT_ORDER\" INTEGER NOT NULL );"); // 4: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBUSERGROUPINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBUserGroupInfo entity) {
        // Only the nullable rowId can be left unbound, which inserts NULL so SQLite assigns the
        // key.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Parameter 2 (UIN) comes from getRole(); GROUP_ID, PERMISSION and SORT_ORDER follow at
        // parameters 3 to 5.
        stmt.bindLong(2, entity.getRole());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getPermission());
        stmt.bindLong(5, entity.getSortOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBUserGroupInfo entity) {
        // Same bindings for a raw SQLiteStatement; keep the two overloads identical.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getRole());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getPermission());
        stmt.bindLong(5, entity.getSortOrder());
    }

    @Override
    protected final void attachEntity(TLDBUserGroupInfo entity) {
        // Gives the entity its session, so getGroupInfo() can load the group row on first use.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBUserGroupInfo readEntity(Cursor cursor, int offset) {
        // Reads by fixed offset, so loadCurrentDeep can reuse it at offset 0 for the left half of
        // a joined row.
        TLDBUserGroupInfo entity = new TLDBUserGroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getInt(offset + 1), // uin
            cursor.getLong(offset + 2), // groupId
            cursor.getInt(offset + 3), // permission
            cursor.getInt(offset + 4) // sortOrder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBUserGroupInfo entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.getInt(offset + 1));
        // groupId is read as a long, matching the long property type, while UIN, PERMISSION and
        // SORT_ORDER are ints.
        entity.setGroupId(cursor.getLong(offset + 2));
        entity.setPermission(cursor.getInt(offset + 3));
        entity.setSortOrder(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBUserGroupInfo entity, long rowId) {
        // The SQLite rowid of an INTEGER PRIMARY KEY table is the _id, stored into the entity as
        // its key.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBUserGroupInfo entity) {
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBUserGroupInfo entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Cache for the joined SELECT text, null until getSelectDeep first runs.
     */
    private String selectDeep;

    /**
     * Builds the joined SELECT on first call and reuses it afterwards; the text ends in a space so
     * a WHERE clause can be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T is this table's alias and T0 the group table's; WHERE text passed to queryDeep
            // must use these prefixes.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getTLDBGroupInfoDao().getAllColumns());
            builder.append(" FROM TLDBUSERGROUPINFO T");
            // LEFT JOIN keeps rows whose GROUP_ID matches no group; for such rows every T0 column
            // is NULL.
            builder.append(" LEFT JOIN TLDBGROUPINFO T0 ON T.\"GROUP_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * Reads the row's own columns starting at cursor index 0; lock is handed through to
     * loadCurrent.
     */
    protected TLDBUserGroupInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        TLDBUserGroupInfo entity = loadCurrent(cursor, 0, lock);
        // This table has five columns, so offset is 5 and the group's columns are read from cursor
        // index 5 onward, in the order getSelectDeep listed them.
        int offset = getAllColumns().length;

        TLDBGroupInfo tLDBGroupInfo = loadCurrentOther(daoSession.getTLDBGroupInfoDao(), cursor, offset);
        entity.setGroupInfo(tLDBGroupInfo);

        return entity;
    }

    /** Loads the row with its group row joined in one query; null when no row has this key. */
    public TLDBUserGroupInfo loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column, which assertSinglePk enforces
        // before any query runs.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary-key column with a placeholder for the key.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // Raw query arguments are strings, so a key of 7 is passed as "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row means no entity with that key, so null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one row for a single key raises IllegalStateException reporting the
                // row count.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs whether loading returned an entity, returned null or threw.
            cursor.close();
        }
    }

    /** Reads all entities from the cursor. The cursor is left open. */
    public List<TLDBUserGroupInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The row count pre-sizes both the result list and, below, the identity scope.
        int count = cursor.getCount();
        List<TLDBUserGroupInfo> list = new ArrayList<TLDBUserGroupInfo>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why each row is then
            // loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list without touching the identity scope.
        return list;
    }

    /**
     * Closing variant used by queryDeep; the cursor is closed even if loading throws.
     */
    protected List<TLDBUserGroupInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TLDBUserGroupInfo> queryDeep(String where, String... selectionArg) {
        // where is appended right after the join text, so it must carry its own keyword, e.g.
        // queryDeep("WHERE T.\"UIN\"=?", "42"), with values passed through selectionArg as ?
        // bindings.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
