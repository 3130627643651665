package weldabex.com.quokka.module.joke;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Title view that switches between 18dp bold and 15dp plain text.
 */
class TLJokeFragment$3$1 extends ColorTransitionPagerTitleView {
    final TLJokeFragment$3 owner;

    TLJokeFragment$3$1(TLJokeFragment$3 owner, Context context) {
        super(context);
        this.owner = owner;
    }

    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        this.setTextSize(1, 18.0F);
        this.getPaint().setFakeBoldText(true);
    }

    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Back to 15dp, the same size the adapter sets when it creates the title.
        this.setTextSize(1, 15.0F);
        this.getPaint().setFakeBoldText(false);
    }
}
