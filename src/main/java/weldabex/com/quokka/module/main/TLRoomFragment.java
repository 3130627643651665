/*
 * Builds the room home screen: a row of text tabs over a ViewPager of room list pages, with a
 * collapsible title bar and a floating live button. onActivityCreated loads the saved tab list and
 * builds one page and one tab per entry, then refreshes every page. Page switches arrive through
 * TopPagerChangeLinstener's callback, which restyles the tabs and sets whether the title bar
 * scrolls away or stays pinned. Each resume re-queries the user's own room into roomEntity, and
 * that field decides whether the live button opens the stream screen or starts the room-creation
 * permission check.
 */
package weldabex.com.quokka.module.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLAudienceSyncEvent;
import weldabex.com.quokka.common.event.TLLiveBlackEvent;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.event.TLTopMatchEvent;
import weldabex.com.quokka.common.event.TLTopMenuEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLNavIndex;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.nearby.DragFloatActionButton;
import weldabex.com.quokka.module.stream.TLCreateActivity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.TLSearchActivity;
import weldabex.com.quokka.module.toplist.TopPagerChangeLinstener;
import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;
import weldabex.com.quokka.module.toplist.widget.HomeViewImpl;
import weldabex.com.quokka.module.toplist.widget.RoomListedView;
import weldabex.com.quokka.module.toplist.widget.TLHomeWebView;
import weldabex.com.quokka.module.toplist.widget.TLRoomAttenView;

/**
 * Description:
 * 直播室
 * 关注
 * 推荐
 * <p/>
 */

public class TLRoomFragment extends TLParentFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TopPagerChangeLinstener.ChangeCallbackListener{


    private static final String TAG = "TLRoomFragment";

    private static final long   DELAY               = 1000L;

    private static boolean      sPending            = false;

    /**
     * Set in onActivityCreated before initData and initViews, which both read it to build views
     * and resources.
     */
    Activity activity          = null;
    private View                rootView           = null;
    private AppBarLayout        appBarLayout       = null;
    private FrameLayout         appBarContainer    = null;

    ViewPager                            viewPager;
    private TopPagerChangeLinstener      pagerChangeListener;
    private TopPagerAdapter<HomeViewImpl> pagerAdapter;
    private ArrayList<HomeViewImpl> pages              = new ArrayList<>();

    private ArrayList<TextView>         tabViews            = new ArrayList<>();
    private RelativeLayout titleLayout;
    private ImageView titleRockView;

    private ImageView searchView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout tabLayout;

    /**
     * Kept so updateTitleForPage can change the scroll flags in place and reapply them with
     * setLayoutParams.
     */
    private AppBarLayout.LayoutParams   titleLayoutParams;

    private DragFloatActionButton       liveButton;

