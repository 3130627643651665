/*
 * Serializable pair of a user and a content string, read by Gson from the "userInfo" and "content"
 * keys. The Java field is named user while its JSON key is userInfo.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunnyFollow implements Serializable {

    private static final long serialVersionUID = -3511579275709204447L;

    @SerializedName("userInfo")
    private FunnyUser user;

    @SerializedName("content")
    private String content;

    public FunnyUser getUser() {
        return user;
    }

    public void setUser(FunnyUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
