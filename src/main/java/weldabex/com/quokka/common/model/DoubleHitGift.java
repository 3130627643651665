/*
 * Carries a gift's combo list from the doubleHitList JSON key; Gift.canMultiSend needs four or
 * more entries here.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoubleHitGift implements Serializable {
    private static final long serialVersionUID = 6671573851694523223L;
    @SerializedName(value = "doubleHitList")
    private List<Integer> doubleHitList;

    public List<Integer> getDoubleHitList() {
        return doubleHitList;
    }

    public void setDoubleHitList(List<Integer> doubleHitList) {
        this.doubleHitList = doubleHitList;
    }
}
