/*
 * Extends TLUserBase with two counters read by Gson from the "fans" and "funnyNum" keys. It also
 * declares three follow-state constants: 0 for not followed, 1 for followed and 2 for followed
 * both ways.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import weldabex.com.quokka.common.model.TLUserBase;

public class FunnyUser extends TLUserBase {
    public static final int UNFOLLOW = 0;
    public static final int FOLLOWED = 1;
    public static final int FOLLOWED_EACH_OTHER = 2;

    private static final long serialVersionUID = -190848204480410904L;

    @SerializedName("fans")
    private int fans;

    @SerializedName("funnyNum")
    private int funnyNum;

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFunnyNum() {
        return funnyNum;
    }

    public void setFunnyNum(int funnyNum) {
        this.funnyNum = funnyNum;
    }


}
