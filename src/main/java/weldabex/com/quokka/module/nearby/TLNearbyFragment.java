/*
 * Shows a pull-to-refresh list of nearby entries loaded through TLNearbyPresenter, with a sex/time
 * filter, a gate on the contacts permission, and a floating "seeking" entry. onLazyLoad registers
 * with EventBus, binds views, builds the adapter and scroll-based paging, and restores the filter
 * from TLCommonVariables. It then asks the presenter to upload the position, fetch contacts and
 * load the cached list. Results come back through netGetNearbySuccess or onNearbyError. There the
 * shared isRefreshing flag decides whether a list replaces the adapter items or is appended to
 * them. The flags firstLoadDone, permissionChecked and hasContactPermission decide when the
 * permission tip and request appear. EventBus registration happens in onLazyLoad and
 * unregistration in onDestroyView.
 */
package weldabex.com.quokka.module.nearby;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weldabex.base.IClickableFragment;
import com.weldabex.common.util.ActivityUtil;
import com.weldabex.common.util.AndroidPermissionUtils;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLDBNearbyTool;
import com.weldabex.web.TLWebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.basic.location.TLLocationHelper;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.friend.ExpandContactsActivity;
import weldabex.com.quokka.module.seeking.PublicAccountsActivity;
import weldabex.com.quokka.module.seeking.TLIMNewMatchEvent;
import weldabex.com.quokka.module.seeking.bean.Seeking;
import weldabex.com.quokka.module.statistic.TLKeyPageEntity;
import weldabex.com.quokka.module.usercenter.LazyFragment;

/**
 * Acts as the presenter's view callback, the adapter's click callback and the select dialog's
 * callback, so every data result and user choice ends up in one of the methods below.
 */
public class TLNearbyFragment extends LazyFragment implements View.OnClickListener, IClickableFragment, INearbyViewCallback, TLNearbyAdapter.OnNearbyClickCallback, TLNearbySelectDialog.OnSelectCallback {

    private static final String TAG = "TLNearbyFragment";
    private View rootView;
    private TextView titleTv;
    private ImageView sexIv;
    private TLSwipeRefreshLayout swipeLayout;
    private TLRefreshHead refreshHead;
    private RecyclerView recyclerView;
    private TLAutoLoadOnScrollListener loadMoreListener;
    private LinearLayout tipLayout;
    private TextView tipText;
    private FrameLayout tipBtnLayout;
    private TextView tipBtnText;
    private SelectableRoundedImageView avatarView;
    private View avatarBg;

    private FrameLayout floatLayout;
    private ImageView floatIcon;
    private TextView floatCount;

    private TLNearbyAdapter adapter;
    private TLNearbySelectDialog selectDialog;
    TLNearbyPresenter presenter;
    /**
     * Request codes tell apart the filter screen result in onActivityResult and the contacts and
     * location permission results in onRequestPermissionsResult.
     */
    private final int REQUEST_SELECT = 10;
    private final int REQUEST_CONTACTS = 11;
    private final int REQUEST_LOCATION = 12;
    private ScaleAnimation avatarAnimation;

    /**
     * Sex filter: 1 and 2 show a selection icon, and any other value clears and hides it; it is
     * persisted under "sp_nearby_sex" by onSelect.
     */
    private int sexType = 0;
    private int timeType = 0;
    /**
     * True means the next netGetNearbySuccess replaces the adapter items, false means it appends
     * them; refreshData sets it, and loadMore or a network refresh result clears it.
     */
    private boolean isRefreshing = true;
    private String seekingText;

    /**
     * Time of the last refreshData call, read by onRetryClick to throttle retries.
     */
    private long lastRefreshTime = 0;

