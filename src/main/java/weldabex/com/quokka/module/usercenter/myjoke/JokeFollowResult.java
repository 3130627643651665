/*
 * Serializable holder that Gson fills from a JSON object's "ret" field; that integer is the only
 * data kept.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JokeFollowResult implements Serializable {
    private static final long serialVersionUID = 2415528634788569305L;
    @SerializedName("ret")
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
