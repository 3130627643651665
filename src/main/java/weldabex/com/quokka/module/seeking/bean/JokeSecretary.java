/*
 * Gson-mapped payload of a system message about joke posts, carried as an AttachInfo: timing
 * values, a group id, a post, display styling, free text, a list of key/value rows and the source
 * user. Each field is bound to a fixed JSON key through @SerializedName, and the class only stores
 * and returns values.
 */
package weldabex.com.quokka.module.seeking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.message.bean.AttachInfo;

public class JokeSecretary extends AttachInfo {

    private static final String TAG = "JokeSecretary";

    @SerializedName("uniqueTime")
    private String uniqueTime;
    /**
     * Kept as an int rather than a boolean, matching a numeric JSON value. A missing key leaves it
     * at 0.
     */
    @SerializedName("userIsOutRoom")
    private int userIsOutRoom;
    @SerializedName("groupId")
    private int groupId;

    /**
     * Stored as a long, while the similar uniqueTime is a String. An absent key leaves it at 0.
     */
    @SerializedName("sendTime")
    private long sendTime;

    @SerializedName("funny")
    private Funny funny;
    @SerializedName("color")
    private String color;
    @SerializedName("title")
    private String title;
    /**
     * Ordered key/value rows. It is null when the JSON has no msgValueList key, so readers should
     * check before iterating.
     */
    @SerializedName("msgValueList")
    private List<MsgValue> msgValueList;

    @SerializedName("content")
    private String content;

    @SerializedName("srcUserInfo")
    private TLUserBase srcUserInfo;

    public String getUniqueTime() {
        return uniqueTime;
    }

    public void setUniqueTime(String uniqueTime) {
        this.uniqueTime = uniqueTime;
    }

    public int getUserIsOutRoom() {
        return userIsOutRoom;
    }

    public void setUserIsOutRoom(int userIsOutRoom) {
        this.userIsOutRoom = userIsOutRoom;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MsgValue> getMsgValueList() {
        return msgValueList;
    }

    public void setMsgValueList(List<MsgValue> msgValueList) {
        this.msgValueList = msgValueList;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public TLUserBase getSrcUserInfo() {
        return srcUserInfo;
    }
    public void setSrcUserInfo(TLUserBase srcUserInfo) {
        this.srcUserInfo = srcUserInfo;
    }

    private static final long serialVersionUID = 569871934546636567L;
}
