/*
 * Room-entry performance record for a viewer, carrying four timing values. Each stays 0 until the
 * caller sets it and is appended after the parent's parameters.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 观众进场指标
 */
public class TLAudienceEnterStatistic extends TLPerformceStatisticEntity {
    /**
     * 连接耗时
     */
    public long connectTime = 0l;

    /**
     * 登录耗时
     */
    public long loginTime = 0l;

    /**
     * 连接音视频服务器耗时
     */
    public long connectAVTime = 0l;

    /**
     * 视频渲染耗时
     */
    public long avRenderTime = 0l;

    /**
     * type is passed unchanged to the parent as the performance value.
     */
    public TLAudienceEnterStatistic(int type) {
        super(type);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("connectTime", connectTime);
            jsonObject.put("avRenderTime", avRenderTime);
            jsonObject.put("loginTime", loginTime);
            jsonObject.put("connectAVTime", connectAVTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
