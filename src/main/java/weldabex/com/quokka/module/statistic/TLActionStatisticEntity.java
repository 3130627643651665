/*
 * Base for action-type statistics. The constructor tags the entity with the ACTION class, LOW
 * level and the event id, and appendParams adds appLaunch 1.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLActionStatisticEntity extends TLStatisticBaseEntity {

    public TLActionStatisticEntity(int evenCode) {
        classCode = TLStatisticEnum.StatisticType.ACTION.getValue();
        level = TLStatisticEnum.LogLevel.LOW.getValue();
        eventId = evenCode;
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        try {
            // Every subclass that calls super carries this key.
            jsonObject.put("appLaunch", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
