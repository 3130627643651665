/*
 * Holds one int read by Gson from the minRatio key, which is 0 when the key is absent. The fixed
 * serialVersionUID keeps serialized copies readable.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LuckyGiftBigPrizePlayBean implements Serializable {
    private static final long serialVersionUID = -5224228092366060654L;

    @SerializedName("minRatio")
    private int minRatio;

    public int getMinRatio() {
        return minRatio;
    }

    public void setMinRatio(int minRatio) {
        this.minRatio = minRatio;
    }
}
