/*
 * Action record for a first-time event. It carries a MAC address and a channel, both given through
 * setters before appendParams.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLFirstActionEntity extends TLActionStatisticEntity {

    /**
     * mac地址
     */
    private String mac;
    /**
     * 渠道号
     */
    private String channel;

    public TLFirstActionEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // Either value still null is omitted, since org.json's put removes null-valued keys.
            jsonObject.put("mac", mac);
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMac() {
        return mac;
    }

    public String getChannel() {
        return channel;
    }
}
