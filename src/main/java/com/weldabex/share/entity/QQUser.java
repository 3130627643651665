/*
 * Builds a third-party user from a QQ profile map. It reads nickname, city, province and head
 * image URL as strings, with "" passed as each default, and turns the gender text into a number.
 */
package com.weldabex.share.entity;

import android.text.TextUtils;

import com.weldabex.share.util.MapUtil;

import java.util.Map;

public class QQUser implements ThirdUser {
    private String nickname;
    private int gender;
    private String province;
    private String city;
    private String headImgUrl;

    public QQUser(Map<String, Object> map) {

        this.nickname = MapUtil.getString(map, "nickname", "");
        this.city = MapUtil.getString(map, "city", "");
        this.province = MapUtil.getString(map, "province", "");
        this.headImgUrl = MapUtil.getString(map, "headimgurl", "");

        // Gender code: 0 when the text is null or empty, 1 when it equals "男", and 2 for any other
        // non-empty text. For example, "x" gives 2.
        String gender = MapUtil.getString(map, "gender", "");
        if (TextUtils.isEmpty(gender)) {
            this.gender = 0;
        } else if (TextUtils.equals("男", gender)) {
            this.gender = 1;
        } else {
            this.gender = 2;
        }

    }

    @Override
    public String getNickname() {
        return nickname;
    }

    /**
     * Setters overwrite fields with no checks, so a caller can set a gender outside 0 to 2.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
