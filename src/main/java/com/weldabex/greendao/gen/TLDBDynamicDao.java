/*
 * Maps TLDBDynamic objects to a 22-column SQLite table through greenDAO's AbstractDao hooks.
 * createTable and dropTable run the schema SQL. bindValues copies an entity's fields into a
 * prepared insert or update statement, and readKey and the two readEntity methods turn a cursor
 * row at a given offset back into an entity. The 22 columns are the nullable key, nine nullable
 * TEXT columns and twelve NOT NULL INTEGER columns. Nullable text is bound only when present,
 * while primitives are always bound. The CREATE TABLE order, Property ordinals, bind index
 * (position + 1) and cursor offset (offset + position) must agree for every column; adding or
 * moving one means editing all five methods that list them.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBDynamic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBDYNAMIC".
 */
public class TLDBDynamicDao extends AbstractDao<TLDBDynamic, Long> {

    public static final String TABLENAME = "TLDBDYNAMIC";

    /**
     * Properties of entity TLDBDynamic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 21 in CREATE TABLE order, e.g. ForwardCount is 21, read at offset
         * + 21 and bound at index 22.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MsgId and Time are long; every other numeric property is int.
         */
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property Uin = new Property(2, int.class, "uin", false, "UIN");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Msg = new Property(4, String.class, "msg", false, "MSG");
        public final static Property CommentNum = new Property(5, int.class, "commentNum", false, "COMMENT_NUM");
        public final static Property Customface = new Property(6, int.class, "customface", false, "CUSTOMFACE");
        public final static Property Place = new Property(7, String.class, "place", false, "PLACE");
        public final static Property PraiseNum = new Property(8, int.class, "praiseNum", false, "PRAISE_NUM");
        /**
         * IsPraise is an int, not a boolean, so it is stored as given rather than mapped to 1 or
         * 0.
         */
        public final static Property IsPraise = new Property(9, int.class, "isPraise", false, "IS_PRAISE");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        public final static Property ImgGroup = new Property(11, String.class, "imgGroup", false, "IMG_GROUP");
        public final static Property ImagePaths = new Property(12, String.class, "imagePaths", false, "IMAGE_PATHS");
        public final static Property ImageList = new Property(13, String.class, "imageList", false, "IMAGE_LIST");
        public final static Property HostUin = new Property(14, int.class, "hostUin", false, "HOST_UIN");
        /**
         * ImgWidthWhenOne and ImgHeightWhenOne are plain NOT NULL ints with no range enforced
         * here.
         */
        public final static Property ImgWidthWhenOne = new Property(15, int.class, "imgWidthWhenOne", false, "IMG_WIDTH_WHEN_ONE");
        public final static Property ImgHeightWhenOne = new Property(16, int.class, "imgHeightWhenOne", false, "IMG_HEIGHT_WHEN_ONE");
        public final static Property State = new Property(17, int.class, "state", false, "STATE");
        public final static Property WebImage = new Property(18, String.class, "webImage", false, "WEB_IMAGE");
        public final static Property WebTitle = new Property(19, String.class, "webTitle", false, "WEB_TITLE");
        public final static Property WebUrl = new Property(20, String.class, "webUrl", false, "WEB_URL");
        public final static Property ForwardCount = new Property(21, int.class, "forwardCount", false, "FORWARD_COUNT");
    }


    public TLDBDynamicDao(DaoConfig config) {
        super(config);
    }

    public TLDBDynamicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Inserting without any NOT NULL INTEGER column fails; with ifNotExists false the
        // statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBDYNAMIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"UIN\" INTEGER NOT NULL ," + // 2: uin
                "\"NICKNAME\" TEXT," + // 3: nickname
                "\"MSG\" TEXT," + // 4: msg
                "\"COMMENT_NUM\" INTEGER NOT NULL ," + // 5: commentNum
                "\"CUSTOMFACE\" INTEGER NOT NULL ," + // 6: customface
                "\"PLACE\" TEXT," + // 7: place
                "\"PRAISE_NUM\" INTEGER NOT NULL ," + // 8: praiseNum
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 9: isPraise
                "\"TIME\" INTEGER NOT NULL ," + // 10: time
                "\"IMG_GROUP\" TEXT," + // 11: imgGroup
                "\"IMAGE_PATHS\" TEXT," + // 12: imagePaths
                "\"IMAGE_LIST\" TEXT," + // 13: imageList
                "\"HOST_UIN\" INTEGER NOT NULL ," + // 14: hostUin
                "\"IMG_WIDTH_WHEN_ONE\" INTEGER NOT NULL ," + // 15: imgWidthWhenOne
                "\"IMG_HEIGHT_WHEN_ONE\" INTEGER NOT NULL ," + // 16: imgHeightWhenOne
                "\"STATE\" INTEGER NOT NULL ," + // 17: state
                "\"WEB_IMAGE\" TEXT," + // 18: webImage
                "\"WEB_TITLE\" TEXT," + // 19: webTitle
                "\"WEB_URL\" TEXT," + // 20: webUrl
                "\"FORWARD_COUNT\" INTEGER NOT NULL );"); // 21: forwardCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBDYNAMIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBDynamic entity) {
        // Clearing resets all 22 parameters to NULL, so each skipped null string is stored as NULL
        // rather than a value left from the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets AUTOINCREMENT assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // MSG_ID and UIN are primitives and are bound with no null check.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUin());
 
        // Each nullable text field follows the same pattern: bind only when non-null, otherwise
        // the cleared NULL remains.
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
        stmt.bindLong(6, entity.getCommentNum());
        stmt.bindLong(7, entity.getCustomface());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(8, place);
        }
        stmt.bindLong(9, entity.getPraiseNum());
        // The int is stored unchanged, so any value, not only 0 or 1, round-trips.
        stmt.bindLong(10, entity.getIsPraise());
        stmt.bindLong(11, entity.getTime());
 
        // IMG_GROUP, IMAGE_PATHS and IMAGE_LIST are stored as opaque strings; nothing here parses
        // or checks their content.
        String imgGroup = entity.getImgGroup();
        if (imgGroup != null) {
            stmt.bindString(12, imgGroup);
        }
 
        String imagePaths = entity.getImagePaths();
        if (imagePaths != null) {
            stmt.bindString(13, imagePaths);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(14, imageList);
        }
        // Indices 15 to 18 hold hostUin, the two single-image dimensions and state, all NOT NULL.
        stmt.bindLong(15, entity.getHostUin());
        stmt.bindLong(16, entity.getImgWidthWhenOne());
        stmt.bindLong(17, entity.getImgHeightWhenOne());
        stmt.bindLong(18, entity.getState());
 
        String webImage = entity.getWebImage();
        if (webImage != null) {
            stmt.bindString(19, webImage);
        }
 
        String webTitle = entity.getWebTitle();
        if (webTitle != null) {
            stmt.bindString(20, webTitle);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(21, webUrl);
        }
        // The last parameter, index 22, matches column 21; a missing bind here would leave NULL
        // and break the NOT NULL constraint.
        stmt.bindLong(22, entity.getForwardCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBDynamic entity) {
        // Platform-statement copy of the DatabaseStatement overload; both must bind the same
        // getters to the same indices.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUin());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
        stmt.bindLong(6, entity.getCommentNum());
        stmt.bindLong(7, entity.getCustomface());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(8, place);
        }
        stmt.bindLong(9, entity.getPraiseNum());
        stmt.bindLong(10, entity.getIsPraise());
        stmt.bindLong(11, entity.getTime());
 
        String imgGroup = entity.getImgGroup();
        if (imgGroup != null) {
            stmt.bindString(12, imgGroup);
        }
 
        String imagePaths = entity.getImagePaths();
        if (imagePaths != null) {
            stmt.bindString(13, imagePaths);
        }
 
        String imageList = entity.getImageList();
        if (imageList != null) {
            stmt.bindString(14, imageList);
        }
        stmt.bindLong(15, entity.getHostUin());
        stmt.bindLong(16, entity.getImgWidthWhenOne());
        stmt.bindLong(17, entity.getImgHeightWhenOne());
        stmt.bindLong(18, entity.getState());
 
        String webImage = entity.getWebImage();
        if (webImage != null) {
            stmt.bindString(19, webImage);
        }
 
        String webTitle = entity.getWebTitle();
        if (webTitle != null) {
            stmt.bindString(20, webTitle);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(21, webUrl);
        }
        stmt.bindLong(22, entity.getForwardCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column so the base class can look up a cached entity before building
        // a new one; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TLDBDynamic readEntity(Cursor cursor, int offset) {
        // Passes all 22 values positionally in column order, so the constructor's parameter order
        // must match it. Text columns yield null when NULL, while integer columns are read
        // directly because they are NOT NULL.
        TLDBDynamic entity = new TLDBDynamic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getInt(offset + 2), // uin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg
            cursor.getInt(offset + 5), // commentNum
            cursor.getInt(offset + 6), // customface
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // place
            cursor.getInt(offset + 8), // praiseNum
            cursor.getInt(offset + 9), // isPraise
            cursor.getLong(offset + 10), // time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imgGroup
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imagePaths
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imageList
            cursor.getInt(offset + 14), // hostUin
            cursor.getInt(offset + 15), // imgWidthWhenOne
            cursor.getInt(offset + 16), // imgHeightWhenOne
            cursor.getInt(offset + 17), // state
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // webImage
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // webTitle
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // webUrl
            cursor.getInt(offset + 21) // forwardCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBDynamic entity, int offset) {
        // Refills an existing instance field by field with the same offsets as the constructor
        // read, so the two readers must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setUin(cursor.getInt(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommentNum(cursor.getInt(offset + 5));
        entity.setCustomface(cursor.getInt(offset + 6));
        entity.setPlace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPraiseNum(cursor.getInt(offset + 8));
        // isPraise is read back as an int, matching how bindValues stored it.
        entity.setIsPraise(cursor.getInt(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setImgGroup(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImagePaths(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImageList(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHostUin(cursor.getInt(offset + 14));
        entity.setImgWidthWhenOne(cursor.getInt(offset + 15));
        entity.setImgHeightWhenOne(cursor.getInt(offset + 16));
        entity.setState(cursor.getInt(offset + 17));
        entity.setWebImage(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setWebTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setWebUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Column 21 is the last column, so a cursor for this entity needs at least offset + 22
        // columns.
        entity.setForwardCount(cursor.getInt(offset + 21));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBDynamic entity, long rowId) {
        // Saving the row id in the entity lets later update and delete calls address the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBDynamic entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBDynamic entity) {
        // Dereferences the entity, so passing null throws; an entity never inserted has a null id
        // and reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
