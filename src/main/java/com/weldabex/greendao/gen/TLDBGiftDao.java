/*
 * Maps TLDBGift objects to a thirteen-column SQLite table through greenDAO's AbstractDao, with
 * GIFT_ID as a primary key supplied by the entity rather than generated. The key is read and
 * written through getPrice and setPrice: bindValues puts getPrice at position 1, getKey returns it
 * widened to long, and updateKeyAfterInsert stores the row id back with setPrice. The other
 * columns are likewise bound from getters with other names, and the in-place readEntity uses the
 * matching setters so both directions agree. EXP is the only nullable numeric column and travels
 * as an Integer.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBGift;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBGIFT".
 */
public class TLDBGiftDao extends AbstractDao<TLDBGift, Long> {

    public static final String TABLENAME = "TLDBGIFT";

    /**
     * Properties of entity TLDBGift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * GiftId is a primitive int primary key, so unlike the Long ids of the other tables here
         * it cannot be null and is always given by the entity rather than left for SQLite to fill.
         */
        public final static Property GiftId = new Property(0, int.class, "giftId", true, "GIFT_ID");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property Ver = new Property(2, int.class, "ver", false, "VER");
        public final static Property Animation = new Property(3, String.class, "animation", false, "ANIMATION");
        public final static Property CharmeValue = new Property(4, int.class, "charmeValue", false, "CHARME_VALUE");
        public final static Property HostImage = new Property(5, String.class, "hostImage", false, "HOST_IMAGE");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Price = new Property(7, int.class, "price", false, "PRICE");
        public final static Property TopRightUrl = new Property(8, String.class, "topRightUrl", false, "TOP_RIGHT_URL");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property IsShow = new Property(10, int.class, "isShow", false, "IS_SHOW");
        public final static Property ImgUrl = new Property(11, String.class, "imgUrl", false, "IMG_URL");
        /**
         * Exp is a boxed Integer paired with a nullable INTEGER column, so a missing value is kept
         * as NULL rather than 0.
         */
        public final static Property Exp = new Property(12, Integer.class, "exp", false, "EXP");
    }


    public TLDBGiftDao(DaoConfig config) {
        super(config);
    }

    public TLDBGiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // GIFT_ID is INTEGER PRIMARY KEY NOT NULL without AUTOINCREMENT, so each insert supplies
        // its own id, and a repeated id breaks the primary-key constraint.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBGIFT\" (" + //
                "\"GIFT_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: giftId
                "\"LEVEL\" INTEGER NOT NULL ," + // 1: level
                "\"VER\" INTEGER NOT NULL ," + // 2: ver
                "\"ANIMATION\" TEXT," + // 3: animation
                "\"CHARME_VALUE\" INTEGER NOT NULL ," + // 4: charmeValue
                "\"HOST_IMAGE\" TEXT," + // 5: hostImage
                "\"NAME\" TEXT," + // 6: name
                "\"PRICE\" INTEGER NOT NULL ," + // 7: price
                "\"TOP_RIGHT_URL\" TEXT," + // 8: topRightUrl
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"IS_SHOW\" INTEGER NOT NULL ," + // 10: isShow
                "\"IMG_URL\" TEXT," + // 11: imgUrl
                "\"EXP\" INTEGER);"); // 12: exp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TLDBGIFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBGift entity) {
        // Cleared so skipped null strings and a null exp bind as NULL instead of an earlier
        // entity's values.
        stmt.clearBindings();
        // GIFT_ID is bound unconditionally from getPrice, since the int key has no null state; an
        // entity whose getPrice matches a stored row collides with it on insert.
        stmt.bindLong(1, entity.getPrice());
        // Positions 2 to 13 follow column order: LEVEL from getFlag, VER from getLevel, ANIMATION
        // from getExtra, CHARME_VALUE from getType, HOST_IMAGE from getDescription, NAME from
        // getImageUrl, PRICE from getGiftCount, TOP_RIGHT_URL from getRemark, TYPE from getStatus,
        // IS_SHOW from getSortOrder, IMG_URL from getGiftName, EXP from getAmount.
        stmt.bindLong(2, entity.getFlag());
        stmt.bindLong(3, entity.getLevel());
 
        String animation = entity.getExtra();
        if (animation != null) {
            stmt.bindString(4, animation);
        }
        stmt.bindLong(5, entity.getType());
 
        String hostImage = entity.getDescription();
        if (hostImage != null) {
            stmt.bindString(6, hostImage);
        }
 
        String name = entity.getImageUrl();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getGiftCount());
 
        String topRightUrl = entity.getRemark();
        if (topRightUrl != null) {
            stmt.bindString(9, topRightUrl);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSortOrder());
 
        String imgUrl = entity.getGiftName();
        if (imgUrl != null) {
            stmt.bindString(12, imgUrl);
        }
 
        // A null amount leaves EXP NULL; a non-null Integer is unboxed and widened to long.
        Integer exp = entity.getAmount();
        if (exp != null) {
            stmt.bindLong(13, exp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBGift entity) {
        // Same mapping for Android's SQLiteStatement; both overloads have to stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPrice());
        stmt.bindLong(2, entity.getFlag());
        stmt.bindLong(3, entity.getLevel());
 
        String animation = entity.getExtra();
        if (animation != null) {
            stmt.bindString(4, animation);
        }
        stmt.bindLong(5, entity.getType());
 
        String hostImage = entity.getDescription();
        if (hostImage != null) {
            stmt.bindString(6, hostImage);
        }
 
        String name = entity.getImageUrl();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getGiftCount());
 
        String topRightUrl = entity.getRemark();
        if (topRightUrl != null) {
            stmt.bindString(9, topRightUrl);
        }
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getSortOrder());
 
        String imgUrl = entity.getGiftName();
        if (imgUrl != null) {
            stmt.bindString(12, imgUrl);
        }
 
        Integer exp = entity.getAmount();
        if (exp != null) {
            stmt.bindLong(13, exp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check here because GIFT_ID is NOT NULL; the int column is read as a long to
        // fit the Long key type.
        return cursor.getLong(offset + 0);
    }

    @Override
    public TLDBGift readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, giftId first; exp uses isNull so NULL becomes
        // a null Integer.
        TLDBGift entity = new TLDBGift( //
            cursor.getInt(offset + 0), // giftId
            cursor.getInt(offset + 1), // level
            cursor.getInt(offset + 2), // ver
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // animation
            cursor.getInt(offset + 4), // charmeValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // hostImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // price
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // topRightUrl
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // isShow
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imgUrl
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // exp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBGift entity, int offset) {
        // Writes column 0 back through setPrice and the rest through the setters matching the
        // getters in bindValues, so a refresh reverses a write.
        entity.setPrice(cursor.getInt(offset + 0));
        entity.setFlag(cursor.getInt(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setExtra(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGiftCount(cursor.getInt(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setSortOrder(cursor.getInt(offset + 10));
        entity.setGiftName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAmount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(TLDBGift entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY is the rowid, so rowId equals the bound GIFT_ID and
        // storing it in price normally changes nothing; the int cast keeps only the low 32 bits,
        // e.g. 4294967297 becomes 1.
        entity.setPrice((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBGift entity) {
        if(entity != null) {
            // The int price is widened to form the Long key, e.g. 15 becomes 15L.
            return (long) entity.getPrice();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TLDBGift entity) {
        // Always true because the int key has no null state, so every entity counts as keyed even
        // before its first insert.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
