package weldabex.com.quokka.common.model.push;

/**
 * Payload of a push that opens a web page.
 */
public class PushWeb {

    private String url;
    private String webTitle;

    public String getUrl() {
        return url;
    }

    public String getWebTitle() {
        return webTitle;
    }
}
