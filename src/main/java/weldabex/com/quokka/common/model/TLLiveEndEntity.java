/*
 * Gson-mapped summary of a finished live session. It holds totals for watches, likes and shares
 * under explicit JSON keys, plus detailUrl, charm, beatRate, warm and warmAvg, which use their
 * field names as keys. getTestInstance overwrites a passed instance with fixed sample numbers.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

public class TLLiveEndEntity extends TLSerializableObject {

    /**
     * The three totals are ints, while charm, warm and warmAvg are longs, so keep those types in
     * step with the server values.
     */
    @SerializedName(value="all_watchCount")
    private int mAllWatchCount;
    @SerializedName(value = "all_like")
    private int mAllLike;
    @SerializedName(value = "all_share")
    private int mAllShare;
    /***详情跳转url*/
    private String detailUrl;
    //魅力值
    private long charm;
    //心跳率
    private int beatRate;
    private long warm;
    private long warmAvg;

    public int getAllWatchCount() {
        return mAllWatchCount;
    }

    public void setAllWatchCount(int allWatchCount) {
        this.mAllWatchCount = allWatchCount;
    }

    public int getAllLike() {
        return mAllLike;
    }

    public void setAllLike(int allLike) {
        this.mAllLike = allLike;
    }

    public int getAllShare() {
        return mAllShare;
    }

    public void setAllShare(int allShare) {
        this.mAllShare = allShare;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public long getCharm() {
        return charm;
    }

    public void setCharm(long v) {
        this.charm = v;
    }

    public int getBeatRate() {
        return beatRate;
    }

    public void setBeatRate(int v) {
        this.beatRate = v;
    }

    public long getWarm() {
        return warm;
    }

    public void setWarm(long v) {
        this.warm = v;
    }

    public long getWarmAvg() {
        return warmAvg;
    }

    public void setWarmAvg(long v) {
        this.warmAvg = v;
    }

    /**
     * Mutates and returns the instance it is given rather than creating one, and returns null for
     * null. detailUrl and warmAvg are not touched, so they keep whatever values the caller had.
     */
    public static TLLiveEndEntity getTestInstance(TLLiveEndEntity mLiveEndEntity) {
        if (mLiveEndEntity == null) {
            return null;
        }
        mLiveEndEntity.setAllLike(100000);
        mLiveEndEntity.setAllShare(123456);
        mLiveEndEntity.setAllWatchCount(333456);
        mLiveEndEntity.setWarm(8793783);
        mLiveEndEntity.setBeatRate(23);
        mLiveEndEntity.setCharm(6666666);
        return mLiveEndEntity;
    }
}
