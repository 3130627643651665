/*
 * Serializable video description read by Gson: a url, a width and height, a face image and a share
 * url. shareUrl has a getter but no setter, so it arrives only through parsing; the other four
 * fields have both.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoBean implements Serializable {

    private static final long serialVersionUID = 1052252032152401529L;
    @SerializedName("url")
    private String url;
    /**
     * Width and height stay 0 when their keys are missing, so any ratio computed from them needs a
     * zero check.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("faceImg")
    private String faceImg;
    @SerializedName("shareUrl")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getFaceImg() {
        return faceImg;
    }
}
