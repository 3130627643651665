/*
 * Package-private Gson model of a user record with five fields mapped from lower-case keys:
 * onlynick, pid, version, customface and uin. The Java names use camel case, so the SerializedName
 * values, not the field names, must match the JSON. Because the class is not public, only code in
 * this package can use it.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

class UserBean {
    @SerializedName("onlynick")
    private String onlyNick;

    @SerializedName("pid")
    private int pid;

    @SerializedName("version")
    private int version;

    @SerializedName("customface")
    private int customFace;

    @SerializedName("uin")
    private int uin;

    public String getOnlyNick() {
        return onlyNick;
    }

    public void setOnlyNick(String onlyNick) {
        this.onlyNick = onlyNick;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCustomFace() {
        return customFace;
    }

    public void setCustomFace(int customFace) {
        this.customFace = customFace;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }
}
