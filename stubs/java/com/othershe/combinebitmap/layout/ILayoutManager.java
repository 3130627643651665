// Stand-in for othershe CombineBitmap (no registry serves it), with the members the app calls.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;

/** Draws the tiles into one square picture. */
public interface ILayoutManager {
    /** The side of one tile for count tiles in a picture of size with gap between tiles. */
    int getSubSize(int size, int gap, int count);

    Bitmap combineBitmap(int size, int subSize, int gap, int gapColor, Bitmap[] bitmaps);
}
