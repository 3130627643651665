/*
 * Builds a home screen made of a ViewPager of page views and a matching row of text tabs, both
 * created from a static navigation list, under an AppBarLayout title bar that can collapse.
 * initData makes sure navIndexList has entries by parsing built-in JSON when it is empty, and it
 * creates the callback that every page view shares. initViews then builds one HomeViewImpl per
 * navigation entry, wires listeners that snap the header fully open or fully closed, and selects
 * the starting tab. EventBus events fan out to the page views, and the page views call back to
 * read or change the current tab and to re-evaluate the app bar. Starting a live stream goes
 * through qualification and runtime-permission checks before TLStreamActivity opens.
 */
package weldabex.com.quokka.module.toplist.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldabex.base.BaseApp;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.AndroidPermissionUtils;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.WebJsCallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLAudienceSyncEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.event.TLTopMatchEvent;
import weldabex.com.quokka.common.event.TLTopMenuEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.nearby.DragFloatActionButton;
import weldabex.com.quokka.module.statistic.TLStartLiveStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticBaseEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoStateEntity;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.toplist.TLSearchActivity;
import weldabex.com.quokka.module.toplist.TopPagerChangeLinstener;
import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;
import weldabex.com.quokka.module.toplist.widget.HomeListedView;
import weldabex.com.quokka.module.toplist.widget.HomeViewImpl;
import weldabex.com.quokka.module.toplist.widget.TLHomeAttenView;
import weldabex.com.quokka.module.toplist.widget.TLHomeHotView;
import weldabex.com.quokka.module.toplist.widget.TLHomeNearView;
import weldabex.com.quokka.module.toplist.widget.TLHomeWebView;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;
import weldabex.com.quokka.module.usercenter.message.TLListMessageActivity;

/**
 * Page-selection changes arrive through the TopPagerChangeLinstener registered in initViews, which
 * calls onPageChanged on this fragment; onPageSelected forwards to the same method. The fragment
 * is also the WebJsCallBack for its web pages and the click listener for the title icons and the
 * live button.
 */
public class TLHomeFragment extends TLParentFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, WebJsCallBack, TopPagerChangeLinstener.ChangeCallbackListener {

    /**
     * Starting-page indices used in initViews; reaching SECOND_TAB_INDEX in onPageChanged also
     * cancels the pending delayedHotSelect.
     */
    public static final int FIRST_TAB_INDEX = 0;
    public static final int SECOND_TAB_INDEX = 1;
    /**
     * Delay in milliseconds before delayedHotSelect moves the pager to index 1 on a normal start,
     * that is, when the user has not just logged in.
     */
    private static final long POST_DELAY_MS = 1000;
    /**
     * Two-entry navigation JSON with types 1 and 2; the fallback that initData actually parses is
     * a separate three-entry literal.
     */
    public static final String DEFAULT_NAV_JSON = "[{" +
            "\"title\":\"\\u5173\\u6ce8\"," +
            "\"url\":\"\\/mapi\\/video\\/list.html\"," +
            "\"url_type\":5," +
            "\"type\":1," +
            "\"adUrl\":\"\"," +
            "\"tag\":\"GUANZHU\"" +
            "}," +
            "{" +
            "\"title\":\"\\u70ed\\u95e8\"," +
            "\"url\":\"\\/mapi\\/video\\/list.html\"," +
            "\"url_type\":7," +
            "\"type\":2," +
            "\"adUrl\":\"\\/mapi\\/ads\\/list.html\"," +
            "\"tag\":\"REMEN\"" +
            "}]";

    /**
     * Request code 32 (1 << 5), used by both live-start permission requests;
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1 << 5;
    private static final String TAG = "TLHomeFragment";

    private View rootView = null;
    private CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout = null;
    private FrameLayout appBarContainer = null;
    private RelativeLayout titleBar;
    /**
     * Kept so that updateAppBarState can change the title bar's scroll flags in place and then
     * reapply them.
     */
    private AppBarLayout.LayoutParams titleLayoutParams;
    private ImageView generalizeIcon;
    private TextView redPointView;
    private ImageView searchIcon;
    private LinearLayout tabContainer;
    /**
     * pageViews and tabViews are filled together in initViews, so index i in each list refers to
     * the same page; onPageChanged restyles tabs by the pager position on the strength of that
     * alignment.
     */
    private ArrayList<HomeViewImpl> pageViews = new ArrayList<>();
    private ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Created only after pageViews is complete; stays null if initViews returns early on an empty
     * navigation list.
     */
    private TopPagerAdapter<HomeViewImpl> pagerAdapter;
    private ImageView titleRockIcon;
    /**
     * Given the final page count when it is created; it drives the title rock icon and the app bar
     * container and calls back onPageChanged.
     */
    private TopPagerChangeLinstener pagerChangeListener;
    private DragFloatActionButton liveButton;
    /**
     * One instance is shared by every page view, so a callback from any page acts on the pager and
     * the app bar as a whole.
     */
    private HomeViewImpl.Callback viewCallback;

