/*
 * Puts header views as full rows above a GridView's items by wrapping the caller's adapter. Each
 * header sits in a FullWidthLayout that measures itself at the grid's inner width. HeaderAdapter
 * reserves one row of cells per header: the first cell of that row returns the header and the
 * other cells return invisible fillers. Headers and the adapter may be set in either order,
 * because each change wraps the current adapter again.
 */
package com.weldabex.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above the items: each header takes a whole row (the rest of its
 * row is filled with invisible cells of the header's height).
 */
public class HeaderGridView extends GridView {

    /**
     * Header containers in display order; header i owns cells i*columns() through
     * i*columns()+columns()-1.
     */
    private final ArrayList<FrameLayout> headers = new ArrayList<>();
    /**
     * The adapter as the caller gave it, kept so that a later addHeaderView can wrap it again.
     */
    private ListAdapter original;
    /**
     * The current wrapper, or null when the adapter is shown unwrapped; its observer stays
     * registered on the caller's adapter until detach.
     */
    private HeaderAdapter wrapper;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View v) {
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        headers.add(container);
        // With no adapter yet, setAdapter does the wrapping later. With one, the grid gets a fresh
        // wrapper, so the first header turns an unwrapped adapter into a wrapped one.
        if (original != null) super.setAdapter(wrap(original));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        original = adapter;
        super.setAdapter(wrap(adapter));
    }

    private ListAdapter wrap(ListAdapter adapter) {
        // The old wrapper stops listening to its adapter before it is replaced; otherwise it would
        // keep forwarding change events for an adapter it no longer serves.
        if (wrapper != null) wrapper.detach();
        // With no headers or a null adapter, the adapter stays unwrapped and the grid behaves as a
        // plain GridView.
        wrapper = headers.isEmpty() || adapter == null ? null : new HeaderAdapter(adapter);
        return wrapper != null ? wrapper : adapter;
    }

    private int columns() {
        // getNumColumns may return a non-positive value such as AUTO_FIT; returning 1 keeps the
        // division and remainder in getView and headerCells valid.
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // GridView measures each cell at column width; this uses the grid's width minus its
            // horizontal padding instead, so the header spans all columns. It relies on the grid's
            // own measured width being set before its children are measured.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Change events from the caller's adapter are passed on, so the grid refreshes through
            // the wrapper.
            adapter.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            // Cells taken by headers: with 2 headers and 3 columns this is 6, so item 0 of the
            // caller's adapter sits at position 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells cannot be clicked or selected.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are kept out of view recycling, because the same container is returned
            // every time and must not be handed to the caller's adapter as a convertView.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // With 3 columns, position 4 maps to header 4/3 = 1; since 4 % 3 = 1 is not the first
            // column, a filler is returned.
            FrameLayout header = headers.get(position / columns());
            if (position % columns() == 0) return header;
            View filler = new View(parent.getContext());
            filler.setVisibility(View.INVISIBLE);
            // The filler takes the header's last laid-out height so that the row's cells match;
            // before the header's first layout that height is 0.
            filler.setMinimumHeight(header.getHeight());
            return filler;
        }
    }
}
