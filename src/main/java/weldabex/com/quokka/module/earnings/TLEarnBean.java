/*
 * Holds one award-list row as three strings (date, amount and reason) with a getter and a setter
 * for each; nothing parses or checks them, so each value stays exactly as set.
 */
package weldabex.com.quokka.module.earnings;

/**
 * One row of the award list: when, how much and why.
 */
public class TLEarnBean {

    private String date;
    private String money;
    private String reason;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
