/*
 * Turns the vertical scroll of a RecyclerView into an alpha between 0 and 1. Each onScrolled adds
 * dy to a running distance and maps it linearly onto the threshold. It forces 0 while the refresh
 * layout is refreshing. It then hands alpha and distance to the subclass's onAlphaChanged.
 * Subclasses can use applyAlpha to fade a view and hide it when fully transparent.
 */
package weldabex.com.quokka.module.joke.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.drakeet.multitype.Preconditions;

import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;

/**
 * 趣图滚动透明度改变
 *
 */
public abstract class AlphaOnScrollListener extends RecyclerView.OnScrollListener {

    private final int scrollThreshold;
    /**
     * Running sum of every dy since construction. It can fall below zero, which still gives alpha
     * 0.
     */
    private int scrollDistance;
    private TLSwipeRefreshLayout refreshLayout;

    /**
     * Constructor
     *
     * @param refreshLayout   The refresh layout; alpha stays 0 while it is refreshing
     * @param scrollThreshold The distance that scrolled to apply the maximum value of alpha, in pixel
     */
    public AlphaOnScrollListener(@NonNull TLSwipeRefreshLayout refreshLayout, int scrollThreshold) {
        this.refreshLayout = Preconditions.checkNotNull(refreshLayout);
        this.scrollThreshold = scrollThreshold;
        scrollDistance = 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        float alpha;

        scrollDistance += dy;

        if (scrollDistance <= 0) {
            alpha = 0;
        } else if (scrollDistance >= scrollThreshold) {
            alpha = 1;
        } else {
            // With scrollThreshold 300 and a distance of 150, alpha is 0.5. A threshold of 0 never
            // reaches this division, because every distance is then either at most 0 or at least
            // the threshold.
            alpha = (float) scrollDistance / scrollThreshold;
        }

        if (refreshLayout.isRefreshing()) {
            alpha = 0f;
        }

        onAlphaChanged(alpha, scrollDistance);
    }


    protected void applyAlpha(View view, float alpha) {
        if (alpha == 0) {
            // Only an alpha of exactly 0 hides the view. Any positive value shows it, even when
            // nearly transparent.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        view.setAlpha(alpha);
    }


    public abstract void onAlphaChanged(float alpha, int scrollDistance);
}
