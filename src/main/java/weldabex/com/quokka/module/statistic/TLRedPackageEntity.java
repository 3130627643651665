/*
 * Action statistic for a red packet task, reporting the packet id under redID and the operation
 * type under optType after the base action fields.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包任务
 */

public class TLRedPackageEntity extends TLActionStatisticEntity {

    public String redId;
    public int optType;

    public TLRedPackageEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("redID", redId);
            jsonParams.put("optType", optType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
