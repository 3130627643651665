/*
 * Action record for how the host removed a viewer, adding view mode and action type to the
 * appLaunch key.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播踢人时，选择踢人的方式
 */
public class TLChatKickTypeEntity extends TLActionStatisticEntity{

    /**
     * 直播模式
     */
    public int viewMode;

    /**
     * 踢人操作事件
     */
    public int actionType;

    public TLChatKickTypeEntity(int eventCode) {
        super(eventCode);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // Both are ints and go out as 0 when not assigned.
            jsonObject.put("viewMode",viewMode);
            jsonObject.put("actionType",actionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
