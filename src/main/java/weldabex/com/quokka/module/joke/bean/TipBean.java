/*
 * Serializable pair of a content text and an icon string, read from the "content" and "icon" keys;
 * JokeTextBean uses it for its audit-rule list.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TipBean implements Serializable {
    @SerializedName("content")
    private String content;
    @SerializedName("icon")
    private String icon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
