package weldabex.com.quokka.module.joke;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.SideViewPager;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * Dragging past the left edge opens the submit screen, with a login check first. The right edge
 * does nothing.
 */
class TLJokeFragment$2 implements SideViewPager.OnSideListener {
    final TLJokeFragment fragment;

    TLJokeFragment$2(TLJokeFragment fragment) {
        this.fragment = fragment;
    }

    public void onRightEdge() {
    }

    public void onLeftEdge() {
        if(TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(this.fragment.activity);
        } else {
            SubmitJokeActivity.start(this.fragment.activity);
            // Slide animation so the submit screen appears to come in from the left.
            this.fragment.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }

    }
}
