package weldabex.com.quokka.module.joke;

import android.graphics.drawable.ColorDrawable;

import org.diql.common.util.DisplayUtil;

/**
 * Spacer drawable; only its width is used, as the gap between titles.
 */
class TLJokeFragment$4 extends ColorDrawable {
    final TLJokeFragment fragment;

    TLJokeFragment$4(TLJokeFragment fragment) {
        this.fragment = fragment;
    }

    public int getIntrinsicWidth() {
        // 14dp in pixels, read each time the width is asked for.
        return DisplayUtil.dp2px(this.fragment.activity, 14.0F);
    }
}
