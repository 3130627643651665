package weldabex.com.quokka.module.stream.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps the lucky dots in step with the pager. Same checks as setCurDot.
 */
class GiftLayout$1 implements ViewPager.OnPageChangeListener {
    final GiftLayout layout;

    GiftLayout$1(GiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Dots are only touched for a valid page other than luckyPage, so with one page the unset
        // array is never read.
        if (position >= 0 && position <= layout.luckyPageCount - 1 && layout.luckyPage != position) {
            layout.luckyDots[position].setBackground(layout.getResources().getDrawable(layout.selectedDotRes));
            layout.luckyDots[layout.luckyPage].setBackground(layout.getResources().getDrawable(layout.dotRes));
            layout.luckyPage = position;
            return;
        } else {
            return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
