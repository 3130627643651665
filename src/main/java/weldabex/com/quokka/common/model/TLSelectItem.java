package weldabex.com.quokka.common.model;

/**
 * An entry of the self-centre menu: its place, title, icon and the page it opens.
 */
public class TLSelectItem extends TLSerializableObject {

    private int position;

    private String title;

    private String imgUrl;

    private String url;

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
