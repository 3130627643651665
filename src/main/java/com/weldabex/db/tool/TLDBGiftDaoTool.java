/*
 * Stores gift definitions in the greenDAO gift table and converts between the Gift model and the
 * TLDBGift entity. toGift and toDbGift map the same field pairs in opposite directions, so a round
 * trip keeps every mapped value apart from the int casts on price and exp. saveGift upserts
 * through toDbGift, while findGift and getGift look rows up by the GiftId column.
 */
package com.weldabex.db.tool;

import com.weldabex.db.TLDBGift;
import com.weldabex.greendao.gen.TLDBGiftDao;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.data.DataHelper;

public class TLDBGiftDaoTool {
    private TLDBGiftDao giftDao = DataHelper.getDaoSession().getTLDBGiftDao();

    private TLDBGiftDaoTool() {}

    private static volatile TLDBGiftDaoTool instance = null;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TLDBGiftDaoTool getInstance() {
        if (instance == null) {
        	synchronized (TLDBGiftDaoTool.class) {
            	if (instance == null) {
            		instance = new TLDBGiftDaoTool();
            	}
			}
        }
        return instance;
    }

    /**
     * Requires a non-null entity with a non-null amount, since intValue is called on it.
     */
    public Gift toGift(TLDBGift tLDBGift) {
        Gift gift = new Gift();
        gift.giftId = tLDBGift.getPrice();
        gift.setLevel(tLDBGift.getFlag());
        gift.setVer(tLDBGift.getLevel());
        gift.animation = tLDBGift.getExtra();
        gift.charmeValue = tLDBGift.getType();
        gift.hostImage = tLDBGift.getDescription();
        gift.imgUrl = tLDBGift.getGiftName();
        gift.isShow = tLDBGift.getSortOrder();
        gift.name = tLDBGift.getImageUrl();
        gift.price = tLDBGift.getGiftCount();
        gift.setTopRightUrl(tLDBGift.getRemark());
        gift.setType(tLDBGift.getStatus());
        gift.setExp(tLDBGift.getAmount().intValue());
        return gift;
    }

    public TLDBGift toDbGift(Gift gift) {
        TLDBGift tLDBGift = new TLDBGift();
        tLDBGift.setLevel(gift.getVer());
        tLDBGift.setFlag(gift.getLevel());
        tLDBGift.setExtra(gift.animation);
        tLDBGift.setType(gift.charmeValue);
        tLDBGift.setPrice(gift.giftId);
        tLDBGift.setDescription(gift.hostImage);
        tLDBGift.setImageUrl(gift.name);
        // Narrows the model price to int before storing it.
        tLDBGift.setGiftCount((int) gift.price);
        tLDBGift.setRemark(gift.getTopRightUrl());
        tLDBGift.setStatus(gift.getType());
        tLDBGift.setSortOrder(gift.isShow);
        tLDBGift.setGiftName(gift.imgUrl);
        tLDBGift.setAmount(Integer.valueOf((int) gift.getExp()));
        return tLDBGift;
    }

    public void saveGift(Gift gift) {
        if (gift == null) return;
        // insertOrReplace overwrites a row with the same key instead of failing on a duplicate.
        giftDao.insertOrReplace(toDbGift(gift));
    }

    public TLDBGift findGift(long giftId) {
        // unique() returns null when nothing matches and throws if more than one row has this
        // GiftId.
        TLDBGift gift = giftDao.queryBuilder().where(TLDBGiftDao.Properties.GiftId.eq(giftId)).unique();
        if (gift == null) return null;
        return gift;
    }

    /**
     * Never returns null: with no stored row it returns a blank Gift carrying only the id. For
     * example, getGift(7) gives giftId 7 with every other field left at its default. The long id
     * is cast to int for that placeholder.
     */
    public Gift getGift(long giftId) {
        TLDBGift gift = giftDao.queryBuilder().where(TLDBGiftDao.Properties.GiftId.eq(giftId)).unique();
        if (gift == null) {
            Gift gift2 = new Gift();
            gift2.giftId = (int) giftId;
            return gift2;
        }
        return toGift(gift);
    }
}
