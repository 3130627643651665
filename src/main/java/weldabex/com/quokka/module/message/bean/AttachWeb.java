package weldabex.com.quokka.module.message.bean;

/**
 * Attachment of a web card message: the page url, its preview image and title.
 */
public class AttachWeb extends AttachInfo {
    public String url;
    public String imageUrl;
    public String title;

    public AttachWeb() {
    }

    public AttachWeb(String url, String imageUrl, String title) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
