/*
 * Stores TLDBUserInfo objects in the 21-column TLDBUSERINFO table for greenDAO's AbstractDao. Each
 * Properties constant is named after its column, while its property string and the entity
 * accessors used in bindValues and readEntity use the entity's field names: the constant Uin
 * refers to column UIN, which holds getGender(), and Remark refers to REMARK, which holds
 * getCity(). Column position ties all of them together, so Properties ordinal n is cursor offset n
 * and bind parameter n+1, up to FLAG at ordinal 20 and parameter 21. Every text column is
 * nullable, and every integer column other than _id is NOT NULL.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBUserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBUSERINFO".
 */
public class TLDBUserInfoDao extends AbstractDao<TLDBUserInfo, Long> {

    /**
     * Quoted again in createTable, dropTable and any raw SQL, so a rename touches each of them.
     */
    public static final String TABLENAME = "TLDBUSERINFO";

    /**
     * Properties of entity TLDBUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key column _id, accessed through getRowId() and setRowId().
         */
        public final static Property Id = new Property(0, Long.class, "rowId", true, "_id");
        /**
         * Queries on Properties.Uin filter column UIN, which stores the gender value.
         */
        public final static Property Uin = new Property(1, int.class, "gender", false, "UIN");
        /**
         * PID stores getAge(), so filtering on Properties.Pid compares ages.
         */
        public final static Property Pid = new Property(2, int.class, "age", false, "PID");
        /**
         * CUSTOMFACE holds getUserId().
         */
        public final static Property Customface = new Property(3, int.class, "userId", false, "CUSTOMFACE");
        /**
         * The constant Name refers to column NAME, filled from getNickname().
         */
        public final static Property Name = new Property(4, String.class, "nickname", false, "NAME");
        /**
         * City refers to column CITY, which holds getSignature(); the city value itself is stored
         * in REMARK.
         */
        public final static Property City = new Property(5, String.class, "signature", false, "CITY");
        public final static Property Province = new Property(6, String.class, "hometown", false, "PROVINCE");
        /**
         * Birthdate refers to BIRTHDATE, filled from getAvatarUrl().
         */
        public final static Property Birthdate = new Property(7, String.class, "avatarUrl", false, "BIRTHDATE");
        public final static Property Level = new Property(8, int.class, "education", false, "LEVEL");
        public final static Property Emotion = new Property(9, int.class, "height", false, "EMOTION");
        /**
         * Sex refers to SEX, which holds getWeight().
         */
        public final static Property Sex = new Property(10, int.class, "weight", false, "SEX");
        public final static Property Signature = new Property(11, String.class, "occupation", false, "SIGNATURE");
        public final static Property State = new Property(12, int.class, "drinking", false, "STATE");
        /**
         * Profession refers to PROFESSION, which holds getHobbies().
         */
        public final static Property Profession = new Property(13, String.class, "hobbies", false, "PROFESSION");
        public final static Property Version = new Property(14, int.class, "hasChildren", false, "VERSION");
        public final static Property Remark = new Property(15, String.class, "city", false, "REMARK");
        /**
         * BlackFlag refers to BLACK_FLAG, which holds getSmoking().
         */
        public final static Property BlackFlag = new Property(16, int.class, "smoking", false, "BLACK_FLAG");
        public final static Property ContactsName = new Property(17, String.class, "bio", false, "CONTACTS_NAME");
        /**
         * Age refers to column AGE, which holds getIncome(); the getAge() value lives in PID.
         */
        public final static Property Age = new Property(18, int.class, "income", false, "AGE");
        public final static Property UserType = new Property(19, int.class, "sortOrder", false, "USER_TYPE");
        /**
         * Flag is the last column, ordinal 20, bound at parameter 21.
         */
        public final static Property Flag = new Property(20, int.class, "flag", false, "FLAG");
    }


    public TLDBUserInfoDao(DaoConfig config) {
        super(config);
    }

    public TLDBUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Properties ordinals; AUTOINCREMENT on _id keeps SQLite
        // from reusing the rowids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBUSERINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"UIN\" INTEGER NOT NULL ," + // 1: gender
                "\"PID\" INTEGER NOT NULL ," + // 2: age
                "\"CUSTOMFACE\" INTEGER NOT NULL ," + // 3: userId
                "\"NAME\" TEXT," + // 4: nickname
                "\"CITY\" TEXT," + // 5: signature
                "\"PROVINCE\" TEXT," + // 6: hometown
                "\"BIRTHDATE\" TEXT," + // 7: avatarUrl
                "\"LEVEL\" INTEGER NOT NULL ," + // 8: education
                "\"EMOTION\" INTEGER NOT NULL ," + // 9: height
                "\"SEX\" INTEGER NOT NULL ," + // 10: weight
                "\"SIGNATURE\" TEXT," + // 11: occupation
                "\"STATE\" INTEGER NOT NULL ," + // 12: drinking
                "\"PROFESSION\" TEXT," + // 13: hobbies
                "\"VERSION\" INTEGER NOT NULL ," + // 14: hasChildren
                "\"REMARK\" TEXT," + // 15: city
                "\"BLACK_FLAG\" INTEGER NOT NULL ," + // 16: smoking
                "\"CONTACTS_NAME\" TEXT," + // 17: bio
                "\"AGE\" INTEGER NOT NULL ," + // 18: income
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 19: sortOrder
                "\"FLAG\" INTEGER NOT NULL );"); // 20: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBUSERINFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBUserInfo entity) {
        // Reset so each null text field binds as NULL instead of the last entity's value on a
        // reused statement.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Parameters 2 to 4 are UIN, PID and CUSTOMFACE, filled from gender, age and userId.
        stmt.bindLong(2, entity.getGender());
        stmt.bindLong(3, entity.getAge());
        stmt.bindLong(4, entity.getUserId());
 
        // The eight nullable strings are bound only when non-null; skipping one leaves its column
        // NULL.
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(7, hometown);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }
        // LEVEL, EMOTION and SEX at parameters 9 to 11 receive education, height and weight.
        stmt.bindLong(9, entity.getEducation());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getWeight());
 
        String occupation = entity.getOccupation();
        if (occupation != null) {
            stmt.bindString(12, occupation);
        }
        stmt.bindLong(13, entity.getDrinking());
 
        String hobbies = entity.getHobbies();
        if (hobbies != null) {
            stmt.bindString(14, hobbies);
        }
        stmt.bindLong(15, entity.getHasChildren());
 
        // The city value goes into parameter 16, which is column REMARK.
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(16, city);
        }
        stmt.bindLong(17, entity.getSmoking());
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(18, bio);
        }
        // The last three parameters are AGE (income), USER_TYPE (sortOrder) and FLAG.
        stmt.bindLong(19, entity.getIncome());
        stmt.bindLong(20, entity.getSortOrder());
        stmt.bindLong(21, entity.getFlag());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBUserInfo entity) {
        // Mirrors the DatabaseStatement overload line for line; any change to the columns needs
        // both edited.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getGender());
        stmt.bindLong(3, entity.getAge());
        stmt.bindLong(4, entity.getUserId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
 
        String hometown = entity.getHometown();
        if (hometown != null) {
            stmt.bindString(7, hometown);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(8, avatarUrl);
        }
        stmt.bindLong(9, entity.getEducation());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getWeight());
 
        String occupation = entity.getOccupation();
        if (occupation != null) {
            stmt.bindString(12, occupation);
        }
        stmt.bindLong(13, entity.getDrinking());
 
        String hobbies = entity.getHobbies();
        if (hobbies != null) {
            stmt.bindString(14, hobbies);
        }
        stmt.bindLong(15, entity.getHasChildren());
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(16, city);
        }
        stmt.bindLong(17, entity.getSmoking());
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(18, bio);
        }
        stmt.bindLong(19, entity.getIncome());
        stmt.bindLong(20, entity.getSortOrder());
        stmt.bindLong(21, entity.getFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBUserInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; with offset 0, cursor index 15 (REMARK) supplies the
        // constructor's city argument and index 2 (PID) its age.
        TLDBUserInfo entity = new TLDBUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getInt(offset + 1), // gender
            cursor.getInt(offset + 2), // age
            cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // signature
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hometown
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // avatarUrl
            cursor.getInt(offset + 8), // education
            cursor.getInt(offset + 9), // height
            cursor.getInt(offset + 10), // weight
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // occupation
            cursor.getInt(offset + 12), // drinking
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hobbies
            cursor.getInt(offset + 14), // hasChildren
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // city
            cursor.getInt(offset + 16), // smoking
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bio
            cursor.getInt(offset + 18), // income
            cursor.getInt(offset + 19), // sortOrder
            cursor.getInt(offset + 20) // flag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBUserInfo entity, int offset) {
        // Refills an existing instance using the same column-to-setter pairing as bindValues.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGender(cursor.getInt(offset + 1));
        entity.setAge(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHometown(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatarUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEducation(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setWeight(cursor.getInt(offset + 10));
        entity.setOccupation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDrinking(cursor.getInt(offset + 12));
        entity.setHobbies(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHasChildren(cursor.getInt(offset + 14));
        entity.setCity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSmoking(cursor.getInt(offset + 16));
        entity.setBio(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIncome(cursor.getInt(offset + 18));
        entity.setSortOrder(cursor.getInt(offset + 19));
        entity.setFlag(cursor.getInt(offset + 20));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBUserInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the rowid is the new _id, stored back as the entity's
        // rowId.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBUserInfo entity) {
        // Null-safe, unlike hasKey below.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBUserInfo entity) {
        // Needs a non-null entity; false means no rowId has been assigned yet.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
