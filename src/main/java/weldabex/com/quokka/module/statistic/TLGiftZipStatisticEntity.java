/*
 * Describes a gift ZIP download as an action statistic, with public fields that callers fill in
 * directly before the entity is reported. appendParams adds the base action fields first, then the
 * request time, error message, URL and attempt count.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物ZIP文件下载类
 */

public class TLGiftZipStatisticEntity extends TLActionStatisticEntity {

    /**
     * 请求时间
     */
    public long requestTime;
    /**
     * 请求URL
     */
    public String requestUrl;

    /**
     * 错误信息
     */
    public String errorMsg = "No Error";

    /**
     * 请求次数
     */
    public int times;

    public TLGiftZipStatisticEntity() {
        super(TLStatisticEnum.Action.GIFT_DOWNLOAD.getValue());
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // errorMsg starts as "No Error", so that key is present unless a caller sets it to
            // null. A null requestUrl makes org.json leave its key out.
            jsonObject.put("requestTime", requestTime);
            jsonObject.put("errorMsg", errorMsg);
            jsonObject.put("requestUrl", requestUrl);
            jsonObject.put("times", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
