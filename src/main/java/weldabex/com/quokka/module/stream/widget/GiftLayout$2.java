package weldabex.com.quokka.module.stream.widget;

import android.support.v4.view.ViewPager;

/**
 * Passes the page index to setCurDot, which moves the luxury dot.
 */
class GiftLayout$2 implements ViewPager.OnPageChangeListener {
    final GiftLayout layout;

    GiftLayout$2(GiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        layout.setCurDot(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
