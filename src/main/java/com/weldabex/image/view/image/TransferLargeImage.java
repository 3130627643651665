/*
 * Adds nothing to LargeImageView; each constructor passes its arguments unchanged to the matching
 * parent constructor.
 */
package com.weldabex.image.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.shizhefei.view.largeimage.LargeImageView;

/**
 * 长图
 *
 */
public class TransferLargeImage extends LargeImageView {

    public TransferLargeImage(Context context) {
        super(context);
    }

    public TransferLargeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferLargeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
