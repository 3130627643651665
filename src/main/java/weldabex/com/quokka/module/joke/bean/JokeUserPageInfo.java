/*
 * Gson model of a user page: the owner profile from the "funnyownerInfo" key and a Funny list from
 * "funnyList". Both are returned as parsed, so a missing key gives null.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JokeUserPageInfo implements Serializable {
    private static final long serialVersionUID = -1699613069016336402L;
    @SerializedName("funnyownerInfo")
    private FunnyUser owner;
    @SerializedName("funnyList")
    private List<Funny> funnyList;

    public FunnyUser getOwner() {
        return owner;
    }

    public void setOwner(FunnyUser owner) {
        this.owner = owner;
    }

    public List<Funny> getFunnyList() {
        return funnyList;
    }

    public void setFunnyList(List<Funny> funnyList) {
        this.funnyList = funnyList;
    }
}
