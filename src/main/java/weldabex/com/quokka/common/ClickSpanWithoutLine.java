package weldabex.com.quokka.common;

import android.view.View;

/**
 * A coloured, not underlined link that hands its clicks to a View.OnClickListener.
 */
public class ClickSpanWithoutLine extends TLClickSpan {

    private final View.OnClickListener listener;

    public ClickSpanWithoutLine(View.OnClickListener listener, int color) {
        super(false, color);
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }
}
