package weldabex.com.quokka.common.model;

/**
 * The wallet summary: balance, its unit, what was received and the red packets received.
 */
public class TLLeftMoney extends TLSerializableObject {

    private String money;

    private String unit;

    private String received;

    private String recverRed;

    public String getMoney() {
        return money;
    }

    public String getUnit() {
        return unit;
    }

    public String getReceived() {
        return received;
    }

    public String getRecverRed() {
        return recverRed;
    }
}
