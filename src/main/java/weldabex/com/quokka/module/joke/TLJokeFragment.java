/*
 * Hosts the joke section as a column-tabbed pager: a MagicIndicator title strip is bound to a
 * SideViewPager whose pages come from the shared columns list. onActivityCreated must run initData
 * before bindViews, because the adapters read columns and selectedColor, and then starts loading
 * columns through DataHelper. ColumnsCallback hands results to onColumnsLoaded, which refills
 * columns in place, refreshes the pager and rebuilds the navigator. EventBus follow and login
 * events trigger an uncached reload. Nested listeners keep visitors off the nearby page and turn a
 * left-edge swipe into opening the submit screen.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.weldabex.base.IClickableFragment;
import com.weldabex.base.IRefresh;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.SideViewPager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.event.FunnyFollowChangeEvent;
import weldabex.com.quokka.module.joke.event.FunnyTopicFollowChangedEvent;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.joke.widget.JokeWrapPagerIndicator;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.UserLoginEvent;
import weldabex.com.quokka.module.nearby.TLNearbyFragment;
import weldabex.com.quokka.module.statistic.TLStartDurationEntity;

public class TLJokeFragment extends TLParentFragment implements IClickableFragment {
    private static final String TAG = "TLJokeFragment";
    /**
     * Static, so a requestRefresh call made while no instance exists still applies to the next
     * loadJokes; that call clears it, so it affects one load only.
     */
    private static boolean forceRefresh;
    /**
     * Last page the visitor check accepted; onResume and a rejected page selection both restore
     * the indicator to this index.
     */
    int currentPage;
    private View rootView;
    MagicIndicator magicIndicator;
    SideViewPager viewPager;
    ArrayList<FunnyColumn> columns;
    int selectedColor;
    JokePagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;

    public static void requestRefresh() {
        forceRefresh = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_joke, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        TLStartDurationEntity.markPoint(10);
        super.onActivityCreated(savedInstanceState);
        initData();
        bindViews(rootView);
        loadJokes();
        TLStartDurationEntity.markPoint(11);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Created here, before bindViews, because bindViews hands this list to JokePagerAdapter
        // and ColumnNavigatorAdapter reads it; initData must therefore run first.
        selectedColor = ContextCompat.getColor(activity, R.color.weldabex_base_text_color);
        columns = new ArrayList<>();
        // Paired with JokeDataTask.destroy in onDestroy.
        JokeDataTask.getInstance();
    }

    private void bindViews(View rootView) {
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.side_view_pager);
        pagerAdapter = new JokePagerAdapter(getChildFragmentManager(), columns);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(100);
        viewPager.addOnPageChangeListener(new ColumnPageChangeListener(this));
        // The 100dp threshold is passed to SideViewPager, which uses it to decide when an edge
        // drag reaches ColumnSideListener.
        int criticalValue = DisplayUtil.dp2px(activity, 100);
        viewPager.setCriticalValue(criticalValue);
        viewPager.setOnSideListener(new ColumnSideListener(this));

        navigatorAdapter = new ColumnNavigatorAdapter(this);

        setupNavigator();
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void setupNavigator() {
        // A new navigator is built on every call, so titles are rebuilt from the current columns
        // when onColumnsLoaded calls this after a reload.
        navigator = new CommonNavigator(activity);
        magicIndicator.setNavigator(navigator);
        navigator.setAdapter(navigatorAdapter);
        configureTitleContainer(navigator);

        // The loop does not break, so the last column with type 0 wins; e.g. types [1, 0, 2, 0]
        // give position 3, and with no type-0 column it stays at 0.
        int initPosition = 0;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getType() == 0) {
                initPosition = i;
            }
        }
        viewPager.setCurrentItem(initPosition);
        // The indicator is also told directly so its selected title matches the pager even if no
        // page-change callback fires.
        magicIndicator.onPageSelected(initPosition);
    }

    private void configureTitleContainer(CommonNavigator navigator) {
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new TitleDividerDrawable(this));

        rootView.findViewById(R.id.iv_left).setOnClickListener(v -> {
            onSubmitClick(v);
        });
    }

    private void onSubmitClick(View v) {
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 2);
        } else {
            SubmitJokeActivity.start(getContext());
        }
    }

    private void loadJokes() {
        // Reads and clears the static flag together: after requestRefresh the first load bypasses
        // the cache and later loads use it again.
        boolean useCache = !forceRefresh;
        forceRefresh = false;
        loadJokePage2(useCache);
    }

    private void loadJokePage2(boolean useCache) {
        TLLogger.debug(TAG, "loadJokePage() called with: useCache = [" + useCache + "]");
        long startTime = System.currentTimeMillis();
        DataHelper.getInstance().loadJokeColumns(useCache, new ColumnsCallback(this, startTime));
    }

    /**
     * 填充和更新页面
     */
    void onColumnsLoaded(List<FunnyColumn> funnyColumns) {
        // An empty result or a detached fragment leaves the current pages untouched, so a failed
        // or late response never blanks the tabs.
        if (TLListUtils.isEmpty(funnyColumns) || !isAdded()) {
            return;
        }
        // Skipping identical content avoids rebuilding every page and resetting the selected tab
        // when a reload returns the same columns.
        boolean sameContent = TLListUtils.isSameContent(funnyColumns, columns);
        if (sameContent) {
            return;
        }
        // The list is cleared and refilled rather than replaced, so the object handed to
        // JokePagerAdapter in bindViews is the one that changes before refreshPages runs.
        columns.clear();
        TLListUtils.addAllIfNotEmpty(columns, funnyColumns);
        pagerAdapter.refreshPages();
        setupNavigator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until bindViews has run; when set, it reapplies the page last accepted by the
        // page-change listener.
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(currentPage);
        }
    }

    @Override
    public void onFragmentClick() {
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getCurrentFragment();
        // IClickableFragment takes precedence over IRefresh; a null or non-matching page makes the
        // call do nothing.
        if (fragment instanceof IClickableFragment) {
            ((IClickableFragment) fragment).onFragmentClick();
        } else if (fragment instanceof IRefresh) {
            (((IRefresh) fragment)).refresh();
        }
    }

    @Override
    public void onRetryClick() {
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IClickableFragment) {
            ((IClickableFragment) fragment).onRetryClick();
        } else if (fragment instanceof IRefresh) {
            ((IRefresh) fragment).refresh();
        }
    }

    private Fragment getCurrentFragment() {
        // Returns null before bindViews has set these fields, which the callers' instanceof checks
        // turn into a no-op.
        if (viewPager == null || pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Videos are released only when the fragment becomes hidden; showing it again does not
        // restart them.
        if (hidden) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    /**
     * 关注/取消关注话题, 刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyTopicFollowChangedEvent event) {
        // Every follow or login event reloads with the cache bypassed, so the column set reflects
        // the new follow or login state.
        loadJokePage2(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyUserFollowChangedEvent event) {
        loadJokePage2(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyFollowChangeEvent event) {
        loadJokePage2(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginEvent event) {
        TLLogger.debug(TAG, "onEvent() called with: event = [ UserLoginEvent ]");
        loadJokePage2(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes initData's setup; without the unregister, EventBus would keep delivering events
        // to a destroyed fragment.
        JokeDataTask.destroy();
        EventBus.getDefault().unregister(this);
    }

    static class ColumnPageChangeListener implements ViewPager.OnPageChangeListener {
        final TLJokeFragment fragment;

        ColumnPageChangeListener(TLJokeFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Pages only scrolled past are not checked; the check runs once a page is selected.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * A visitor landing on a TLNearbyFragment page is sent back to currentPage without
         * animation before being asked to log in; any other selection becomes the new currentPage.
         */
        private void handlePageSelected(int position) {
            if(this.fragment.pagerAdapter.getItem(position) instanceof TLNearbyFragment && TLUserManager.isVisitor()) {
                this.fragment.magicIndicator.onPageSelected(this.fragment.currentPage);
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

    static class ColumnSideListener implements SideViewPager.OnSideListener {
        final TLJokeFragment fragment;

        ColumnSideListener(TLJokeFragment fragment) {
            this.fragment = fragment;
        }

        public void onRightEdge() {
        }

        /**
         * Reached when the drag at the left edge passes the threshold set in bindViews; visitors
         * are asked to log in instead of opening the submit screen.
         */
        public void onLeftEdge() {
            if(TLUserManager.isVisitor()) {
                LoginHelper.startForceLogin(this.fragment.activity);
            } else {
                SubmitJokeActivity.start(this.fragment.activity);
                this.fragment.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }

        }
    }

    static class ColumnNavigatorAdapter extends CommonNavigatorAdapter {
        final TLJokeFragment fragment;

        ColumnNavigatorAdapter(TLJokeFragment fragment) {
            this.fragment = fragment;
        }

        public int getCount() {
            // The count is read from the fragment's list on each call, so it follows
            // onColumnsLoaded refills.
            return TLListUtils.size(this.fragment.columns);
        }

        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView simplePagerTitleView = new ColumnTitleView(this, context);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.weldabex_base_text_hint_color));
            simplePagerTitleView.setSelectedColor(this.fragment.selectedColor);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            // Names longer than five characters are cut to five plus "..."; e.g. "ABCDEFG" shows
            // as "ABCDE...", and a null name shows as empty text.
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
            // Only moves the pager; ViewPagerHelper.bind in bindViews carries the change back to
            // the indicator.
            this.fragment.viewPager.setCurrentItem(index);
        }

        public IPagerIndicator getIndicator(Context context) {
            JokeWrapPagerIndicator indicator = new JokeWrapPagerIndicator(context);
            indicator.setFillColor(ContextCompat.getColor(this.fragment.activity, R.color.instead_primary));
            return indicator;
        }
    }

    /**
     * Enlarges the selected title from 15dp to 18dp with fake bold, and restores 15dp regular text
     * on deselection, matching the size getTitleView sets.
     */
    static class ColumnTitleView extends ColorTransitionPagerTitleView {
        final ColumnNavigatorAdapter owner;

        ColumnTitleView(ColumnNavigatorAdapter owner, Context context) {
            super(context);
            this.owner = owner;
        }

        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
            this.getPaint().setFakeBoldText(true);
        }

        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
            this.getPaint().setFakeBoldText(false);
        }
    }

    static class TitleDividerDrawable extends ColorDrawable {
        final TLJokeFragment fragment;

        TitleDividerDrawable(TLJokeFragment fragment) {
            this.fragment = fragment;
        }

        public int getIntrinsicWidth() {
            // Used as the middle divider of the title container, this width spaces adjacent titles
            // 14dp apart.
            return DisplayUtil.dp2px(this.fragment.activity, 14.0F);
        }
    }

    static class ColumnsCallback implements DataCallback<List<FunnyColumn>> {
        final TLJokeFragment fragment;
        final long startTime;

        ColumnsCallback(TLJokeFragment fragment, long startTime) {
            this.fragment = fragment;
            this.startTime = startTime;
        }

        public void onSuccess(@NonNull List<FunnyColumn> result) {
            long now = System.currentTimeMillis();
            // Only success is acted on; onFailure does nothing, so the tabs keep whatever columns
            // were last loaded.
            this.fragment.onColumnsLoaded(result);
        }

        public void onFailure(int code, @Nullable String message) {
        }
    }
}
