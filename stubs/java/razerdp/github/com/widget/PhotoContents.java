// Stand-in for razerdp FriendCircle's PhotoContents nine-image grid (no registry serves it), with the
// members the app calls.
// Up to nine cells: one alone, four in two columns, otherwise three columns; a tap on a cell goes to
// the item click listener with the cell's position.
package razerdp.github.com.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.widget.adapter.PhotoContentsBaseAdapter;

public class PhotoContents extends ViewGroup {

    private static final int MAX_COUNT = 9;

    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int position);
    }

    public interface OnSetUpChildLayoutParamsListener {
        void onSetUpParams(ImageView child, LayoutParams params, int position, boolean isOverFlowed);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private PhotoContentsBaseAdapter adapter;
    private OnItemClickListener mOnItemClickListener;
    private OnSetUpChildLayoutParamsListener childParamsListener;
    private int maxSingleWidth;
    private int maxSingleHeight;
    private final int spacing;
    private final List<ImageView> recycled = new ArrayList<>();

    public PhotoContents(Context context) {
        this(context, null);
    }

    public PhotoContents(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoContents(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnSetUpChildLayoutParamsListener(OnSetUpChildLayoutParamsListener listener) {
        childParamsListener = listener;
    }

    public void setMaxSingleWidth(int width) {
        maxSingleWidth = width;
    }

    public void setMaxSingleHeight(int height) {
        maxSingleHeight = height;
    }

    public void setAdapter(PhotoContentsBaseAdapter newAdapter) {
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.setObserver(new PhotoContentsBaseAdapter.DataObserver() {
                @Override
                public void onChanged() {
                    fillCells();
                }
            });
        }
        fillCells();
    }

    public PhotoContentsBaseAdapter getAdapter() {
        return adapter;
    }

    private void fillCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                recycled.add((ImageView) child);
            }
        }
        removeAllViewsInLayout();
        int total = adapter == null ? 0 : adapter.getCount();
        int count = Math.min(total, MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView convert = recycled.isEmpty() ? null : recycled.remove(0);
            final ImageView cell = adapter.onCreateView(convert, this, adapter.getItemViewType(i));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            boolean overflowed = i == MAX_COUNT - 1 && total > MAX_COUNT;
            if (childParamsListener != null) {
                childParamsListener.onSetUpParams(cell, params, i, overflowed);
            }
            ViewGroup.LayoutParams set = cell.getLayoutParams();
            addViewInLayout(cell, i, set instanceof LayoutParams ? set : params, true);
            adapter.onBindData(i, cell);
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(cell, position);
                    }
                }
            });
        }
        requestLayout();
        invalidate();
    }

    private int columns() {
        int count = getChildCount();
        return count == 1 ? 1 : (count == 4 || count == 2 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            available = Integer.MAX_VALUE / 2;
        }
        int columns = columns();
        int autoSize = count == 0 ? 0 : (available - (columns - 1) * spacing) / columns;
        int cellWidth = 0;
        int cellHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = lp.width > 0 ? lp.width : (count == 1 && maxSingleWidth > 0 ? maxSingleWidth : autoSize);
            int h = lp.height > 0 ? lp.height : (count == 1 && maxSingleHeight > 0 ? maxSingleHeight : w);
            w = Math.min(w, Math.max(0, (available - (columns - 1) * spacing) / columns));
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            cellWidth = Math.max(cellWidth, w);
            cellHeight = Math.max(cellHeight, h);
        }
        int rows = count == 0 ? 0 : (count + columns - 1) / columns;
        int width = count == 0 ? 0 : columns * cellWidth + (columns - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int col = i % columns;
            int left = getPaddingLeft() + col * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Where each cell shows on screen. */
    public List<Rect> getContentViewsDrawableRects() {
        List<Rect> rects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = new Rect();
            getChildAt(i).getGlobalVisibleRect(rect);
            rects.add(rect);
        }
        return rects;
    }
}