    private boolean                     initialized             = false;
    private Vector<TLLiveEntity>        liveList                = null;
    private List<TLNavIndex>            navList;
    private int selectedTab;
    int pageIndex;
    ValueAnimator offsetAnimator;
    /**
     * Shared by every page built in createPage, so it must exist before initViews runs.
     */
    private HomeViewImpl.Callback       callback           ;
    private boolean resumed;
    private Handler handler;
    private boolean visitor;
    private List<MultipleTitleListBean> titleList  =  new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_room_layout, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.root);
        coordinatorLayout.setVerticalScrollBarEnabled(false);

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // activity must be set first because initData reads shared preferences through it, and
        // initData must run before initViews because the callback and titleList it prepares are
        // used to build the pages.
        super.onActivityCreated(savedInstanceState);
        Log.i("---","---TLRoomFragment()---");
        activity = getActivity();
        // Registered here and unregistered in onDestroyView, so the pair spans the view's
        // lifetime.
        EventBus.getDefault().register(this);
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        MobclickAgent.onPageStart("TLRoomFragment");
        // Runs on every resume, so a room created while away is picked up before the live button
        // is next pressed.
        loadRoomInfo();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        MobclickAgent.onPageEnd("TLRoomFragment");
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onActivityCreated; a second registration after the view is
        // recreated would otherwise throw.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData(){
        visitor = TLUserManager.isVisitor();
        // May be null when nothing was saved under this key; initViews replaces a null or empty
        // result with the two default tabs.
        titleList =  (List<MultipleTitleListBean>) SharedPreferencesUtil.getObject(activity,"multipleTitleList");
        /**Tasks平铺到Tab页面中,HomeViewImpl在加载数据完成时的回调*/
        callback = new HomeViewImpl.Callback() {
            @Override
            public boolean canLoadMore() {
                // Always false, so pages never ask this fragment to page in more data.
                return false;
            }

            @Override
            public int getCurrentTabIndex() {
                return viewPager.getCurrentItem();
            }

            @Override
            public void selectTab(int index) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void setLoading(boolean isLoading) {
            }

            @Override
            public void onLoadFinished() {
                // When a page finishes loading, the title bar is re-evaluated, since whether there
                // is enough data to scroll may have changed.
                updateTitleForPage();
            }
        };
        // Created during onActivityCreated, so it is bound to the main thread's looper.
        handler=new Handler();
    }

    private void loadRoomInfo(){
        TLQuokkaHttpRequestManager httpRequestManager=new TLQuokkaHttpRequestManager();
        httpRequestManager.requestMyRooms(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                if(data==null)
                {
                    return;
                }
                try {
                    // Only an "exist" value of "1" stores a room; any other value leaves
                    // roomEntity as it was. A missing key makes get throw JSONException, which is
                    // caught below.
                    if(data.optJSONObject("retData").get("exist").toString().equals("1")){
                        roomEntity=(TLRoomEntity) GsonBinder.fromJson(data.optJSONObject("retData").getString("roomInfo"),
                                TLRoomEntity.class);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onError2(String tag, int statusCode, JSONObject errData) {
                super.onError2(tag, statusCode, errData);
            }
        });

    }



    private void initViews() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.bl_title);
        appBarContainer = (FrameLayout) rootView.findViewById(R.id.app_bar);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        titleLayoutParams = (AppBarLayout.LayoutParams) titleLayout.getLayoutParams();
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_tab);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_top);
        titleRockView = (ImageView) rootView.findViewById(R.id.iv_title_rock);
        searchView = (ImageView) rootView.findViewById(R.id.iv_search);
        searchView.setOnClickListener(this);
        liveButton = (DragFloatActionButton) rootView.findViewById(R.id.room_live_btn);
        liveButton.setOnClickListener(this);

        // Fallback tabs: "关注" with type 1 followed by "推荐" with type 0, so the pager always has at
        // least two pages.
        if(titleList==null||titleList.size()==0){
            titleList=new ArrayList<>();
            MultipleTitleListBean bean=new MultipleTitleListBean();
            bean.setTitle("关注");
            bean.setType(1);
            titleList.add(bean);
            MultipleTitleListBean bean2=new MultipleTitleListBean();
            bean2.setTitle("推荐");
            bean2.setType(0);
            titleList.add(bean2);
        }
        // page counts only pages actually built, so a null entry is skipped without leaving a gap.
        // For titles [A, null, B], A gets index 0 and B index 1, and B's tab click selects pager
        // item 1.
        int page=0;
        pages.clear();
        tabViews.clear();
        for (int i = 0; i < titleList.size(); i++) {
            MultipleTitleListBean bean = TLListUtils.getItem(titleList, i);
            HomeViewImpl viewPage = createPage(bean);
            if (viewPage == null) {
                continue;
            }
            viewPage.setIndex(page);
            TextView tabView = createTabView(page, bean.getTitle());
            pages.add(viewPage);
            addTabView(tabView);
            page++;
            }

        // Given the final page count, so it must be created after the loop.
        pagerChangeListener = new TopPagerChangeLinstener(titleRockView, appBarContainer, pages.size());
        viewPager.addOnPageChangeListener(pagerChangeListener);
        pagerChangeListener.setChangeCallbackListener(this);

        pagerAdapter = new TopPagerAdapter<>(pages);
        viewPager.setAdapter(pagerAdapter);
        // Loads every page once up front; later reloads go through refreshCurrent for the visible
        // page only.
        refreshAll();
    }

    private HomeViewImpl createPage(MultipleTitleListBean bean) {
        if (bean == null) {
            return null;
        }
        int type=bean.getType();
        HomeViewImpl viewPage = null;
            // Every non-null bean becomes a TLRoomAttenView; the bean's type is passed to the view
            // instead of choosing a different class.
            viewPage = new TLRoomAttenView(activity, callback, true,bean.getType());
            viewPage.setRoomData(bean);

        return viewPage;
    }


    private TextView createTabView(final int index, String text) {
        String key = "";
        if (TextUtils.isEmpty(text)) {
            // An empty or null title falls back to the default tab label resource.
            key = getString(R.string.live_tab_default);
        } else {
            key = text;
        }
        TextView textView = new TextView(activity);
        textView.setText(key);
        textView.setSingleLine();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured per tab, so each tab selects its own pager position.
                viewPager.setCurrentItem(index);
            }
        });
        // Tab 0 starts in the selected style because the pager initially shows item 0;
        // onPageChanged restyles all tabs after that.
        if (index == 0) {
            textView.setTextColor(activity.getResources().getColor(R.color.instead_top_bar_selected));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.instead_top_bar_selected));
        }else{
            textView.setTextColor(activity.getResources().getColor(R.color.instead_top_bar_normal));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.instead_top_bar_normal));
        }
        return textView;
    }




    final void onAnimationOffset(int offset){
    }


    /**
     * Animates the AppBarLayout behavior's top/bottom offset from its current value to offset;
     * updateTitleForPage passes 0, which brings the title bar fully back into view.
     */
    private void animateOffsetTo(int offset) {
        TLLogger.debug(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior == null) {
            return;
        }

        params.getBehavior();
        // One animator is reused. The first call creates it and attaches listeners that hold the
        // behavior from that call; later calls cancel any running animation and restart from the
        // current offset, so rapid calls never run two animations at once.
        ValueAnimator animator = offsetAnimator;
        if (animator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    behavior.setTopAndBottomOffset((Integer) animation.getAnimatedValue());
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    int now = behavior.getTopAndBottomOffset();
                    // Reports the offset actually reached once the animation finishes or is
                    // cancelled.
                    onAnimationOffset(now);
                }
            });
        } else {
            animator.cancel();
        }

        offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }

    private void refreshAll() {
        for (HomeViewImpl p : pages) {
            if (p != null) {
                p.refresh();
            }
        }
    }

    /**
     * Posted to the main thread so it can be called from any thread; reset true asks the page to
     * reload from scratch.
     */
    public void refresh(){
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                refreshCurrent(true);
            }
        });
    }

    /**
     * Runs on the caller's thread with reset false.
     */
    public void softRefresh(){
        refreshCurrent(false);
    }

    /**刷新当前列表*/
    private void refreshCurrent(boolean reset) {
        if (viewPager == null) {
            return;
        }

        int index = viewPager.getCurrentItem();
        HomeViewImpl viewPage = TLListUtils.getItem(pages, index);
        if (viewPage == null) {
            return;
        }
        // Only a RoomListedView collapses the header, and only when its refreshData returns true;
        // other pages are refreshed without touching the header.
        if(viewPage instanceof RoomListedView){
            if(viewPage.refreshData(reset, true)){
                collapseTitle();
            }
        }else {
            viewPage.refreshData(reset, true);
        }

    }

    /**收起 header*/
    private void collapseTitle() {
        // Height is 0 before the first layout pass, so 48dp is used as the distance to scroll.
        int h = appBarLayout.getHeight();
        if (h == 0) {
            h = PixelsUtils.dip2px(activity, 48);
        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior == null) {
            return;
        }
        // Feeds the behavior a nested pre-scroll of h pixels upward as if the user dragged the
        // list, which pushes the title bar out of view; the zeroed array only receives the
        // consumed amounts.
        behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, appBarLayout, 0, h, new int[]{0, 0});
    }


    /**
     * Stays null until loadRoomInfo finds an existing room; the live button checks it to choose
     * between streaming and creating a room.
     */
    TLRoomEntity roomEntity;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_live_btn:
                MobAgentTools.getInstance().sendEvent(getActivity(), "TriggerLiveOnclicked");
                // With a known room the stream screen opens directly with type "-2"; without one,
                // creation permission is checked on the server first.
                if (roomEntity!= null) {
                    Intent radioStreamIntent = new Intent(activity, TLMultStreamActivity.class);
                    radioStreamIntent.putExtra("entity", roomEntity);
                    radioStreamIntent.putExtra("type", "-2");
                    activity.startActivity(radioStreamIntent);
                } else {
                    checkCreateRoom();
                }
                break;
            case R.id.iv_search:
                Intent intent = new Intent(activity, TLSearchActivity.class);
                // Flags the search screen to search rooms.
                intent.putExtra("isRoom",true);
                startActivity(intent);
                break;
        }
    }

    /**创建直播间*/
    private void checkCreateRoom(){

        TLQuokkaHttpRequestManager httpRequestManager=new TLQuokkaHttpRequestManager();
        httpRequestManager.requestCreateRoomPermission(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                if(data==null)
                {
                    return;
                }
                try {
                    // "isCanCreate" equal to "1" moves on to the real-name check; any other value
                    // shows the server's "reason" text as a toast.
                    if(data.optJSONObject("retData").get("isCanCreate").toString().equals("1")){
                        UserCertificatedInfoUtil.fetchCertificatedInfo(this::onCertificatedInfo);
                    }else {
                        Toast.makeText(activity,data.optJSONObject("retData").
                                get("reason").toString(),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void onCertificatedInfo(UserCertificatedInfo info) {
                // The certification result arrives asynchronously; if the fragment is no longer
                // attached, nothing is started.
                if (!isAdded()) {
                    return;
                }

                if (info == null) {
                    return;
                }

                /*实名认证*/
                int status = info.getStatus();
                // Status 1 means certified, so room creation opens; for any other status the user
                // is sent to the certification page, if a URL was given.
                if (status == 1) {
                    Intent createIntent = new Intent(activity, TLCreateActivity.class);
                    startActivity(createIntent);
                    return;
                }

                /*跳转到认证*/
                String url = info.getSkipUrl();
                if (!TextUtil.isEmpty(url)) {
                    // Opens the certification URL in the shared web view screen with mode 0.
                    TLWebViewActivity.startWebViewWithMode(getContext(), url, 0);
                }
            }

            @Override
            protected void onError2(String tag, int statusCode, JSONObject errData) {
                super.onError2(tag, statusCode, errData);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Forwards to the same handler the pager change listener calls.
        onPageChanged(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageChanged(int pos) {

        TLLogger.debug(TAG, "onSelected() called with: pos = [" + pos + "]");

        // Header behaviour is updated before the tabs are restyled, so it follows the newly
        // selected page.
        updateTitleForPage();

        // 直播列表的选中状态
        for (int i = 0; i < tabViews.size(); i++) {
            int color =0;
            int size = 0;
            int tvWeight = 0;
            if (i == pos) {
                color = activity.getResources().getColor(R.color.instead_top_bar_selected);
                size = activity.getResources().getInteger(R.integer.instead_top_bar_selected);
                tvWeight = activity.getResources().getInteger(R.integer.instead_top_bar_selected_tv_width);
            } else {
                color = activity.getResources().getColor(R.color.instead_top_bar_normal);
                size = activity.getResources().getInteger(R.integer.instead_top_bar_normal);
                tvWeight = activity.getResources().getInteger(R.integer.instead_top_bar_normal_tv_width);

            }
            tabViews.get(i).setTextColor(color);
            tabViews.get(i).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, size);
            // Width is kept at 0 so the LinearLayout weight from addTabView keeps sizing the tab
            // after its text size changes.
            tabViews.get(i).getLayoutParams().width = 0;
            tabViews.get(i).invalidate();

        }

        HomeViewImpl viewPage = TLListUtils.getItem(pages, pos);
        // Only RoomListedView pages are told which tab is now current.
        if (viewPage instanceof RoomListedView) {
            ((RoomListedView) viewPage).onTabSelected(viewPager.getCurrentItem());
        }
    }

    /**更新 title*/
    final void updateTitleForPage() {
        // Reads the current item before the null check on appBarLayout, so viewPager must already
        // be set.
        int index = viewPager.getCurrentItem();
        if (appBarLayout == null) {
            return;
        }
        // 获取当前的page.
        HomeViewImpl viewPage = null;
        viewPage = TLListUtils.getItem(pages, index);
        if (viewPage == null) {
            return;
        }
        if (viewPage instanceof RoomListedView) {
            RoomListedView view = (RoomListedView) viewPage;
            // With enough data the title scrolls away and comes back on any downward scroll.
            // Otherwise the list is jumped to the top, the bar is animated fully open, and SCROLL
            // is dropped so the title stays pinned over a short list.
            if (view.hasEnoughData()) {
                titleLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            } else {
                view.scrollToPosition(0);
                animateOffsetTo(0);
                titleLayoutParams
                        .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            }
            // Scroll flags take effect only once the layout params are set again.
            titleLayout.setLayoutParams(titleLayoutParams);
        } else if (viewPage instanceof TLHomeWebView) {
            // Web pages always get a fully shown, pinned title.
            animateOffsetTo(0);
            titleLayoutParams
                    .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            titleLayout.setLayoutParams(titleLayoutParams);
        }
    }

    /**加入tab分栏*/
    private void addTabView(TextView tv) {
        float weight = 1;
        // Width 0 with weight 1 makes all tabs share the row equally, with 10dp margins on each
        // side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        layoutParams.setMargins(PixelsUtils.dip2px(activity, 10), 0, PixelsUtils.dip2px(activity, 10), 0);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(layoutParams);
        tabLayout.addView(tv);
        // Kept in tabViews so onPageChanged can restyle tabs by position, which matches the pager
        // index.
        tabViews.add(tv);
    }


    private void onInitDone() {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMatchEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLTopMenuEvent event) {
    }

    /**人气数据更新*/
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLAudienceSyncEvent event) {
    }

    /*直播房间黑名单*/
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveBlackEvent event) {
    }

    /*直播订阅-直播实时状态*/
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveSyncEvent event) {
    }

    private void loadRoomIndex(){
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        // Requests the room index with the arguments 1, 0 and 20.
        requestManager.requestRoomIndexList(1,0,20,new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
            if(data==null){
                return;
            }
                List<TLRoomEntity> list = TLRoomEntity.getDataListFromJson(data, true);
                // Both branches select pager item 1, so a successful reply moves to the second tab
                // whether or not rooms came back.
                if(list.size()>0){
                    if(viewPager!=null) viewPager.setCurrentItem(1);
                }else if(viewPager!=null){
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            protected void onError2(String tag, int statusCode, JSONObject errData) {
              super.onError2(tag, statusCode, errData);
                // Failures are only logged with their HTTP status code; the current tab is left
                // unchanged.
                Log.i("---","---onError---" + statusCode);
            }
        });
    }

}
