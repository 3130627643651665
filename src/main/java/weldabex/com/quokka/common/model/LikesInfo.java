/*
 * Holds one like on a moment, built from a database praise row or filled through setters, and
 * turned back into a row by toDBPraise. Time is kept in seconds: the constructor cuts 13-digit
 * millisecond values down, setTime takes seconds, and getTime returns milliseconds. valueRemark
 * refreshes the liker's name and face from the local user table and the signed-in user.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamicPraise;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.io.Serializable;

import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 点赞模型
 */
public class LikesInfo implements Serializable{

    private int uin;				//用户ID
    private String nickname;		//用户昵称
    private int customface;
    /**
     * Gson reads the JSON key "msgId" into momentsid.
     */
    @SerializedName(value = "msgId")
    private long momentsid;			//朋友圈id
    private long time;				//点赞时间

    public LikesInfo() {
    }

    public LikesInfo(TLDBDynamicPraise praise) {
        // A null row leaves every field at its default.
        if (praise == null) {
            return;
        }

        this.uin = praise.getUserId();					//用户ID
        this.nickname = praise.getUserName();			//用户昵称
        this.customface = praise.getFlag();
        this.momentsid = praise.getDynamicId();			//朋友圈id		(long)
        // A 13-digit value is read as milliseconds and divided by 1000, so it becomes 10 digits.
        // Any other length is kept as seconds.
        if ((praise.getCreateTime() + "").length() == 13) {
            this.time = praise.getCreateTime() / 1000;
        } else {
            this.time = praise.getCreateTime();	//点赞时间		(long)
        }
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCustomface() {
        return customface;
    }

    public void setCustomface(int customface) {
        this.customface = customface;
    }

    public long getMomentsid() {
        return momentsid;
    }

    public void setMomentsid(long momentsid) {
        this.momentsid = momentsid;
    }

    /**
     * Stored seconds are returned as milliseconds, while setTime expects seconds. Passing
     * getTime() back into setTime would multiply the stored value by 1000.
     */
    public long getTime() {
        return time * 1000;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Copies id, name and face from the user object. A null user changes nothing.
     */
    public void setUserInfo(TLUserBase base) {
        if (base == null) {
            return;
        }

        this.uin = base.numUin();
        this.nickname = base.name;
        this.customface = base.customFace;
    }

    public TLUserBase getUserInfo() {
        TLUserBase userInfo = new TLUserBase();
        userInfo.identifier = "" + uin;
        userInfo.name = nickname;
        userInfo.customFace = customface;
        return userInfo;
    }

    /**
     * A local user row sets the nickname: its city when that is non-empty, otherwise its nickname.
     * The face is filled from to.userId only when it is still 0. The signed-in user's own profile
     * runs last, so it wins over the table.
     */
    public void valueRemark() {
        TLDBUserInfo to = TLDBUserInfoDaoTool.getInstance().findUserInfo(uin);
        if (to != null) {
            if(customface == 0){
                customface=to.userId;
            }
            if(!TextUtil.isEmpty(to.city)){
                nickname=to.city;
            }else{
                nickname=to.nickname;
            }
        }

        if(TLUserManager.isCurrentUin(uin)){
            this.customface = TLUserManager.getUserInfo().customFace;
            this.nickname = TLUserManager.getUserInfo().name;
        }
    }

    /**
     * 转换为数据库点赞对象
     */
    public TLDBDynamicPraise toDBPraise() {
        TLDBDynamicPraise praise = new TLDBDynamicPraise();
        praise.setUserId(uin);
        praise.setUserName(nickname);
        praise.setFlag(customface);
        praise.setDynamicId(momentsid);
        praise.setCreateTime(time);
        // The status column receives the signed-in user's numeric uin, not any field of this like.
        praise.setStatus(TLUserManager.getUserInfo().numUin());
        return praise;
    }
}
