/*
 * Wraps a list of TLADInfo passed at construction. getAdList swaps a null list for a fresh empty
 * ArrayList that is not stored, so callers never receive null.
 */
package weldabex.com.quokka.module.joke.bean;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;

public class TLADList {
    private List<TLADInfo> adList;

    public TLADList(List<TLADInfo> adList) {
        this.adList = adList;
    }

    public List<TLADInfo> getAdList() {
        if (adList == null) {
            return new ArrayList<>();
        }
        return adList;
    }

    public void setAdList(List<TLADInfo> adList) {
        this.adList = adList;
    }
}
