/*
 * Models one chat message in memory: sender and receiver, times, content, a type code, a send or
 * read state, group ids, attachment data and error details. Equality and hashing rest only on a
 * packet key, a random UUID string made in the constructor and replaceable through setPacketKey,
 * so instances that share a key count as the same message in sets and lists. Type predicates such
 * as isText and isPhoto test the type field against the MSG_TYPE constants, while isOfficial tests
 * the user type. getTargetUser picks the other party by asking TLUserManager whether the sender is
 * the current user.
 */
package weldabex.com.quokka.module.message.bean;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLIMMessage extends TLSerializableObject {

    /**
     * Log tag passed to TLLogger by setTime.
     */
    private static final String TAG = "TLIMMessage";

    /***********************************发送状态***********************************/
    public static final int STATE_TYPE_SEND_SUC = 1;
    /**
     * These are the values for state, from sending through sent, failed and read; setState stores
     * any int without checking it.
     */
    public static final int STATE_TYPE_SEND_FAIL = 2;
    public static final int STATE_TYPE_SEND_ING = 3;
    public static final int STATE_TYPE_READED = 4;
    public static final int STATE_TYPE_NOT_READ = 5;

    public static final int STATE_TYPE_READING = 6;

    /**
     * 消息类型
     */
    public static final int MSG_TYPE_TEXT_SELF = 1;
    public static final int MSG_TYPE_TEXT_OTHER = 2;
    public static final int MSG_TYPE_GIFT_SELF = 3;
    public static final int MSG_TYPE_GIFT_OTHER = 4;
    public static final int MSG_TYPE_SYSTEM = 5;                            // 自定义系统消息，成为好友，或者入群请求等等

    public static final int MSG_TYPE_AUDIO_SELF = 6;                        // 语音消息
    public static final int MSG_TYPE_AUDIO_OTHER = 7;

    public static final int MSG_TYPE_PHOTO_SELF = 8;                        // 图片消息
    public static final int MSG_TYPE_PHOTO_OTHER = 9;                       // 图片消息

    public static final int MSG_TYPE_LOCATION_SELF = 10;                    // 定位消息
    public static final int MSG_TYPE_LOCATION_OTHER = 11;                   // 定位消息

    public static final int MSG_TYPE_BURN_PHOTO_SELF = 12;                  // 阅后即焚消息
    public static final int MSG_TYPE_BURN_PHOTO_OTHER = 13;

    public static final int MSG_TYPE_CUSTOM_SELF = 14;                      // 自定义消息
    public static final int MSG_TYPE_CUSTOM_OTHER = 15;

    public static final int MSG_TYPE_VIDEO_SELF = 16;                       // 视频消息
    public static final int MSG_TYPE_VIDEO_OTHER = 17;

    public static final int MSG_TYPE_EMOTION_SELF = 18;                     // 表情消息
    public static final int MSG_TYPE_EMOTION_OTHER = 19;

    public static final int MSG_TYPE_WEB_SELF = 20;                         // 广告链接
    public static final int MSG_TYPE_WEB_OTHER = 21;

    public static final int MSG_TYPE_JOKE_SELF = 22;                        // 段子消息
    public static final int MSG_TYPE_JOKE_OTHER = 23;

    public static final int MSG_TYPE_JOKE_COMMENT_SELF = 24;                // 段子消息点赞或者评论
    public static final int MSG_TYPE_JOKE_COMMENT_OTHER = 25;


    /**** 新接口的类型 ***/
    public static final int MSG_TYPE_FRIEND_AGREE = 0; // 同意邀请消息
    /**
     * Values 1 and 2 here equal MSG_TYPE_TEXT_SELF and MSG_TYPE_TEXT_OTHER, so isText returns true
     * for a message whose type holds the friend apply or reply code.
     */
    public static final int MSG_TYPE_FRIEND_APPLY = 1; // 邀请消息(被邀请方)
    public static final int MSG_TYPE_FRIEND_REPLY = 2; // 回复消息(邀请方)

    /**
     * Group codes take 100 to 109 and public-account codes take 200 to 205, apart from the 0 to 25
     * ranges above.
     */
    public static final int MSG_TYPE_GROUP_RED_SELF = 100; // 自己发群红包
    public static final int MSG_TYPE_GROUP_RED_OTHER = 101; // 普通群消息的消息类型(发出另一个发的群红包)

    public static final int MSG_TYPE_GROUP_CREATE = 102; // 群创建消息
    public static final int MSG_TYPE_GROUP_INVITE = 103; // 邀请入群
    public static final int MSG_TYPE_GROUP_KICK = 104; // 踢出群
    public static final int MSG_TYPE_GROUP_OUT = 105;
    public static final int MSG_TYPE_GROUP_JOIN = 106; // 进入某群
    public static final int MSG_TYPE_GROUP_UPDATE = 107; // 更改群信息，例如如群名称， 公告发起处

    // 同意进群
    public static final int MSG_TYPE_GROUP_AGREE = 108;

    // 领取群红包
    public static final int MSG_TYPE_GROUP_RED_GET = 109;

    /**
     * 公众号类型消息，与群信息区分
     **/
    public static final int MSG_TYPE_PUBLIC_MATCH = 200; // 比赛
    public static final int MSG_TYPE_PUBLIC_SELF = 201; // 自己发出的消息

    public static final int MSG_TYPE_PUBLIC_RED_PACKET = 202; // 收到另一个出的红包消息

    public static final int MSG_TYPE_PUBLIC_SECRETARY = 203; // 比分提醒秘书
    /**
     * 搞笑提醒秘书
     **/
    public static final int MSG_TYPE_PUBLIC_FUNNY_REMIND = 204;

    /**
     * 赛程秘书
     **/
    public static final int MSG_TYPE_PUBLIC_SECRETARY_2 = 205;

    /*********** Group Notify  ***********/
    public static class GroupInfoType {
        /**
         * Group notification codes 0 to 12 form their own numbering; nothing in this class
         * compares them with type.
         */
        public static final int NEW_APPLY = 0; // 有新入群的申请
        public static final int OWNER_AGREE = 1; // 群主同意申请
        public static final int OWNER_REFUSE = 2; // 群主拒绝申请(不记录, 不显示)
        public static final int ADMIN_REVIEW = 3; // 群管理审核新成员
        public static final int ADMIN_AGREE = 4; // 群管理同意申请
        public static final int ADMIN_REFUSE = 5; // 群管理拒绝申请(不记录, 不显示)
        public static final int KICKED_OR_ADDED_BY_OWNER = 6; // 被群主踢出或拉进,
        public static final int KICK_OR_ADD_MEMBER = 7; // 把某人踢出或拉进群
        public static final int DISMISS = 8; // 解散群(撤销?)
        public static final int OWNER_QUIT = 9; // 群主退群(从'群组'->'退出或解散')
        public static final int ADMIN_AUTO_JOIN = 10; // 群管理自动加入
        public static final int NEW_MEMBER_JOIN = 11; // 有新成员加入
        public static final int INVITE_JOIN = 12; // 邀请加入
    }

    /**
     * Tip codes 1 to 5 are stored in mTipType through setTipType.
     */
    public static final int MSG_TIP_NOT_FRIEND_FRIST_COUNT = 1; // 不是好友的消息次数为1
    public static final int MSG_TIP_NOT_FRIEND_LIMIT = 2; // 不是好友的消息不能再发
    public static final int MSG_TIP_NOT_FRIEND_REPLY_FRIST = 3; // 不是好友对方主动回复
    public static final int MSG_TIP_NOT_FRIEND_NO_REPLY_LIMIT = 4; // 不是好友对方没有回复，聊天多了也不能再发
    public static final int MSG_TIP_INVITE = 5; // 只是提醒邀请,去邀请


    /**
     * Mode is an empty source-only annotation that marks the int parameter of setChatMode; it
     * declares no values, so it does not limit what can be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {

    }

    /**
     * MODE_LIVE_CHAT is the default for mChatMode and makes isNewVersion return false; any other
     * value makes it return true.
     */
    public static final int MODE_LIVE_CHAT = 0;
    public static final int MODE_IM_CHAT = 1;
    private static final long serialVersionUID = 6821332665507532662L;
    /**
     * Marked transient, so it is not written when the message is serialized; a copy read back
     * holds null here until setAttachData runs again.
     */
    private transient AttachInfo mAttachData;
    private boolean mSelected;
    private TLUserBase mSrcUser;
    private TLUserBase mDstUser;
    private long mTime;
    private long sendTime;
    private String mContent;
    private int type;
    private Gift mGift;
    private long exp;
    private int state;
    private String groupid;
    private String urls;
    private boolean bShowTime;// 是否显示时间
    private int errorCode;
    private String errorMsg;
    private String filePath;
    private int duration;//长度
    private int mMsgId;

    private boolean mAudioPlay;

    private String uniqueTime;//唯一时间戳
    private int mTipType;
    private int mRealGroupId;

    /**
     * Identity key compared by equals and hashed by hashCode; changing it while the message sits
     * in a HashSet or HashMap leaves the message in the wrong bucket.
     */
    private String mPacketKey;
    private int mProcess; // 聊天消息的进程
    private SeekIm.MatchText mMatchText;// 公众号比赛

    private int videoAction;
    private int videoOptAction;
    private String videoContent;

    /**
     * It starts as MODE_LIVE_CHAT (0), so a new message reports isNewVersion false until
     * setChatMode is called.
     */
    private int mChatMode = 0;

    /**
     * String attachment info kept apart from mAttachData; neither setter updates the other field.
     */
    private String attachInfo;

    private int mMsgType;
    private int mUserType;

    /**
     * Each new instance gets a fresh random packet key, so two separately built messages are
     * unequal until one is given the other's key through setPacketKey.
     */
    public TLIMMessage() {
        createNewPacketKey();
    }

    public TLUserBase getSrcUser() {
        return mSrcUser;
    }

    public void setSrcUser(TLUserBase mSrcUser) {
        this.mSrcUser = mSrcUser;
    }

    public TLUserBase getDstUser() {
        return mDstUser;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    public SeekIm.MatchText getMatchText() {
        return mMatchText;
    }

    public void setMatchText(SeekIm.MatchText match) {
        this.mMatchText = match;
    }

    public void setDstUser(TLUserBase mDstUser) {
        this.mDstUser = mDstUser;
    }

    public long getTime() {
        return mTime;
    }

    /**
     * Logs each call at debug level before it stores the time.
     */
    public void setTime(long time) {
        TLLogger.debug(TAG, "setTime() called with: time = [" + time + "]");
        mTime = time;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Gift getGift() {
        return mGift;
    }

    public void setGift(Gift gift) {
        this.mGift = gift;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getRealGroupId() {
        return mRealGroupId;
    }

    public void setRealGroupId(int realGroupId) {
        this.mRealGroupId = realGroupId;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public boolean isbShowTime() {
        return bShowTime;
    }

    public void setbShowTime(boolean bShowTime) {
        this.bShowTime = bShowTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Returns the party other than the current user: dstUser when the current user sent the
     * message, and srcUser itself for a message received from someone else.
     */
    public TLUserBase getTargetUser() {
        TLUserBase srcUser = getSrcUser();
        if (TLUserManager.isCurrentUser(srcUser)) {
            return getDstUser();
        }
        return srcUser;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    /**
     * True for any mode other than MODE_LIVE_CHAT, including values other than 0 and 1 set through
     * the int overload.
     */
    public boolean isNewVersion() {
        return mChatMode != MODE_LIVE_CHAT;
    }

    /**
     * Boolean overload: true selects MODE_IM_CHAT and false selects MODE_LIVE_CHAT.
     */
    public void setChatMode(boolean b) {
        mChatMode = b ? MODE_IM_CHAT : MODE_LIVE_CHAT;
    }

    /**
     * Stores the mode without checking it, since Mode declares no allowed values.
     */
    public void setChatMode(@Mode int mode) {
        mChatMode = mode;
    }

    public int getChatMode() {
        return mChatMode;
    }

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAudioPlay() {
        return mAudioPlay;
    }

    public void setAudioPlay(boolean audioPlay) {
        mAudioPlay = audioPlay;
    }

    public String getUniqueTime() {
        return uniqueTime;
    }

    public void setUniqueTime(String unique) {
        this.uniqueTime = unique;
    }

    public int getTipType() {
        return mTipType;
    }

    public void setTipType(int tipType) {
        this.mTipType = tipType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long mSendTime) {
        this.sendTime = mSendTime;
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

    /**
     * A null key hashes to 0, and equals never matches two distinct instances that have an empty
     * or null key, so hashing stays consistent with equality.
     */
    @Override
    public int hashCode() {
        // Derived from the packet key only, matching equals.
        return mPacketKey == null ? 0 : mPacketKey.hashCode();
    }

    /**
     * Two distinct instances are equal only when TextUtil reports this key as non-empty and its
     * content as equal to the other's key; with an empty key, an instance equals only itself. For
     * example, two messages both given "k1" through setPacketKey are equal, while two fresh
     * messages differ because each holds its own UUID.
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;

        if (another instanceof TLIMMessage) {
            TLIMMessage temp = (TLIMMessage) another;
            if (TextUtil.isNotEmpty(mPacketKey)
                    && TextUtil.contentEquals(mPacketKey, temp.getPacketKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the system, custom and web-link types as text as well as plain text, in both their
     * self and other variants.
     */
    public boolean isText() {

        return MSG_TYPE_TEXT_SELF == type ||
                MSG_TYPE_TEXT_OTHER == type ||
                MSG_TYPE_SYSTEM == type ||
                MSG_TYPE_CUSTOM_SELF == type ||
                MSG_TYPE_CUSTOM_OTHER == type ||
                MSG_TYPE_WEB_SELF == type ||
                MSG_TYPE_WEB_OTHER == type;
    }

    public boolean isEmotion() {
        return type == MSG_TYPE_EMOTION_OTHER
                || type == MSG_TYPE_EMOTION_SELF;
    }

    public boolean isPhoto() {
        return type == MSG_TYPE_PHOTO_SELF
                || type == MSG_TYPE_PHOTO_OTHER;
    }

    public boolean isLocation() {
        return type == MSG_TYPE_LOCATION_SELF
                || type == MSG_TYPE_LOCATION_OTHER;
    }

    /**
     * 是否为公众号的消息
     **/
    public boolean isOfficial() {
        // True only when mUserType equals 4, as stored by setUserType.
        return mUserType == 4;
    }


    /**
     * Replaces the key with a new random UUID string; the message then no longer equals copies
     * that hold the old key.
     */
    public void createNewPacketKey() {
        mPacketKey = UUID.randomUUID().toString();
    }

    /**
     * Ignores empty input, so the key made by the constructor or set earlier is kept.
     */
    public void setPacketKey(String key) {
        if (TextUtil.isEmpty(key)) {
            return;
        }
        mPacketKey = key;
    }

    public String getPacketKey() {
        return mPacketKey;
    }

    /**
     * Returned as Object, so callers cast it to the concrete attachment type, such as AttachAudio
     * or AttachFile.
     */
    public Object getAttachData() {
        return mAttachData;
    }

    public void setAttachData(AttachInfo attachData) {
        this.mAttachData = attachData;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Prints only the users, time, content, type and state; the packet key and attachments are
     * left out, so two distinct messages can print alike.
     */
    @Override
    public String toString() {
        return "TLIMMessage{" +
                "mSrcUser=" + mSrcUser +
                ", mDstUser=" + mDstUser +
                ", mTime=" + mTime +
                ", mContent='" + mContent + '\'' +
                ", type=" + type +
                ", state=" + state +
                '}';
    }

    public void setProcess(int process) {
        this.mProcess = process;
    }

    public int getProcess() {
        return mProcess;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public void setMsgId(int msgID) {
        this.mMsgId = msgID;
    }
}
