/*
 * Carries the left bar item settings that Gson fills from the JSON keys title, font, bold,
 * textColor, iconUrl, callBack and taskId. It must stay Serializable because NavigationInfo,
 * itself Serializable, keeps it as a field.
 */
package com.weldabex.web.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeftInfoBean implements Serializable{
    /**
     * NO_VALUE is -1, but nothing here assigns it: JSON without font or bold leaves those ints at
     * Gson's default of 0.
     */
    public static final int NO_VALUE = -1;

    @SerializedName("title")
    private String title;
    /**
     * The JSON key is font, so the field name can change freely but the annotation value cannot.
     */
    @SerializedName("font")
    private int fontSize;
    @SerializedName("bold")
    private int bold;
    @SerializedName("textColor")
    private String textColor;
    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("callBack")
    private String callBack;

    @SerializedName("taskId")
    private String taskId;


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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
