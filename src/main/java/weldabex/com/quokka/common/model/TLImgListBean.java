/*
 * Gson-mapped description of one element placed on a composed image: position and size in imgX,
 * imgY, imgW and imgH, an int type, and colour, font and imgUrl. Only getters and setters are
 * defined. The TYPE_ constants name the expected type values, but nothing here checks that type
 * holds one of them.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

public class TLImgListBean {

    /**
     * Each annotation repeats its field name, so the JSON keys stay fixed even if a field is
     * renamed.
     */
    @SerializedName(value = "imgX")
    private int imgX;
    @SerializedName(value = "imgY")
    private int imgY;
    @SerializedName(value = "imgW")
    private int imgW;
    @SerializedName(value = "imgH")
    private int imgH;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "colour")
    private String colour;
    @SerializedName(value = "font")
    private int font;
    @SerializedName(value = "imgUrl")
    private String imgUrl;
    /**
     * Gson leaves type at 0 when the key is absent, which equals TYPE_DEFAULT_IMG; any other
     * number is kept as read.
     */
    public static final int TYPE_DEFAULT_IMG=0;
    public static final int TYPE_CIRCLE_IMG=1;
    public static final int TYPE_QRCODE=2;
    public static final int TYPE_TEXT=3;

    public int getImgY() {
        return imgY;
    }

    public void setImgY(int imgY) {
        this.imgY = imgY;
    }

    public int getImgX() {
        return imgX;
    }

    public void setImgX(int imgX) {
        this.imgX = imgX;
    }

    public int getImgW() {
        return imgW;
    }

    public void setImgW(int imgW) {
        this.imgW = imgW;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getImgH() {
        return imgH;
    }

    public void setImgH(int imgH) {
        this.imgH = imgH;
    }

}
