/*
 * Gson-mapped pair of a boolean read from the JSON key "rel" and the string bltAddress; unlike
 * MoneyType, it does not implement Serializable.
 */
package weldabex.com.quokka.module.message.bean;

import com.google.gson.annotations.SerializedName;

public class PayPwdSet {
    @SerializedName("rel")
    private boolean relation;

    @SerializedName("bltAddress")
    private String bltAddress;

    public boolean isRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public String getBltAddress() {
        return bltAddress;
    }

    public void setBltAddress(String bltAddress) {
        this.bltAddress = bltAddress;
    }
}
