/*
 * Gson model of one wallet grid entry: a display name, an icon URL and a skip_url that
 * TLWalletAdapter opens in a web view on tap.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import com.google.gson.annotations.SerializedName;

class TLWalletItem {

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("skip_url")
    private String skipUrl;

    @SerializedName("name")
    private String name;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Passed to TLWebViewActivity.createIntent when the cell is tapped.
     */
    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
