/*
 * Holds the title text settings that Gson reads from the keys title, font, bold and textColor;
 * unlike the side beans, it has no icon, callback or task id. It stays Serializable so that it can
 * be carried inside NavigationInfo.
 */
package com.weldabex.web.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitleInfoBean implements Serializable {
    /**
     * A missing font or bold stays 0, not NO_VALUE.
     */
    public static final int NO_VALUE = -1;


    @SerializedName("title")
    private String title;
    @SerializedName("font")
    private int fontSize;
    @SerializedName("bold")
    private int bold;
    @SerializedName("textColor")
    private String textColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
