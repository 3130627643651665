/*
 * A base for clickable spans whose subclasses supply onClick; it draws the link in a fixed colour
 * with underline on or off. The no-argument form leaves colour 0, which is fully transparent, and
 * no underline.
 */
package weldabex.com.quokka.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TLClickSpan extends ClickableSpan {
    private int textColor;
    private boolean underlined;

    public TLClickSpan() {
        super();
    }

    public TLClickSpan(boolean underlined, int textColor) {
        this();
        this.textColor = textColor;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(underlined);
    }
}
