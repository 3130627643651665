/*
 * Records one IM message send as an action statistic. Setters fill in the message type, text
 * length, client IP, network IP and send time, and appendParams adds them after the base action
 * fields. The two IP values are optional and written only when set, while the numeric fields
 * always appear, as 0 if never set.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息发送协议统计类
 */

public class TLImMsgSendEntity extends TLActionStatisticEntity {

    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 消息文本长度
     */
    private int msgLength;

    /**
     * 客户端IP
     */
    private String ip;

    /**
     * 消息网络IP
     */
    private String msgNetIP;

    private long msgSendTime;

    public TLImMsgSendEntity() {
        super(TLStatisticEnum.Action.IM_MSG_SEND.getValue());
    }

    @Override
    public void appendParams(JSONObject jsonParams) {
        super.appendParams(jsonParams);
        try {
            jsonParams.put("msgType", msgType);
            jsonParams.put("msgLength", msgLength);
            // Null IPs are skipped here, so their keys are simply absent from the payload.
            if (ip != null) {
                jsonParams.put("ip", ip);
            }
            if (msgNetIP != null) {
                jsonParams.put("msgNetIP", msgNetIP);
            }
            jsonParams.put("msgSendTime",msgSendTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgLength(int msgLength) {
        this.msgLength = msgLength;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMsgNetIP(String msgNetIP) {
        this.msgNetIP = msgNetIP;
    }

    public long getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(long msgSendTime) {
        this.msgSendTime = msgSendTime;
    }
}
