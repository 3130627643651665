package weldabex.com.quokka.common.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import weldabex.com.aosp.SwipeRefreshLayout;

/**
 * Loads the next page when the list is scrolled to its last item, while there is more
 * (hasMore) and no refresh is running. One load is asked for per item count: a new page (a
 * different getItemCount) allows the next one.
 */
public abstract class DefaultOnScrollListener extends RecyclerView.OnScrollListener {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private int requestedAtCount = -1;

    public DefaultOnScrollListener(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public abstract boolean hasMore();

    public abstract int getItemCount();

    /** Marks the current page as asked for; subclasses load it. */
    public void onLoadMore() {
        requestedAtCount = getItemCount();
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !hasMore()) {
            return;
        }
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int count = getItemCount();
        if (count > 0 && last >= count - 1 && requestedAtCount != count) {
            onLoadMore();
        }
    }
}
