/*
 * Lets a viewer pick and pay for a task in one of three categories, numbered 1 to 3, shown as
 * three pages in a ViewPager under three title tabs. The constructor reads the user, live and room
 * ids from the live entity, sizes the dialog and builds the pages, all of which share one
 * callback. That callback stores the loaded price model and shows its prices on the tabs, sends a
 * chosen task through sendTaskGift, and snaps the collapsing app bar when a list stops scrolling.
 * The app bar offset is tracked in fields and passed on to the current page. A send looks up the
 * price for its category, posts the request, and on success dismisses the dialog and notifies the
 * RemoteMusicCallback.
 */
package weldabex.com.quokka.module.taskgift.addtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLSimpleOnPageChangeListener;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLTaskGiftModel;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.toplist.adapter.TopPagerAdapter;

/**
 * Bottom dialog in which a viewer requests a song, dance or imitation task from the anchor.
 */
public class TLUserOnDemandDialog extends TLBaseDialog implements View.OnClickListener {
    private static final String TAG = "TLUserOnDemandDialog";

    private ViewPager viewPager;
    /**
     * Tab, page and category line up: index i is category i + 1 and price money[i].
     */
    private ArrayList<TLOnDemandTitleView> titleViews = new ArrayList<>(3);//title
    private ArrayList<View> pageViews = new ArrayList<>(3);//点歌页面
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    TLOnDemandAnchorStarView starView;
    private TextView randomText;
    private TLLiveEntity liveEntity;
    private String userId;
    private String liveId;
    private long liveRoomId;
    private String liveRoomServerId;
    /**
     * Last non-null model from any page, or null until the first onDataLoaded. It supplies prices
     * to sendTaskGift, so a send before any page loads fails the price check.
     */
    TLTaskGiftModel taskGiftModel;
    /**
     * onOnDemandItemClick relays clicks from the star view. onGiftSent runs after the server
     * accepts a task and gets retData.money, or null if that field is absent.
     */
    public interface RemoteMusicCallback {
        void onOnDemandItemClick(TLUserOnDemandDialog dialog, View view);
        void onGiftSent(TLTaskGift taskGift, Long money);
    }

    RemoteMusicCallback musicCallback;
    AppBarLayout appBarLayout;
    AppBarLayout.Behavior behavior;
    /**
     * Absolute app bar offset: 0 when fully expanded, growing as it collapses. onListIdle reads it
     * to pick a snap direction.
     */
    int scrollDistance;
    /**
     * App bar height plus its (negative) offset; for example height 144 and offset -50 give 94.
     */
    int visibleHeight;
    /**
     * Created on first use by animateOffsetTo, then reused for later snaps.
     */
    private ValueAnimator offsetAnimator;

