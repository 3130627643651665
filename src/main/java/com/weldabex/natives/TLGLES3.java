/*
 * Static native entry points: ndkdraw takes an RGBA buffer and its size for a Surface, and
 * glReadPixelsPBO takes dimensions and buffer sizes.
 */
package com.weldabex.natives;

import android.view.Surface;

import java.nio.ByteBuffer;

public class TLGLES3 {
    public static native void ndkdraw(Surface surface, ByteBuffer rgba, int w,
                               int h, int lookup_index
    );

    public static native void glReadPixelsPBO(int w, int h, int r, int g, int
            lookup_index,int size,int lenght_strip);
}
