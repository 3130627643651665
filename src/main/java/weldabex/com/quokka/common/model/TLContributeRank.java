/*
 * Holds the user's rank, description and contributed amount, with the amount kept as text.
 */
package weldabex.com.quokka.common.model;

import weldabex.com.quokka.common.util.TLNumberUtils;

/**
 * The user's own place on the contribution list.
 */
public class TLContributeRank extends TLSerializableObject implements ITLRank {

    private int rank;

    private String desc;

    private String amount;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Parses the amount text into a long with TLNumberUtils.parseLongSafe, so "1500" gives a rank
     * value of 1500.
     */
    @Override
    public long getRankValue() {
        return TLNumberUtils.parseLongSafe(amount);
    }
}
