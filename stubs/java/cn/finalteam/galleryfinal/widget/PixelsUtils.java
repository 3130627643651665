// Stand-in for GalleryFinal (a customised build whose members the app calls by these short names; no
// registry serves it).
package cn.finalteam.galleryfinal.widget;

import android.content.Context;

public class PixelsUtils {

    private PixelsUtils() {
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
