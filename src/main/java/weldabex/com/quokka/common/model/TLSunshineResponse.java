package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one count bound from the JSON key "lightLeft". It implements Serializable directly, so it
 * lacks TLSerializableObject's file helpers.
 */
public class TLSunshineResponse implements Serializable {
    @SerializedName(value = "lightLeft")
    private long mLightLeft;

    public long getLightLeft() {
        return mLightLeft;
    }

    public void setLightLeft(long mLightLeft) {
        this.mLightLeft = mLightLeft;
    }
}
