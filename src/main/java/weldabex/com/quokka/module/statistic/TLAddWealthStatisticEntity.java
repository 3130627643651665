/*
 * Performance record for a recharge. It adds three durations, the pay type and an error message to
 * the parent's parameters; JSON errors are printed and dropped.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值相关的性能数据实体
 */
public class TLAddWealthStatisticEntity extends TLPerformceStatisticEntity {

    /**
     * 请求生成订单的耗时
     */
    public long reqOrderDuration;

    /**
     * 支付结果返回的耗时
     */
    public long resultReturnDuration;

    public long validOrderDuration;

    /**
     * 充值类型
     */
    public int payType;

    /**
     * Starts empty rather than null, so the errorMsg key is written even when no error was set.
     * org.json's put removes a key whose value is null.
     */
    public String errorMsg = "";

    public TLAddWealthStatisticEntity(int performance) {
        super(performance);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("reqOrderDuration",reqOrderDuration);
            jsonObject.put("resultReturnDuration",resultReturnDuration);
            jsonObject.put("validOrderDuration",validOrderDuration);
            jsonObject.put("payType",payType);
            jsonObject.put("errorMsg",errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
