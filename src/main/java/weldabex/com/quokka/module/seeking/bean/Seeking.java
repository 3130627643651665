/*
 * Gson-mapped description of a seeking entry: a URL, a user, a mode code and the toolbar items it
 * offers. It only stores values for other code to read.
 */
package weldabex.com.quokka.module.seeking.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;

public class Seeking extends TLSerializableObject {
    public static final int SEEKING_CHAT = 1;
    public static final int SEEKING_WEB = 2;

    @SerializedName("url")
    private String url;

    @SerializedName("info")
    private TLUserBase info;

    /**
     * @see #SEEKING_CHAT
     * @see #SEEKING_WEB
     */
    @SerializedName("seeking")
    private int seeking;

    /**
     * Top-level items for a bottom toolbar; each item may hold sub-items of its own.
     */
    @SerializedName("toolBar")
    private List<ToolBarBean> toolBar;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public TLUserBase getInfo() {
        return info;
    }

    public void setInfo(TLUserBase info) {
        this.info = info;
    }

    public int getSeeking() {
        return seeking;
    }

    public void setSeeking(int seeking) {
        this.seeking = seeking;
    }

    public List<ToolBarBean> getToolBar() {
        return toolBar;
    }

    public void setToolBar(List<ToolBarBean> toolBar) {
        this.toolBar = toolBar;
    }
}
