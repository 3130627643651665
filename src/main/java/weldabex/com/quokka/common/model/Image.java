package weldabex.com.quokka.common.model;

/**
 * A picture of a post, joke or comment: its address on the server, or its local path before
 * upload, its size and an optional label.
 */
public class Image extends TLSerializableObject {

    private long imageId;

    private String url;

    private String path;

    private int width;

    private int height;

    private String label;

    /** Cover picture of a video item. */
    private String faceUrl;

    public long getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
