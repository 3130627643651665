/*
 * Carries red packet details (money type and name, greeting text, packet id and creator uin) as an
 * attachment, read by Gson from snake_case JSON keys.
 */
package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.module.message.bean.AttachInfo;

/**
 * Extends AttachInfo, so Gson also fills the inherited attachment fields alongside the five
 * declared here.
 */
public class RedPacketCreator extends AttachInfo {
    @SerializedName(value = "money_type")
    private int moneyType;
    @SerializedName(value = "greet")
    private String greet;
    @SerializedName(value = "redpacket_id")
    private int redpacketId;
    @SerializedName(value = "creator")
    private int creator;
    @SerializedName(value = "money_name")
    private String moneyName;

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getMoneyName() {
        return moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public String getGreet() {
        return greet;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public int getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(int redpacketId) {
        this.redpacketId = redpacketId;
    }
}
