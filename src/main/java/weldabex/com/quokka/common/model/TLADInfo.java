/*
 * Describes one ad item read from JSON into public fields. type, read from the key "types", holds
 * one of the three AD_TYPE constants: web, live or special.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.module.column.TLSpecialInfo;

public class TLADInfo implements Serializable {
    // 网页类广告
    public static final int AD_TYPE_WEB = 0;
    // 直播类广告
    public static final int AD_TYPE_LIVE = 1;
    // 特刊类广告
    public static final int AD_TYPE_SPECIAL = 2;

    public int id;
    public String title;
    @SerializedName(value = "imgurl")
    public String imgUrl;
    public String content;
    public int sort;
    @SerializedName(value = "types")
    public int type;
    public String opr_time;
    //特刊类
    public String special_content;

    public TLLiveEntity mLiveEntity;
    /**
     * Starts as an empty list, so it is not null when the JSON has no list key.
     */
    public List<TLSpecialInfo> list = new ArrayList<>();
}
