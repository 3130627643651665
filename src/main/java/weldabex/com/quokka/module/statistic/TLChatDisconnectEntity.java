/*
 * Failure record for a chat-server disconnect that adds the server IP and port.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器断开失败率统计
 */
public class TLChatDisconnectEntity extends TLFaultStatisticEntity{

    /**
     * 聊天服务器ip
     */
    public String ip;

    /**
     * 聊天服务器端口
     */
    public int port;

    public TLChatDisconnectEntity(int eventCode){
        super(eventCode);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            jsonObject.put("ip",ip);
            // If neither field is set, port goes out as 0 and the null ip is omitted.
            jsonObject.put("port",port);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
