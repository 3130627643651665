/*
 * Gson-mapped holder for the isReviewed value. isReviewed treats any non-zero number as true, so 1
 * or 2 give true, while 0, or an absent key leaving the default 0, gives false.
 */
package weldabex.com.quokka.module.splash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreState implements Serializable {

    private static final long serialVersionUID = 5927689788687153479L;

    @SerializedName("isReviewed")
    private int reviewed;

    public int getReviewed() {
        return reviewed;
    }

    public void setReviewed(int reviewed) {
        this.reviewed = reviewed;
    }

    public boolean isReviewed() {
        return 0 != reviewed;
    }
}
