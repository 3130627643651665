// Stand-in for SmartRefreshLayout 1.0.x (no registry serves the support-library line), with the members
// the app calls.
// It lays out header, content and footer in a column, pulls the header down (or the footer up) as the
// user drags past the content's end, and refreshes or loads when released far enough.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollBounce = true;
    private boolean enableOverScrollDrag;
    private boolean noMoreData;

    /** How far the content is moved down (positive, header showing) or up (negative, footer showing). */
    private int spinner;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    // ---- header, footer, listeners

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (newHeader != null) {
            addView(newHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // This stub calls onInitialized with 0 for height and extend height, for both header
            // and footer, while the real layout passes the measured height and extend height.
            newHeader.onInitialized(kernel, 0, 0);
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (newFooter != null) {
            addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            newFooter.onInitialized(kernel, 0, 0);
            newFooter.setNoMoreData(noMoreData);
            enableLoadMore = true;
        }
        return this;
    }



    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || listener != null;
        return this;
    }



    // ---- switches

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }



    /** Whether reaching the end of the content loads more by itself. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /** Whether a fling past the end bounces. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // Only stored here; nothing in this stub reads it, so a fling past the end never bounces,
        // unlike the real layout, which bounces when this is on.
        enableOverScrollBounce = enabled;
        return this;
    }

    /** Whether the content may be dragged past an end that neither refreshes nor loads; it springs back. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    // ---- state

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }




    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        requestLayout();
        invalidate();
    }

    private int headerHeight() {
        return header == null ? 0 : header.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getView().getMeasuredHeight();
    }

    // ---- refresh and load more

    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        startRefresh();
        return true;
    }


    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        startLoadMore();
        return true;
    }


    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight());
        if (header != null) {
            header.onReleased(this, headerHeight(), 0);
            header.onStartAnimator(this, headerHeight(), 0);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(-footerHeight());
        if (footer != null) {
            footer.onReleased(this, footerHeight(), 0);
            footer.onStartAnimator(this, footerHeight(), 0);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (header != null) {
                // The int that onFinish returns is dropped here, for the footer as well; the real
                // layout waits that many milliseconds for the finish animation before closing.
                header.onFinish(this, true);
            }
            noMoreData = false;
            if (footer != null) {
                footer.setNoMoreData(false);
            }
        }
        // The spinner snaps back at once in this stub; the real layout animates it back.
        moveSpinner(0);
        setState(RefreshState.None);
        return this;
    }


    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            if (footer != null) {
                footer.onFinish(this, true);
            }
        }
        moveSpinner(0);
        setState(RefreshState.None);
        return this;
    }


    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        return this;
    }


    // ---- layout

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
                enableLoadMore = true;
            } else if (content == null) {
                content = child;
            }
        }
    }

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int n = 0; n < getChildCount(); n++) {
                View child = getChildAt(n);
                if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View body = content();
        if (body != null && body.getVisibility() != GONE) {
            body.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int edge = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        if (header != null) {
            header.getView().measure(edge, free);
        }
        if (footer != null) {
            footer.getView().measure(edge, free);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        View body = content();
        if (body != null) {
            body.layout(left, top, left + body.getMeasuredWidth(), top + body.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            // The header always moves with the content here, whatever getSpinnerStyle says; the
            // real layout also handles the scale, fixed-behind, fixed-front and match-layout
            // styles.
            v.layout(left, top - v.getMeasuredHeight(), left + v.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View v = footer.getView();
            int footerTop = top + innerHeight;
            v.layout(left, footerTop, left + v.getMeasuredWidth(), footerTop + v.getMeasuredHeight());
        }
    }

    // ---- dragging

    private boolean contentCanScroll(int direction) {
        View body = content();
        return body != null && body.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == RefreshState.None && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && (enableRefresh || enableOverScrollDrag) && !contentCanScroll(-1)) {
                        dragging = true;
                    } else if (dy < 0 && (enableLoadMore || enableOverScrollDrag) && !contentCanScroll(1)) {
                        dragging = true;
                    }
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int offset = (int) ((ev.getY() - downY) / 2);
                    int percentBase;
                    if (offset > 0 ? !enableRefresh : !enableLoadMore || noMoreData) {
                        // over-scroll drag only (or the footer showing there is no more data): the content follows
                        // the finger and springs back
                    } else if (offset > 0) {
                        setState(offset >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                        percentBase = Math.max(1, headerHeight());
                        if (header != null) {
                            header.onPulling(offset / (float) percentBase, offset, headerHeight(), 0);
                        }
                    } else {
                        setState(-offset >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                        percentBase = Math.max(1, footerHeight());
                        if (footer != null) {
                            footer.onPulling(-offset / (float) percentBase, -offset, footerHeight(), 0);
                        }
                    }
                    moveSpinner(offset);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        startLoadMore();
                    } else {
                        setState(spinner > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                        // Springs back at once here, where the real layout animates the rebound.
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** With auto load more on, the content reaching its end while scrolling loads the next page. */
    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        if (enableAutoLoadMore && enableLoadMore && !noMoreData && state == RefreshState.None
                && loadMoreListener != null && contentCanScroll(-1) && !contentCanScroll(1)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.None && contentCanScroll(-1) && !contentCanScroll(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }
}
