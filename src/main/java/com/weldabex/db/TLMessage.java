/*
 * Holds one chat message as mutable column values and has no logic beyond copying values in and
 * out. Each field has a getter and setter named after its column. Nine fields also have a second
 * pair of accessors that read and write the same field, so a write through one name is seen
 * through the other. After the no-argument constructor, the wrapper-typed fields are null and the
 * int and long fields are 0. The alias getters for the gift id and the show-time flag return null
 * as 0 and false.
 */
package com.weldabex.db;

/**
 * One stored chat message. TLMessageDao reads and writes the columns through the getters named
 * after the columns; TLMessageDaoTool uses the second set of names for the same fields.
 */
public class TLMessage {

    /**
     * Like the other wrapper-typed fields, this reads null until it is set.
     */
    private Long id;
    private Integer state;
    /**
     * getMTime/setMTime and getTime/setTime both use this field, so a write through either pair
     * shows in both.
     */
    private Long mTime;
    private Long exp;
    private Integer type;
    private String mContent;
    private String mGroupid;
    private String uin;
    private String mSrcUser;
    private String mDstUser;
    /**
     * Null and 0 are different values here, but getGiftId returns 0 for both.
     */
    private Integer giftid;
    private String urls;
    /**
     * getPacketKey and setPacketKey also read and write this field.
     */
    private String primarykey;
    private int realGroupId;
    private int msgId;
    /**
     * Holds one of three states: true, false or null. getNeedshowtime returns null unchanged,
     * while isNeedShowTime reads it as false.
     */
    private Boolean needshowtime;
    private Integer errorCode;
    private String errorMsg;
    private String attachInfo;
    private int duration;
    private String filePath;
    /**
     * getChatMode and setChatMode also read and write this field.
     */
    private int onRoom;
    private String uniqueTime;
    private int tipType;
    /**
     * Unlike mTime this is a primitive, so it cannot be null and reads 0 until it is set.
     */
    private long sendTime;
    private int videoAction;
    private int videoOptAction;
    private String videoContent;
    private Integer userType;

    public TLMessage() {
    }

    /**
     * Assigns all 29 fields positionally, in the order they are declared. Swapping two arguments
     * of the same type, such as mSrcUser and mDstUser, still compiles and silently stores them in
     * the wrong fields. Passing null to an int or long parameter through unboxing throws
     * NullPointerException.
     */
    public TLMessage(Long id, Integer state, Long mTime, Long exp, Integer type, String mContent, String mGroupid, String uin, String mSrcUser, String mDstUser, Integer giftid, String urls, String primarykey, int realGroupId, int msgId, Boolean needshowtime, Integer errorCode, String errorMsg, String attachInfo, int duration, String filePath, int onRoom, String uniqueTime, int tipType, long sendTime, int videoAction, int videoOptAction, String videoContent, Integer userType) {
        this.id = id;
        this.state = state;
        this.mTime = mTime;
        this.exp = exp;
        this.type = type;
        this.mContent = mContent;
        this.mGroupid = mGroupid;
        this.uin = uin;
        this.mSrcUser = mSrcUser;
        this.mDstUser = mDstUser;
        this.giftid = giftid;
        this.urls = urls;
        this.primarykey = primarykey;
        this.realGroupId = realGroupId;
        this.msgId = msgId;
        this.needshowtime = needshowtime;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.attachInfo = attachInfo;
        this.duration = duration;
        this.filePath = filePath;
        this.onRoom = onRoom;
        this.uniqueTime = uniqueTime;
        this.tipType = tipType;
        this.sendTime = sendTime;
        this.videoAction = videoAction;
        this.videoOptAction = videoOptAction;
        this.videoContent = videoContent;
        this.userType = userType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getMTime() {
        return mTime;
    }

    public void setMTime(Long mTime) {
        this.mTime = mTime;
    }

    public Long getExp() {
        return exp;
    }

    public void setExp(Long exp) {
        this.exp = exp;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMContent() {
        return mContent;
    }

    public void setMContent(String mContent) {
        this.mContent = mContent;
    }

    public String getMGroupid() {
        return mGroupid;
    }

    public void setMGroupid(String mGroupid) {
        this.mGroupid = mGroupid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getMSrcUser() {
        return mSrcUser;
    }

    public void setMSrcUser(String mSrcUser) {
        this.mSrcUser = mSrcUser;
    }

    public String getMDstUser() {
        return mDstUser;
    }

    public void setMDstUser(String mDstUser) {
        this.mDstUser = mDstUser;
    }

    public Integer getGiftid() {
        return giftid;
    }

    public void setGiftid(Integer giftid) {
        this.giftid = giftid;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getPrimarykey() {
        return primarykey;
    }

    public void setPrimarykey(String primarykey) {
        this.primarykey = primarykey;
    }

    public int getRealGroupId() {
        return realGroupId;
    }

    public void setRealGroupId(int realGroupId) {
        this.realGroupId = realGroupId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public Boolean getNeedshowtime() {
        return needshowtime;
    }

    public void setNeedshowtime(Boolean needshowtime) {
        this.needshowtime = needshowtime;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getOnRoom() {
        return onRoom;
    }

    public void setOnRoom(int onRoom) {
        this.onRoom = onRoom;
    }

    public String getUniqueTime() {
        return uniqueTime;
    }

    public void setUniqueTime(String uniqueTime) {
        this.uniqueTime = uniqueTime;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getVideoAction() {
        return videoAction;
    }

    public void setVideoAction(int videoAction) {
        this.videoAction = videoAction;
    }

    public int getVideoOptAction() {
        return videoOptAction;
    }

    public void setVideoOptAction(int videoOptAction) {
        this.videoOptAction = videoOptAction;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * May return null when mTime was never set. A caller that assigns the result to a long unboxes
     * it and would then throw NullPointerException.
     */
    public Long getTime() {
        return mTime;
    }

    /**
     * Takes a primitive long, so it cannot clear the time to null; setMTime(null) can.
     */
    public void setTime(long time) {
        this.mTime = time;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getGroupId() {
        return mGroupid;
    }

    public void setGroupId(String groupId) {
        this.mGroupid = groupId;
    }

    /**
     * Returns mSrcUser, not the uin field.
     */
    public String getSrcUin() {
        return mSrcUser;
    }

    public void setSrcUin(String srcUin) {
        this.mSrcUser = srcUin;
    }

    public String getDstUin() {
        return mDstUser;
    }

    public void setDstUin(String dstUin) {
        this.mDstUser = dstUin;
    }

    /** 0 for a message without a gift. */
    public int getGiftId() {
        // A null giftid returns 0, so through this getter a stored 0 cannot be told apart from a
        // missing value; getGiftid returns null for the missing case.
        return giftid == null ? 0 : giftid;
    }

    public void setGiftId(int giftId) {
        // The int argument is boxed, so the field is never null after this call.
        this.giftid = giftId;
    }

    /** The chat mode is kept in the onRoom column, which the per-mode queries filter on. */
    public int getChatMode() {
        return onRoom;
    }

    public void setChatMode(int chatMode) {
        this.onRoom = chatMode;
    }

    /** The packet key is the message's unique primarykey column. */
    public String getPacketKey() {
        return primarykey;
    }

    public void setPacketKey(String packetKey) {
        this.primarykey = packetKey;
    }

    public boolean isNeedShowTime() {
        // Written this way so that a null field returns false instead of throwing on unboxing.
        return needshowtime != null && needshowtime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        // The argument is boxed, so the field is never null after this call.
        this.needshowtime = needShowTime;
    }

}
