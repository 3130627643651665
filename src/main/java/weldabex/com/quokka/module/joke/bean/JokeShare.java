/*
 * UI model of one share entry: an enabled flag, a drawable resource id, a label and a count. It
 * has no JSON annotations and does not implement Serializable.
 */
package weldabex.com.quokka.module.joke.bean;

import android.support.annotation.DrawableRes;

public class JokeShare {
    private boolean enabled;
    @DrawableRes
    private int iconRes;
    private String text;
    private int count;

    public JokeShare(boolean enabled, int iconRes, String text, int count) {
        this.enabled = enabled;
        this.iconRes = iconRes;
        this.text = text;
        this.count = count;
    }

    /**
     * This constructor leaves enabled at its default of false, so entries built with it start
     * disabled until setEnabled(true) is called.
     */
    public JokeShare(int iconRes, String text, int count) {
        this.iconRes = iconRes;
        this.text = text;
        this.count = count;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * A null label comes back as an empty string, so callers can put it on a view without a null
     * check.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
