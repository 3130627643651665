// Stand-in for the MobTech ShareSDK (no registry serves it): share and sign-in finish at once as for a
// user who completed them, calling the listener back on the main thread.
package cn.sharesdk.framework;

/** The signed-in account of one platform; the stand-in's user once authorize() or showUser() ran. */
public class PlatformDb {

    public static final String STANDIN_USER_NAME = "Stand-in User";

    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;
    private String token;

    void signIn(String platformName) {
        userId = "standin-" + platformName.toLowerCase() + "-user";
        userName = STANDIN_USER_NAME;
        userIcon = "";
        userGender = "m";
        token = "standin-token";
    }

    void clear() {
        userId = null;
        userName = null;
        userIcon = null;
        userGender = null;
        token = null;
    }

    boolean isValid() {
        return token != null;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserIcon() { return userIcon; }
    public String getUserGender() { return userGender; }
    public String getToken() { return token; }
}
