/*
 * Describes one withdraw option from the config: a button label and the page URL that the earnings
 * screen opens.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawConfigListBean implements Serializable {
    private static final long serialVersionUID = -338939127520565089L;

    @SerializedName(value = "buttonName")
    private String buttonName;

    @SerializedName(value = "skipUrl")
    private String skipUrl;

    public String getButtonName() {
        // Both getters return an empty string instead of null, so callers can pass the result on
        // without a null check.
        return this.buttonName == null ? "" : this.buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getSkipUrl() {
        return this.skipUrl == null ? "" : this.skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

}
