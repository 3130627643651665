package weldabex.com.quokka.common.model;

/**
 * The reply to the balance request.
 */
public class BalanceResponse extends TLSerializableObject {

    private long balance;

    public long getBalance() {
        return balance;
    }
}
