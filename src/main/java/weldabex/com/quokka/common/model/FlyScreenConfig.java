/*
 * Describes how a screen-wide banner for a gift is drawn: icon, text, type, text width, display
 * time and color strings for the text, sender nickname, receiver nickname and gift name.
 * keyTextArr lists words to color one by one, each with its own color. Gift holds one of these
 * under the flyScreenConfig JSON key.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FlyScreenConfig extends TLSerializableObject {
    private static final String TAG = "FlyScreenConfig";

    /**
     * The Android-named field is filled from the JSON key flyScreenIconIos3x, so renaming the
     * field keeps that key while changing the annotation changes what is read.
     */
    @SerializedName(value = "flyScreenIconIos3x")
    private String flyScreenIconAndroid;
    private String flyScreenText;
    private int flyScreenType;
    private int textWidth;
    /**
     * Colors stay strings exactly as received, such as the hex form shown for keyTextColor;
     * nothing here parses or checks them.
     */
    private String textColor;
    private String srcNickColor;
    private String dstNickColor;
    private String giftNameColor;

    /**
     * keyText : 贵族
     * keyTextColor : #e8c5a7
     */

    private List<KeyTextArrBean> keyTextArr;

    //飞屏停留时间
    @SerializedName(value = "giftRemainTime")
    private int giftRemainTime;

    public String getFlyScreenText() {
        return flyScreenText;
    }

    public void setFlyScreenText(String flyScreenText) {
        this.flyScreenText = flyScreenText;
    }

    public int getFlyScreenType() {
        return flyScreenType;
    }

    public void setFlyScreenType(int flyScreenType) {
        this.flyScreenType = flyScreenType;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSrcNickColor() {
        return srcNickColor;
    }

    public void setSrcNickColor(String srcNickColor) {
        this.srcNickColor = srcNickColor;
    }

    public String getDstNickColor() {
        return dstNickColor;
    }

    public void setDstNickColor(String dstNickColor) {
        this.dstNickColor = dstNickColor;
    }

    public String getGiftNameColor() {
        return giftNameColor;
    }

    public void setGiftNameColor(String giftNameColor) {
        this.giftNameColor = giftNameColor;
    }

    public List<KeyTextArrBean> getKeyTextArr() {
        return keyTextArr;
    }

    public void setKeyTextArr(List<KeyTextArrBean> keyTextArr) {
        this.keyTextArr = keyTextArr;
    }

    public int getGiftRemainTime() {
        return giftRemainTime;
    }

    public void setGiftRemainTime(int giftRemainTime) {
        this.giftRemainTime = giftRemainTime;
    }

    public String getFlyScreenIconAndroid() {
        return flyScreenIconAndroid;
    }

    public void setFlyScreenIconAndroid(String flyScreenIconAndroid) {
        this.flyScreenIconAndroid = flyScreenIconAndroid;
    }

    /**
     * One highlighted word and its color; Serializable so it travels with the enclosing config
     * when that is serialized.
     */
    public static class KeyTextArrBean implements Serializable {
        private String keyText;
        private String keyTextColor;

        public String getKeyText() {
            return keyText;
        }

        public void setKeyText(String keyText) {
            this.keyText = keyText;
        }

        public String getKeyTextColor() {
            return keyTextColor;
        }

        public void setKeyTextColor(String keyTextColor) {
            this.keyTextColor = keyTextColor;
        }
    }
}
