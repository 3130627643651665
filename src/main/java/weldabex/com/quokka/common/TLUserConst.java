/*
 * Holds only static final string literals naming user settings; as compile-time constants, their
 * values are inlined into the code that uses them.
 */
package weldabex.com.quokka.common;

public class TLUserConst {

    /**
     * 是否显示约戏按钮
     */
    public static final String SEEKING_SHOW = "seeking_show";

    /**
     * 中奖提醒设置
     */
    public static final String WINING_REMIND_SETTING = "settings_wining_remind";


    /**
     * 礼物雨设置
     */
    public static final String GIFT_RAIN_SETTING = "settings_gift_rain";

    /**
     * 礼物雨显示次数设置
     */
    public static final String GIFT_RAIN_TIMES_SETTING = "settings_gift_rain_times";

}
