/*
 * Wraps another RecyclerView adapter so that fixed header views come before its items and footer
 * views come after them, all in one position space. Headers take positions 0..h-1, wrapped items
 * take h..h+n-1, and footers take the rest. getItemViewType reads header and footer types from
 * their FixedViewInfo entries, onCreateViewHolder turns such a type back into a list index, and
 * onBindViewHolder forwards only wrapped positions, after subtracting the header count. An
 * observer on the wrapped adapter re-sends its change notifications shifted by the header count.
 * On attach, grid and staggered-grid layouts are made to give headers and footers a full row.
 */
package weldabex.com.quokka.common.circle.wrapperadapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Recycler View Header Footer Adapter, which support header and footer at same time.
 */
public class HeaderViewWrapperAdapter extends RecyclerView.Adapter implements WrapperRecyclerAdapter {
    /**
     * One shared list is used whenever the constructor gets null for headers or footers, so the
     * counts and lookups never need a null check; every such instance shares this single object.
     */
    static final ArrayList<FixedViewInfo> emptyList = new ArrayList<FixedViewInfo>();
    private final RecyclerView.Adapter wrappedAdapter;
    /**
     * Used only in adjustViewLayoutParams, to ask the layout manager to convert layout params of a
     * foreign kind.
     */
    private RecyclerView recyclerView;
    // Forwards the wrapped adapter's change notifications, shifted by the header count.
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            // A full refresh needs no offset, so it is passed on unchanged.
            HeaderViewWrapperAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, a wrapped change at 0 for 3 items becomes positions 2 to 4
            // here.
            HeaderViewWrapperAdapter.this.notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderViewWrapperAdapter.this.notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderViewWrapperAdapter.this.notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headerCount = getHeaderCount();
            // Both positions are shifted by the header count, so with 1 header a move from 0 to 4
            // becomes 1 to 5.
            HeaderViewWrapperAdapter.this.notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);
        }
    };

    /**
     * The lists are kept by reference, not copied, so later changes the caller makes to them show
     * up here too.
     */
    final ArrayList<FixedViewInfo> headerViews;
    final ArrayList<FixedViewInfo> footerViews;

    public HeaderViewWrapperAdapter(RecyclerView recyclerView, @NonNull RecyclerView.Adapter wrappedAdapter, ArrayList<FixedViewInfo> headerViews,
                                    ArrayList<FixedViewInfo> footerViews) {
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        // An IllegalStateException from registration is ignored so construction still completes;
        // without the observer registered, wrapped changes are not forwarded.
        try {
            wrappedAdapter.registerAdapterDataObserver(observer);
        } catch (IllegalStateException ignored) {
        }
        // we set an empty list to avoid null point check.
        if (headerViews == null) {
            this.headerViews = emptyList;
        } else {
            this.headerViews = headerViews;
        }
        if (footerViews == null) {
            this.footerViews = emptyList;
        } else {
            this.footerViews = footerViews;
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Matches by view identity and removes only the first match, returning false if there is none;
     * no change notification is sent by this call.
     */
    public boolean removeHeader(View view) {
        for (int i = 0; i < headerViews.size(); i++) {
            FixedViewInfo viewInfo = headerViews.get(i);
            if (viewInfo.view == view) {
                headerViews.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean removeFooter(View view) {
        for (int i = 0; i < footerViews.size(); i++) {
            FixedViewInfo viewInfo = footerViews.get(i);
            if (viewInfo.view == view) {
                footerViews.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Header types in (-99, -2] map to index |type| - 2, so -2 gives 0 and -3 gives 1; footer
        // types of -99 or less map to |type| - 99, so -99 gives 0. For the right view to be
        // returned, an entry's viewType must equal -2 or -99 minus its index.
        if (isHeaderViewType(viewType)) {
            int index = getHeaderIndex(viewType);
            view = headerViews.get(index).view;
            adjustViewLayoutParams(view);
            return new HeaderOrFooterViewHolder(view);
        }
        if (isFooterViewType(viewType)) {
            int index = getFooterIndex(viewType);
            view = footerViews.get(index).view;
            adjustViewLayoutParams(view);
            return new HeaderOrFooterViewHolder(view);
        }
        // Any other type, including every type from the wrapped adapter, is created by the wrapped
        // adapter.
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions before the end of the headers or past the last wrapped item are skipped, so
        // header and footer holders stay unbound. Example: with 2 headers and 3 items, positions 2
        // to 4 bind wrapped items 0 to 2.
        int dataChanged = getHeaderCount();
        int dt = wrappedAdapter.getItemCount();
        if (position < dataChanged) {
            return;
        }
        if (position > dataChanged + dt - 1) {
            return;
        }
        int normalizedPosition = position - dataChanged;
        if (normalizedPosition < dt) {
            wrappedAdapter.onBindViewHolder(holder, normalizedPosition);
        } else {
            return;
        }
    }

    /**
     * A view with no params gets MATCH_PARENT width and WRAP_CONTENT height. Params of another
     * kind are converted by the layout manager, which needs recyclerView and its layout manager to
     * be non-null in that case.
     */
    private void adjustViewLayoutParams(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(new ViewGroup.MarginLayoutParams(
                    new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)));
        } else if(!(layoutParams instanceof RecyclerView.LayoutParams)){
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            layoutParams = layoutManager.generateLayoutParams(layoutParams);
        }
        view.setLayoutParams(layoutParams);
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    /**
     * Everything after the last wrapped item counts as a footer; with 2 headers and 3 items, that
     * means position 5 and up.
     */
    final boolean isFooterPosition(int position) {
        int adapterCount = wrappedAdapter.getItemCount();
        return position > getHeaderCount() + adapterCount - 1;
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) {
            return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        }
        return getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeaderCount();
        if (this.wrappedAdapter == null) {
            return -1;
        }
        // Example: with 2 headers, 3 items and 1 footer, position 1 gives headerViews[1].viewType,
        // 3 gives the wrapped type at 1, and 5 gives footerViews[0].viewType because 5 - 3 - 2 =
        // 0.
        int adjPosition = position - numHeaders;
        int adapterCount = this.wrappedAdapter.getItemCount();
        if (position >= numHeaders) {
            if (adjPosition < adapterCount) {
                return wrappedAdapter.getItemViewType(adjPosition);
            }
        } else if (position < numHeaders) {
            return headerViews.get(position).viewType;
        }
        adjPosition = position - adapterCount - numHeaders;
        return footerViews.get(adjPosition).viewType;
    }

    @Override
    public RecyclerView.Adapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }

    private boolean isHeaderViewType(int viewType) {
        // A type counts as a header type only when headers exist; with no headers, a type in this
        // range falls through to the footer check and then to the wrapped adapter.
        return (headerViews.size() > 0) && viewType <= FixedViewInfo.HEADER_TYPE && viewType > FixedViewInfo.FOOTER_TYPE;
    }

    private boolean isFooterViewType(int viewType) {
        // A type of -99 or less counts as a footer type only while footers exist.
        return (footerViews.size() > 0) && viewType <= FixedViewInfo.FOOTER_TYPE;
    }

    private int getHeaderIndex(int viewType) {
        return Math.abs(viewType) - Math.abs(FixedViewInfo.HEADER_TYPE);
    }

    private int getFooterIndex(int viewType) {
        return Math.abs(viewType) - Math.abs(FixedViewInfo.FOOTER_TYPE);
    }

    /**
     * Because headers come first, a header's list index is also its adapter position; returns -1
     * for null or for a view not in the list.
     */
    public int getHeaderPosition(View view) {
        if (view == null) {
            return -1;
        }
        for (int i = 0; i < headerViews.size(); i++) {
            FixedViewInfo viewInfo = headerViews.get(i);
            if (viewInfo.view == view) {
                return i;
            }
        }
        return -1;
    }

    public int getFooterPosition(View view) {
        if (view == null) {
            return -1;
        }
        for (int i = 0; i < footerViews.size(); i++) {
            FixedViewInfo viewInfo = footerViews.get(i);
            if (viewInfo.view == view) {
                // Footers follow all headers and wrapped items, so with 2 headers and 3 items the
                // first footer sits at 5.
                return getHeaderCount() + wrappedAdapter.getItemCount() + i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is set only from this callback, using whatever layout manager the
        // RecyclerView has at that moment; if it has none, nothing is set.
        setupLayoutManager(recyclerView.getLayoutManager());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This is used to make StaggeredGridLayoutManager(for now) full span.
        applyFullSpanToHolder(holder);
    }

    private void setupLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            setupGridLayoutManager((GridLayoutManager) layoutManager);
        }
    }


    // This is used to make GridLayoutManager full span.
    private void setupGridLayoutManager(GridLayoutManager gridLayoutManager) {
        final GridLayoutManager targetLayoutManager = gridLayoutManager;
        // This replaces any span size lookup already on the manager; the span count is read on
        // each call, so a later change to it still applies.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isHeaderPosition(position) || isFooterPosition(position)) {
                    // Header and footer rows return targetLayoutManager.getSpanCount(); every wrapped item
                    // returns 1.
                    return targetLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    // This is used to make StaggeredGridLayoutManager(for now) full span.
    private void applyFullSpanToHolder(RecyclerView.ViewHolder holder) {
        // Uses the layout position at attach time, and only StaggeredGridLayoutManager params are
        // changed, so other layout managers are unaffected.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null) {
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                    sglp.setFullSpan(true);
                }
            }
        }
    }

    /**
     * Never bound, since onBindViewHolder(holder, position) returns early for header and footer positions.
     */
    public static final class HeaderOrFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderOrFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
