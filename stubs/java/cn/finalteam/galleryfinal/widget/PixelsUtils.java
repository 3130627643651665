// Stand-in for GalleryFinal (a customised build; no registry serves it). The members only the
// customisation has keep the app's short names.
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
