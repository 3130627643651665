/*
 * Live viewer action event that also reports a position index. appendParams writes it after the
 * viewer fields actionType, hostID and actionTag.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间出现的曝光
 */

public class TLLiveExposureActionEntity extends TLLiveViewerActionEntity {


    private int index;

    public TLLiveExposureActionEntity(int eventId) {
        super(eventId);
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            // Defaults to 0 and is always written under the key index.
            jsonParams.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
