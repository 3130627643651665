/*
 * Gson model of a topic page: the HotTopicBean details from "topicInfo" and a list of Funny items
 * from "funnyList". Unlike JokeTextBean, these getters return null for a missing list, so callers
 * must check before iterating.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import weldabex.com.quokka.module.joke.topic.HotTopicBean;

public class TopicPageInfo implements Serializable {
    private static final long serialVersionUID = -3994307813689346992L;

    @SerializedName("topicInfo")
    private HotTopicBean topicInfo;

    @SerializedName("funnyList")
    private List<Funny> funnyList;

    public HotTopicBean getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(HotTopicBean topicInfo) {
        this.topicInfo = topicInfo;
    }

    public List<Funny> getFunnyList() {
        return funnyList;
    }

    public void setFunnyList(List<Funny> funnyList) {
        this.funnyList = funnyList;
    }
}
