/*
 * Maps one group message between JSON and Java objects through Gson. Each private field has a
 * SerializedName annotation that fixes its JSON key, and plain getters and setters expose the
 * fields. toUserBase turns the source uin, nick and face fields into a TLUserBase, so callers can
 * handle the sender as a user record.
 */
package weldabex.com.quokka.common.job.im.imbeans;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.common.model.TLUserBase;

public class TLImGroupMsg {

    /**
     * A key that is missing from the JSON leaves its field at the Java default, which is 0 or
     * null.
     */
    @SerializedName(value = "attachInfo")
    private String attachInfo;
    @SerializedName(value = "cmd")
    private int cmd;
    @SerializedName(value = "groupId")
    private int groupId;
    @SerializedName(value = "msgId")
    private int msgId;
    @SerializedName(value = "msgText")
    private String msgText;
    /**
     * The JSON key is the lowercase msgtime while the field is msgTime. Gson follows the
     * annotation, so renaming the field keeps the wire format, but changing the annotation value
     * changes the key that is read and written.
     */
    @SerializedName(value = "msgtime")
    private long msgTime;
    @SerializedName(value = "srcFace")
    private int srcFace;
    @SerializedName(value = "srcNick")
    private String srcNick;
    @SerializedName(value = "srcUin")
    private int srcUin;
    @SerializedName(value = "type")
    private int type;


    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getSrcFace() {
        return srcFace;
    }

    public void setSrcFace(int srcFace) {
        this.srcFace = srcFace;
    }

    public String getSrcNick() {
        return srcNick;
    }

    public void setSrcNick(String srcNick) {
        this.srcNick = srcNick;
    }

    public int getSrcUin() {
        return srcUin;
    }

    public void setSrcUin(int srcUin) {
        this.srcUin = srcUin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a new TLUserBase on every call from srcUin, srcNick and srcFace, in that order. Unset
     * fields pass their defaults, 0 or null.
     */
    public TLUserBase toUserBase() {
        TLUserBase userBase = new TLUserBase(this.srcUin, this.srcNick, this.srcFace);
        return userBase;
    }
}
