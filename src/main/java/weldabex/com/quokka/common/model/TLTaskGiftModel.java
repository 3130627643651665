package weldabex.com.quokka.common.model;

import java.util.List;

/**
 * The anchor's on-demand songs, the anchor's star rating and the price of each demand category.
 */
public class TLTaskGiftModel extends TLSerializableObject {

    private List<TLTaskGift> song;

    private int star;

    /** Price per category; category n costs money[n - 1]. */
    private List<Long> money;

    public List<TLTaskGift> getSong() {
        return song;
    }

    public int getStar() {
        return star;
    }

    public List<Long> getMoney() {
        return money;
    }

    public void setMoney(List<Long> money) {
        this.money = money;
    }
}
