/*
 * Maps TLDBDynamicNews objects to rows of a fourteen-column SQLite table for greenDAO's
 * AbstractDao, which drives each operation and calls back into the methods here. Writing goes
 * through bindValues, which copies entity getters into statement positions 1 to 14 in the same
 * order as the CREATE TABLE columns and the Properties ordinals. Reading goes through readKey and
 * the two readEntity methods, which take cursor columns offset through offset+13. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity, and getKey and hasKey later use it to
 * find the row. Column order is the shared contract, so a new field must go at the same position
 * in Properties, createTable, both bindValues overloads and both readEntity methods.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBDynamicNews;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBDYNAMICNEWS".
 */
public class TLDBDynamicNewsDao extends AbstractDao<TLDBDynamicNews, Long> {

    /**
     * DaoConfig reads this constant to build its statements, and createTable and dropTable repeat
     * the same literal, so a rename has to change all three.
     */
    public static final String TABLENAME = "TLDBDYNAMICNEWS";

    /**
     * Properties of entity TLDBDynamicNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its ordinal, which must equal the column's index in
         * createTable and its cursor offset in readEntity; the boolean marks the primary key. Id
         * is a boxed Long so an unsaved entity can carry null and let SQLite assign the value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int and long properties pair with NOT NULL columns, while String properties
         * pair with nullable TEXT columns.
         */
        public final static Property HostUin = new Property(1, int.class, "hostUin", false, "HOST_UIN");
        public final static Property Action = new Property(2, int.class, "action", false, "ACTION");
        public final static Property DynamicId = new Property(3, long.class, "dynamicId", false, "DYNAMIC_ID");
        public final static Property CommentId = new Property(4, String.class, "commentId", false, "COMMENT_ID");
        public final static Property Uin = new Property(5, int.class, "uin", false, "UIN");
        public final static Property OpFace = new Property(6, int.class, "opFace", false, "OP_FACE");
        public final static Property OpNickname = new Property(7, String.class, "opNickname", false, "OP_NICKNAME");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property State = new Property(11, int.class, "state", false, "STATE");
        public final static Property DynamicThumbnail = new Property(12, String.class, "dynamicThumbnail", false, "DYNAMIC_THUMBNAIL");
        public final static Property DynamicImage = new Property(13, String.class, "dynamicImage", false, "DYNAMIC_IMAGE");
    }


    public TLDBDynamicNewsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors pass the config, which carries the table's columns and statements,
     * straight to AbstractDao; this one also links the DAO to the DaoSession that created it.
     */
    public TLDBDynamicNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true this runs CREATE TABLE IF NOT EXISTS "TLDBDYNAMICNEWS" (...), which leaves an
        // existing table untouched; with false SQLite raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBDYNAMICNEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOST_UIN\" INTEGER NOT NULL ," + // 1: hostUin
                "\"ACTION\" INTEGER NOT NULL ," + // 2: action
                "\"DYNAMIC_ID\" INTEGER NOT NULL ," + // 3: dynamicId
                "\"COMMENT_ID\" TEXT," + // 4: commentId
                "\"UIN\" INTEGER NOT NULL ," + // 5: uin
                "\"OP_FACE\" INTEGER NOT NULL ," + // 6: opFace
                "\"OP_NICKNAME\" TEXT," + // 7: opNickname
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 9: updateTime
                "\"CONTENT\" TEXT," + // 10: content
                "\"STATE\" INTEGER NOT NULL ," + // 11: state
                "\"DYNAMIC_THUMBNAIL\" TEXT," + // 12: dynamicThumbnail
                "\"DYNAMIC_IMAGE\" TEXT);"); // 13: dynamicImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite throw; with true the
        // statement does nothing. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBDYNAMICNEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBDynamicNews entity) {
        // Clears earlier values first because greenDAO reuses compiled statements: a null string
        // below is skipped rather than bound, so without the clear it would keep the previous
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves position 1 unbound, so on insert SQLite's AUTOINCREMENT assigns the
        // next row id; a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Positions are 1-based and equal the Properties ordinal plus one, e.g. hostUin has
        // ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.getHostUin());
        stmt.bindLong(3, entity.getAction());
        stmt.bindLong(4, entity.getDynamicId());
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(5, commentId);
        }
        stmt.bindLong(6, entity.getUin());
        stmt.bindLong(7, entity.getOpFace());
 
        String opNickname = entity.getOpNickname();
        if (opNickname != null) {
            stmt.bindString(8, opNickname);
        }
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getState());
 
        String dynamicThumbnail = entity.getDynamicThumbnail();
        if (dynamicThumbnail != null) {
            stmt.bindString(13, dynamicThumbnail);
        }
 
        String dynamicImage = entity.getDynamicImage();
        if (dynamicImage != null) {
            stmt.bindString(14, dynamicImage);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to Android's SQLiteStatement
     * directly; the two must be kept identical or rows written through one path would differ from
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBDynamicNews entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHostUin());
        stmt.bindLong(3, entity.getAction());
        stmt.bindLong(4, entity.getDynamicId());
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(5, commentId);
        }
        stmt.bindLong(6, entity.getUin());
        stmt.bindLong(7, entity.getOpFace());
 
        String opNickname = entity.getOpNickname();
        if (opNickname != null) {
            stmt.bindString(8, opNickname);
        }
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getUpdateTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getState());
 
        String dynamicThumbnail = entity.getDynamicThumbnail();
        if (dynamicThumbnail != null) {
            stmt.bindString(13, dynamicThumbnail);
        }
 
        String dynamicImage = entity.getDynamicImage();
        if (dynamicImage != null) {
            stmt.bindString(14, dynamicImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is not 0 when the
        // query selects other columns first; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBDynamicNews readEntity(Cursor cursor, int offset) {
        // Constructor arguments are passed by position in column order; nullable columns are
        // tested with isNull so SQL NULL becomes Java null, while NOT NULL columns are read
        // directly with getInt or getLong.
        TLDBDynamicNews entity = new TLDBDynamicNews( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // hostUin
            cursor.getInt(offset + 2), // action
            cursor.getLong(offset + 3), // dynamicId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentId
            cursor.getInt(offset + 5), // uin
            cursor.getInt(offset + 6), // opFace
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // opNickname
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9), // updateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.getInt(offset + 11), // state
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dynamicThumbnail
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // dynamicImage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBDynamicNews entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, the in-place counterpart
        // to the constructor-based readEntity, using the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHostUin(cursor.getInt(offset + 1));
        entity.setAction(cursor.getInt(offset + 2));
        entity.setDynamicId(cursor.getLong(offset + 3));
        entity.setCommentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUin(cursor.getInt(offset + 5));
        entity.setOpFace(cursor.getInt(offset + 6));
        entity.setOpNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setUpdateTime(cursor.getLong(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setState(cursor.getInt(offset + 11));
        entity.setDynamicThumbnail(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDynamicImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBDynamicNews entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it makes the entity keyed from now
        // on, so later updates and deletes through getKey reach this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBDynamicNews entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBDynamicNews entity) {
        // Unlike getKey, this dereferences entity, so it must not be null; false means the entity
        // has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports the entity as mutable to AbstractDao, matching the setters used by readEntity
        // and updateKeyAfterInsert above.
        return true;
    }

}
