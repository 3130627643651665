/*
 * Holds string feature switches that Gson decodes from JSON, each field bound to the key named in
 * its annotation. Every getter turns a missing value into an empty string, so callers can compare
 * results without null checks.
 */
package weldabex.com.quokka.module.splash;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while the field layout remains compatible.
     */
    private static final long serialVersionUID = -5658066361735992289L;

    @SerializedName("isShowLive")
    private String showLive;
    @SerializedName("show_vedio_funny")
    private String showVideoFunny;
    @SerializedName("isShowCurrency")
    private String showCurrency;

    @SerializedName("isShowAuditFunny")
    private String showAuditFunny;

    public String getShowLive() {
        return showLive == null ? "" : showLive;
    }

    public void setShowLive(String showLive) {
        this.showLive = showLive;
    }

    public String getShowVideoFunny() {
        return showVideoFunny == null ? "" : showVideoFunny;
    }

    public void setShowVideoFunny(String showVideoFunny) {
        this.showVideoFunny = showVideoFunny;
    }

    public String getShowCurrency() {
        return showCurrency == null ? "" : showCurrency;
    }

    public void setShowCurrency(String showCurrency) {
        this.showCurrency = showCurrency;
    }

    public String getShowAuditFunny() {
        return showAuditFunny == null ? "" : showAuditFunny;
    }

    public void setShowAuditFunny(String showAuditFunny) {
        this.showAuditFunny = showAuditFunny;
    }

    /**
     * Integer flag values 1 and 0; the switch fields above are strings, so comparing them against
     * these needs a conversion.
     */
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;
}
