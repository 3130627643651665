/*
 * Action statistic for the nearby-people list, reporting the selected sex filter, selected time
 * and result count. Start time, end time and result code are stored in inherited fields rather
 * than in this class.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONObject;

/**
 * 附近的人上报协议
 *
 */

public class TLNearbyStatisticEntity extends TLActionStatisticEntity {

    public TLNearbyStatisticEntity(int eventId) {
        super(eventId);
    }
    private int selectSex;

    private int selectTime;

    private int resultCount;

    public void setSelectSex(int selectSex) {
        this.selectSex = selectSex;
    }

    public void setSelectTime(int time) {
        this.selectTime = time;
    }

    public void setStartTime(long startTime) {
        // Writes the inherited startTime field.
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        // The end time goes into the inherited stopTime field.
        this.stopTime = endTime;
    }

    public void setResultCode(int resultCode) {
        // The result code is stored in the inherited statusCode.
        this.statusCode = resultCode;
    }

    public void setResultCount(int count) {
        this.resultCount = count;
    }




    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);

        try {
            jsonParams.put("selectSex", selectSex);
            jsonParams.put("selectTime", selectTime);
            jsonParams.put("resultCount", resultCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
