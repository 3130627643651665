package weldabex.com.quokka.common.alipay;

/**
 * One order to pay: the goods, its price, its subject and description, and the app's order number.
 */
public class PurchaseItem {

    public String goodIdentifier;

    public String itemPrice;

    public String itemSubject;

    public String itemTradeNo;

    public String itemDescription;
}
