/*
 * Serializable pair of a display text and an int type, read from the "content" and "type" keys;
 * JokeTextBean uses it for its report-type list.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RuleBean implements Serializable {
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
