package weldabex.com.quokka.common.model;

/**
 * The user's own place on the contribution list.
 */
public class TLContributeRank extends TLSerializableObject {

    private int rank;

    private String desc;

    private long amount;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getDesc() {
        return desc;
    }

    public long getAmount() {
        return amount;
    }
}
