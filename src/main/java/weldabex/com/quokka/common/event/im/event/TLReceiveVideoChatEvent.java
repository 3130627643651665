/*
 * Mutable holder of a user id, nickname, type, status, avatar and display name for a video chat
 * event. setDisplayName may ignore its argument and instead take a name from the local user-info
 * record found by userId, so setUserId has to run before it.
 */
package weldabex.com.quokka.common.event.im.event;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLReceiveVideoChatEvent extends TLBaseEvent {
    int userId;
    String nickname;
    int type;
    int status;
    String avatar;
    String displayName;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // The lookup uses the current userId; if none was set, it searches for id 0.
        TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findUserInfo(userId);
        if(info != null){
            // City wins over nickname: a record with both set yields the city, and only when both
            // are empty or no record exists is the passed displayName kept.
            if(!TextUtil.isEmpty((CharSequence) info.getCity())){
                this.displayName = info.getCity();
                return;
            }
            if(!TextUtil.isEmpty((CharSequence) info.nickname)){
                this.displayName = info.getNickname();
                return;
            }
        }
        this.displayName = displayName;
    }

}
