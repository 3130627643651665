package com.weldabex.image.style;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

/**
 * Shows which picture of the viewer is on screen.
 */
public interface IIndexIndicator {

    void attach(FrameLayout parent);

    void onShow(ViewPager viewPager);

    void onHide();

    void onRemove();
}
