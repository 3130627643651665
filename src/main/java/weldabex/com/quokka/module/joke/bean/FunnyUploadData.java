/*
 * Gson model with three lists under the keys "see", "video" and "image": plain integers,
 * UploadVideo entries and UploadImage entries, each entry carrying a funnyId and one count.
 * Getters return the fields as parsed, so an absent key yields null rather than an empty list.
 */
package weldabex.com.quokka.module.joke.bean;

import com.google.gson.annotations.SerializedName;
import com.weldabex.base.bean.IBean;

import java.util.List;

public class FunnyUploadData implements IBean {
    private static final long serialVersionUID = -1185307042061585168L;
    @SerializedName("see")
    private List<Integer> see;

    @SerializedName("video")
    private List<UploadVideo> video;

    @SerializedName("image")
    private List<UploadImage> image;

    public List<Integer> getSee() {
        return see;
    }

    public void setSee(List<Integer> see) {
        this.see = see;
    }

    public List<UploadVideo> getVideo() {
        return video;
    }

    public void setVideo(List<UploadVideo> video) {
        this.video = video;
    }

    public List<UploadImage> getImage() {
        return image;
    }

    public void setImage(List<UploadImage> image) {
        this.image = image;
    }
}
