/*
 * Models one catalog gift, parsed from JSON by Gson with a few derived values. parseJson fills
 * imgUrl from the gift id and never returns null, giving a blank Gift when parsing yields nothing.
 * The type field is a bit set built from the TYPE_ constants, tested with isType, and drives the
 * animation and multi-send checks. Index, position, selection, sticker path and last send time are
 * client-side state set by callers, and equals compares the gift id alone.
 */
package weldabex.com.quokka.common.model;

import android.support.annotation.IntDef;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class Gift extends TLSerializableObject {
    private static final String TAG = "Gift";
    private static final long serialVersionUID = -8460208170336052786L;

    /**
     * The gift id drives equality, hashCode, imgUrl and the local drawable file name.
     */
    @SerializedName(value = "id")
    public int giftId;
    @SerializedName(value = "price")
    public long price;
    @SerializedName(value = "name")
    public String name;

    public String imgUrl;
    //角标
    public String hostImage;
    //自定义动画
    public String animation;

    @SerializedName(value = "ver")
    private int ver;
    @SerializedName(value = "level")
    private int level;
    @SerializedName(value = "exp")
    private long exp;
    @SerializedName(value = "isFree")
    private int isFree;

    //是否显示1，显示，0不显示
    public int isShow;
    public int light;
    public int charmeValue;

    @SerializedName(value = "flyScreenConfig")
    private FlyScreenConfig mFlyScreenConfig;
    //贴图名称
    public String stickerName;
    //贴图持续的时间，毫秒
    public long stickerTime;

    @SerializedName(value = "giftType")
    private int type;

    /**
     * Each TYPE_ flag is a distinct power of two, so one type value can combine several, e.g.
     * TYPE_DOUBLE | TYPE_64 = 4 | 64 = 68.
     */
    public static final int TYPE_RED = 1;//报名参赛 赠送
    public static final int TYPE_SUNSHINE = 2;//赠送阳光

    public static final int TYPE_DOUBLE = 4; //连击礼物
    public static final int TYPE_CUPID = 8;// 爱神丘比特
    public static final int TYPE_64 = 64;//大型礼物类型
    public static final int TYPE_AUDI = 32; // 音频礼物，触发倒计时播放
    public static final int TYPE_FLOWERS = 16;//花
    public static final int TYPE_LEVEL = 1 << 9;//升级礼物
    public static final int TYPE_EXCLUSIVE = 1 << 8;//包厅礼物
    public static final int TYPE_DYNAMICS = 1 << 7;//连送礼物

    public static final int TYPE_ALLROOM = 1 << 10; // 全房送礼弹幕
    public static final int TYPE_STICKERS = 1 << 11; // 有贴图
    public static final int TYPE_MOUNTS = 1 << 12; // 坐骑礼物
    //存放在本地的drawable的序号
    private int index;
    //礼物在容器的位置
    private int pos;
    // 选中标记
    private boolean isSel;
    //喜加一提醒
    private String exclusiveTips;
    private int isExclusive;

    /**
     * 礼物图标
     */
    private String icon;


    private String topRightUrl;
    //礼物播放资源地址
    @SerializedName(value = "giftPlayUrl")
    private String giftPlayUrl;

    //连击礼物
    @SerializedName(value = "doubleHitGift")
    private DoubleHitGift doubleHitGift;

    private int count;

    public static final int REQUEST_TYPE_LIVE = 1;//直播间
    public static final int REQUEST_TYPE_REPLAY = 2;//回放
    public static final int REQUEST_TYPE_IM = 4;//IM
    public static final int REQUEST_TYPE_MULTI_VOTE = 8;// 乱斗比
    public static final int FREE_DELAY_TIME = 3000;


    //任务类型
    public static final int TASK_SING = 1; //唱歌类型
    public static final int TASK_DANCE = 2;  //跳舞
    public static final int TASK_IMITATE = 3;  //模仿

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * flag = true lets lint accept OR-ed request types, e.g. REQUEST_TYPE_LIVE | REQUEST_TYPE_IM =
     * 5; SOURCE retention keeps the check at compile time only.
     */
    @IntDef(flag = true, value = {
            REQUEST_TYPE_LIVE,
            REQUEST_TYPE_REPLAY,
            REQUEST_TYPE_IM,
            REQUEST_TYPE_MULTI_VOTE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @IntDef(flag = true, value = {
            TASK_SING,
            TASK_DANCE,
            TASK_IMITATE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Task {
    }


    /**
     * A null JSON object or a null result from GsonBinder yields a blank Gift instead, so callers
     * never get null but may get giftId 0.
     */
    public static Gift parseJson(JSONObject jo) {
        Gift gift = null;
        if (jo != null) {
            gift = GsonBinder.fromJson(jo.toString(), Gift.class);
            if (gift != null) {
                // imgUrl is always rebuilt from giftId, replacing any value Gson parsed under that
                // name.
                gift.imgUrl = TLUrlManager.getGiftImageUrl(gift.giftId);
            }
        }
        if (gift == null) {
            return new Gift();
        }
        return gift;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }


    /**
     * Only exactly 1 counts as free; any other value, including 2, does not.
     */
    public boolean isFree() {
        return isFree == 1;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    private long mLastSendTime;//上次发送时间，用于Free礼物的CD

    public long getLastSendTime() {
        return mLastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        mLastSendTime = lastSendTime;
    }

    private String mStickerPath;

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String path) {
        mStickerPath = path;
    }

    //礼物通道过滤 只需要根据 礼物设置里面的type int相与即可
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isType(int mask) {
        return isType(type, mask);
    }

    public FlyScreenConfig getFlyScreenConfig() {
        return mFlyScreenConfig;
    }

    public void setFlyScreenConfig(FlyScreenConfig flyScreenConfig) {
        this.mFlyScreenConfig = flyScreenConfig;
    }

    /**
     * Builds giftDir/drawable/<giftId>.png, e.g. gift 1001 maps to drawable/1001.png under the
     * directory from TLGiftEffectUtils.
     */
    public String getDrawable() {
        String suffix = ".png";
        return getDrawableRoot() + giftId + suffix;
    }

    public String getDrawableRoot() {
        String dir = TLGiftEffectUtils.getInstance().getGiftDir();
        StringBuilder builder = new StringBuilder(dir);
        builder.append(File.separator).append("drawable").append(File.separator);
        return builder.toString();
    }

    public String getExclusiveTips() {
        return exclusiveTips;
    }

    public void setExclusiveTips(String exclusiveTips) {
        this.exclusiveTips = exclusiveTips;
    }

    public boolean isExclusive() {
        return isExclusive == 1;
    }

    public void setIsExclusive(int isExclusive) {
        this.isExclusive = isExclusive;
    }

    /**
     * The combo animation applies when either the sunshine bit or the combo bit is set.
     */
    public boolean showComboAnimal() {
        return isType(TYPE_SUNSHINE) || isType(TYPE_DOUBLE);
    }

    /**
     * 0xff8 keeps bits 8 through 2048, that is TYPE_CUPID up to TYPE_STICKERS; bits 1, 2, 4 and
     * TYPE_MOUNTS (4096) do not count. E.g. 68 & 0xff8 = 64, so true; 6 & 0xff8 = 0, so false.
     */
    public boolean showBigAnimal() {
        return (type & 0xff8) > 0;
    }

    /**
     * When icon is set the field is rebuilt from it on every call and overwritten, so a value from
     * setTopRightUrl only lasts while icon is empty.
     */
    public String getTopRightUrl() {
        if (TextUtil.isNotEmpty(icon)) {
            topRightUrl = TLUrlManager.getGiftIconUrl(icon);
        }
        return topRightUrl;
    }

    public void setTopRightUrl(String topRightUrl) {
        this.topRightUrl = topRightUrl;
    }

    public String getGiftPlayUrl() {
        return giftPlayUrl;
    }

    public void setGiftPlayUrl(String giftPlayUrl) {
        this.giftPlayUrl = giftPlayUrl;
    }

    public DoubleHitGift getDoubleHitGift() {
        return doubleHitGift;
    }

    public void setDoubleHitGift(DoubleHitGift doubleHitGift) {
        this.doubleHitGift = doubleHitGift;
    }

    /* 礼物多人赠送 */
    public boolean canMultiSend() {
        // Needs the combo bit plus a doubleHitGift whose list holds four or more entries; three
        // entries or a missing doubleHitGift give false.
        return isType(TYPE_DOUBLE)
                && doubleHitGift != null
                && TLListUtils.size(doubleHitGift.getDoubleHitList()) >= 4;
    }

    /**
     * Two gifts are equal when their ids match, whatever their price, name or type.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Gift) {
            Gift target = (Gift) o;
            if (giftId == target.giftId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A nonzero id serves directly as the hash, matching equals for such gifts.
        if (giftId != 0) {
            return giftId;
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "Gift{" +
                "price=" + price +
                ", name='" + name + '\'' +
                ", giftId=" + giftId +
                '}';
    }

    //礼物赠送过滤 只需要根据 礼物设置里面的type int相与即可
    public static boolean isType(int type, int mask) {
        // Every bit of mask must be set, not just one: isType(68, 64) is true, isType(4, 68) is
        // false; type 0 returns false even for mask 0.
        if (type == 0) {
            return false;
        }
        return (type & mask) == mask;
    }
}
