package weldabex.com.quokka.common.util;

/**
 * Asks the web screen to show a button at the right of its title bar: an icon or a text that
 * calls back into the page.
 */
public class TLH5RightIconEvent {

    private final String icon;
    private final String callback;
    private final String text;

    public TLH5RightIconEvent(String icon, String callback, String text) {
        this.icon = icon;
        this.callback = callback;
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public String getCallback() {
        return callback;
    }

    public String getText() {
        return text;
    }
}
