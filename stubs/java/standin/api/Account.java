package standin.api;

/**
 * Stand-in for a server-side user account of the API stand-in.
 */
public class Account {
    public final int uin;
    public final int pid = 1;
    public String phone;
    public String district = "86";
    public String password;
    public String openId;
    public String name;
    public String birthdate = "2000-01-01";
    public int gender = 1;
    public int customFace = 0;
    public int level = 1;
    public long money = 1000;
    public String sessionKey;

    Account(int uin) {
        this.uin = uin;
        this.name = "user" + uin;
    }
}
