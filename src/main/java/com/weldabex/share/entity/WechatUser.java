/*
 * Holds a WeChat user's profile read from a map: eight string fields such as union id, open id and
 * nickname, plus an integer sex that also serves as the ThirdUser gender. Each value is read by
 * key with an empty-string or zero default, and any value can later be replaced through plain
 * setters.
 */
package com.weldabex.share.entity;

import com.weldabex.share.util.MapUtil;

import java.util.Map;

public class WechatUser implements ThirdUser {
    private String unionId;
    private String country;
    private String nickname;
    private String city;
    private String language;
    private String province;
    private String headImgUrl;
    private String openId;
    private int sex;

    {
        // The instance initializer runs before the constructor body, which then assigns every
        // field again from the map. So these defaults are overwritten in each construction.
        unionId = "";
        country = "";
        nickname = "";
        city = "";
        language = "";
        province = "";
        headImgUrl = "";
        openId = "";
        sex = 0;
    }

    public WechatUser(Map<String, Object> map) {

        // Map keys are all lower-case, such as "unionid" and "headimgurl", unlike the camel-case
        // field names.
        this.unionId = MapUtil.getString(map, "unionid", "");
        this.country = MapUtil.getString(map, "country", "");
        this.nickname = MapUtil.getString(map, "nickname", "");
        this.city = MapUtil.getString(map, "city", "");
        this.language = MapUtil.getString(map, "language", "");
        this.province = MapUtil.getString(map, "province", "");
        this.headImgUrl = MapUtil.getString(map, "headimgurl", "");
        this.openId = MapUtil.getString(map, "openid", "");
        // Sex is read as an int with default 0 and kept as given. QQUser instead maps gender text
        // to 0, 1 or 2.
        this.sex = MapUtil.getInt(map, "sex", 0);

    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Gender reports the raw sex value through getSex(), so a later setSex changes it too.
     */
    @Override
    public int getGender() {
        return getSex();
    }
}
