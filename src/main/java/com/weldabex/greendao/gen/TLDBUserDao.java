/*
 * Converts TLDBUser objects to and from TLDBUSER rows for greenDAO's AbstractDao, with a nullable
 * _id key, four nullable text columns and four NOT NULL integer columns. The entity's accessors do
 * not share the column names: IDENTIFIER holds getAccount(), CUSTOM_FACE getGender(), DEVICE_TYPE
 * getVipLevel(), NAME getAvatarUrl(), PLATFORM_ID getNickname(), ROLES getToken() and USER_TYPE
 * getStatus(), with LEVEL alone matching. The Properties ordinals, bindValues and readEntity must
 * keep that pairing and the column order aligned.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBUSER".
 */
public class TLDBUserDao extends AbstractDao<TLDBUser, Long> {

    public static final String TABLENAME = "TLDBUSER";

    /**
     * Properties of entity TLDBUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The property string "identifier" matches the column, while the entity value goes through
         * getAccount() and setAccount().
         */
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property CustomFace = new Property(2, int.class, "customFace", false, "CUSTOM_FACE");
        public final static Property DeviceType = new Property(3, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property Level = new Property(4, int.class, "level", false, "LEVEL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property PlatformId = new Property(6, String.class, "platformId", false, "PLATFORM_ID");
        public final static Property Roles = new Property(7, String.class, "roles", false, "ROLES");
        public final static Property UserType = new Property(8, int.class, "userType", false, "USER_TYPE");
    }


    public TLDBUserDao(DaoConfig config) {
        super(config);
    }

    public TLDBUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDENTIFIER is UNIQUE, so inserting a second row with the same non-null account string
        // fails with a constraint error, while SQLite still allows several NULLs.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBUSER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IDENTIFIER\" TEXT UNIQUE ," + // 1: identifier
                "\"CUSTOM_FACE\" INTEGER NOT NULL ," + // 2: customFace
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 3: deviceType
                "\"LEVEL\" INTEGER NOT NULL ," + // 4: level
                "\"NAME\" TEXT," + // 5: name
                "\"PLATFORM_ID\" TEXT," + // 6: platformId
                "\"ROLES\" TEXT," + // 7: roles
                "\"USER_TYPE\" INTEGER NOT NULL );"); // 8: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBUser entity) {
        // Clearing ensures a null account, avatar URL, nickname or token binds as NULL rather than
        // the previous entity's string.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Local names follow the column, not the getter: identifier holds the account string, name
        // the avatar URL, platformId the nickname and roles the token.
        String identifier = entity.getAccount();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        // CUSTOM_FACE, DEVICE_TYPE and LEVEL are NOT NULL, so these int values are bound
        // unconditionally.
        stmt.bindLong(3, entity.getGender());
        stmt.bindLong(4, entity.getVipLevel());
        stmt.bindLong(5, entity.getLevel());
 
        String name = entity.getAvatarUrl();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String platformId = entity.getNickname();
        if (platformId != null) {
            stmt.bindString(7, platformId);
        }
 
        String roles = entity.getToken();
        if (roles != null) {
            stmt.bindString(8, roles);
        }
        // USER_TYPE, the last column, is parameter 9 and takes getStatus().
        stmt.bindLong(9, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBUser entity) {
        // Identical to the DatabaseStatement overload; the two must list the same getters at the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getAccount();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        stmt.bindLong(3, entity.getGender());
        stmt.bindLong(4, entity.getVipLevel());
        stmt.bindLong(5, entity.getLevel());
 
        String name = entity.getAvatarUrl();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String platformId = entity.getNickname();
        if (platformId != null) {
            stmt.bindString(7, platformId);
        }
 
        String roles = entity.getToken();
        if (roles != null) {
            stmt.bindString(8, roles);
        }
        stmt.bindLong(9, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBUser readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so cursor index offset+5 (NAME) feeds the
        // sixth argument and offset+8 (USER_TYPE) the last.
        TLDBUser entity = new TLDBUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.getInt(offset + 2), // customFace
            cursor.getInt(offset + 3), // deviceType
            cursor.getInt(offset + 4), // level
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // platformId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // roles
            cursor.getInt(offset + 8) // userType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Setters pair with columns as in bindValues: IDENTIFIER to setAccount, CUSTOM_FACE to
        // setGender, DEVICE_TYPE to setVipLevel and so on.
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.getInt(offset + 2));
        entity.setVipLevel(cursor.getInt(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBUser entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the returned rowid is the new _id, which is stored back
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBUser entity) {
        // Throws NullPointerException on a null entity; false means no key has been set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
