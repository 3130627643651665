/*
 * Holds the user's rank, description and charm count; as an ITLRank it reports the charm count as
 * its rank value.
 */
package weldabex.com.quokka.common.model;

/**
 * The user's own place on the charm list.
 */
public class TLCharmRank extends TLSerializableObject implements ITLRank {

    private int rank;

    private String desc;

    private long charmNum;

    public int getRank() {
        return rank;
    }

    public String getDesc() {
        return desc;
    }

    public long getCharmNum() {
        return charmNum;
    }

    @Override
    public long getRankValue() {
        return charmNum;
    }
}
