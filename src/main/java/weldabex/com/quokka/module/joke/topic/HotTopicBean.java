package weldabex.com.quokka.module.joke.topic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One topic (话题) as the topic search, topic page and joke texts show it. The id, name and image
 * are read under two names each by the screens.
 */
public class HotTopicBean implements Serializable {
    private static final long serialVersionUID = 4215276433409871626L;

    @SerializedName("topicId")
    private int topicId;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("contentCount")
    private int contentCount;

    @SerializedName("hotCount")
    private int hotCount;

    /**
     * 0 not followed, 1 followed.
     */
    @SerializedName("followStatus")
    private int followStatus;

    public int getTopicId() {
        return topicId;
    }

    public int getId() {
        return topicId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCover() {
        return imageUrl;
    }

    public int getContentCount() {
        return contentCount;
    }

    public int getHotCount() {
        return hotCount;
    }

    public boolean isFollowed() {
        return followStatus != 0;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setFollowFlag(int followFlag) {
        this.followStatus = followFlag;
    }
}
