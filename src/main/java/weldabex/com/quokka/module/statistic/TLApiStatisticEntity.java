/*
 * Performance record for an API call, fixed to the API performance value, that adds the URL,
 * function name and error message.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api相关的性能数据统计
 */
public class TLApiStatisticEntity extends TLPerformceStatisticEntity {

    public String url;

    public String funcName;

    public String errorMsg;

    public TLApiStatisticEntity() {
        super(TLStatisticEnum.Performance.API.getValue());
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // These fields default to null, and org.json's put removes the key for a null value,
            // so unset fields are left out of the payload.
            jsonObject.put("url", url);
            jsonObject.put("func", funcName);
            jsonObject.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            TLLogger.debug("TLApiEntity", "add params error");
        }
    }
}
