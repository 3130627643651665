/*
 * Login action statistic carrying the auth type, auth process state, return code and SMS code
 * entry time, plus the device key when one is available. appendParams fetches the key on each
 * call, so the value reflects the device at serialisation time, not at construction.
 */
package weldabex.com.quokka.module.statistic;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;

/**
 * 登录行为
 */

public class TLLoginResStatisticActionEntity extends TLActionStatisticEntity {

    /**
     * 验证方式
     */
    private int authType;
    /**
     * 认证流程状态
     */
    private int authProcessState;

    /**
     * 返回码
     */
    private int retCode = 2;


    /**
     * 输入短信验证码时间
     */
    private int enterSMSCodeTime;


    public TLLoginResStatisticActionEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);

        // The key is read fresh here and added under mac only when non-empty. A device without a
        // key still sends the other fields.
        String macKey = DeviceKeyUtil.getDeviceKey();
        try {
            if (!TextUtils.isEmpty(macKey)) {
                jsonParams.put("mac", macKey);
            }
            jsonParams.put("authType", authType);
            jsonParams.put("authProcessState", authProcessState);
            // retCode defaults to 2, so that value is reported when setRetCode is never called.
            jsonParams.put("retCode", retCode);
            jsonParams.put("enterSMSCodeTime", enterSMSCodeTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getAuthProcessState() {
        return authProcessState;
    }

    public void setAuthProcessState(int authProcessState) {
        this.authProcessState = authProcessState;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setEnterSMSCodeTime(int enterSMSCodeTime) {
        this.enterSMSCodeTime = enterSMSCodeTime;
    }
}
