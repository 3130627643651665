package weldabex.com.quokka.module.usercenter.myjoke;

import com.google.gson.annotations.SerializedName;

/**
 * The counts of the user's joke page (/pmapi/funny/my/info): fans, praises received and follows.
 */
public class InfoBean {

    @SerializedName("fansCount")
    private int fansCount;

    @SerializedName("praiseCount")
    private int praiseCount;

    @SerializedName("followCount")
    private int followCount;

    public int getFansCount() {
        return fansCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getFollowCount() {
        return followCount;
    }
}
