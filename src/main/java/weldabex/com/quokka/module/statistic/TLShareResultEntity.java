/*
 * Action statistic for a share result, carrying the share channel, share type, return code, error
 * message and red packet id in public fields. envelopeId starts empty, so its key is always
 * written, under envelopID, while a null errorMsg leaves its key out.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享结果上报
 */

public class TLShareResultEntity extends TLActionStatisticEntity {

    /**
     * 分享渠道
     */
    public int sharePoint;

    /**
     *分享类型
     */
    public int shareType;

    /**
     * 返回码
     */
    public int retCode;

    /**
     * 错误描述
     */
    public String errorMsg;

    /**
     * 红包ID
     */
    public String envelopeId = "";

    public TLShareResultEntity(int eventId) {
        super(eventId);
    }
    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("sharePoint", sharePoint);
            jsonParams.put("shareType", shareType);
            jsonParams.put("retCode",retCode);
            jsonParams.put("errorMsg",errorMsg);
            jsonParams.put("envelopID", envelopeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
