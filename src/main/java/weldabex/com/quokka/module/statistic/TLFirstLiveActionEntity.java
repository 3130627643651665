/*
 * First-live-action record that extends the first-action record. Its payload holds appLaunch, mac
 * and channel, then the live id and role.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次直播操作统计
 */
public class TLFirstLiveActionEntity extends TLFirstActionEntity {

    /**
     * 直播id
     */
    private String vId;

    /**
     * 角色属性
     */
    private String role;

    public TLFirstLiveActionEntity(int eventId) {
        super(eventId);
    }

    @Override
    public void appendParams(JSONObject jsonObject) {
        super.appendParams(jsonObject);
        try {
            // The key is vID, which differs in case from the field and its accessors; a null value
            // is omitted.
            jsonObject.put("vID", vId);
            jsonObject.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVId() {
        return vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
