/*
 * Carries one gift record in thirteen fields, keyed by the int giftId and ending with a nullable
 * Integer exp, with plain accessors that each read or write one field. Nearly every accessor is
 * named for another field than the one it touches, so code that copies a gift in or out has to be
 * matched against these bodies, not the names. The all-fields constructor takes the values in
 * declaration order, giftId first and exp last.
 */
package com.weldabex.db;

/**
 * A gift, keyed by its gift id, so saving a gift again replaces the row. The accessor names
 * are the ones TLDBGiftDaoTool pairs with Gift: getPrice() is the gift id, getGiftCount() the
 * price.
 */
public class TLDBGift {

    private int giftId;
    private int level;
    private int ver;
    private String animation;
    private int charmeValue;
    private String hostImage;
    private String name;
    private int price;
    private String topRightUrl;
    private int type;
    private int isShow;
    private String imgUrl;
    private Integer exp;

    public TLDBGift() {
    }

    public TLDBGift(int giftId, int level, int ver, String animation, int charmeValue, String hostImage, String name, int price, String topRightUrl, int type, int isShow, String imgUrl, Integer exp) {
        this.giftId = giftId;
        this.level = level;
        this.ver = ver;
        this.animation = animation;
        this.charmeValue = charmeValue;
        this.hostImage = hostImage;
        this.name = name;
        this.price = price;
        this.topRightUrl = topRightUrl;
        this.type = type;
        this.isShow = isShow;
        this.imgUrl = imgUrl;
        this.exp = exp;
    }

    public int getPrice() {
        return giftId;
    }

    public void setPrice(int giftId) {
        this.giftId = giftId;
    }

    /**
     * The flag accessors carry level, while getLevel below carries ver, so the two level-like
     * names must not be swapped when copying.
     */
    public int getFlag() {
        return level;
    }

    public void setFlag(int level) {
        this.level = level;
    }

    public int getLevel() {
        return ver;
    }

    public void setLevel(int ver) {
        this.ver = ver;
    }

    public String getExtra() {
        return animation;
    }

    public void setExtra(String animation) {
        this.animation = animation;
    }

    /**
     * The type accessors carry charmeValue, and getStatus further down carries the type field.
     */
    public int getType() {
        return charmeValue;
    }

    public void setType(int charmeValue) {
        this.charmeValue = charmeValue;
    }

    /**
     * The description accessors hold hostImage, and the image URL accessors below hold name.
     */
    public String getDescription() {
        return hostImage;
    }

    public void setDescription(String hostImage) {
        this.hostImage = hostImage;
    }

    public String getImageUrl() {
        return name;
    }

    public void setImageUrl(String name) {
        this.name = name;
    }

    public int getGiftCount() {
        return price;
    }

    public void setGiftCount(int price) {
        this.price = price;
    }

    public String getRemark() {
        return topRightUrl;
    }

    public void setRemark(String topRightUrl) {
        this.topRightUrl = topRightUrl;
    }

    public int getStatus() {
        return type;
    }

    public void setStatus(int type) {
        this.type = type;
    }

    /**
     * The sort order accessors carry isShow.
     */
    public int getSortOrder() {
        return isShow;
    }

    public void setSortOrder(int isShow) {
        this.isShow = isShow;
    }

    /**
     * The gift name accessors hold imgUrl.
     */
    public String getGiftName() {
        return imgUrl;
    }

    public void setGiftName(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returns the boxed exp, which stays null unless set, so unboxing it into an int throws a
     * NullPointerException.
     */
    public Integer getAmount() {
        return exp;
    }

    public void setAmount(Integer exp) {
        this.exp = exp;
    }

}
