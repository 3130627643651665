/*
 * One video entry of the upload data, pairing a funnyId with a playTv count under the "funnyId"
 * and "playTv" keys.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.bean.IBean;

public class UploadVideo implements IBean {
    private static final long serialVersionUID = -4333700252632065524L;

    @SerializedName("playTv")
    private int playTv;

    @SerializedName("funnyId")
    private int funnyId;

    public UploadVideo() {
    }

    /**
     * Argument order is id, then count: new UploadVideo(7, 10) gives funnyId 7 and playTv 10.
     */
    public UploadVideo(int funnyId, int playTv) {
        this.playTv = playTv;
        this.funnyId = funnyId;
    }

    public int getPlayTv() {
        return playTv;
    }

    public void setPlayTv(int playTv) {
        this.playTv = playTv;
    }

    public int getFunnyId() {
        return funnyId;
    }

    public void setFunnyId(int funnyId) {
        this.funnyId = funnyId;
    }
}
