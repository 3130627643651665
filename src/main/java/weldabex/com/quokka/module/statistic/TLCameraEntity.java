/*
 * Failure record for camera problems that adds the camera size and preferred size strings to the
 * fault parameters.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机相关的故障数据
 */
public class TLCameraEntity extends TLFaultStatisticEntity {

    /**
     * 相机分辨率
     */
    public String cameraSize;

    /**
     * 偏好分辨率
     */
    public String preferSize;

    public TLCameraEntity(int eventCode) {
        super(eventCode);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // A null size leaves its key out, because org.json's put removes the key for null.
            jsonObject.put("cameraSize", cameraSize);
            jsonObject.put("preferSize", preferSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
