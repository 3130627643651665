/*
 * Maps TLDBEmotion objects to a seven-column SQLite table through greenDAO's AbstractDao:
 * bindValues writes an entity's values into statement positions 1 to 7, readKey and readEntity
 * read them back from a cursor offset, and updateKeyAfterInsert stores the generated _id. Besides
 * the auto-incremented _id, EMOTION_ID carries a UNIQUE constraint, so no two rows can share that
 * value. Getter and column names differ: EMOTION_ID takes getEmotionKey, THUMB_URL getName and
 * HASH_KEY getPath, with the matching setters used when reading.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBEmotion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBEMOTION".
 */
public class TLDBEmotionDao extends AbstractDao<TLDBEmotion, Long> {

    public static final String TABLENAME = "TLDBEMOTION";

    /**
     * Properties of entity TLDBEmotion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * EmotionId is a primitive long mapped to a NOT NULL UNIQUE column; it is not the greenDAO
         * primary key, which stays Id.
         */
        public final static Property EmotionId = new Property(1, long.class, "emotionId", false, "EMOTION_ID");
        public final static Property ThumbUrl = new Property(2, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property HashKey = new Property(3, String.class, "hashKey", false, "HASH_KEY");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Width = new Property(5, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(6, int.class, "height", false, "HEIGHT");
    }


    public TLDBEmotionDao(DaoConfig config) {
        super(config);
    }

    public TLDBEmotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The UNIQUE on EMOTION_ID makes SQLite reject an insert whose value is already stored,
        // e.g. a second row with emotion key 7 while a row with 7 exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBEMOTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMOTION_ID\" INTEGER NOT NULL UNIQUE ," + // 1: emotionId
                "\"THUMB_URL\" TEXT," + // 2: thumbUrl
                "\"HASH_KEY\" TEXT," + // 3: hashKey
                "\"URL\" TEXT," + // 4: url
                "\"WIDTH\" INTEGER NOT NULL ," + // 5: width
                "\"HEIGHT\" INTEGER NOT NULL );"); // 6: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBEMOTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBEmotion entity) {
        // Cleared so a null thumbUrl, hashKey or url from this entity binds as NULL and not as
        // whatever the reused statement held before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getEmotionKey fills EMOTION_ID; it is always bound since the column is NOT NULL.
        stmt.bindLong(2, entity.getEmotionKey());
 
        // THUMB_URL (position 3) comes from getName and HASH_KEY (position 4) from getPath.
        String thumbUrl = entity.getName();
        if (thumbUrl != null) {
            stmt.bindString(3, thumbUrl);
        }
 
        String hashKey = entity.getPath();
        if (hashKey != null) {
            stmt.bindString(4, hashKey);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; positions must match
     * exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBEmotion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEmotionKey());
 
        String thumbUrl = entity.getName();
        if (thumbUrl != null) {
            stmt.bindString(3, thumbUrl);
        }
 
        String hashKey = entity.getPath();
        if (hashKey != null) {
            stmt.bindString(4, hashKey);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getWidth());
        stmt.bindLong(7, entity.getHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key; the unique EMOTION_ID is not used as the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBEmotion readEntity(Cursor cursor, int offset) {
        // Positional arguments in column order: the three TEXT columns may be NULL, while
        // emotionId, width and height are read as plain numbers.
        TLDBEmotion entity = new TLDBEmotion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // emotionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // hashKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.getInt(offset + 5), // width
            cursor.getInt(offset + 6) // height
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBEmotion entity, int offset) {
        // In-place refresh using setEmotionKey, setName and setPath for columns 1 to 3, the
        // inverse of bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmotionKey(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWidth(cursor.getInt(offset + 5));
        entity.setHeight(cursor.getInt(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBEmotion entity, long rowId) {
        // Copies the new row id into the entity; the unique emotion key is left as it was.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBEmotion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBEmotion entity) {
        // Requires a non-null entity; an entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
