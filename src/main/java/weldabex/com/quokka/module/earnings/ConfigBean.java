/*
 * Holds app configuration read from JSON through Gson. Each field's @SerializedName gives the JSON
 * key, so a field can be renamed in Java, but the key string must match the data. Keys missing
 * from the JSON leave Java defaults: null for strings, lists and nested beans, and 0 for ints. The
 * class is Serializable, so the nested bean types must also be Serializable whenever those fields
 * are non-null.
 */
package weldabex.com.quokka.module.earnings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ConfigBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after fields are added or removed; changing
     * the value makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 596760472034344146L;

    /**
     * This list has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("shareList")
    private List<Integer> shareList;
    @SerializedName("contributeUrl")
    private String contributeUrl;
    @SerializedName("multipleContributeUrl")
    private String multipleContributeUrl;
    @SerializedName("niceIdShopingUrl")
    private String niceIdShopingUrl;
    @SerializedName("luckyGiftBigPrizePlay")
    private LuckyGiftBigPrizePlayBean luckyGiftBigPrizePlay;
    @SerializedName("webrtcConfig")
    private WebrtcConfig webrtcConfig;
    /**
     * The JSON key carries an is prefix that the field drops, and the value is kept as an int
     * flag, not a boolean; the same pattern holds for the two flags below.
     */
    @SerializedName("isShowMultiple")
    private int showMultiple;
    @SerializedName("isShowJoke")
    private int showJoke;
    @SerializedName("isShowWeiboLoginButton")
    private int showWeiboLoginButton;
    @SerializedName("multipleUploadImageIntervalSec")
    private int multipleUploadImageIntervalSec;
    @SerializedName("firstMicTips")
    private String firstMicTips;
    @SerializedName("multipleTitleList")
    private List<MultipleTitleListBean> multipleTitleList;
    @SerializedName("logUploadUrl")
    private String logUploadUrl;
    @SerializedName("noblemanUrl")
    private String noblemanUrl;

    public String getMultipleContributeUrl() {
        return multipleContributeUrl;
    }

    public void setMultipleContributeUrl(String multipleContributeUrl) {
        this.multipleContributeUrl = multipleContributeUrl;
    }

    /**
     * The backing field is declared further down; declaration order affects neither Gson nor these
     * accessors.
     */
    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public void setUpgradeConfig(UpgradeConfig upgradeConfig) {
        this.upgradeConfig = upgradeConfig;
    }

    /**
     * Also read by Gson through its annotation, even though it sits after the methods.
     */
    @SerializedName("upgradeConfig")
    private UpgradeConfig upgradeConfig;
    @SerializedName("withdrawConfigList")
    private List<WithdrawConfigListBean> withdrawConfigList;


    public List<WithdrawConfigListBean> getWithdrawConfigList() {
        return withdrawConfigList;
    }

    public void setWithdrawConfigList(List<WithdrawConfigListBean> withdrawConfigList) {
        this.withdrawConfigList = withdrawConfigList;
    }

    public LuckyGiftBigPrizePlayBean getLuckyGiftBigPrizePlay() {
        return luckyGiftBigPrizePlay;
    }

    public void setLuckyGiftBigPrizePlay(LuckyGiftBigPrizePlayBean luckyGiftBigPrizePlay) {
        this.luckyGiftBigPrizePlay = luckyGiftBigPrizePlay;
    }

    public List<Integer> getShareList() {
        return shareList;
    }

    public String getContributeUrl() {
        return contributeUrl;
    }

    public void setContributeUrl(String contributeUrl) {
        this.contributeUrl = contributeUrl;
    }

    public WebrtcConfig getWebrtcConfig() {
        return webrtcConfig;
    }

    public void setWebrtcConfig(WebrtcConfig webrtcConfig) {
        this.webrtcConfig = webrtcConfig;
    }

    public int getShowMultiple() {
        return showMultiple;
    }

    public void setShowMultiple(int showMultiple) {
        this.showMultiple = showMultiple;
    }

    public int getShowJoke() {
        return showJoke;
    }

    public void setShowJoke(int showJoke) {
        this.showJoke = showJoke;
    }

    public int getShowWeiboLoginButton() {
        return showWeiboLoginButton;
    }

    public void setShowWeiboLoginButton(int showWeiboLoginButton) {
        this.showWeiboLoginButton = showWeiboLoginButton;
    }

    public int getMultipleUploadImageIntervalSec() {
        return multipleUploadImageIntervalSec;
    }

    public void setMultipleUploadImageIntervalSec(int multipleUploadImageIntervalSec) {
        this.multipleUploadImageIntervalSec = multipleUploadImageIntervalSec;
    }

    public String getFirstMicTips() {
        return firstMicTips;
    }

    public void setFirstMicTips(String firstMicTips) {
        this.firstMicTips = firstMicTips;
    }

    public List<MultipleTitleListBean> getMultipleTitleList() {
        return multipleTitleList;
    }

    public void setMultipleTitleList(List<MultipleTitleListBean> multipleTitleList) {
        this.multipleTitleList = multipleTitleList;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    public void setLogUploadUrl(String logUploadUrl) {
        this.logUploadUrl = logUploadUrl;
    }

    public String getNoblemanUrl() {
        return noblemanUrl;
    }

    public void setNoblemanUrl(String noblemanUrl) {
        this.noblemanUrl = noblemanUrl;
    }

    public String getNiceIdShopingUrl() {
        return niceIdShopingUrl;
    }

    public void setNiceIdShopingUrl(String niceIdShopingUrl) {
        this.niceIdShopingUrl = niceIdShopingUrl;
    }
}
