/*
 * Gson model of the wallet response. item_list holds grid entries for TLWalletAdapter, and
 * money_list holds currency balances for the top grid and the full currency list.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TLWalletInfo {

    @SerializedName("item_list")
    private List<TLWalletItem> items;

    @SerializedName("money_list")
    private List<TLWalletMoney> moneyList;

    public List<TLWalletItem> getItems() {
        return items;
    }

    public void setItems(List<TLWalletItem> items) {
        this.items = items;
    }

    /**
     * List order decides the top-grid slots, and entries from the sixth on appear only in the full
     * list.
     */
    public List<TLWalletMoney> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(List<TLWalletMoney> moneyList) {
        this.moneyList = moneyList;
    }
}
