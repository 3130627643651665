// Stand-in for shizhefei LargeImageView (no registry serves it), with the members the app calls.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;

/** Where a LargeImageView gets its image from. */
public interface BitmapDecoderFactory {
    /** Width and height of the whole image, or {0, 0} if it cannot be read. */
    int[] getImageInfo();

    /** The image decoded at 1/sampleSize of its size, or null. */
    Bitmap decode(int sampleSize);
}
