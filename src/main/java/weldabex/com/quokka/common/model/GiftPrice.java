package weldabex.com.quokka.common.model;

/**
 * The price the anchor set for one talent gift.
 */
public class GiftPrice extends TLSerializableObject {

    private long money;

    private String url;

    /** The config field this price is saved under. */
    private String filed;

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getUrl() {
        return url;
    }

    public String getFiled() {
        return filed;
    }
}
