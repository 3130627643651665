/*
 * Action statistic for a profile photo change, reporting the photo source, width and height, and
 * an error code and message. The fields are public and set directly; errorMsg starts empty, so its
 * key is always present unless it is set to null.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像
 */

public class TLPhotoUpdateEntity extends TLActionStatisticEntity{

    /**
     *  头像来源
     */
    public int sourceType;

    /**
     *  头像宽度
     */
    public int width;

    /**
     *  头像高度
     */
    public int height;

    /**
     *  错误编码
     */
    public int errorCode;

    /**
     *  错误描述
     */
    public String errorMsg = "";

    public TLPhotoUpdateEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            //  头像来源
            jsonParams.put("sourceType", sourceType);
            //  头像宽度
            jsonParams.put("width", width);
            //  头像高度
            jsonParams.put("height", height);
            //  错误编码
            jsonParams.put("errorCode", errorCode);
            //  错误描述
            jsonParams.put("errorMsg", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
