package weldabex.com.quokka.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of the home page: what kind of list it shows, its title and tag, and the request (url and
 * url type) that fills it.
 */
public class TLNavIndex extends TLSerializableObject {

    private int type;

    private String title;

    private String tag;

    @SerializedName("url_type")
    private int urlType;

    private String url;

    private String adUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
