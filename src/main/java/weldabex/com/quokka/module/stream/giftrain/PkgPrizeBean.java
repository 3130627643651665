package weldabex.com.quokka.module.stream.giftrain;

/**
 * 红包雨进度实体类
 */

public class PkgPrizeBean {
    /**
     * 礼物id
     */
    public String prizeId;

    /**
     * 礼物名字
     */
    public String prizeName;

    /**
     * 礼物图标地址;
     */
    public String prizeIcon;

    /**
     * 中奖的个数
     */
    public String prizeDesc;

    /**
     * 中奖礼物跳转的地址
     */
    public String prizeUrl;
}