    private TLQuokkaHttpRequestManager httpManager;
    /**
     * Visitor state read in initData and brought in line with TLUserManager on each onResume.
     */
    private boolean visitor;
    /**
     * Timestamp from the activity-switch response; it stays unchanged if parsing fails.
     */
    long dataTimestamp;
    /**
     * True only between onResume and onPause; onPageChanged shows the location dialog only while
     * this is true.
     */
    private boolean resumed;
    /**
     * Static context set in onActivityCreated before initData and initViews, which use it to
     * create every page view, tab and dialog.
     */
    static Activity hostActivity;
    /**
     * Static navigation list shared by all instances; it is written by setNavList, loadNavConfig
     * or the fallback in initData, and it is read only when the pages are built.
     */
    public static List<TLNavIndex> navIndexList;
    /**
     * Static, so the location-permission dialog appears at most once while the class stays loaded,
     * across every instance of the fragment.
     */
    private static boolean locationDialogShown;
    private ItemClickListener itemClickListener;
    /**
     * Height of the visible part of the header, computed as the app bar height plus the (zero or
     * negative) vertical offset.
     */
    int visibleHeaderHeight;
    /**
     * Absolute header scroll distance; the scroll and touch listeners compare it with half the app
     * bar height to decide which way to snap.
     */
    int headerScrollOffset;
    /**
     * Created on first use in animateOffsetTo and reused afterwards; each new call cancels any
     * animation still running.
     */
    ValueAnimator offsetAnimator;
    /**
     * Created in initData; it posts and cancels delayedHotSelect.
     */
    Handler handler;
    /**
     * Written by the shared callback's setLoading and returned by its canLoadMore; it starts true.
     */
    boolean headerExpanded = true;
    String generalizeUrl = "";
    /**
     * Set by any scroll of the hot list and cleared when a next page is requested, so each request
     * needs a fresh scroll.
     */
    boolean hotScrolled = false;
    ViewPager viewPager;
    /**
     * One Vector shared by the hot and near page views.
     */
    private Vector<TLLiveEntity> liveList = null;
    /**
     * Read from the "is_new_login" flag in initViews; it decides whether the pager opens on the
     * second tab.
     */
    private boolean isNewLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.toplist_layout, container, false);
        coordinatorLayout = rootView.findViewById(R.id.root);
        coordinatorLayout.setVerticalScrollBarEnabled(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("---", "---TLHomeFragment()---");
        // hostActivity has to be set before initData and initViews, which use it as the context
        // for views and dialogs.
        hostActivity = getActivity();
        // Registration here pairs with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        // initData must run first: initViews needs navIndexList, viewCallback, handler and
        // liveList. initTitleState comes last because it uses views that initViews finds.
        initData();
        initViews();
        initTitleState();
    }

    private void initTitleState() {
        generalizeIcon.setVisibility(View.VISIBLE);
        // The red point starts INVISIBLE; refreshRedPoint then makes it either VISIBLE or GONE.
        redPointView.setVisibility(View.INVISIBLE);
        refreshRedPoint();
    }

    /**
     * On success only url and timestamp are stored. switch, imgUrl and num must still be present,
     * because getInt and getString throw JSONException when a key is missing, and that skips both
     * assignments. A missing timestamp gives 0 through optLong.
     */
    private void requestGeneralizeInfo() {
        httpManager.requestActivitySwitch(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String response, JSONObject obj) {
                try {
                    JSONObject retData = obj.getJSONObject("retData");
                    int switchStatus = retData.getInt("switch");
                    String url = retData.getString("url");
                    String imgUrl = retData.getString("imgUrl");
                    int num = retData.getInt("num");
                    long timestamp = retData.optLong("timestamp");

                    generalizeUrl = url;
                    dataTimestamp = timestamp;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each incoming IM message re-checks unread state on the main thread, so the red point follows
     * new messages while the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent event) {
        refreshRedPoint();
    }

    /**
     * Shows the point when the message DAO reports unread for the argument given, and hides it
     * with GONE otherwise.
     */
    private void refreshRedPoint() {
        if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
            showRedPoint();
        } else {
            hideRedPoint();
        }
    }

    @Override
    public void onResume() {
        // Set before super.onResume so that a page change fired during resume already sees the
        // fragment as resumed.
        resumed = true;
        super.onResume();
        MobclickAgent.onPageStart(TAG);

        // Flipping a boolean when it differs from the current state is the same as assigning it,
        // so visitor ends equal to TLUserManager.isVisitor().
        if (visitor != TLUserManager.isVisitor()) {
            visitor = !visitor;
        }

        // The hot page restarts its banners and records its item count on resume, and the follow
        // page refreshes. onPause stops the banner again.
        for (HomeViewImpl impl : pageViews) {
            if (impl instanceof TLHomeHotView) {
                TLHomeHotView hotView = (TLHomeHotView) impl;
                hotView.bannerView.startAutoPlay();
                hotView.notifyAdapterChanged();
                hotView.clearAdapterItems();
            } else if (impl instanceof TLHomeAttenView) {
                impl.refreshData(true, true);
            }
        }
        refreshRedPoint();
        // Joins channel 1 with the room id stored under "key_room_id", defaulting to 0; the int
        // cast keeps only the low 32 bits of the stored long.
        TLChatServerBinder.QuickAddChannel(1, (int) TLCommonVariables.getInstance().getLong("key_room_id", 0L));
    }

    @Override
    public void onPause() {
        // Cleared first so that the location dialog in onPageChanged cannot appear while the
        // fragment is paused.
        resumed = false;
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        // Stops the hot page's banner and resets its adapter; onResume restarts both.
        for (HomeViewImpl impl : pageViews) {
            if (impl instanceof TLHomeHotView) {
                TLHomeHotView hotView = (TLHomeHotView) impl;
                hotView.bannerView.stopAutoPlay();
                hotView.resetAdapter();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering with the view means no event handler runs against views that are being
        // torn down, since every handler touches pageViews or view fields.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Web page views are destroyed only with the fragment, not with its view.
        if (pageViews != null) {
            for (HomeViewImpl impl : pageViews) {
                if (impl instanceof TLHomeWebView) {
                    ((TLHomeWebView) impl).destroyWebView();
                }
            }
        }
    }

    private void initData() {
        // This snapshot is the value onResume compares with the live visitor state.
        visitor = TLUserManager.isVisitor();

        // Fallback when no navigation list has been loaded. The built-in JSON has three entries of
        // types 1, 2 and 4, so it builds TLHomeAttenView, TLHomeHotView and TLHomeWebView pages
        // but no TLHomeNearView.
        if (TLListUtils.isEmpty(navIndexList)) {
            //备用
            String defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"关注\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"热门\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"活动\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
            // The "language" preference defaults to 0. Value 1 selects the variant with English
            // titles, value 2 assigns a literal with the same entries as the first, and any other
            // value keeps the first literal.
            if (SharedPreferencesUtil.getInt2(QuokkaApp.getAppContext(), "language", 0) == 1) {
                defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"Atten\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"Hot\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"Activities\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
            } else if (SharedPreferencesUtil.getInt2(QuokkaApp.getAppContext(), "language", 0) == 2) {
                defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"关注\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"热门\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"活动\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
            }
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TLNavIndex objects rather than maps.
            Type listType = new TypeToken<ArrayList<TLNavIndex>>() {
            }.getType();
            navIndexList = new Gson().fromJson(defaultNavJson, listType);
        }

        // The callback reads viewPager only when a page calls it, so it can be created here before
        // initViews assigns viewPager, provided pages call it only after initViews.
        viewCallback = new HomeViewImpl.Callback() {

            @Override
            public int getCurrentTabIndex() {
                return viewPager.getCurrentItem();
            }

            @Override
            public void selectTab(int pos) {
                viewPager.setCurrentItem(pos);
            }

            @Override
            public void onLoadFinished() {
                updateAppBarState();
            }

            @Override
            public void setLoading(boolean isRefreshing) {
                // Stores the flag that canLoadMore returns to the pages.
                headerExpanded = isRefreshing;
            }

            @Override
            public void onLoadStart() {
                // Any page that starts loading cancels the pending move to index 1. The null check
                // covers a call made before handler is created a few lines below.
                if (handler != null) handler.removeCallbacks(delayedHotSelect);
            }

            @Override
            public boolean canLoadMore() {
                return headerExpanded;
            }
        };

        liveList = new Vector<>();
        // handler must exist before initViews posts delayedHotSelect.
        handler = new Handler();
        httpManager = new TLQuokkaHttpRequestManager();
    }

    private void initViews() {

        appBarLayout = rootView.findViewById(R.id.bl_title);
        appBarContainer = rootView.findViewById(R.id.app_bar);
        titleBar = rootView.findViewById(R.id.rl_title);
        this.titleLayoutParams = (AppBarLayout.LayoutParams) titleBar.getLayoutParams();
        generalizeIcon = rootView.findViewById(R.id.iv_generalize);
        generalizeIcon.setOnClickListener(this);
        redPointView = rootView.findViewById(R.id.tv_red_point);
        tabContainer = rootView.findViewById(R.id.ll_tab);
        this.titleRockIcon = rootView.findViewById(R.id.iv_title_rock);
        liveButton = rootView.findViewById(R.id.toplist_live_btn);
        liveButton.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.vp_top);

        // With an empty list the method shows a message and returns before the pager, adapter and
        // listeners are set up, so pagerAdapter and pagerChangeListener stay null.
        if (TLListUtils.isEmpty(navIndexList)) {
            T.showMessage(hostActivity, getString(R.string.live_not_get_data));
            return;
        }

        pageViews.clear();
        tabViews.clear();
        // index counts only the views actually created, so page and tab numbers stay dense. For
        // example, entry types [1, 9, 2] give pages at 0 and 1, and the type-9 entry is skipped.
        int index = 0;
        for (int i = 0; i < navIndexList.size(); i++) {
            TLNavIndex navIndex = TLListUtils.getItem(navIndexList, i);

            HomeViewImpl view = createPageView(navIndex);
            if (view == null) continue;

            view.setIndex(index);
            // The tab is created with the dense index, so tapping it selects the page added
            // alongside it.
            final TextView tabView = createTabView(index, navIndex.getTitle());
            pageViews.add(view);
            addTab(tabView);
            index++;
        }

        // Created after the loop so that it receives the final page count.
        pagerChangeListener = new TopPagerChangeLinstener(titleRockIcon, appBarContainer, pageViews.size());
        viewPager.addOnPageChangeListener(pagerChangeListener);
        pagerChangeListener.setChangeCallbackListener(this);

        onMenuDataChanged(TLCommonVariables.getInstance().getString("menu_data", ""), false);

        //主页listView
        pagerAdapter = new TopPagerAdapter<>(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // The flag is cleared once it has been used below, so only the first build after a login
        // opens on the second tab.
        isNewLogin = TLCommonVariables.getInstance().getBoolean("is_new_login", false);
        TLLogger.debug(TAG, "mIsNewLogin" + String.valueOf(isNewLogin));
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(this);

        // Every page refreshes once when the screen is first built.
        refreshPageViews();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Last offset seen, so that repeated callbacks with the same value do nothing beyond
            // updating headerScrollOffset.
            int lastOffset;

            @Override
            public void onOffsetChanged(AppBarLayout abl, int verticalOffset) {
                //verticalOffset offset of header
                TLLogger.debug("AppBarOffset", verticalOffset + "");

                // Updated before the duplicate check, so the snap listeners always read the latest
                // distance.
                headerScrollOffset = Math.abs(verticalOffset);

                if (lastOffset == verticalOffset) return;
                lastOffset = verticalOffset;

                int height = appBarLayout.getHeight();
                // Before layout the height is 0, so 48dp is used in its place.
                if (height == 0) height = PixelsUtils.dip2px(hostActivity, 48);
                // For example, a height of 144 and an offset of -60 give 84 visible pixels, with
                // headerScrollOffset set to 60.
                visibleHeaderHeight = height + verticalOffset;
                TLLogger.debug("Nox onOffsetChanged height", visibleHeaderHeight + ":" + headerScrollOffset);
                // Any non-zero offset tells every page that the header is at least partly
                // collapsed.
                dispatchOffset(verticalOffset);
            }
        });

        // setCurrentItem does not notify listeners when the item does not change, so onPageChanged
        // is called directly to apply tab styling and app bar state. On a normal start the pager
        // opens at index 0 and moves to index 1 after POST_DELAY_MS, unless a page load or a visit
        // to that tab cancels the move first.
        if (isNewLogin) {
            viewPager.setCurrentItem(SECOND_TAB_INDEX);
            onPageChanged(SECOND_TAB_INDEX);
            TLCommonVariables.getInstance().putBoolean("is_new_login", false);
        } else {
            viewPager.setCurrentItem(FIRST_TAB_INDEX);
            onPageChanged(FIRST_TAB_INDEX);
            handler.postDelayed(delayedHotSelect, POST_DELAY_MS);
        }

        // Replays the stored match settings as if a TLTopMatchEvent had arrived, so near pages get
        // them when they are built.
        boolean showMatch = TLCommonVariables.getInstance().getBoolean(TLConst.TOP_MATCH_ENABLED, false);
        String matchImg = TLCommonVariables.getInstance().getString(TLConst.TOP_MATCH_DATA, "");
        onEvent(new TLTopMatchEvent(showMatch, matchImg));
    }

    /**
     * The null check covers a run after the view has gone; index 1 is the same as
     * SECOND_TAB_INDEX.
     */
    Runnable delayedHotSelect = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) viewPager.setCurrentItem(1);
        }
    };

    /**
     * Maps the navigation type to a page: 1 gives TLHomeAttenView, 2 gives TLHomeHotView, 3 gives
     * TLHomeNearView and 4 gives TLHomeWebView. A null entry or any other type returns null, and
     * initViews skips it. Rotation is allowed except in simple mode.
     */
    private HomeViewImpl createPageView(TLNavIndex navIndex) {
        if (navIndex == null) return null;

        HomeViewImpl view = null;
        boolean allowRotate = !TLGlobalDefineProxy.isSimpleMode();
        switch (navIndex.getType()) {
            case 1: {
                final TLHomeAttenView attenView = new TLHomeAttenView(hostActivity, viewCallback, allowRotate);
                view = attenView;
                attenView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    int scrollState;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // When scrolling stops, the header snaps fully open if it is scrolled less
                        // than half its height, and fully collapsed otherwise. For example, with a
                        // height of 120, an offset of 59 snaps to 0 and an offset of 60 snaps to
                        // -120.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int height = appBarLayout.getHeight();
                            int offset = headerScrollOffset < height / 2 ? 0 : -height;
                            animateOffsetTo(offset);
                            attenView.preloadChannels();
                            attenView.onTabSelected(viewPager.getCurrentItem());
                        }
                    }
                });
            }
            break;
            case 2: {
                final TLHomeHotView hotView = new TLHomeHotView(hostActivity, viewCallback, liveList, allowRotate);
                view = hotView;
                hotView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    int scrollState;

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Marks that the list moved, which allows one next-page request on a later
                        // state change.
                        hotScrolled = true;
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // A next page is requested only when the hot page is not refreshing, the
                        // list has scrolled since the last request, the state is idle or dragging,
                        // and more data exists. hotScrolled is cleared before loadPage(2), so the
                        // following request needs a new scroll.
                        boolean loading = hotView.isRefreshingHot();
                        if (!loading) {
                            if (hotScrolled && (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                                if (hotView.hasMoreData()) {
                                    hotScrolled = false;
                                    hotView.loadPage(2);
                                }
                            }
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int height = appBarLayout.getHeight();
                            // Written with the comparison reversed, but it gives the same snap as
                            // the other pages: -height at half the height or more, 0 below that.
                            int offset = headerScrollOffset >= height / 2 ? -height : 0;
                            animateOffsetTo(offset);
                            hotView.preloadChannels();
                            hotView.onTabSelected(viewPager.getCurrentItem());
                        }
                    }
                });
            }
            break;
            case 3:
                final TLHomeNearView nearView = new TLHomeNearView(hostActivity, viewCallback, liveList);
                view = nearView;
                nearView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Unlike the hot page, this has no scrolled flag, so every idle or
                        // dragging transition while canLoadMore is true issues loadPage(2).
                        if (!nearView.isRefreshing() && (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING)) {
                            if (nearView.canLoadMore()) {
                                TLLogger.debug(TAG, "near:laodrMore");
                                nearView.loadPage(2);
                            }
                        }
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            int height = appBarLayout.getHeight();
                            int offset = headerScrollOffset < height / 2 ? 0 : -height;
                            animateOffsetTo(offset);
                            nearView.preloadChannels();
                            nearView.onTabSelected(viewPager.getCurrentItem());
                        }
                    }
                });
                break;
            case 4:
                // The web page receives this fragment both as a constructor argument and through
                // setOnWebJsCallBack, so its JS calls reach onJsCall.
                final TLHomeWebView matchView = new TLHomeWebView(hostActivity, this, viewCallback);
                view = matchView;
                matchView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TLLogger.debug("onTouch nested", event.getAction() + "");
                        // Snaps the header when a touch ends or is cancelled; returning false
                        // leaves the event to the web view itself.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                            int height = appBarLayout.getHeight();
                            int offset = headerScrollOffset < height / 2 ? 0 : -height;
                            animateOffsetTo(offset);
                        }
                        return false;
                    }
                });
                matchView.setOnWebJsCallBack(this);
                break;
        }
        // Data is set only after the listeners are attached, and only for views that were created.
        if (view != null) view.setData(navIndex);
        return view;
    }

    /**
     * Only tab 0 starts with the selected colour and size; onPageChanged later restyles every tab
     * to match the actual position.
     */
    private TextView createTabView(int i, String titleName) {
        if (TextUtils.isEmpty(titleName)) {
            titleName = getString(R.string.live_tab_default);
        }
        TextView tabView = new TextView(hostActivity);
        tabView.setText(titleName);
        tabView.setSingleLine();
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(i);
            }
        });
        // Tab text size comes from an integer resource used as an sp value.
        if (i == 0) {
            tabView.setTextColor(hostActivity.getResources().getColor(R.color.instead_top_bar_selected));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    hostActivity.getResources().getInteger(R.integer.instead_top_bar_selected));
        } else {
            tabView.setTextColor(hostActivity.getResources().getColor(R.color.instead_top_bar_normal));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    hostActivity.getResources().getInteger(R.integer.instead_top_bar_normal));
        }
        return tabView;
    }

    /**
     * Animates the AppBarLayout behavior's top and bottom offset from its current value to the
     * target. It returns early when the layout params have no behavior yet, and the cast requires
     * that behavior to be an AppBarLayout.Behavior. The update and end listeners are attached only
     * once, so they keep the behavior captured on the first call.
     */
    private void animateOffsetTo(final int offset) {
        TLLogger.debug(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");

        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior == null) return;

        final CoordinatorLayout.Behavior parentBehavior = lp.getBehavior();
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    behavior.setTopAndBottomOffset(value);
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    int offset = behavior.getTopAndBottomOffset();
                    dispatchOffset(offset);
                }
            });
        } else {
            // Cancelling fires onAnimationEnd as well, so the interrupted offset is dispatched
            // before the new run starts from it.
            offsetAnimator.cancel();
        }
        // For example, a current offset of -30 and a target of 0 animate from -30 to 0, and the
        // end listener then calls dispatchOffset(0), which marks every page as not collapsed.
        offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }

    /**
     * Any non-zero offset counts as collapsed, and every page receives the same value through
     * setRefreshing2.
     */
    final void dispatchOffset(int offset) {
        boolean collapsed = (offset != 0);
        for (HomeViewImpl view : pageViews) {
            view.setRefreshing2(collapsed);
        }
    }

    private void refreshPageViews() {
        for (HomeViewImpl view : pageViews) {
            if (view != null) view.refresh();
        }
    }

    public void expandCurrentView() {
        scrollCurrentView(true);
    }

    public void collapseCurrentView() {
        scrollCurrentView(false);
    }

    /**
     * force is true for expandCurrentView and false for collapseCurrentView. For a HomeListedView,
     * collapseAppBar runs only when refreshData reports success; other page types are refreshed
     * without touching the header.
     */
    private void scrollCurrentView(boolean force) {
        if (viewPager == null) return;
        int index = viewPager.getCurrentItem();
        HomeViewImpl view = TLListUtils.getItem(this.pageViews, index);
        if (view == null) return;
        if (view instanceof HomeListedView) {
            boolean success = view.refreshData(force, true);
            if (success) collapseAppBar();
        } else {
            view.refreshData(force, true);
        }
    }

    /**
     * Feeds the behavior a synthetic nested pre-scroll of -height pixels, with a zero consumed
     * array, and leaves it to the behavior to move the header. The height falls back to 48dp
     * before layout.
     */
    private void collapseAppBar() {
        int height = appBarLayout.getHeight();
        if (height == 0) height = PixelsUtils.dip2px(hostActivity, 48);

        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior parentBehavior = lp.getBehavior();
        if (parentBehavior == null) return;

        parentBehavior.onNestedPreScroll(coordinatorLayout, appBarLayout,
                appBarLayout, 0, -height,
                new int[]{0, 0});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveSyncEvent event) {
        // Only syncType 1 is passed on to the pages; other sync types are ignored here.
        if (event.syncType == 1) {
            for (HomeViewImpl view : pageViews) {
                if (view == null) continue;
                view.onLiveUpdated(event.liveEntity);
            }
        }
    }

    /**
     * Every non-null page receives the replay update; the pages decide whether the entity concerns
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLAudienceSyncEvent event) {
        for (HomeViewImpl view : pageViews) {
            if (view == null) continue;
            view.onLiveReplayUpdated(event.liveEntity);
        }
    }

    /**
     * The live is removed from every page. The app bar is then re-evaluated, because a shorter
     * list can change hasEnoughData, and the notice dialog is shown last.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveBlackEvent event) {
        for (HomeViewImpl view : pageViews) {
            if (view == null) continue;
            view.removeLive(event.liveEntity);
        }
        updateAppBarState();
        showLiveFocusDialog(event.reason, event.type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMenuEvent event) {
        String menuData = event.getText();
        // Menu text from the event is applied with switchTab set to true, whereas initViews
        // applies the stored text with false.
        onMenuDataChanged(menuData, true);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMatchEvent event) {
        // Only near pages take match events.
        for (HomeViewImpl pageView : pageViews) {
            if (pageView instanceof TLHomeNearView) {
                TLHomeNearView nearView = (TLHomeNearView) pageView;
                nearView.onMatchEvent(event);
            }
        }
    }

    public void onMenuDataChanged(String menuData, boolean switchTab) {
    }

    /**
     * Type 1 adds the rule line at the end. A reason that is blank after trimming leaves out the
     * cause line. For example, type 1 with reason "x" gives three lines, and type 2 with reason "
     * " gives one. reason must be non-null because trim() is called on it.
     */
    private void showLiveFocusDialog(String reason, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(hostActivity, R.style.AlertDialogCustom));
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        if (type == 1) {
            if (!TextUtils.isEmpty(reason.trim())) {
                builder.setMessage(getString(R.string.live_focus)
                        + "\n" + String.format(getString(R.string.close_cause), reason) + "\n"
                        + getString(R.string.please_take_rule));
            } else {
                builder.setMessage(getString(R.string.live_focus) + "\n" + getString(R.string.please_take_rule));
            }
        } else {
            if (!TextUtils.isEmpty(reason.trim())) {
                builder.setMessage(getString(R.string.live_focus) + "\n" + String.format(getString(R.string.close_cause), reason));
            } else {
                builder.setMessage(getString(R.string.live_focus));
            }
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Dispatches by view id; clicks from any other view fall through to the default case and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(hostActivity, TLSearchActivity.class);
                intent.putExtra("isRoom", false);
                startActivity(intent);
                break;
            case R.id.toplist_live_btn:
                // Visitors are sent to a forced login. Logged-in users are tracked, and then
                // either the external itemClickListener takes over or the qualification check
                // runs.
                if (TLUserManager.isVisitor()) {
                    LoginHelper.startForceLogin(hostActivity, 8);
                } else {
                    MobAgentTools.getInstance().sendEvent(getActivity(), "TriggerLiveOnclicked");
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    } else {
                        checkLiveQualification();
                    }
                }
                break;
            case R.id.iv_generalize:
                TLListMessageActivity.start(hostActivity);
                break;
            default:
                break;
        }
    }

    /**
     * The avatar threshold is 3 when LIVE_FACE_LIMIT_TYPE is 0 and 5 otherwise, and it is compared
     * with customFace. The level must reach LIVE_LEVEL_LIMIT, which defaults to 0. For example,
     * with limit type 0, customFace 3, level 2 and a level limit of 5, the user gets the
     * level-limit toast.
     */
    private void checkLiveQualification() {
        int levelLimit = TLCommonVariables.getInstance().getInt(TLConst.LIVE_LEVEL_LIMIT, 0);
        int headLimit = TLCommonVariables.getInstance().getInt(TLConst.LIVE_FACE_LIMIT_TYPE, 0) == 0 ? 3 : 5;

        if (TLUserManager.getUserInfo().customFace >= headLimit
                && TLUserManager.getUserInfo().level >= levelLimit) {
            // Collects whichever of audio and camera are missing. If any are missing, it requests
            // them and returns, and onRequestPermissionsResult starts the live once all are
            // granted.
            if (DeviceUtils.needsRuntimePermission()) {
                List<String> list = new ArrayList<>();
                int permissionAudio = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);
                int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA);
                if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.RECORD_AUDIO);
                }
                if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                    list.add(Manifest.permission.CAMERA);
                }
                if (list.size() > 0) {
                    requestPermissions(list.toArray(new String[list.size()]), PERMISSION_REQUEST_CODE);
                    return;
                }
            }
            startLive();
        } else if (TLUserManager.getUserInfo().customFace >= headLimit
                && TLUserManager.getUserInfo().level < levelLimit) {
            T.showMessage(getActivity(), getString(R.string.live_level_limit));
        } else if (TLUserManager.getUserInfo().customFace < headLimit
                && TLUserManager.getUserInfo().level < levelLimit) {
            showHeadLimitDialog(getString(R.string.live_level_head_limit));
        } else {
            showHeadLimitDialog(getString(R.string.live_head_limit));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Forwards to onPageChanged, so both listener paths share one handler.
     */
    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    /**
     * Re-evaluates the app bar, restyles every tab, cancels the delayed move when index 1 is
     * reached, notifies a listed page that it is selected, and then handles the location check for
     * a near page.
     */
    @Override
    public void onPageChanged(int position) {
        TLLogger.debug(TAG, "onSelected() called with: pos = [" + position + "]");
        updateAppBarState();
        for (int i = 0; i < tabViews.size(); i++) {
            int jsColor, jsonSize, jsonTextViewWidth;
            if (i == position) {
                jsColor = hostActivity.getResources().getColor(R.color.instead_top_bar_selected);
                jsonSize = hostActivity.getResources().getInteger(R.integer.instead_top_bar_selected);
                jsonTextViewWidth = hostActivity.getResources().getInteger(R.integer.instead_top_bar_selected_tv_width);
            } else {
                jsColor = hostActivity.getResources().getColor(R.color.instead_top_bar_normal);
                jsonSize = hostActivity.getResources().getInteger(R.integer.instead_top_bar_normal);
                jsonTextViewWidth = hostActivity.getResources().getInteger(R.integer.instead_top_bar_normal_tv_width);
            }
            tabViews.get(i).setTextColor(jsColor);
            tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, jsonSize);
            // Each tab's width is set to WRAP_CONTENT on every page change, replacing the 0 width
            // that addTab gave it.
            tabViews.get(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabViews.get(i).invalidate();
        }

        if (position == SECOND_TAB_INDEX) {
            handler.removeCallbacks(delayedHotSelect);
        }

        HomeViewImpl view = TLListUtils.getItem(pageViews, position);
        if (view instanceof HomeListedView) {
            ((HomeListedView) view).onTabSelected(viewPager.getCurrentItem());
        }

        // The check runs only while the fragment is resumed and visible to the user, and only for
        // a near page that already has data. Distance is shown only when fine location is granted.
        if (resumed && getUserVisibleHint()) {
            if (view instanceof TLHomeNearView) {
                TLHomeNearView nearView = (TLHomeNearView) view;
                boolean show = nearView.hasData();
                if (show) {
                    int check = ActivityCompat.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (check != PackageManager.PERMISSION_GRANTED) {
                        if (!locationDialogShown) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                            builder.setCancelable(true)
                                    .setTitle(hostActivity.getString(R.string.loaction_tip))
                                    .setPositiveButton(hostActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Opens the app's permission settings so location can
                                            // be granted there.
                                            AndroidPermissionUtils.openPermissionSettings(getActivity());
                                        }
                                    })
                                    .setNegativeButton(hostActivity.getString(R.string.location_cancel),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();

                                                }
                                            });
                            builder.setMessage(R.string.loaction_content);

                            final AlertDialog dialog = builder.create();
                            // The dialog is shown, and locationDialogShown set, only while the
                            // fragment is added and not detached, so a skipped attempt is retried
                            // on a later page change.
                            if (isAdded() && !isDetached()) {
                                dialog.show();
                                locationDialogShown = true;
                            }
                        }
                        nearView.setShowDis(false);
                    } else {
                        nearView.setShowDis(true);
                    }
                }
            }
        }
    }

    /**
     * The current page decides the title bar's scroll flags. Flag 4 is ENTER_ALWAYS without the
     * SCROLL bit, so the title does not scroll away; flag 5 adds SCROLL. A listed page without
     * enough data is scrolled to the top and the header is reopened, and web pages are always kept
     * open. Other page types leave the flags unchanged.
     */
    final void updateAppBarState() {
        int index = viewPager.getCurrentItem();
        if (appBarLayout == null) return;
        HomeViewImpl view = TLListUtils.getItem(pageViews, index);
        if (view == null) return;

        if (view instanceof HomeListedView) {
            HomeListedView listedView = (HomeListedView) view;
            if (!listedView.hasEnoughData()) {
                listedView.scrollToPosition(0);
                animateOffsetTo(0);
                titleLayoutParams.setScrollFlags(4);
            } else {
                titleLayoutParams.setScrollFlags(5);
            }
            // The params object is set again so that the flag change takes effect on the next
            // layout.
            titleBar.setLayoutParams(titleLayoutParams);
        } else if (view instanceof TLHomeWebView) {
            animateOffsetTo(0);
            titleLayoutParams.setScrollFlags(4);
            titleBar.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * JS bridge from the web pages. Unknown method names and a null name are ignored.
     */
    @Override
    public void onJsCall(String methodName, String param, String callBackName) {
        if (methodName == null) return;

        switch (methodName) {

            case "enterRoom":
                try {
                    // param must be a JSON object. A JSONException is printed and nothing opens,
                    // and a null entity returns early. actionType defaults to "99" when it is
                    // absent.
                    JSONObject data = new JSONObject(param);
                    TLLiveEntity liveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(data);
                    TLLogger.debug(TAG, methodName + ":" + param);
                    String actionType = data.optString("actionType", "99");

                    if (liveEntity == null) return;
                    TLOpenVideoUtil.openRoomForSource(hostActivity, liveEntity, actionType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openRoom":
                MobAgentTools.getInstance().sendEvent(getActivity(), "TriggerLiveOnclicked");
                // Unlike checkLiveQualification, this path checks only customFace against 0 and
                // has no level check; the permission handling below is the same.
                if (TLUserManager.getUserInfo().customFace == 0) {
                    showChangeAvatarDialog();
                } else {
                    if (DeviceUtils.needsRuntimePermission()) {
                        List<String> list = new ArrayList<>();
                        int permissionAudio = ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.RECORD_AUDIO);
                        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.CAMERA);
                        if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
                            list.add(Manifest.permission.RECORD_AUDIO);
                        }
                        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                            list.add(Manifest.permission.CAMERA);
                        }
                        if (list.size() > 0) {
                            requestPermissions(list.toArray(new String[list.size()]), PERMISSION_REQUEST_CODE);
                            return;
                        }
                    }
                    startLive();
                }
                break;
        }
    }

    /**
     * The live entity, built from the current user, and room type 1 are stored in TLRoomUtil
     * before the activity starts. The statistics key joins two simple class names, for example
     * "TLHomeFragmentTLStreamActivity". The key is cleared and refilled so the cache holds only
     * this start's entities, and the same key is passed as the "statistic_type" extra.
     */
    protected void startLive() {
        Intent openIntent = new Intent(getActivity(), TLStreamActivity.class);
        Bundle bundle = new Bundle();
        TLLiveEntity entity = new TLLiveEntity();
        entity.setLiveUser(TLUserManager.getUserInfo());
        TLRoomUtil.setLiveEntity(entity);
        TLRoomUtil.setRoomType(1);

        StringBuilder sb = new StringBuilder(getClass().getSimpleName())
                .append(TLStreamActivity.class.getSimpleName());
        TLStartLiveStatisticEntity statisticEntity=new TLStartLiveStatisticEntity(TLStatisticEnum.Performance.CONNECT_SERVICE.getValue());
        TLVideoStateEntity videoStateEntity = new TLVideoStateEntity();
        videoStateEntity.vid = entity.liveId;
        HashMap<String, TLStatisticBaseEntity> map = new HashMap<>();
        map.put(statisticEntity.getClass().getSimpleName(), statisticEntity);
        map.put(videoStateEntity.getClass().getSimpleName(), videoStateEntity);
        StatisticUtils.getInstance().removeCache(sb.toString());
        StatisticUtils.getInstance().putCache(sb.toString(), map);
        bundle.putString("statistic_type", sb.toString());
        openIntent.putExtras(bundle);
        startActivity(openIntent);
    }

    /**
     * The positive button opens the avatar screen for the current user, and the negative button
     * only dismisses.
     */
    private void showChangeAvatarDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true)
                .setMessage(getString(R.string.change_avatar))
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.go_to_change_avatar),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = TLUserHeadActivity.createIntent(getActivity(), TLUserManager.getUserInfo());
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(getString(R.string.not_change_avatar),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alertDialog.create().show();
    }

    /**
     * Same buttons as showChangeAvatarDialog, with the message supplied by the caller.
     */
    private void showHeadLimitDialog(String content) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true)
                .setMessage(content)
                .setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.go_to_change_avatar),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = TLUserHeadActivity.createIntent(getActivity(), TLUserManager.getUserInfo());
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(getString(R.string.not_change_avatar),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alertDialog.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // authorized starts true only when results were delivered, so an empty result array counts
        // as denied. The loop stops at the first denial.
        boolean authorized = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                authorized = false;
                break;
            }
        }
        // Both live-start paths use the same request code, so a full grant starts the live
        // whichever path asked for it.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (authorized) {
                startLive();
            } else {
                T.showMessage(getActivity(), getString(R.string.permision_main));
            }
        }
    }

    /**
     * Each tab gets width 0 and weight 1, so all tabs share the container width equally, with 10dp
     * margins on both sides.
     */
    private void addTab(TextView tabView) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(PixelsUtils.dip2px(hostActivity, 10), 0, PixelsUtils.dip2px(hostActivity, 10), 0);
        tabView.setGravity(Gravity.CENTER);
        tabView.setLayoutParams(layoutParams);
        tabContainer.addView(tabView);
        tabViews.add(tabView);
    }

    /**
     * Back presses are offered to the current web page; every other page returns false so that the
     * host handles back.
     */
    public boolean canGoBack() {
        if (viewPager == null) return false;
        int index = viewPager.getCurrentItem();
        HomeViewImpl view = TLListUtils.getItem(pageViews, index);
        if (view instanceof TLHomeWebView) {
            return ((TLHomeWebView) view).handleBackPress();
        }
        return false;
    }

    /**
     * The new list takes effect only when initData and initViews next build the pages.
     */
    public static void setNavList(List<TLNavIndex> navList) {
        TLHomeFragment.navIndexList = navList;
    }

    /**
     * The null check covers calls made before initViews has found the view.
     */
    public void showRedPoint() {
        if (redPointView != null) {
            redPointView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPoint() {
        if (redPointView != null) {
            // GONE rather than INVISIBLE, so a hidden point takes no layout space.
            redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * When one is set, it replaces the qualification check on a logged-in user's live-button
     * click.
     */
    public interface ItemClickListener {
        public void onItemClick();
    }

    /**
     * Fetches only when forced or when no list is loaded. An error leaves the current list
     * unchanged, as does a null response object.
     */
    public static void loadNavConfig(boolean force) {
        if (force || (TLListUtils.isEmpty(navIndexList))) {
            TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
            requestManager.requestNav(new TLHttpDefaultResponseHandler() {

                @Override
                protected void onDataSuccess(@NonNull String response, JSONObject obj) {
                    if (obj == null) return;
                    // Parsing and assignment happen on the main thread, the same thread on which
                    // initData and initViews read navIndexList.
                    HandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Type listType = new TypeToken<ArrayList<TLNavIndex>>() {
                            }.getType();

                            // optString gives "" when "retData" is missing, and the check below
                            // then keeps it out of preferences.
                            String json = obj.optString("retData");
                            List<TLNavIndex> indexList = GsonBinder.fromJson(json, listType);

                            String defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"关注\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"热门\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"活动\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
                            if (SharedPreferencesUtil.getInt2(QuokkaApp.getAppContext(), "language", 0) == 1) {
                                defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"Atten\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"Hot\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"Activities\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
                            } else if (SharedPreferencesUtil.getInt2(QuokkaApp.getAppContext(), "language", 0) == 2) {
                                defaultNavJson = "[{\"adUrl\":\"\",\"tag\":\"GUANZHU\",\"title\":\"关注\",\"type\":1,\"url\":\"/mapi/video/list.html\",\"url_type\":5},{\"adUrl\":\"/mapi/ads/list.html\",\"tag\":\"REMEN\",\"title\":\"热门\",\"type\":2,\"url\":\"/mapi/video/list.html\",\"url_type\":7},{\"adUrl\":\"\",\"tag\":\"HUODONG\",\"title\":\"活动\",\"type\":4,\"url\":\"/m/match\",\"url_type\":0}]\n";
                            }
                            Type defaultListType = new TypeToken<ArrayList<TLNavIndex>>() {
                            }.getType();
                            // The server's list when it has entries, else the language-specific
                            // default JSON.
                            setNavList(TLListUtils.isEmpty(indexList) ? new Gson().fromJson(defaultNavJson, defaultListType) : indexList);

                            // The raw response is stored under "nav_index" only when it is
                            // non-empty and parses to a non-empty list.
                            if (TextUtil.isEmpty((CharSequence) json) || TLListUtils.isEmpty(indexList)) {
                                return;
                            }
                            SharedPreferencesUtil.putString2(BaseApp.getInstance(), "nav_index", json);
                        }
                    });
                }

                @Override
                protected void onError2(String rawErrorStr, int stateCode, JSONObject errorInfo) {
                    super.onError2(rawErrorStr, stateCode, errorInfo);

                }
            });
        }
    }

    /**
     * Every web page receives each activity result, along with the request code needed to tell
     * whether it belongs to that page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageViews != null) {
            for (HomeViewImpl impl : pageViews) {
                if (impl instanceof TLHomeWebView) {
                    ((TLHomeWebView) impl).forwardActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Passing null restores the default qualification path for the live button.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
