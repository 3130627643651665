/*
 * Base action statistic for viewer behaviour in a live room, carrying an action type, host id and
 * action tag. appendParams writes these after the base action fields. Subclasses such as the
 * exposure entity extend this payload by calling super first.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 观众端直播间行为
 *
 */

public class TLLiveViewerActionEntity extends TLActionStatisticEntity {

    public static final int ACTION_TYPE_0 = 0;

    public static final int ACTION_TYPE_1 = 1;

    public static final int ACTION_TYPE_2 = 2;

    public static final int ACTION_TYPE_3 = 3;

    public static final int ACTION_TYPE_4 = 4;

    public static final int ACTION_TYPE_5 = 5;

    public static final int ACTION_TYPE_6 = 6;

    /**
     * Empty by default, so the actionType key is present even if never set. hostId and actionTag
     * start as null, and put leaves their keys out when they are unset.
     */
    private String actionType = "";
    private String hostId;
    private String actionTag;

    public TLLiveViewerActionEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("actionType", actionType);
            // The host id is sent under the key hostID.
            jsonParams.put("hostID", hostId);
            jsonParams.put("actionTag", actionTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }
}
