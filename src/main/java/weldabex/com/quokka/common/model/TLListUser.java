/*
 * Adds the fields a list row shows for a user on top of TLUserBase: description, donation, sex,
 * charm count, signature, type and authority state, each with a plain getter and setter.
 */
package weldabex.com.quokka.common.model;

/**
 * A user as a row of a ranking, blacklist or contribution list.
 */
public class TLListUser extends TLUserBase {

    private String desc;

    /**
     * donate and charmNum are longs, while sex, type and auth are raw ints whose meanings this
     * class does not define.
     */
    private long donate;

    private int sex;

    private long charmNum;

    private String sign;

    private int type;

    /** The user's authority state. */
    private int auth;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDonate() {
        return donate;
    }

    public void setDonate(long donate) {
        this.donate = donate;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getCharmNum() {
        return charmNum;
    }

    public void setCharmNum(long charmNum) {
        this.charmNum = charmNum;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The value set here is read back only through getState; there is no getAuth, so callers that
     * need the authority state must use getState.
     */
    public void setAuth(int auth) {
        this.auth = auth;
    }

    /** The authority state set with {@link #setAuth(int)}. */
    public int getState() {
        return auth;
    }
}
