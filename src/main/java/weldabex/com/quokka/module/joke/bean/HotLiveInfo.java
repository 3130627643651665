/*
 * Gson model of a hot-live block: a content text, an icon URL, a user nickname and a list of
 * TLLiveEntity items from "videoList". Each key maps to the same-named field, and getters return
 * the values unchanged, so missing keys leave nulls that callers have to check.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import weldabex.com.quokka.common.model.TLLiveEntity;

public class HotLiveInfo implements Serializable {
  private static final long serialVersionUID = 8605709008988235219L;
  @SerializedName("content")
  private String content;
  @SerializedName("iconUrl")
  private String iconUrl;
  @SerializedName("userNick")
  private String userNick;
  @SerializedName("videoList")
  private List<TLLiveEntity> videoList;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public String getUserNick() {
    return userNick;
  }

  public void setUserNick(String userNick) {
    this.userNick = userNick;
  }


  public List<TLLiveEntity> getVideoList() {
    return videoList;
  }

  public void setVideoList(List<TLLiveEntity> videoList) {
    this.videoList = videoList;
  }
}
