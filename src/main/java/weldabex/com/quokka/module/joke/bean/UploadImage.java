/*
 * One image entry of the upload data, pairing a funnyId with a click count under the "funnyId" and
 * "clickNum" keys.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.bean.IBean;

public class UploadImage implements IBean {
    private static final long serialVersionUID = -5485686699314390978L;

    @SerializedName("clickNum")
    private int clickNum;

    @SerializedName("funnyId")
    private int funnyId;

    public UploadImage() {
    }

    /**
     * Argument order is id, then count: new UploadImage(42, 3) gives funnyId 42 and clickNum 3.
     */
    public UploadImage(int funnyId, int clickNum) {
        this.clickNum = clickNum;
        this.funnyId = funnyId;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public int getFunnyId() {
        return funnyId;
    }

    public void setFunnyId(int funnyId) {
        this.funnyId = funnyId;
    }
}
