/*
 * Performance record for chat traffic. It always sends IP and port, adds room, packet and command
 * details only for the CHAT performance type, and adds the message-network IP only when one was
 * set.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLChatEntity extends TLPerformceStatisticEntity {

    public int performanceType;

    public String ip;

    public int port;

    /**
     * 房间id
     */
    public long roomId;

    /**
     * 数据包id
     */
    public String packetId;

    /**
     * 命令类型
     */
    public int cmd;

    private boolean enabled;

    /**
     * 消息网IP
     */
    private String msgNetIp;

    public TLChatEntity(int performanceType){
       super(performanceType);
       // Kept so appendParams can branch on the type given to the constructor.
       this.performanceType = performanceType;
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("ip",ip);
            jsonObject.put("port",port);
            // For any other type, roomId, packetId and cmd are not written even if they were
            // assigned.
            if(performanceType == TLStatisticEnum.Performance.CHAT.getValue()) {
                jsonObject.put("roomid", this.roomId);
                jsonObject.put("packetId", this.packetId);
                jsonObject.put("cmd", this.cmd);
            }
            if(this.msgNetIp != null) {
                jsonObject.put("msgNetIP", this.msgNetIp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMsgNetIp(String msgNetIp) {
        this.msgNetIp = msgNetIp;
    }
}
