/*
 * Models a user's identity and profile basics, parsed from JSON by Gson and convertible to and
 * from SeekIm.UserInfo. The uin and the platform id are each kept twice, as an int and as a string
 * (uin and identifier, mPid and platformId). setUin and setPlatformId(int) write both forms, while
 * numUin and numPid parse the string lazily when the int is 0. userIdentify holds identity flags
 * at the bit positions given by the USER_ID_ constants. Equality, hashing and the cached avatar
 * URL all go through numUin, so they can trigger that lazy parse.
 */
package weldabex.com.quokka.common.model;

import android.support.annotation.IntDef;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.earnings.IdentifyListBean;

public class TLUserBase extends VerUser {

    private static final String TAG = "TLUserBase";

    /**
     * User type codes allowed by the UserType annotation; createFromProto and convertToProto pass
     * userType through unchanged.
     */
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_SEEKING = 1;
    public static final int USER_TYPE_WALLET = 2;
    public static final int USER_TYPE_INTERACTION = 3;
    /**
     * 秘书
     */
    public static final int USER_TYPE_SECRETARY = 4;
    /**
     * isFunnyFollow() treats any nonzero value as true.
     */
    @SerializedName("isFunnyFollow")
    private int isFunnyFollow;

    @IntDef({USER_TYPE_NORMAL,
            USER_TYPE_SEEKING,
            USER_TYPE_WALLET,
            USER_TYPE_INTERACTION,
            USER_TYPE_SECRETARY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserType {
    }
    //未注册
    public static final int UNREGIST = 0;
    //男
    public static final int SEX_MAN = 1;
    //女
    public static final int SEX_WOMAN = 2;
    @SerializedName("userType")
    private int userType;

    //用户身份标识，按位存储
    @SerializedName("userIdentify")
    private long userIdentify;
    /**
     * 超超管
     */
    public static final int USER_ID_SUPER = 1;
    /**
     * 超管理
     */
    public static final int USER_ID_OWNER = 2;
    /**
     * 管理员
     */
    public static final int USER_ID_MANAGER = 3;
    /**
     * 守护骑士
     */
    public static final int USER_ID_GUARD = 4;
    /**
     * 国王
     */
    public static final int USER_ID_KING = 5;
    /**
     * 公爵
     */
    public static final int USER_ID_DUKE = 6;
    /**
     * 候爵
     */
    public static final int USER_ID_MARQUIS = 7;
    /**
     * 伯爵2
     */
    public static final int USER_ID_COUNT2 = 8;
    /**
     * 伯爵1
     */
    public static final int USER_ID_COUNT1 = 9;
    /**
     * 子爵3
     */
    public static final int USER_ID_VISCOUNT3 = 10;
    /**
     * 子爵2
     */
    public static final int USER_ID_VISCOUNT2 = 11;
    /**
     * 子爵1
     */
    public static final int USER_ID_VISCOUNT1 = 12;
    /**
     * 男爵3
     */
    public static final int USER_ID_BARON3 = 13;
    /**
     * 男爵2
     */
    public static final int USER_ID_BARON2 = 14;
    /**
     * 男爵1
     */
    public static final int USER_ID_BARON1 = 15;
    /**
     * 骑士4
     */
    public static final int USER_ID_KNIGHT4 = 16;
    /**
     * 骑士3
     */
    public static final int USER_ID_KNIGHT3 = 17;
    /**
     * 骑士2
     */
    public static final int USER_ID_KNIGHT2 = 18;
    /**
     * 骑士1
     */
    public static final int USER_ID_KNIGHT1 = 19;
    /**
     * The USER_ID_ values are bit positions, not masks: USER_ID_KING (5) is tested as 1L << 5 =
     * 32, and this one as 1L << 20.
     */
    public static final int USER_ID_LIANG = 20;

    public long getUserIdentify() {
        return userIdentify;
    }

    public void setUserIdentify(long userIdentify) {
        this.userIdentify = userIdentify;
    }

    /**
     * Scans positions 5 to 19 and returns the lowest one whose bit is set, or 0 if none is; bits 1
     * to 4 and 20 are never returned. Example: userIdentify = (1L << 7) | (1L << 12) returns 7,
     * USER_ID_MARQUIS.
     */
    public int getUserIdType() {
        for (int index = USER_ID_KING; index < 20; index++) {
            if ((1L << index & userIdentify) > 0L) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Takes the lowest set bit from 1 to 19, then returns the sortScore of the cached identify
     * entry with that id. The result is 0 when the cache is missing or has no match; with no bit
     * set, the lookup uses id 0.
     */
    public int getSortType() {
        int index = 0;
        for (int i = USER_ID_SUPER; i < 20; i++) {
            if ((1L << i & userIdentify) > 0L) {
                index = i;
                break;
            }
        }

        // The list comes from SharedPreferencesUtil under the key identifyList, so the result
        // depends on that list having been stored earlier.
        List<IdentifyListBean> list = (List<IdentifyListBean>) SharedPreferencesUtil.getObject(weldabex.com.quokka.common.QuokkaApp.initOnMainProcess().getApplicationContext(), "identifyList");
        if (list == null)
            return 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIdentifyId() == index) {
                return list.get(i).getSortScore();
            }
        }
        return 0;
    }

    //是否是亮充会员
    public boolean isUserIdLiang() {
        return (userIdentify & (1L << USER_ID_LIANG)) > 0;
    }

    //是否是超管
    public boolean isSuperManager() {
        // Uses the mask 1L << 1 = 2.
        return (userIdentify & (1L << USER_ID_SUPER)) > 0;
    }

    //本服务器返回拉取到的字段
    @Deprecated
    public int level = 1;
    @SerializedName("roles")
    @Deprecated
    public String roles = UNREGIST + "";
    /**
     * 用来显示的uin号
     */
    @SerializedName("show_uin")
    private int show_uin = 0;
    /**
     * Returns the int as a string, so the default 0 comes back as "0", not as an empty string.
     */
    public String getShow_uin() {
        return show_uin+"";
    }

    public void setShow_uin(int show_uin) {
        this.show_uin = show_uin;
    }

    @SerializedName("deviceType")
    @Deprecated
    public int deviceType;

    public TLUserBase() {
    }

    /**
     * Sets identifier together with uin, so the numeric and string forms agree from the start.
     */
    public TLUserBase(int uin, String name, int customFace) {
        this();
        this.uin = uin;
        this.identifier = String.valueOf(uin);
        this.name = name;
        this.customFace = customFace;
    }

    @SerializedName("onlynick")
    @Deprecated
    public String name;
    @SerializedName("customface")
    @Deprecated
    public int customFace;

    /**
     * Field initializers run in textual order, so platformId below is built from this value and
     * becomes "1". Declared after mPid, it would read 0 instead.
     */
    @SerializedName("pid")
    private int mPid = 1;
    @Deprecated
    public String platformId = String.valueOf(mPid);

    public String identifier;

    /**
     * for display in list etc.
     */
    @Override
    public String toDisplayName() {
        // Tries the remark first, then the name, then the superclass name. Each candidate passes
        // through maskArabic and is skipped if the masked text is empty.
        String maskRemark = TLStringUtils.maskArabic(remark);
        if (TextUtil.isNotEmpty(maskRemark)) {
            return maskRemark;
        }

        String maskName = TLStringUtils.maskArabic(getName());
        if (TextUtil.isNotEmpty(maskName)) {
            return maskName;
        }
        
        return super.toDisplayName();
    }

    /**
     * Lazily fills uin from identifier when it is 0 and caches the result, so later calls skip the
     * parse.
     */
    @Override
    public int numUin() {
        if (uin == 0) {
            try {
                uin = Integer.parseInt(identifier);
            } catch (NumberFormatException e) {
                // A null or non-numeric identifier ends up here: the error is logged and reported
                // to Bugly, uin stays 0, and the parse is retried on the next call.
                String msg = "numUin: id:" + identifier;
                Log.e(TAG, msg, e);
                CrashReport.postCatchedException(new TLAppException(msg, e));
            }
        }

        return uin;
    }

    /**
     * get user pid(platform id)
     *
     * @return user pid
     */
    public int numPid() {
        // Follows the same lazy pattern as numUin, but a null platformId becomes pid 1 through
        // setPlatformId(1), which also sets platformId to "1".
        if (mPid == 0) {
            if (platformId == null) {
                // if platformId is null, set it to 1
                setPlatformId(1);
                return mPid;
            }
            try {
                mPid = Integer.parseInt(platformId);
            } catch (NumberFormatException e) {
                // If parsing fails, mPid stays 0, so the method returns 0.
                String msg = "numPid: pid:" + platformId;
                Log.e(TAG, msg, e);
                CrashReport.postCatchedException(new TLAppException(msg, e));
            }
        }

        return mPid;
    }

    /**
     * Users are equal whenever numUin matches, whatever their names or pids; a comparison may
     * parse and cache uin on both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof TLUserBase) {
            TLUserBase that = (TLUserBase) o;
            return this.numUin() == that.numUin();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return numUin();
    }

    /**
     * transient keeps the cached URL and its version out of Gson and Java serialization.
     */
    private transient String avatarUrl;
    private transient int mAvatarUrlVer;

    public String getAvatarUrl() {
        // The URL is rebuilt when none is cached or when customFace has changed since the last
        // build; mAvatarUrlVer records the customFace that was used.
        if (TextUtil.isEmpty(avatarUrl) ||
                mAvatarUrlVer != getCustomFace()) {
            avatarUrl = TLUrlManager.getAvatarUrlForIds(numPid(), this.numUin(), getCustomFace(), false);
            mAvatarUrlVer = customFace;
        }

        return avatarUrl;
    }

    public static TLUserBase create(UserInfoResponse resp) {
        if (resp == null) {
            return null;
        }

        TLUserBase user = new TLUserBase(resp.uin, resp.onlynick, resp.customface);
        user.setPlatformId(resp.pid);
        // mAvatarUrlVer is left at 0 here, so the first getAvatarUrl call replaces this URL unless
        // customface is 0.
        user.avatarUrl = resp.getAvatarUrl();
        user.level = resp.exp_level;

        return user;
    }

    public static TLUserBase createFromProto(SeekIm.UserInfo userProto) {
        if (userProto == null) {
            return null;
        }

        TLUserBase user = new TLUserBase(userProto.getUin(), userProto.getOnlynick(), userProto.getCustomface());
        user.setPlatformId(userProto.getPid());
        user.setUserType(userProto.getUserType());
        return user;
    }

    /**
     * numUin and numPid are used so that a user known only by its string identifier still gets
     * numeric ids.
     */
    public static SeekIm.UserInfo convertToProto(TLUserBase user) {
        if (user == null) return null;

        SeekIm.UserInfo.Builder builder = SeekIm.UserInfo.newBuilder();
        builder.setUin(user.numUin());
        builder.setPid(user.numPid());
        builder.setOnlynick(user.getName());
        builder.setUserType(user.getUserType());
        builder.setCustomface(user.getCustomFace());
        return builder.build();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Keeps identifier equal to the string form of uin; writing the uin field directly would let
     * the two drift apart.
     */
    public void setUin(int uin) {
        this.uin = uin;
        this.identifier = String.valueOf(uin);
    }

    @Deprecated
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Deprecated
    public String getPlatformId() {
        return platformId;
    }

    /**
     * Writes both pid forms. The String overload below changes only platformId, which numPid reads
     * only while mPid is 0.
     */
    public void setPlatformId(int pid) {
        this.mPid = pid;
        this.platformId = String.valueOf(mPid);
    }

    @Deprecated
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCustomFace() {
        return customFace;
    }

    public void setCustomFace(int customFace) {
        this.customFace = customFace;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private boolean mIsVisitor;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    //访客
    public boolean isVisitor() { return mIsVisitor; }

    public void setVisitor(boolean visitor) {
        mIsVisitor = visitor;
    }

    public int getIsFunnyFollow() {
        return isFunnyFollow;
    }

    /**
     * 是否是 好友关注
     */
    public boolean isFunnyFollow() {
        return isFunnyFollow != 0;
    }

    public void setIsFunnyFollow(int isFunnyFollow) {
        this.isFunnyFollow = isFunnyFollow;
    }
}
