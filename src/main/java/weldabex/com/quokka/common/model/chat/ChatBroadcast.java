/*
 * Carries the fields of a chat room broadcast packet through plain getters and setters, plus
 * constant codes for PK phases and vote switching.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

/**
 * 聊天室广播数据包
 */
public class ChatBroadcast extends TLSerializableObject {
    //0为开麦，1为禁麦
    private int bHide;
    private int mic1Status;
    private int mic2Status;
    private String msgText;
    private int timeInterval;
    private int dataType;
    /**
     * uin is a long here, unlike the int uin of VerUser.
     */
    private long uin;

    /**
     * The accessor names keep the capital B of the bHide field, so code calls getBHide and
     * setBHide.
     */
    public int getBHide() {
        return bHide;
    }

    public void setBHide(int bHide) {
        this.bHide = bHide;
    }

    public int getMic1Status() {
        return mic1Status;
    }

    public void setMic1Status(int mic1Status) {
        this.mic1Status = mic1Status;
    }

    public int getMic2Status() {
        return mic2Status;
    }

    public void setMic2Status(int mic2Status) {
        this.mic2Status = mic2Status;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    /**
     * Lists every field for logging; new fields must be added here to show up in logs.
     */
    @Override
    public String toString() {
        return "ChatBroadcast{" +
                "bHide=" + bHide +
                ", mic1Status=" + mic1Status +
                ", mic2Status=" + mic2Status +
                ", msgText='" + msgText + '\'' +
                ", timeInterval=" + timeInterval +
                ", dataType=" + dataType +
                ", uin=" + uin +
                '}';
    }

    /**
     * PK phase codes, in order: preview, running, ended, and all ended.
     */
    public static final int PK_PREVIEW = 0;
    public static final int PK_ING = 1;
    public static final int PK_END = 2;
    public static final int PK_ALL_END = 3;

    /**
     * Vote switch codes, where 1 is on and 0 is off.
     */
    public static final int VOTE_ENABLE = 1;
    public static final int VOTE_DISABLE = 0;

}