    private boolean hasContactPermission;
    private boolean permissionChecked;
    private boolean firstLoadDone;
    /**
     * Incremented once for every refresh result that comes from the network, whatever its size;
     * the MarketGuide check runs only when it reaches exactly 3.
     */
    private int emptyResultCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; all view fields stay null until onLazyLoad runs bindViews.
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onLazyLoad() {
        // bindViews must run before initData, because initData posts a TLNetworkEvent whose
        // handler here writes to titleTv and sexIv.
        EventBus.getDefault().register(this);
        bindViews();
        initData();
        initTitleBar();
    }

    private void bindViews() {
        sexIv = ResourcesUtil.findView(rootView, R.id.nearby_sex_iv);
        titleTv = ResourcesUtil.findView(rootView, R.id.nearby_title_tv);
        ResourcesUtil.findView(rootView, R.id.nearby_select_iv).setOnClickListener(this);

        swipeLayout = ResourcesUtil.findView(rootView, R.id.nearby_swipe_lay);
        // The header text is replaced with a random title on each refresh in refreshData.
        refreshHead = new TLRefreshHead(activity, true);
        swipeLayout.setRefreshHeader(refreshHead);
        // Footer paging stays off until a non-empty refresh result turns it on in
        // netGetNearbySuccess.
        swipeLayout.setEnableLoadMore(false);
        swipeLayout.setRefreshFooter(new TLRefreshFoot(activity));
        swipeLayout.setEnableOverScrollBounce(false);
        swipeLayout.setEnableOverScrollDrag(false);
        // A pull-down and a footer load-more both go through the same presenter paths that the
        // scroll listener and onFragmentClick use.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        tipLayout = ResourcesUtil.findView(rootView, R.id.nearby_tip_lay);
        tipText = ResourcesUtil.findView(rootView, R.id.nearby_tip_tv);
        tipBtnLayout = ResourcesUtil.findView(rootView, R.id.nearby_tip_btn_lay);
        tipBtnLayout.setOnClickListener(this);
        tipBtnText = ResourcesUtil.findView(rootView, R.id.nearby_tip_btn_tv);

        recyclerView = ResourcesUtil.findView(rootView, R.id.swipe_target);
        // The tip stays hidden until the permission check or an empty result shows it.
        tipLayout.setVisibility(View.GONE);

        avatarView = (SelectableRoundedImageView) rootView.findViewById(R.id.sriv_avatar);
        avatarBg = rootView.findViewById(R.id.v_avatar_bg);

        floatLayout = (FrameLayout) rootView.findViewById(R.id.fl_float);
        floatIcon = (ImageView) rootView.findViewById(R.id.iv_float_icon);
        floatCount = (TextView) rootView.findViewById(R.id.tv_float_count);
    }

    private boolean connected;

    private void initData() {
        // Cached connectivity read by updateSexIcon; onEvent keeps it current.
        connected = DeviceUtils.isNetworkAvailable(getContext());
        // Posting the current network type makes this fragment's own onEvent set the online or
        // offline title right away.
        EventBus.getDefault().post(new TLNetworkEvent(DeviceUtils.getNetworkType(getActivity())));

        adapter = new TLNearbyAdapter(activity);
        adapter.setClickCallback(this);
        TLCatchExceptionLinearLayoutManager manager = new TLCatchExceptionLinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Second load-more trigger driven by scrolling; loadMore still re-checks the loading flag
        // and whether load more is enabled.
        loadMoreListener = new TLAutoLoadOnScrollListener() {
            @Override
            public void loadMore() {
                if (!isLoading()) {
                    TLNearbyFragment.this.loadMore();
                }
            }
        };
        loadMoreListener.setThreshold(15);
        recyclerView.addOnScrollListener(loadMoreListener);
        presenter = new TLNearbyPresenter(this);
        // The filter is restored before any presenter request, so the first refresh already uses
        // the saved choice.
        sexType = TLCommonVariables.getInstance().getInt("sp_nearby_sex", 0);
        timeType = TLCommonVariables.getInstance().getInt("sp_nearby_time", 0);
        updateSexIcon();
        presenter.uploadPosition2();
        presenter.fetchContacts();
        // Whichever of these results first reaches netGetNearbySuccess sets firstLoadDone and
        // decides between starting a network refresh and running the permission check.
        presenter.loadCachedNearby();

        TLUserInfo userInfo = TLUserManager.getUserInfo();
        TLImageShowUtil.loadAvatarSimple(userInfo.getAvatarUrl(), this.avatarView, userInfo.numUin());

        // The scale animation is attached to the background view behind the avatar and started at
        // once.
        this.avatarAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(activity, R.anim.scale_found_bg_avatar);
        this.avatarBg.setAnimation(this.avatarAnimation);
        this.avatarAnimation.start();
    }

