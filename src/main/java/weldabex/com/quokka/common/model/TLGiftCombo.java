/*
 * Tracks one running gift combo, identified only by sender uin and gift id. equals and hashCode
 * both use just those two fields, so list lookups and hash collections treat two combos from the
 * same sender for the same gift as one, whatever their count, time or multiplier. mCount and
 * mMultiple are fixed by the constructor and exposed read-only, while the public fields stay open
 * to changes.
 */
package weldabex.com.quokka.common.model;

public class TLGiftCombo {

    public String userName;

    /**sendGift*/
    public TLUserBase mSrcUser;//Gift Sender
    public String giftUrl;
    public String giftDes;
    public String headUrl;
    public int identity;
    public String activeIdentity;
    public int rank = -1;
    public TLGiftEffect mTLGiftEffect = null;
    public long mLastTime;
    public long mSrcUin;
    public long mGiftId;
    public int giftType;
    public long mComboCount;

    private int mCount;
    private int mMultiple;

    /**
     * The time argument becomes mLastTime, and type becomes giftType.
     */
    public TLGiftCombo(long time, long mSrcUin, long mGiftId, int type,long comboCount, TLUserBase srcUser, int mCount, int mMultiple) {
        mLastTime = time;
        this.mSrcUin = mSrcUin;
        this.mGiftId = mGiftId;
        this.giftType = type;
        this.mComboCount = comboCount;
        this.mSrcUser = srcUser;
        this.mCount = mCount;
        this.mMultiple = mMultiple;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof TLGiftCombo) {
            TLGiftCombo combo = (TLGiftCombo) o;
            // mComboCount, mLastTime and the user fields are ignored here, so updating them never
            // changes a combo's identity in a collection.
            if (this.mSrcUin == combo.mSrcUin && this.mGiftId == combo.mGiftId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int the same way Long.hashCode does, then combines the two with
        // 31. This keeps hashCode consistent with equals.
        int result = (int) (mSrcUin ^ (mSrcUin >>> 32));
        result = 31 * result + (int) (mGiftId ^ (mGiftId >>> 32));
        return result;
    }

    public int getMultiple() {
        return mMultiple;
    }

    public int getCount() {
        return mCount;
    }

}
