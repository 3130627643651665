/*
 * Hosts a paged list of room feeds under a collapsible title bar, with one tab and one
 * TLRoomListFragment per title entry. onCreateView inflates the layout, and onActivityCreated
 * stores the activity and builds tabs and pages from saved title entries or two defaults; the
 * pager then calls onPageSelected to restyle the tabs and bring the bar back. Each resume asks the
 * server for the user's own room and keeps it in roomEntity. The floating live button either
 * reopens that room or runs a permission and certification check before a new one is created.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.earnings.MultipleTitleListBean;
import weldabex.com.quokka.module.nearby.DragFloatActionButton;
import weldabex.com.quokka.module.stream.TLCreateActivity;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.toplist.TLSearchActivity;

public class TLNewRoomFragment extends TLParentFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private static final String TAG = "TLNewRoomFragment";

    /**
     * Set in onActivityCreated and used for resources, toasts and intents by nearly every method,
     * so none of them may run before that point.
     */
    Activity activity11  = null;
    private View rootView = null;
    private AppBarLayout appBarLayout  = null;
    private FrameLayout appBar  = null;
    private CoordinatorLayout coordinatorLayout;
    private boolean resumed;
    private AppBarLayout.LayoutParams titleLayoutParams;
    private RelativeLayout titleLayout;
    private LinearLayout tabLayout;
    /**
     * Tab TextViews in page order; they are added in the same loop as roomFragments, so index i in
     * both lists describes the same page.
     */
    private ArrayList<TextView> tabViews = new ArrayList<>();
    private DragFloatActionButton liveButton;
    private Handler handler;

    private boolean loaded = false;
    private List<MultipleTitleListBean> titleList = new ArrayList<>();
    /**
     * Shared by reference with pagerAdapter, which serves pages straight from this list.
     */
    private ArrayList<TLRoomListFragment> roomFragments = new ArrayList<>();
    private TLRoomPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private ImageView searchButton;
    /**
     * The user's own room as last reported by fetchCurrentRoom; null means no room exists or none
     * has been loaded yet.
     */
    TLRoomEntity roomEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because initViews looks up every child view through it once the activity is
        // created.
        rootView = inflater.inflate(R.layout.fragment_room_layout, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.root);
        coordinatorLayout.setVerticalScrollBarEnabled(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("---","---TLNewRoomFragment()---");
        // Must be set before initViews, which reads activity11 for preferences, strings and pixel
        // conversions.
        this.activity11 = this.getActivity();
        this.initViews();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // The request is asynchronous, so until its reply arrives roomEntity keeps the value from
        // the previous resume.
        fetchCurrentRoom();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.bl_title);
        appBar = (FrameLayout) rootView.findViewById(R.id.app_bar);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        titleLayoutParams = (AppBarLayout.LayoutParams) titleLayout.getLayoutParams();
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_tab);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_top);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);

        liveButton = (DragFloatActionButton) rootView.findViewById(R.id.room_live_btn);
        liveButton.setOnClickListener(this);

        // Saved entries come back untyped and are cast; a null or empty result falls back to two
        // tabs, R.string.joke_item_atten with type 1 first and R.string.joke_title_recommend with
        // type 0 second.
        titleList = (List<MultipleTitleListBean>) SharedPreferencesUtil.getObject(activity11,"multipleTitleList");
        if (titleList == null || titleList.size() == 0) {
            titleList = new ArrayList<>();
            MultipleTitleListBean titleListBean = new MultipleTitleListBean();
            titleListBean.setTitle(activity11.getString(R.string.joke_item_atten));//设置标题
            titleListBean.setType(1);//设置类型
            titleList.add(titleListBean);

            MultipleTitleListBean titleListBean1 = new MultipleTitleListBean();
            titleListBean1.setTitle(activity11.getString(R.string.joke_title_recommend));//设置标题
            titleListBean1.setType(0);//设置类型
            titleList.add(titleListBean1);
        }
        // Both lists are cleared together so a rebuild over a freshly inflated view does not
        // append stale pages or tabs.
        roomFragments.clear();
        tabViews.clear();
        for (int i = 0; i < titleList.size(); i++) {
            MultipleTitleListBean title = TLListUtils.getItem(titleList,i);
            TLRoomListFragment roomListFragment  = new TLRoomListFragment();
            // Each page takes the type of its entry; with the default list, page 0 gets type 1 and
            // page 1 gets type 0.
            roomListFragment.setRoomType(title.getType());
            roomFragments.add(roomListFragment);

            addTabView(createTabView(i, title.getTitle()));
        }

        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it.
        pagerAdapter = new TLRoomPagerAdapter(getChildFragmentManager(), roomFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

    }


    @Override
    public void onPageSelected(int position) {
        TLLogger.debug(TAG, "onSelected() called with: pos = [" + position + "]");
        // The title bar is brought back into view first, so every page switch starts with the bar
        // shown.
        resetTopBar();
        for (int i = 0; i < tabViews.size(); i++) {
            int color;
            int textSize;
            int textWidth_px;
            // The selected tab gets the selected color and size and all others the normal ones;
            // with three tabs and position 1, tabs 0 and 2 turn normal and tab 1 selected.
            if (i == position) {
                color = activity11.getResources().getColor(R.color.instead_top_bar_selected);
                textSize = activity11.getResources().getInteger(R.integer.instead_top_bar_selected);
                textWidth_px = activity11.getResources().getInteger(R.integer.instead_top_bar_selected_tv_width);
            } else {
                color = activity11.getResources().getColor(R.color.instead_top_bar_normal);
                textSize = activity11.getResources().getInteger(R.integer.instead_top_bar_normal);
                textWidth_px = activity11.getResources().getInteger(R.integer.instead_top_bar_normal_tv_width);
            }
            tabViews.get(i).setTextColor(color);
            tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            ViewGroup.LayoutParams layoutParams = tabViews.get(i).getLayoutParams();
            // Width stays 0 so the weight set in addTabView keeps splitting the bar evenly after
            // the text size changes.
            layoutParams.width = 0;
            tabViews.get(i).invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    private TextView createTabView(final int i, String title) {
        // Null or empty titles fall back to R.string.live_tab_default so no tab is blank.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.live_tab_default);
        }
        TextView view = new TextView(activity11);
        view.setText(title);
        view.setSingleLine();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captures its own i, so tapping the third tab selects page 2, and when
                // that page is not already current onPageSelected restyles the tabs.
                viewPager.setCurrentItem(i);
            }
        });
        // Only tab 0 starts in the selected style, matching the pager's starting page.
        if (i == 0) {
            view.setTextColor(activity11.getResources().getColor(R.color.instead_top_bar_selected));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity11.getResources().getInteger(R.integer.instead_top_bar_selected));
        } else {
            view.setTextColor(activity11.getResources().getColor(R.color.instead_top_bar_normal));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity11.getResources().getInteger(R.integer.instead_top_bar_normal));
        }
        return view;
    }

    private void animateOffsetTo2(final int offset) {
        TLLogger.debug(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");
        // Animates the app bar behavior's offset from its current value to the target; 0 leaves
        // the bar fully expanded. Without a behavior there is nothing to drive, so the call
        // returns quietly.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior == null) return;
        layoutParams.getBehavior();
        // One animator is created on first use and reused, with its update listener bound to the
        // behavior found on that call. Later calls cancel any run in progress and restart from the
        // current offset, so the bar never jumps back to an old start value.
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = ((Integer) animation.getAnimatedValue()).intValue();
                    behavior.setTopAndBottomOffset(value);
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    behavior.getTopAndBottomOffset();
                }
            });
        } else {
            offsetAnimator.cancel();
        }
        offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        offsetAnimator.start();
    }

    ValueAnimator offsetAnimator;

    public void refreshLater() {
        // Defers the refresh through HandlerUtil with a zero delay instead of running it inline as
        // refreshNow does.
        HandlerUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                resumeCurrentFragment(true);
            }
        }, 0);
    }

    public void refreshNow() {
        resumeCurrentFragment(false);
    }

    private void resumeCurrentFragment(boolean delayed) {
        // Returns quietly when called before initViews has found the pager.
        if (viewPager == null) {
            return;
        }
        int sel = viewPager.getCurrentItem();
        // The pager position indexes straight into roomFragments because the adapter serves the
        // same list; calling onResume directly reruns the visible page's resume logic without a
        // real lifecycle change.
        TLRoomListFragment fr = roomFragments.get(sel);
        fr.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_search:
                Intent intent = new Intent(activity11, TLSearchActivity.class);
                intent.putExtra("isRoom", true);
                startActivity(intent);
                break;
            case R.id.room_live_btn:
                // The analytics event is sent on every tap, whether or not a room already exists.
                MobAgentTools.getInstance().sendEvent(getActivity(), "TriggerLiveOnclicked");
                // With a known room the user goes straight back into it, passing the entity and a
                // type of "-2"; without one the server is asked whether a new room may be created.
                if(roomEntity != null){
                    Intent intent11 = new Intent(activity11, TLMultStreamActivity.class);
                    intent11.putExtra("entity",roomEntity);
                    intent11.putExtra("type","-2");
                    activity11.startActivity(intent11);
                }else   checkCanCreate();
                break;
            default:
                break;
        }
    }

    public static class TLRoomPagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<TLRoomListFragment> fragments;

        TLRoomPagerAdapter(FragmentManager fm, ArrayList<TLRoomListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance rather than a new one, so each page keeps the room
            // type set in initViews.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void checkCanCreate() {
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestCreateRoomPermission(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String messageId, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    // An isCanCreate of "1" moves on to the certification check; any other value
                    // shows the server's reason as a short toast. A missing key makes get throw
                    // JSONException, which is only printed, so the tap has no visible effect.
                    if(jsonObject.optJSONObject("retData").get("isCanCreate").toString().equals("1")){
                        // The certification reply arrives later, which is why
                        // handleCertificatedInfo checks isAdded first.
                        UserCertificatedInfoUtil.fetchCertificatedInfo((info) -> {
                            handleCertificatedInfo(info);
                        });
                    }else {
                        Toast.makeText(activity11,jsonObject.optJSONObject("retData").get("reason").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void handleCertificatedInfo(UserCertificatedInfo info) {
                // By the time the reply arrives the fragment may be detached, and starting an
                // activity from a detached fragment throws IllegalStateException.
                if (!isAdded()) return;
                if (info == null) {
                    return;
                }
                if (info.getCertificatedStatus() == 1) {
                    // 已认证,跳转起播界面
                    Intent intent = new Intent(activity11, TLCreateActivity.class);
                    startActivity(intent);
                } else {
                    // 未认证,跳转认证页面
                    String certificatedUrl = info.getCertificatedUrl();
                    // With no certification URL there is nowhere to send the user, so nothing
                    // happens.
                    if (TextUtil.isEmpty((CharSequence) certificatedUrl)) {
                        return;
                    }
                    TLWebViewActivity.startWebViewWithMode(getContext(), certificatedUrl, 0);
                }
            }

            @Override
            protected void onError2(String messageId, int responseCode, JSONObject jsonObject) {
                super.onError2(messageId, responseCode, jsonObject);
            }
        });
    }




    private void resetTopBar() {
        int current = viewPager.getCurrentItem();
        // The bar cannot be reset before initViews has set appBarLayout.
        if (appBarLayout == null) return;
        animateOffsetTo2(0);
        // Replaces the title's scroll flags, and setLayoutParams reapplies them so AppBarLayout
        // uses the new flags on its next layout pass.
        titleLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        titleLayout.setLayoutParams(titleLayoutParams);
    }

    private void addTabView(TextView view) {
        // Zero width with weight 1 splits the tab bar evenly; with two tabs each gets half the
        // space left after the 10dp margins on both sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.setMargins(PixelsUtils.dpToPx(activity11, 10.0f), 0, PixelsUtils.dpToPx(activity11, 10.0f), 0);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        view.setLayoutParams(layoutParams);
        tabLayout.addView(view);
        // Adding to tabViews in the same call keeps its order equal to the order of the child
        // views and pages.
        tabViews.add(view);
    }

    /**
     * 获取主播的房间信息
     */
    private void fetchCurrentRoom(){
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestMyRooms(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String messageId, JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    // Only an exist value of "1" replaces roomEntity with the parsed
                    // retData.roomInfo; other values clear the previous entity.
                    if(jsonObject.optJSONObject("retData").get("exist").toString().equals("1")){
                       // roomInfo holds a JSON string that GsonBinder turns into a TLRoomEntity;
                       // if the key is missing, getString throws before the assignment and
                       // roomEntity keeps its earlier value.
                       TLRoomEntity roomEntity1 = (TLRoomEntity) GsonBinder.fromJson(jsonObject.optJSONObject("retData").getString("roomInfo"), TLRoomEntity.class);
                       roomEntity = roomEntity1;
                    } else {
                       roomEntity = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String messageId, int responseCode, JSONObject jsonObject) {
                super.onError2(messageId, responseCode, jsonObject);
            }
        });
    }
}
