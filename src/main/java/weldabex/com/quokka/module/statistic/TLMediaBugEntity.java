/*
 * Performance statistic for media problems whose payload depends on the event id: frame-rate
 * events carry a count and a range, and bandwidth events carry KB/s.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MediaBug统计bean
 */

public class TLMediaBugEntity extends TLPerformceStatisticEntity {

    /**
     * 类型
     */
    private int bugType;

    /**
     * 统计结果帧率-fps
     */
    public int fpsCount;
    public String fpsRange;
    /**
     * 统计结果流量-KBs/s
     */
    public int mediaKbs;

    public TLMediaBugEntity(int eventId) {
        super(eventId);
        // The event id doubles as the bug type that appendParams branches on.
        bugType = eventId;
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            // Any event id other than these two adds only the base performance fields.
            if (bugType == TLStatisticEnum.Performance.MEDIA_FPS.getValue()) {
                jsonParams.put("fpsCount", fpsCount);
                jsonParams.put("fpsRange", fpsRange);
            } else if (bugType == TLStatisticEnum.Performance.MEDIA_KBS.getValue()) {
                jsonParams.put("mediaKBS", mediaKbs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
