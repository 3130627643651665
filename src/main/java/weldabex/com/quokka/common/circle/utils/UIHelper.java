package weldabex.com.quokka.common.circle.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Screen measures for the moment screens.
 */
public class UIHelper {

    /** Height of the status bar above the activity's window content. */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
