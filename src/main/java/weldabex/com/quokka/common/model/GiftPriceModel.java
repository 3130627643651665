/*
 * Holds the allowChangeNum setting and a list of per-gift price entries, parsed by Gson from the
 * keys shown in the sample.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftPriceModel implements ITLEntry {
    /**
     * allowChangeNum : 1
     * giftList : [{"id":1000203,"price":2000038,"total":0},{"id":1000104,"price":1000100,"total":0},{"id":1000203,"price":50,"total":0}]
     */

    @SerializedName(value = "allowChangeNum")
    private int allowChangeNum;
    /**
     * Starts as an empty list, so a model built by the default constructor returns a non-null list
     * until setGiftList or parsed JSON replaces it.
     */
    @SerializedName(value = "giftList")
    private List<GiftPrice> giftList = new ArrayList<>();

    public int getAllowChangeNum() {
        return allowChangeNum;
    }

    public void setAllowChangeNum(int allowChangeNum) {
        this.allowChangeNum = allowChangeNum;
    }

    public List<GiftPrice> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftPrice> giftList) {
        this.giftList = giftList;
    }
}
