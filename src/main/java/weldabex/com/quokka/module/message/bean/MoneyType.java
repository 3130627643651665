/*
 * Serializable, Gson-mapped record of one currency kind: its numeric type, display name, enabled
 * flag and balance. getMoneyName never returns null and falls back to an empty string, so callers
 * can show it directly.
 */
package weldabex.com.quokka.module.message.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoneyType implements Serializable {
    private static final long serialVersionUID = 5358878745337898659L;

    @SerializedName("money_type")
    private int moneyType;

    @SerializedName("money_name")
    private String moneyName;

    /**
     * It has no SerializedName, so Gson matches it by its own field name under default naming.
     */
    private boolean enabled;

    @SerializedName("balance")
    private double balance;

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    public String getMoneyName() {
        return moneyName == null ? "" : moneyName;
    }

    public void setMoneyName(String moneyName) {
        this.moneyName = moneyName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
