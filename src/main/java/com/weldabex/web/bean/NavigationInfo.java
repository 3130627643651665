/*
 * Groups the left, right and title bar settings that Gson reads from the leftInfo, rightInfo and
 * titleInfo keys. A key absent from the JSON leaves its field null, so each getter's result needs
 * a null check.
 */
package com.weldabex.web.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NavigationInfo implements Serializable{
    public static final int NO_VALUE = -1;

    @SerializedName("leftInfo")
    private LeftInfoBean leftInfo;
    @SerializedName("rightInfo")
    private RightInfoBean rightInfo;

    @SerializedName("titleInfo")
    private TitleInfoBean titleInfo;

    public LeftInfoBean getLeftInfo() {
        return leftInfo;
    }

    public void setLeftInfo(LeftInfoBean leftInfo) {
        this.leftInfo = leftInfo;
    }

    public RightInfoBean getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(RightInfoBean rightInfo) {
        this.rightInfo = rightInfo;
    }

    public TitleInfoBean getTitleInfo() {
        return titleInfo;
    }

    public void setTitleInfo(TitleInfoBean titleInfo) {
        this.titleInfo = titleInfo;
    }
}
