/*
 * Extends EmojiTextView without adding behaviour. Each constructor forwards unchanged to its
 * matching super constructor.
 */
package com.weldabex.widget;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.text.emoji.widget.EmojiTextView;
import android.util.AttributeSet;

public class TlTextView extends EmojiTextView {
    public TlTextView(Context context) {
        super(context);
    }

    public TlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form needs API 21, where the View constructor taking defStyleRes first
     * exists.
     */
    @RequiresApi(api = 21)
    public TlTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
