/*
 * Performance record for a device without beauty-filter support. It appends the GPU description
 * kept in TLCommonVariables.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;

// 统计机型不支持美颜
public class TLBeautyBadEntity extends TLPerformceStatisticEntity {
    // 性能值
    public TLBeautyBadEntity(int performance) {
        super(performance);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // 机型的GPU信息
            String gpu = TLCommonVariables.getInstance().getString("mobile_GPU", "");
            jsonObject.put("mobile_GPU", gpu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
