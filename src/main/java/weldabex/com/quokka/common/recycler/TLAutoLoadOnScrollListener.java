/*
 * Triggers paging from scroll events: each downward scroll calls loadMore once the last visible
 * position comes within threshold of the item count. The owner must call setLoading(true) while a
 * page loads and false after, or every further scroll near the end calls loadMore again. Linear
 * layouts (grids included, being a subclass), staggered grids and other managers each get a way to
 * find the last visible position.
 */
package weldabex.com.quokka.common.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls loadMore when a downward scroll brings the list within threshold items of its end, unless
 * a load is running (setLoading) or the listener is disabled.
 */
public abstract class TLAutoLoadOnScrollListener extends RecyclerView.OnScrollListener {

    private int threshold = 1;
    private boolean loading;
    private boolean enabled = true;

    public abstract void loadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and scrolls with no vertical movement (dy <= 0) never load.
        if (dy <= 0 || !enabled || loading) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int last = findLastVisible(manager);
        // Example with threshold 1 and 20 items: last visible 19 loads, 18 does not; with
        // threshold 3, loading starts at 17.
        if (last >= manager.getItemCount() - threshold) {
            loadMore();
        }
    }

    private static int findLastVisible(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last position; the largest is taken, and -1 when none is
            // visible.
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        // For other managers: the position of the last attached child, or -1 when no child is
        // attached.
        return manager.getChildCount() == 0 ? -1 : manager.getPosition(manager.getChildAt(manager.getChildCount() - 1));
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
