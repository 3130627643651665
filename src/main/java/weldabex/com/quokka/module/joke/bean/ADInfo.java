/*
 * Holds one advertisement as Gson fills it from the JSON keys named in each @SerializedName. The
 * int adsType chooses between the image and video forms. Every String getter turns a null field
 * into an empty string, so callers can read absent JSON keys without null checks. The setters
 * store whatever they are given, including null.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 广告信息
 */

public class ADInfo implements Serializable {

    private static final long serialVersionUID = -3493997058727988337L;

    /**
     * These are the two values adsType is compared against. An int field keeps 0 when the JSON has
     * no adsType key, so a missing type reads as ADS_TYPE_IMAGE.
     */
    public static final int ADS_TYPE_IMAGE = 0; //图片广告
    public static final int ADS_TYPE_VIDEO = 1; //视频广告


    @SerializedName("userNick")
    private String userNick;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("skipUrl")
    private String skipUrl;

    @SerializedName("videoUrl")
    private String videoUrl;

    @SerializedName("adsType")
    private int adsType; //0:图片广告，1:视频广告

    @SerializedName("content")
    private String content;

    public String getUserNick() {
        return userNick == null ? "" : userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSkipUrl() {
        return skipUrl == null ? "" : skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getAdsType() {
        return adsType;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