    private void initTitleBar() {
        // Titles fetched here are what randomTitle picks from when refreshData sets the header
        // text.
        TLRefreshTitleManager.getInstance().fetchTitles();
        // The float opens the select dialog until bindSeekingFloat replaces this listener or
        // showSeekingFloat hides it.
        floatLayout.setVisibility(View.VISIBLE);
        floatLayout.setOnClickListener(this);
    }

    /**
     * Runs its body at most once: it leaves early without setting permissionChecked until the
     * first load is done, the fragment is visible and "sp_phone_regist" holds a value, so later
     * calls from netGetNearbySuccess or setUserVisibleHint can still complete it.
     */
    private void checkContactPermission() {
        if (permissionChecked) {
            return;
        } else {
            if (!firstLoadDone || !this.isVisible() || !getUserVisibleHint()) {
                return;
            } else {
                if (TextUtil.isEmpty(TLCommonVariables.getInstance().getString("sp_phone_regist", null))) {
                    // 没注册之前
                    return;
                }
                permissionChecked = true;

                hasContactPermission=PermissionUtil.isPermissionGranted(
                        activity,
                        Manifest.permission.READ_CONTACTS);
                // Without the permission the list is frozen and the tip asks for access; the tip
                // button in onClick then sends the user to the settings.
                if (!hasContactPermission) {
                    swipeLayout.setEnableRefresh(false);
                    swipeLayout.setEnableLoadMore(false);

                    tipText.setText(R.string.nearby_contact_request);
                    tipBtnText.setText(R.string.nearby_open);
                    tipLayout.setVisibility(View.VISIBLE);

                    // The system dialog is shown only when the permission is still missing and the
                    // build is a store build or the SDK level is not M; its answer arrives in
                    // onRequestPermissionsResult with REQUEST_CONTACTS.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        if (StoreHelper.isStoreBuild() || Build.VERSION_CODES.M != Build.VERSION.SDK_INT) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                        }
                    }
                } else {
                    swipeLayout.setEnableRefresh(true);
                    // Contacts are synced at most once per day: if "sp_contact_date" equals today
                    // it only refreshes, otherwise it syncs first; for example, a stored date of
                    // yesterday leads to syncContacts followed by autoRefresh.
                    if (TextUtils.equals(TLCommonVariables.getInstance().getString("sp_contact_date", ""), DateUtils.getTodayDate())) {
                        swipeLayout.autoRefresh();
                    } else {
                        presenter.syncContacts();
                        swipeLayout.autoRefresh();
                    }
                }
            }
        }
    }

    /**
     * Same daily check without a refresh, used by the delayed task after the first load.
     */
    final void syncContactsIfNeeded() {
        if (!TextUtils.equals(TLCommonVariables.getInstance().getString("sp_contact_date", ""), DateUtils.getTodayDate())) {
            presenter.syncContacts();
        }
    }

    /**
     * When offline, choosing 1 or 2 sets the drawable but does not make the icon visible; onEvent
     * shows it once the connection returns.
     */
    private void updateSexIcon() {
        if (sexType == 1) {
            if (connected) {
                sexIv.setVisibility(View.VISIBLE);
            }
            sexIv.setBackgroundResource(R.drawable.img_select_male);
        } else if (sexType == 2) {
            if (connected) {
                sexIv.setVisibility(View.VISIBLE);
            }
            sexIv.setBackgroundResource(R.drawable.img_select_female);
        } else {
            sexIv.setBackgroundResource(0);
            sexIv.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and reused for later opens.
     */
    private void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new TLNearbySelectDialog(getActivity());
            selectDialog.setOnSelectCallback(this);
        }
        selectDialog.show();
    }

    /**
     * Every choice is ignored with a toast while the contacts permission is missing. Choices 0 to
     * 2 set the sex filter, reset the time filter to 0, persist both and refresh. Choice 3 opens
     * the full filter screen, and any other value does nothing.
     */
    @Override
    public void onSelect(int type) {
        if (!PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.READ_CONTACTS)) {
            T.showToast(getActivity(), R.string.nearby_contact_request);
            return;
        }

        switch (type) {
            case 0:
                swipeLayout.setEnableRefresh(true);
                swipeLayout.autoRefresh();
                sexType = 0;
                timeType = 0;
                TLCommonVariables.getInstance().putInt("sp_nearby_sex", sexType);
                TLCommonVariables.getInstance().putInt("sp_nearby_time", timeType);
                updateSexIcon();
                break;
            case 1:
                swipeLayout.setEnableRefresh(true);
                swipeLayout.autoRefresh();
                sexType = 1;
                timeType = 0;
                TLCommonVariables.getInstance().putInt("sp_nearby_sex", sexType);
                TLCommonVariables.getInstance().putInt("sp_nearby_time", timeType);
                updateSexIcon();
                break;
            case 2:
                swipeLayout.setEnableRefresh(true);
                swipeLayout.autoRefresh();
                sexType = 2;
                timeType = 0;
                TLCommonVariables.getInstance().putInt("sp_nearby_sex", sexType);
                TLCommonVariables.getInstance().putInt("sp_nearby_time", timeType);
                updateSexIcon();
                break;
            case 3:
                TLNearbySelectActivity.startForResult(this, REQUEST_SELECT, sexType, timeType);
                break;
        }
    }

    /**
     * Returns without a request while a page is loading or while load more is disabled; the
     * loading flag set here is cleared in netGetNearbySuccess or onNearbyError.
     */
    public void loadMore() {
        if (loadMoreListener.isLoading()) {
            return;
        }

        if (!swipeLayout.isEnableLoadMore()) {
            return;
        }

        loadMoreListener.setLoading(true);
        isRefreshing = false;
        presenter.loadMoreNearby(sexType, timeType);
    }

    /**
     * Setting isRefreshing makes the coming result replace the list instead of being appended.
     */
    public void refreshData() {
        TLLogger.debug(TAG, "onRefresh() called");
        lastRefreshTime = System.currentTimeMillis();
        refreshHead.setText(TLRefreshTitleManager.getInstance().randomTitle());
        isRefreshing = true;
        presenter.refreshNearby(sexType, timeType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_select_iv:
                showSelectDialog();
                break;
            // Without the permission it opens the system settings and sets
            // waitingPermissionReturn, so onResume checks again when the user comes back; with it,
            // the button opens ExpandContactsActivity.
            case R.id.nearby_tip_btn_lay:
                if (!PermissionUtil.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS)) {
                    waitingPermissionReturn = true;
                    AndroidPermissionUtils.openPermissionSettings(activity);
                } else {
                    ExpandContactsActivity.start(activity);
                }
                break;
            case R.id.fl_float:
                showSelectDialog();
                break;
        }
    }

    @Override
    public void onItemClick(int whichTab, TLNearbyResponse.TLNearbyListResponse response) {
        // A null row is ignored; otherwise the detail screen opens with the row's uin.
        if (response == null) {
            return;
        }
        TLDetailInfoActivity.start(getActivity(), response.uin);
    }

    /**
     * Set only by the tip button before opening the settings, and consumed by the next onResume.
     */
    private boolean waitingPermissionReturn = false;

    @Override
    public void onResume() {
        TLKeyPageEntity.completePage(TLKeyPageEntity.PAGE_TYPE_0);
        super.onResume();
        // On return from the settings, a granted permission unlocks the list; a denial is only
        // logged and the tip stays.
        if (waitingPermissionReturn) {
            waitingPermissionReturn = false;
            // Permission back
            final boolean permissionGet = PermissionUtil.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS);
            if (permissionGet) {
                handleContactsGranted();
            } else {
                TLLogger.debug(TAG, "Permission denied");
            }
        }

        refreshFloat();
    }

    /**
     * Unlocks the list after a late grant and applies the same once-per-day contact sync before
     * refreshing.
     */
    private void handleContactsGranted() {
        TLLogger.debug(TAG, "Permission get");
        // Force refresh
        this.tipLayout.setVisibility(View.GONE);
        swipeLayout.setEnableRefresh(true);
        swipeLayout.setEnableLoadMore(true);
        if (TextUtils.equals(TLCommonVariables.getInstance().getString("sp_contact_date", ""), DateUtils.getTodayDate())) {
            swipeLayout.autoRefresh();
        } else {
            presenter.syncContacts();
            swipeLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Two independent checks: an unchecked, missing permission runs the check, which may still
        // return early; a permission granted since the fragment last recorded none flips
        // hasContactPermission and unlocks the list.
        if (isVisible() && isVisibleToUser) {
            boolean granted = PermissionUtil.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS);
            if (!permissionChecked && !granted) {
                // Never checked
                checkContactPermission();
            }
            if (!hasContactPermission && granted) {
                hasContactPermission = true;
                handleContactsGranted();
            }
        }
    }

    @Override
    public void netGetNearbySuccess(boolean localData, final List<TLNearbyResponse.TLNearbyListResponse> list) {
        TLLogger.debug(TAG, "netGetNearbySuccess() called with: local = [" + localData + "], list = [" + list + "]");
        loadMoreListener.setLoading(false);
        // The first result of any kind decides the start-up path. An empty or null list runs the
        // permission check and returns before any UI update. A non-empty list starts a network
        // refresh, and isRefreshing is still true from its initial value, so that result replaces
        // these items. It also schedules the daily contact sync after 200 ms.
        if (!firstLoadDone) {
            firstLoadDone = true;
            if (TLListUtils.isEmpty(list)) {
                checkContactPermission();
                return;
            }
            presenter.refreshNearby(sexType, timeType);
            HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS)) {
                        syncContactsIfNeeded();
                    }
                }
            }, 200);
        }

        // A null list stops both indicators and sets the empty text, but leaves the tip visibility
        // unchanged.
        if (list == null) {
            swipeLayout.finishRefresh();
            swipeLayout.finishLoadMore();

            tipText.setText(R.string.nearby_contact_empty);
            return;
        }

        swipeLayout.finishRefresh();

        // Refresh branch. A network result clears isRefreshing and, when non-empty, requests the
        // next page at once, so that page comes back through the append branch. For example, 20
        // network rows replace the list, and the following page is appended. Local data keeps
        // isRefreshing true so the network refresh still replaces it.
        if (isRefreshing) {
            if (!localData) {
                isRefreshing = false;
                emptyResultCount++;
                if (emptyResultCount == 3) {
                    new MarketGuide().checkAndShow(activity);
                }
            }
            if (TLListUtils.isEmpty(list)) {
                // An empty refresh shows the tip with the visit button on a blue background and
                // turns paging off.
                tipLayout.setVisibility(View.VISIBLE);
                tipText.setText(R.string.nearby_contact_empty);
                tipBtnText.setText(R.string.nearby_visit);
                tipBtnLayout.setBackgroundResource(R.drawable.shape_nearby_invite_blue_bg);
                swipeLayout.setEnableLoadMore(false);
            } else {
                tipLayout.setVisibility(View.GONE);
                swipeLayout.setEnableLoadMore(true);
                loadMoreListener.setEnabled(true);
                if (!localData) {
                    presenter.loadMoreNearby(sexType, timeType);
                }
            }
            adapter.setItems(list);

            // Only network refresh lists are written to the local store, on a background thread;
            // appended pages are not saved.
            if (!localData) {
                HandlerUtil.executeInBackground(new Runnable() {
                    @Override
                    public void run() {
                        TLDBNearbyTool.getInstance().saveNearbyList(list);
                    }
                });
            }
            // Cached data never enables paging; paging starts only after a network refresh.
            if (localData) {
                swipeLayout.setEnableLoadMore(false);
            }
        } else {
            // Append branch: results from local data are dropped. An empty page shows the
            // no-more-data footer and disables the scroll listener, so paging stops until a later
            // non-empty refresh enables the listener again.
            tipLayout.setVisibility(View.GONE);

            if (localData) {
                return;
            }
            if (TLListUtils.isEmpty(list)) {
                swipeLayout.finishLoadMoreWithNoMoreData();
                loadMoreListener.setEnabled(false);
            } else {
                swipeLayout.finishLoadMore();
            }
            adapter.appendItems(list);
        }
    }

    @Override
    public void onNearbyError() {
        // Results arriving after the fragment is detached are ignored; otherwise both indicators
        // and the loading flag are reset so the user can retry.
        if (!isAdded()) {
            return;
        }
        tipLayout.setVisibility(View.GONE);
        loadMoreListener.setLoading(false);
        swipeLayout.finishRefresh();
        swipeLayout.finishLoadMore();
        T.showToast(this.activity, R.string.nearby_get_error);
    }

    @Override
    public void uploadPositionSucess() {
        TLLogger.debug(TAG, "uploadPositionSucess() called");
    }

    public void onItemLongClick(int whichTab, TLNearbyResponse.TLNearbyListResponse response) {
        if (adapter == null) {
            return;
        }
    }

    @Override
    public void showSeekingFloat(Seeking seeking) {
        // A null seeking hides the float. A detached fragment or a seeking without user info only
        // clears seekingText and leaves the float as it is.
        if (seeking == null) {
            seekingText = null;
            floatLayout.setVisibility(View.GONE);
            return;
        }
        if (!isAdded()) {
            seekingText = null;
            return;
        }
        TLUserInfo userInfo = TLUserManager.getUserInfo();
        TLUserBase user = seeking.getInfo();
        if (user == null) {
            seekingText = null;
            return;
        }
        // The key combines the other user's number, the current user's number twice, and 1.
        seekingText = TLStringUtils.buildKey(user.numUin(), userInfo.numUin(), userInfo.numUin(), 1);
        bindSeekingFloat(seeking);
    }

    private void bindSeekingFloat(@NonNull final Seeking seeking) {
        floatLayout.setVisibility(View.VISIBLE);
        // Replaces the click listener set in initTitleBar. The first click opens the seeking URL
        // in a web view and records "seeking_show"; every later click opens PublicAccountsActivity
        // with the seeking.
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TLUserSpHelper.getInstance().getBoolean("seeking_show", false)) {
                    PublicAccountsActivity.startWithSeeking(activity, seeking);
                } else {
                    TLWebViewActivity.startWebViewWithMode(activity, seeking.getUrl(), 1);
                    TLUserSpHelper.getInstance().putBoolean("seeking_show", true);
                }
            }
        });

        refreshFloat();
    }

    private void refreshFloat() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK keeps the current filter. The values read here, defaulting
        // to 0, are kept only in fields, so the persisted values stay as onSelect last wrote them.
        if (requestCode == REQUEST_SELECT) {
            if (resultCode == Activity.RESULT_OK) {
                sexType = data.getIntExtra("select_type_sex", 0);
                timeType = data.getIntExtra("select_type_time", 0);
                swipeLayout.setEnableRefresh(true);
                swipeLayout.autoRefresh();
                updateSexIcon();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty result array, as when the dialog is cancelled, or a denial leaves the tip
            // and the locked list unchanged.
            if (grantResults.length==0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            hasContactPermission = true;
            // After a grant the tip stays visible with the visit message, the list unlocks with
            // the daily sync check, and the location permission is requested next.
            tipText.setText(R.string.nearby_contact_visist);
            tipBtnText.setText(R.string.nearby_visit);
            tipLayout.setVisibility(View.VISIBLE);
            swipeLayout.setEnableRefresh(true);
            if (TextUtils.equals(TLCommonVariables.getInstance().getString("sp_contact_date", ""), DateUtils.getTodayDate())) {
                swipeLayout.autoRefresh();
            } else {
                presenter.syncContacts();
                swipeLayout.autoRefresh();
            }

            requestLocationPermission();
        }
        // Whatever the result, the location helper is initialised. A grant uploads the position at
        // once if a location is known; otherwise a callback uploads it on the first fix and then
        // removes itself, so it runs only once.
        if (requestCode == REQUEST_LOCATION) {
            TLLocationHelper.getInstance().init(activity);
            boolean hasPermission = PermissionUtil.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasPermission) {
                if (TLLocationHelper.hasLocation()) {
                    presenter.uploadPosition2();
                } else {
                    TLLocationHelper.getInstance().addCallback(new TLLocationHelper.SimpleLocationCallback() {
                        @Override
                        public void onGetLocation2(double longitude, double latitude) {
                            super.onGetLocation2(longitude, latitude);
                            presenter.uploadPosition2();
                            TLLocationHelper.getInstance().removeCallback(this);
                        }
                    });
                }
            }
        }
    }

    private void requestLocationPermission() {
        // No request is made when a location is already known or the permission is already
        // granted.
        if (TLLocationHelper.hasLocation()) {
            return;
        }
        boolean hasPermission = PermissionUtil.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasPermission) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION} , REQUEST_LOCATION);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLNetworkEvent event) {
        // While connected, sexIv is shown whatever the filter; with filter 0 its background was
        // cleared by updateSexIcon.
        connected = DeviceUtils.isNetworkAvailable(getContext());
        if (connected) {
            titleTv.setText(R.string.nearby_title);
            sexIv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText(R.string.nearby_title_no_connect);
            sexIv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMNewMatchEvent event) {
        if (isAdded() || ActivityUtil.isActivityValid(activity)) {
            refreshFloat();
        }
    }

    /**
     * Scrolls to the top and starts a refresh only when neither a refresh nor a load-more is
     * running, so repeated taps start at most one refresh at a time.
     */
    @Override
    public void onFragmentClick() {
        if (!isAdded()) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (swipeLayout != null && swipeLayout.getState() != RefreshState.Refreshing && swipeLayout.getState() != RefreshState.Loading) {
            swipeLayout.autoRefresh();
        }
    }

    @Override
    public void onRetryClick() {
        // Retries are throttled to one per refreshIntervalMs: with the last refresh at t = 0, a
        // retry at 30 s is ignored and one at 61 s triggers onFragmentClick.
        if (System.currentTimeMillis() - lastRefreshTime >= refreshIntervalMs) {
            onFragmentClick();
        }
    }

    /**
     * 60 * 1000 = 60,000 ms, shared by all instances because it is static.
     */
    private static long refreshIntervalMs = 60 * 1000;

    @Override
    public void onContactsUploaded() {

    }

    @Override
    public void onContactsUploadFailed() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // When shown again, the network handler is called directly rather than through EventBus,
        // so the title and icon match the current connection at once.
        if (!hidden) {
            onEvent(new TLNetworkEvent(DeviceUtils.getNetworkType(activity)));
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onLazyLoad.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