    public TLUserOnDemandDialog(@NonNull Context context, TLLiveEntity liveEntity) {
        super(context, R.style.BottomDialog);
        TLLogger.debug(TAG, "BaseTaskDialog() called with: context = [" + context + "], liveEntity = [" + liveEntity + "]");
        setContentView(R.layout.dialog_user_on_demand);
        this.liveEntity = liveEntity;
        // liveEntity and its live user must be non-null. userId filters every page and goes into
        // the task request.
        userId = this.liveEntity.getLiveUser().identifier;
        liveId = this.liveEntity.liveId;
        liveRoomId = this.liveEntity.liveRoomId;
        liveRoomServerId = this.liveEntity.liveRoomServerId;
        // Full width and 330dp tall, pinned to the bottom of the screen.
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, PixelsUtils.dipToPx(getContext(), 330.0F), Gravity.BOTTOM);
        initViews();
    }


    private void initViews() {
        randomText = findViewById(R.id.tv_random);
        starView = findViewById(R.id.tl_on_demand_anchor_star_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // The app bar's parent must give it CoordinatorLayout.LayoutParams, or this cast throws. A
        // null behavior only disables animateOffsetTo.
        behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset;
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                TLLogger.debug("AppBarOffset", offset+"");
                // Updated on every callback, even when the offset repeats.
                scrollDistance = Math.abs(offset);
                // lastOffset starts at 0, so a first callback reporting 0 does no further work.
                if (lastOffset != offset) {
                    lastOffset = offset;
                    int height = appBarLayout.getHeight();
                    // Before layout the height is 0, so 48dp is used in its place.
                    if(height == 0){
                        height = PixelsUtils.dipToPx(getContext(), 48.0F);
                    }
                    visibleHeight = height + offset;
                    TLLogger.debug("Zed onOffsetChanged height", visibleHeight + ":" + scrollDistance);

                    updateRefreshEnabled(offset);
                }
            }
        });

        starView.setOnItemClickListener(new TLOnDemandAnchorStarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if(musicCallback != null){
                    musicCallback.onOnDemandItemClick(TLUserOnDemandDialog.this, v);
                }
            }
        });
        viewPager = findViewById(R.id.view_pager);
        TLOnDemandTitleView songTitle = findViewById(R.id.tl_odtv_song);
        TLOnDemandTitleView danceTitle = findViewById(R.id.tl_odtv_dance);
        TLOnDemandTitleView imitateTitle = findViewById(R.id.tl_odtv_imitate);

        songTitle.setOnClickListener(this);
        danceTitle.setOnClickListener(this);
        imitateTitle.setOnClickListener(this);

        songTitle.setTitle(R.string.talent_on_demand_song);
        danceTitle.setTitle(R.string.talent_on_demand_dance);
        imitateTitle.setTitle(R.string.talent_on_demand_imatite);

        titleViews.add(songTitle);
        titleViews.add(danceTitle);
        titleViews.add(imitateTitle);

        TLOnDemandView songView = new TLOnDemandView(getContext());
        TLOnDemandView danceView = new TLOnDemandView(getContext());
        TLOnDemandView imitateView = new TLOnDemandView(getContext());
        // A single instance serves all three pages, so a load on any page overwrites
        // taskGiftModel, the star data and the tab prices.
        TLOnDemandView.Callback callback = new TLOnDemandView.Callback() {
            @Override
            public void onDataLoaded(TLTaskGiftModel model) {
             if(model == null){
                return;
             }
             taskGiftModel = model;
                starView.setData(model.getStar());
                updateTaskMoney(model.getMoney());
            }
            @Override
            public void onTaskGift(int postion,int cid, TLTaskGift taskGift) {
                sendTaskGift(postion,cid,taskGift);
            }

            @Override
            public void onListIdle(int count) {
                int totalScollRang = appBarLayout.getHeight();
                int offset = 0;
                // Snaps to the nearer end. With a height of 200, a distance of 120 is at least
                // 100, so the bar collapses to -200; a distance of 80 expands it to 0.
                if (scrollDistance < totalScollRang / 2) {
                    offset = 0;
                } else {
                    offset = -totalScollRang;
                }
                animateOffsetTo(offset);
            }
        };
        songView.setCallback(callback);
        danceView.setCallback(callback);
        imitateView.setCallback(callback);
        // The category numbers 1, 2 and 3 must match page index + 1, because the random send and
        // the price lookup in sendTaskGift depend on it.
        songView.setFilter(userId, 1);
        danceView.setFilter(userId, 2);
        imitateView.setFilter(userId, 3);


        pageViews.add(songView);
        pageViews.add(danceView);
        pageViews.add(imitateView);

        viewPager.setAdapter(new TopPagerAdapter<>(pageViews));

        ImageView rockId = findViewById(R.id.iv_title_rock);
        // The super call keeps the base listener's handling of the rock image across the 3 pages.
        viewPager.addOnPageChangeListener(new TLSimpleOnPageChangeListener(getContext(), rockId, 3, true) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                selectTab(position);
            }
        });

        // selectTab is called directly, so the first tab is marked and loaded without relying on a
        // page-change callback.
        viewPager.setCurrentItem(0);
        selectTab(0);
        randomText.setOnClickListener(this);
    }

    //passes the app bar offset on to the current page
    private void updateRefreshEnabled(int refresh){
        // Gets the page through TLListUtils.getItem; the null check skips the call when no page is
        // returned.
        final TLOnDemandView onDemandView = (TLOnDemandView)TLListUtils.getItem(pageViews, viewPager.getCurrentItem());
        if(onDemandView != null){
            // Receives 0 when the app bar is expanded and a negative offset while it collapses.
            onDemandView.setRefreshEnabled(refresh);
        }
    }
    //切换tab更新数据
    final void selectTab(int position) {
        TLOnDemandView onDemandView = (TLOnDemandView)TLListUtils.getItem(pageViews, position);
        if(onDemandView != null){
            // Asks the page to load each time its tab is selected, then shows that page's star
            // data.
            onDemandView.loadMore();
            starView.setData(onDemandView.getStar());
            // A short list, such as 5 items, forces the app bar open; with 6 or more the current
            // offset is kept.
            if(onDemandView.getItemSize() < 6){
                appBarLayout.setExpanded(true);
            }
        }
        // Only the tab at position ends up selected; all the others are cleared.
        for (int i = 0; i < titleViews.size(); i++) {
            TLOnDemandTitleView item = TLListUtils.getItem(titleViews, i);
            if (item != null) {
                if(i == position){
                    item.setSelected(true);
                }else{
                    item.setSelected(false);
                }
            }
        }
    }
    
    public void setMusicCallback(RemoteMusicCallback musicCallback){
        this.musicCallback = musicCallback;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tl_odtv_song) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tl_odtv_dance) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tl_odtv_imitate) {
            viewPager.setCurrentItem(2);
        } else if(id == R.id.tv_random){
            // A random request sends no gift and position -1. The category comes from the current
            // page, so the dance page sends cid 2.
            sendTaskGift(-1,viewPager.getCurrentItem() + 1,null);
        }
    }

    public void updateTaskMoney(List<Long> money) {
        // Needs a loaded model and at least one price; otherwise it logs a warning and changes
        // nothing.
        if (money == null || money.size() < 1 || taskGiftModel == null) {
            TLLogger.log(TAG, "updateTaskMoney() some data is null. money:" + money, Log.WARN);
            return;
        }

    taskGiftModel.setMoney(money);

        for (int i = 0; i < titleViews.size(); i++) {
            TLOnDemandTitleView view = TLListUtils.getItem(titleViews, i);
            // Tab i shows money[i]. A missing entry, for example with only two prices, shows 0 on
            // the third tab.
            Long price = TLListUtils.getItem(money, i);
            if (view != null) {
                if (price == null) {
                    price = 0l;
                }
                view.setBeanCount(price);
            }
        }
    }

    private void sendTaskGift(int position, int cid, TLTaskGift taskGift) {
        TLLogger.debug(TAG, "sendTaskGift() called with: position = [" + position + "], taskGift = [" + taskGift + "]");
        String itemId = null;
        long price = 0;

        // cid runs from 1 to 3, so its price sits at money index cid - 1.
        int id = cid ;

        TLTaskGiftModel taskGiftModel = this.taskGiftModel;
        if (taskGiftModel != null) {
            Long temp = TLListUtils.getItem(taskGiftModel.getMoney(), id - 1);
            if (temp != null) {
                price = temp;
            }
        }
        // With no gift the request is sent as random (1) and itemId stays null.
        int isRadmon = 0;
        if (taskGift != null) {
            itemId = String.valueOf(taskGift.getId());
            isRadmon = 0;
        }else{
            isRadmon = 1;
        }


        // A missing model, a missing entry or a zero price all end here with an error toast and no
        // request.
        if(price < 1){
            TLLogger.log(TAG, "sendTaskGift() price < 1.", Log.WARN);
            T.showToast(getContext(), R.string.talent_on_demand_error);
            return;
        }
        requestManager.addAnchorTask(userId, liveId, itemId, id,
                liveRoomId, liveRoomServerId,
                isRadmon, price, new TLHttpDefaultResponseHandler(){
                    @Override
                    protected void onDataSuccess(@NonNull String data, JSONObject response) {
                    // The dialog is dismissed before the callback runs.
                    dismiss();
                    // Holds the money value from retData, not an id; it stays null when retData or
                    // its money field is absent.
                    Long id = null;
                    JSONObject retdata = response.optJSONObject("retData");
                    if(retdata != null){
                        if(retdata.has("money")){
                            id = retdata.optLong("money");
                        }
                    }
                    if(musicCallback != null){
                        musicCallback.onGiftSent(taskGift, id);
                    }
                    }
                    @Override
                    protected void onError2(String data, int errorCode, JSONObject response) {
                        super.onError2(data, errorCode, response);
                        // Shows an error toast built from the response, with
                        // talent_on_demand_error as the given resource.
                        showToastWithResId(getContext(), response, R.string.talent_on_demand_error);
                    }
                });

    }


    /**
     * Moves the app bar from its current offset to the target through the behavior. The single
     * animator is cancelled and retargeted if it is still running. A cancel also fires
     * onAnimationEnd, so the page then receives the offset at which the animation stopped.
     */
    final void animateOffsetTo(int offset) {
        TLLogger.debug(TAG, "animateOffsetTo() called with: offset = [" + offset + "]");
        if(behavior == null)
            return;
        final ValueAnimator offsetAnimator = this.offsetAnimator;
        if (offsetAnimator == null) {
            this.offsetAnimator = new ValueAnimator();
            this.offsetAnimator.setInterpolator(new DecelerateInterpolator());
            this.offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Offsets are set directly on the behavior, and the end listener passes the
                    // final offset to the current page.
                    behavior.setTopAndBottomOffset((int) animation.getAnimatedValue());
                }
            });
            this.offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    int scrollDistance = behavior.getTopAndBottomOffset();
                    updateRefreshEnabled(scrollDistance);
                }
            });
        } else {
            offsetAnimator.cancel();
        }

        // Each run starts from the live offset, so an interrupted snap resumes smoothly from where
        // it stopped.
        this.offsetAnimator.setIntValues(behavior.getTopAndBottomOffset(), offset);
        this.offsetAnimator.start();
    }

}
