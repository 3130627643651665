package weldabex.com.quokka.module.joke;

import android.support.v4.view.ViewPager;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;

/**
 * Keeps visitors off nearby pages. currentPage only ever holds a page the user was allowed to stay
 * on.
 */
class TLJokeFragment$1 implements ViewPager.OnPageChangeListener {
    final TLJokeFragment fragment;

    TLJokeFragment$1(TLJokeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on every scroll callback too, so the check repeats while dragging.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.handlePageSelected(position);
    }

    private void handlePageSelected(int position) {
        if(this.fragment.pagerAdapter.getItem(position) instanceof TLNearbyFragment && TLUserManager.isVisitor()) {
            this.fragment.magicIndicator.onPageSelected(this.fragment.currentPage);
            // Snaps back without animation before login opens, so the nearby page is never left
            // showing.
            this.fragment.viewPager.setCurrentItem(this.fragment.currentPage, false);
            LoginHelper.startForceLogin(this.fragment.activity, 1);
        } else {
            this.fragment.currentPage = position;
        }

    }

    public void onPageSelected(int position) {
        this.handlePageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
