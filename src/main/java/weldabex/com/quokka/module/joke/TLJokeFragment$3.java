package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.weldabex.common.util.TLListUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.widget.JokeWrapPagerIndicator;

class TLJokeFragment$3 extends CommonNavigatorAdapter {
    final TLJokeFragment fragment;

    TLJokeFragment$3(TLJokeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * One title per loaded column.
     */
    public int getCount() {
        return TLListUtils.size(this.fragment.columns);
    }

    /**
     * index is captured by the click listener, so each title always selects its own page.
     */
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView simplePagerTitleView = new TLJokeFragment$3$1(this, context);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.weldabex_base_text_hint_color));
        simplePagerTitleView.setSelectedColor(this.fragment.selectedColor);
        simplePagerTitleView.setTextSize(1, 15.0F);
        // Names longer than 5 characters are cut: "ABCDEFG" becomes "ABCDE...". A null name shows
        // as empty text.
        String columnTitle = ((FunnyColumn)TLListUtils.getItem(this.fragment.columns, index)).getName();
        if(columnTitle == null) {
            columnTitle = "";
        } else if(columnTitle.length() > 5) {
            columnTitle = columnTitle.substring(0, 5) + "...";
        }

        simplePagerTitleView.setText(columnTitle);
        simplePagerTitleView.setOnClickListener((v) -> {
            this.onTitleClicked(index, v);
        });
        return simplePagerTitleView;
    }

    private void onTitleClicked(int index, View v) {
        this.fragment.viewPager.setCurrentItem(index);
    }

    public IPagerIndicator getIndicator(Context context) {
        JokeWrapPagerIndicator indicator = new JokeWrapPagerIndicator(context);
        // The fill colour comes from the fragment's activity, not the context passed in.
        indicator.setFillColor(ContextCompat.getColor(this.fragment.activity, R.color.instead_primary));
        return indicator;
    }
}
