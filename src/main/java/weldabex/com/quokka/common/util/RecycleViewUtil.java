package weldabex.com.quokka.common.util;

import android.support.v7.widget.RecyclerView;

/**
 * Utils for {@link android.support.v7.widget.RecyclerView}
 */
public class RecycleViewUtil {

    /**
     * Check if a {@link RecyclerView} reached its bottom.
     *
     * @param _self the {@link RecyclerView} instance
     * @return true if a {@link RecyclerView} reached its bottom, false otherwise
     */
    public static boolean isAtBottom(RecyclerView _self){
        // A positive direction checks downward scrolling. Content shorter than the view cannot
        // scroll at all, so it also counts as at the bottom.
        return !_self.canScrollVertically(1);
    }

    /**
     * Check if a {@link RecyclerView} reached its top.
     *
     * @param _self the {@link RecyclerView} instance
     * @return true if a {@link RecyclerView} reached its top, false otherwise
     */
    public static boolean isAtTop(RecyclerView _self){
        // A negative direction checks upward scrolling.
        return !_self.canScrollVertically(-1);
    }
}
