/*
 * Gson-mapped envelope of a server reply, holding a return code, message, time, safety flag and
 * the payload retData as a raw JSON string for later decoding and parsing.
 */
package com.weldabex.base.bean;

import com.google.gson.annotations.SerializedName;

public class TLApiResponse implements IBean {

    /**
     * Fixes the serialized form's identity so stored or sent instances stay readable as long as
     * the fields match.
     */
    private static final long serialVersionUID = -1733748476472375772L;
    public static final String RET_DATA_KEY = "retData";
    public static final int ERROR_CODE = -11;

    @SerializedName("retCode")
    private int retCode;
    @SerializedName("retMsg")
    private String retMsg;
    @SerializedName("time")
    private int time;
    @SerializedName("safety")
    private int safety;
    /**
     * 服务端返回的json字符串
     */
    @SerializedName(RET_DATA_KEY)
    private String retData;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * Widens the stored int to long; setTime still accepts only an int.
     */
    public long getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSafety() {
        return safety;
    }

    public void setSafety(int safety) {
        this.safety = safety;
    }

    public String getRetData() {
        return retData;
    }

    public void setRetData(String retData) {
        this.retData = retData;
    }

    /**
     * Any nonzero value counts as set, e.g. 2 gives true and 0 gives false.
     */
    public boolean isSafety() {
        return safety != 0;
    }

    @Override
    public String toString() {
        return "TLApiResponse{" +
                "retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", time=" + time +
                ", safety=" + safety +
                ", retData='" + retData + '\'' +
                '}';
    }
}
