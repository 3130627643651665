/*
 * Describes a gift fly-over notice in a chat room: the giver and receiver ids and names, the
 * stream address, the room, the gift and a family name.
 */
package weldabex.com.quokka.common.model.chat;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatFly extends TLSerializableObject {
    /**
     * Fixed, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -5133883103309627405L;

    public long dstUin;  // 赠送人ID
    public long srcUin;  // 接受人ID
    public String dstNick;  // 赠送人Name
    public String srcNick;  // 接受人Name
    public String ip;  // 视频流IP
    public int port;  // 视频流PORT
    public String roomID; // 房间ID
    public String msg;  // 提示字
    public int type; // 类型
    public String vid;
    public long giftID;
    public String giftName;
    private String familyName;

    @NonNull
    public String getFamilyName() {
        // Returns an empty string instead of null, matching the NonNull annotation.
        return familyName == null ? "" : familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }
}
