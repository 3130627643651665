/*
 * Gson model of one currency balance. It is Serializable because TLWalletMoneyActivity receives
 * the list through an Intent extra, so its fields must stay serializable. The display views divide
 * leftMoney by percent to show the balance, and type decides where WalletJumpUtil navigates.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TLWalletMoney implements Serializable {

    /**
     * 点击url
     */
    @SerializedName("click_url")
    private String clickUrl;

    /**
     * 币种名称
     */
    @SerializedName("name")
    private String name;

    /**
     * 币种大图标url
     */
    @SerializedName("icon_url")
    private String iconUrl;

    /**
     * 兑换比率
     */
    @SerializedName("percent")
    private int percent;

    /**
     * 币种类型
     */
    @SerializedName("type")
    private int type;

    /**
     * 剩余多少钱
     */
    @SerializedName("left_money")
    private double leftMoney;

    /**
     * 币种小图标url
     */
    @SerializedName("icon_thumb_url")
    private String iconThumbUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The divisor for leftMoney in both TLWalletMoneyView and TLMoreMoneyAdapter: 1500.0 with
     * percent 10 shows 150.
     */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Both display views pass this to WalletJumpUtil.jumpTo.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * TLWalletMoneyActivity compares this with zero when the zero-balance filter is on.
     */
    public double getLeftMoney() {
        return leftMoney;
    }

    public void setLeftMoney(double leftMoney) {
        this.leftMoney = leftMoney;
    }

    public String getIconThumbUrl() {
        return iconThumbUrl;
    }

    public void setIconThumbUrl(String iconThumbUrl) {
        this.iconThumbUrl = iconThumbUrl;
    }
}
