/*
 * Shows one user's past live broadcasts as a paged, pull-to-refresh list and lets the viewer open,
 * share or delete entries. The user comes from the fragment arguments. The first page is preloaded
 * from a per-user cache file, then refreshed from the server. Later pages are requested when the
 * list is scrolled to its last item. Share and delete actions work on whichever entry the item
 * callbacks last stored in selectedLive. The Twitter share path first saves a cover image to a
 * file, then continues through MyHandler on the thread that created it.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.share.util.ThirdUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.aosp.SwipeRefreshLayout;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.earnings.TLEarningsActivity;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.stream.event.TLFinishActivityEvent;
import weldabex.com.quokka.module.usercenter.event.TLLiveDeleteEvent;
import weldabex.com.quokka.module.usercenter.event.TLNumSynEvent;

/**
 * The click listener it implements handles the back arrow and the earnings and account rows.
 */
public class LiveFragment extends LazyFragment implements View.OnClickListener {

    public static final String TAG = "LiveFragment";
    /**
     * This is the only message code MyHandler accepts; any other code makes it throw.
     */
    public static final int MSG_SHARE = 1;

    private static final String userArgKey = "key_user";
    /**
     * Each request asks for twice this many items (30), while a response counts as having more
     * data once it holds at least 15 entries.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Appended to the user's identifier to name the cache file, so identifier "abc" gives
     * "abc_live.dat".
     */
    private static final String CACHE_FILE_SUFFIX = "_live.dat";

    /**
     * 对象
     */
    Activity activity33;
    TLQuokkaHttpRequestManager httpManager;
    UserCenterAdapter adapter;
    TLUserInfo userInfo;
    /**
     * Resolved by loadCache; while it is null, saveCache writes nothing.
     */
    private File cacheFile;
    private ApiResponseHandler responseHandler;
    MyHandler handler;
    ShareUtils.ShareModel shareModel;
    /**
     * Set by every item callback before it opens the menu, share window or more window; sharing
     * and deleting read it later.
     */
    TLLiveEntity selectedLive;
    /**
     * Non-null only while the long-press menu is showing; the dismiss listener resets it so the
     * next long press can open a new menu.
     */
    AlertDialog menuDialog;
    /**
     * Set only after a share image has been written; shareToPlatform gives up and hides loading
     * while it is still null.
     */
    private Uri shareImageUri;

    /**
     * 数据
     */
    ArrayList<TLLiveEntity> liveList;
    /**
     * Page numbers start at 1. Page 1 replaces the list and the cache, and any higher page is
     * appended.
     */
    private int pageIndex = 1;
    /**
     * Recomputed from every successful response; the scroll listener loads another page only while
     * this is true.
     */
    private boolean hasMore = false;
    /**
     * Guards only the null check of menuDialog in showMenu.
     */
    private final Object lock = new Object();

    /**
     * UI
     */
    private View rootView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager layoutManager;
    /**
     * Set once the first visible lazy load has passed, so later calls to onLazyLoad return early.
     */
    private boolean lazyLoaded2;
    /**
     * 自己
     */
    boolean isSelf;

    /**
     * Callers must create the fragment through this factory, because loadCache and requestLiveList
     * read userInfo.identifier without a null check.
     */
    public static LiveFragment newInstance(@NonNull TLUserInfo userInfo) {
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(userArgKey, userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TLLogger.debug("ChildFragment", "LiveFragment onAttach: ");
        // Stored here so that dialogs, toasts and intents later in the lifecycle use the host
        // activity.
        activity33 = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TLLogger.debug("ChildFragment", "LiveFragment onCreateView: ");
        rootView = inflater.inflate(R.layout.fragment_life, container, false);
        // The matching unregister is in onDestroyView, so delete events are received only while
        // the view exists.
        EventBus.getDefault().register(this);
        // Runs before viewCreated is set, so the list, adapter and cached entries are ready before
        // onActivityCreated attaches them to the views.
        initData();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring the views here relies on rootView and adapter already being built in
        // onCreateView.
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume hides the loading state, so one left by the share flow does not remain
        // after returning to this screen.
        hideLoading();
        TLLogger.debug("ChildFragment", "LiveFragment onResume: ");
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (TLUserInfo) bundle.getSerializable(userArgKey);
            // Only set when arguments exist; without them userInfo stays null and isSelf stays
            // false.
            isSelf = TLUserManager.isCurrentUser((TLUserBase) userInfo);
        }
        httpManager = new TLQuokkaHttpRequestManager();
        responseHandler = new ApiResponseHandler();
        handler = new MyHandler(this);
        liveList = new ArrayList<>();
        // Cached entries are shown at once and stay until the first page response replaces them; a
        // missing or unreadable cache adds nothing.
        ArrayList<TLLiveEntity> local = loadCache();
        if (local != null) {
            liveList.addAll(local);
        }
        // liveList is changed only in place (clear, addAll, remove) and is never reassigned, with
        // each change followed by an adapter notify call.
        adapter = new UserCenterAdapter(liveList, activity33);
        adapter.setShowEarnings(isSelf);
        adapter.setOnItemClickListener(itemClickListener);
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(getString(R.string.live_history));
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new MyScrollListener());
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new MyRefreshListener());
        // A span count of 1 makes the grid a single column; the scroll listener relies on this
        // manager to find the last visible row.
        layoutManager = new GridLayoutManager(activity33, 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The first request runs after refreshLayout is assigned, because requestLiveList starts
        // its spinner.
        requestLiveList();
        rootView.findViewById(R.id.iv_left).setOnClickListener(this);
    }

    @Override
    protected void onLazyLoad() {
        // Only the first call made while the fragment is visible sets the flag; every earlier or
        // later call returns.
        if (lazyLoaded2 || !userVisible) {
            return;
        }
        lazyLoaded2 = true;
    }

    private void requestLiveList() {
        // Shows the spinner before the request; the response handler stops it. The scroll listener
        // also reads isRefreshing to avoid overlapping page loads.
        refreshLayout.setRefreshing(true);
        // The current pageIndex is sent with a page size of 30, and the results arrive in
        // responseHandler.
        httpManager.getVideoList(2, 0, 1, pageIndex, PAGE_SIZE*2, userInfo.identifier, responseHandler);
    }

    /**
     * IO errors are printed and ignored, so a failed write leaves the previous cache file in
     * place.
     */
    private void saveCache(@NonNull ArrayList<TLLiveEntity> liveList) {
        if (cacheFile != null) {
            try {
                TLSerializableObject.writeObject(liveList, cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also resolves cacheFile, which saveCache needs later. It returns null when the file cannot
     * be resolved, read or deserialized, and callers treat null as an empty cache.
     */
    private ArrayList<TLLiveEntity> loadCache() {
        cacheFile = TLFileUtils.getAppFile("LiveShow", userInfo.identifier + CACHE_FILE_SUFFIX);
        try {
            if (cacheFile != null) {
                return (ArrayList<TLLiveEntity>) TLSerializableObject.readObject(cacheFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false without showing anything if a menu is already open; otherwise it builds the
     * menu for the given adapter position and returns true.
     */
    private boolean showMenu(final int position) {
        synchronized (lock) {
            if (menuDialog != null) {
                return false;
            }
        }
        View menuView = LayoutInflater.from(activity33).inflate(R.layout.dialog_usercenter_menu, null, false);
        menuDialog = new AlertDialog
                .Builder(activity33)
                .setCancelable(true)
                .setView(menuView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field here, and not in the button handlers, also covers
                        // menus closed by back press or an outside touch.
                        menuDialog = null;
                    }
                })
                .create();
        menuView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showShareWindow();
                menuDialog.dismiss();
            }
        });
        // Only the owner gets a working delete entry; for other users the delete view is hidden.
        if (isSelf) {
            menuView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    confirmDelete(position);
                    menuDialog.dismiss();
                }
            });
        } else {
            menuView.findViewById(R.id.tv_delete).setVisibility(View.GONE);
        }
        menuDialog.show();
        return true;
    }


    /**
     * A pull to refresh always goes back to page 1, so the response replaces the list and rewrites
     * the cache.
     */
    private class MyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            requestLiveList();
        }
    }

    private class MyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Continues only when scrolling has stopped with the very last item visible; for
            // example, with 30 items the last visible position must be 29.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager.findLastVisibleItemPosition() != layoutManager.getItemCount() - 1) {
                return;
            }
            // A page load is skipped while a request is running or when the previous page came
            // back short.
            if (!refreshLayout.isRefreshing() && hasMore) {
                pageIndex += 1;
                requestLiveList();
            }
        }

    }

    private class ApiResponseHandler extends TLHttpResponseHandler {

        @Override
        public void handleResult(@NonNull String url, int resultCode, JSONObject response) {
            // The spinner stops before the isAdded check, so it also stops when the fragment has
            // been removed.
            refreshLayout.setRefreshing(false);
            if (!isAdded()) {
                return;
            }
            // After a hash match, the exact path is confirmed with equals, so only the video-list
            // URL is processed.
            switch (url.hashCode()) {
                case -1121314412:
                    if (!url.equals("/mapi/video/list.html")) {
                        break;
                    }
                    if (resultCode == 0) {
                        List<TLLiveEntity> entities = TLLiveEntity.getDataListFromJson(response,isSelf);
                        // hasMore is measured before the entry is removed below, so a page of 15
                        // entries that drops one still counts as having more.
                        hasMore = entities.size() >= PAGE_SIZE;
                        // 去掉正在直播的数据
                    int index=-1;
                        // Only the first entry with liveStatus 0 is removed; any later ones stay
                        // in the list.
                        for(int i=0;i<entities.size();i++){
                            if(entities.get(i).liveStatus==0)
                            {
                                index=i;
                                break;
                            }
                        }
                        if(index!=-1){
                            entities.remove(index);
                        }
                        // The empty message appears only for an empty first page. Its text depends
                        // on whether the shown user is the logged-in user.
                        if (pageIndex == 1 && entities.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (TLUserManager.isCurrentUser((TLUserBase) userInfo)) {
                                emptyView.setText(getString(R.string.live_list_empty));
                            } else {
                                emptyView.setText(getString(R.string.live_empty_other));
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // Only the first page is cached, so a reopened screen starts with the
                        // newest entries and never with an appended multi-page list.
                        if (pageIndex == 1) {
                            liveList.clear();
                            liveList.addAll(entities);
                            adapter.notifyDataSetChanged();
                            saveCache(liveList);
                        } else {
                            int oldSize = liveList.size();
                            liveList.addAll(entities);
                            adapter.notifyItemRangeInserted(oldSize+1, entities.size());
                        }
                        refreshLayout.setRefreshing(false);
                    } else if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
            }
        }

    }

    /**
     * Each callback stores the tapped entity in selectedLive before it opens any window, because
     * the share and delete code reads that field and not the position.
     */
    private UserCenterAdapter.OnItemClickListener itemClickListener = new UserCenterAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(TLLiveEntity entity, int position) {
            // Opening a live room does nothing while TLConst.defaultEnabled is false.
            if (!TLConst.defaultEnabled) {
                return;
            }
            MobAgentTools.getInstance().sendEvent(activity33,"HistoryVedioOnclicked");
            TLOpenVideoUtil.openLiveRoom(activity33, entity);
        }

        @Override
        public void onItemLongClick(TLLiveEntity entity, int position) {
            TLLogger.debug(TAG, "onItemLongClick:position:" + position);
            // selectedLive is set before showMenu, so the menu's share and delete actions work on
            // this entity.
            selectedLive = entity;
            if (showMenu(position)) {
                selectedLive = entity;
            }
        }

        @Override
        public void onShareClick(TLLiveEntity entity, int position) {
            selectedLive = entity;
            showShareWindow();
        }

        @Override
        public void onMoreClick(TLLiveEntity entity, int position) {
            selectedLive = entity;
            showMoreWindow(position);
        }

    };

    /**
     * Builds the share model from selectedLive, so every caller must set that field first.
     */
    final void showShareWindow() {
        final ShareWindow shareWindow = new ShareWindow(activity33, false);
        shareWindow.setShareInteractionListener(new ShareWindow.OnShareInteractionListener() {

            @Override
            public void onShareTargetSelected(int target) {
                // Targets 3 and 4 both need WeChat installed; if it is missing, a message is shown
                // and the share window stays open.
                if (4 == target || 3 == target) {
                    if (!ShareUtils.getInstance().isWechatInstalled(activity33)) {
                        T.showMessage(activity33, activity33.getString(R.string.you_didnot_installed_wechat));
                        return;
                    }
                }
                // Target 6 needs Facebook installed and stops in the same way if it is not.
                if (6 == target) {
                    if (!ThirdUtil.isFacebookInstalled()) {
                        T.showMessage(activity33, activity33.getString(R.string.you_didnot_installed_facebook));
                        return;
                    }
                }
                // Calls setLoadingVisible(false) for every target except the two WeChat ones.
                if (target != 4 && target != 3) {
                    setLoadingVisible(false);
                }
                shareWindow.dismiss();
                // The cover is the live user's avatar URL, and the share model also carries the
                // display name, the title and isSelf.
                String cover = selectedLive.getLiveUser().getAvatarUrl();
                shareModel = ShareUtils.getInstance().buildShareModel(selectedLive.topic, cover,
                        selectedLive.liveId, userInfo.toDisplayName(), selectedLive.liveTitle, target, isSelf,5);
                // Each case logs an analytics event and starts the platform share with
                // shareListener; target 6 logs no event, and unlisted codes such as 5 do nothing
                // further.
                switch (target) {
                    case 0: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", SinaWeibo.NAME);
                        ShareUtils.getInstance().shareToSinaWeibo(activity33, shareModel, shareListener);
                        break;
                    }
                    case 1: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", QZone.NAME);
                        ShareUtils.getInstance().shareToQZone(activity33, shareModel, shareListener);
                        break;
                    }
                    case 2: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", QQ.NAME);
                        ShareUtils.getInstance().shareToQQ(activity33, shareModel, shareListener);
                        break;
                    }
                    case 3: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", Wechat.NAME);
                        ShareUtils.getInstance().shareToWechat(activity33, shareModel, shareListener);
                        break;
                    }
                    case 4: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", WechatMoments.NAME);
                        ShareUtils.getInstance().shareToWechatMoments(activity33, shareModel, shareListener);
                        break;
                    }
                    case 6: {
                        ShareUtils.getInstance().shareToFacebook(activity33, shareModel, shareListener);
                        break;
                    }
                    case 7: {
                        // The Twitter case needs an image file, so it goes through shareLiveCover
                        // and MyHandler instead of sharing at once.
                        ShareUtils.appendFlag(shareModel, Twitter.NAME);
                        shareLiveCover();
                        break;
                    }
                    case 8: {
                        MobAgentTools.getInstance().sendEventWithParam(activity33,"shareEvent", "回放", Line.NAME);
                        ShareUtils.appendFlag(shareModel, Line.NAME);
                        ShareUtils.getInstance().shareToLine(activity33, shareModel, shareListener);
                        break;
                    }
                }
            }

            @Override
            public void onDismissed() {
            }

        });
        shareWindow.show();
    }

    final void showMoreWindow(final int position) {
        final TLUserCenterMoreWindow window = new TLUserCenterMoreWindow(activity33);
        window.setOnMoreListener(new TLUserCenterMoreWindow.OnMoreListener() {

            @Override
            public void onDelete() {
                window.dismiss();
                confirmDelete(position);
            }

            @Override
            public void onDismiss() {

            }
        });
        window.showWindow();
    }

    /**
     * Uses the model's bitmap when it has one; otherwise it loads the avatar asynchronously. Every
     * branch ends by posting MSG_SHARE, either through saveShareImage or directly.
     */
    final void shareLiveCover() {
        if (shareModel.imageBitmap != null) {
            saveShareImage(shareModel.imageBitmap);
            return;
        }
        TLImageShowUtil.loadBitmap(selectedLive.getLiveUser().getAvatarUrl(), new SimpleBitmapTarget() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A null resource skips saving and posts MSG_SHARE directly, so shareToPlatform
                // sees whatever shareImageUri already holds.
                if (resource == null) {
                    handler.sendEmptyMessage(MSG_SHARE);
                } else {
                    saveShareImage(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // When loading fails, the app icon is saved as the share image, so the share can
                // still go ahead.
                saveShareImage(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
            }
        });
    }

    /**
     * Names the file after the current time in milliseconds, for example 1700000000000.jpg, trying
     * the app file location before the internal one.
     */
    private void saveShareImage(Bitmap bitmap) {
        File imgDir = TLFileUtils.getAppFile("shareimg", System.currentTimeMillis() + ".jpg");
        if (imgDir == null) {
            imgDir = TLFileUtils.getInternalFile("shareimg", System.currentTimeMillis() + ".jpg");
            if (imgDir == null) {
                // If neither location can be resolved, MSG_SHARE is posted without a new image,
                // and shareToPlatform then acts on the existing shareImageUri.
                handler.sendEmptyMessage(MSG_SHARE);
                return;
            }
        }
        BitmapUtil.saveBitmap(imgDir, bitmap, Bitmap.CompressFormat.JPEG);
        // The URI is stored before the message is posted, so handleMessage sees the new path.
        shareImageUri = Uri.fromFile(imgDir);
        handler.sendEmptyMessage(MSG_SHARE);
    }

    /**
     * Runs on MyHandler's thread after the image step; the Twitter share receives the file path
     * taken from shareImageUri.
     */
    private void shareToPlatform() {
        if (shareImageUri == null) {
            hideLoading();
            return;
        }
        ShareUtils.getInstance().shareToTwitter(activity33, shareModel, shareImageUri.getPath(), shareListener);
    }

    /**
     * Shared by all share targets. Cancel, success and failure each hide loading and report a
     * result to TLShareStatisticUtil.
     */
    ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {

        @Override
        public void onBegin() {
            setLoadingVisible(false);
        }

        @Override
        public void onCancel(Platform platform) {
            TLShareStatisticUtil.shareResult(2,5, ShareUtils.getPlatformCode(platform), 0, "");
            hideLoading();
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                T.showToast(activity33, R.string.share_cancel_qq);
            } else {
                T.showToast(activity33, R.string.share_cancel);
            }
        }

        @Override
        public void onComplete(Platform platform, String result) {
            hideLoading();
            TLLogger.debug(TAG, "onShareSuccess() called with " + "platform = [" + platform + "], targetUrl = [" + result + "]");
            // The success message needs the fragment to be attached, because getString needs
            // resources; the statistics and server report below run either way.
            if (isAdded()) {
                T.showMessage(activity33, getString(R.string.share_success));
            }
            int target = ShareUtils.getPlatformCode(platform);
            String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
            String userId = TLUserManager.getUserInfo().toDisplayName();
            // A non-empty baseband version is taken as a SIM being present and is sent as 1; an
            // empty one is sent as 0.
            boolean hasSim = !TextUtils.isEmpty(DeviceUtils.getBasebandVersion());
            TLShareStatisticUtil.shareResult(0,5, target, 0, "");
            // Reports the share to the server for selectedLive, including the result string from
            // the platform, and passes no response handler.
            httpManager.shareVideo(selectedLive.liveId, selectedLive.liveRoomId + "", target, result, serverId, userId, hasSim ? 1 : 0,5, null);
        }

        @Override
        public void onError(final Platform platform, final String message, final int exceptionCode) {
            // The callback posts its work with runOnUiThread before touching toasts and loading
            // state, so the UI work runs on the UI thread.
            activity33.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLShareStatisticUtil.shareResult(1, 5,ShareUtils.getPlatformCode(platform), exceptionCode, message);
                    hideLoading();
                    T.showMessage(activity33, getString(R.string.share_fail) + ":" + exceptionCode);
                    // A SinaWeibo error with exceptionCode 5032 also shows the Weibo account toast
                    // after the general failure message.
                    if (platform != null && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && exceptionCode == 5032) {
                        T.showToast(activity33, R.string.third_weibo_account_error);
                    }
                }
            });
        }

    };

    /**
     * The host calls this with activity results; it hides loading and passes the result on to
     * ShareUtils for the platform's auth callback.
     */
    public void handleShareResult(int requestCode, int resultCode, Intent data) {
        hideLoading();
        ShareUtils.getInstance().onAuthActivityResult2(activity33, requestCode, resultCode, data);
    }

    /**
     * Nothing happens until the user confirms; cancelling the dialog leaves the list unchanged.
     */
    private void confirmDelete(final int position) {
        new AlertDialog
                .Builder(activity33)
                .setTitle(getString(R.string.you_will_delete_the_playback))
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {// 确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteLive(position);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Shows a modal loading dialog that cannot be cancelled, then sends selectedLive's stored
     * fields to updateVideo on its own request manager.
     */
    final void deleteLive(final int position) {
        final LoadingDialog dialog = new LoadingDialog(activity33);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new TLQuokkaHttpRequestManager().updateVideo(selectedLive.liveId, selectedLive.longitude, selectedLive.latitude,
                selectedLive.liveAdress, selectedLive.liveTitle, 2, "", new TLHttpResponseHandler() {

                    @Override
                    public void handleResult(@NonNull String url, int resultCode, JSONObject response) {
                        // The response is ignored once the fragment is detached or no longer
                        // added, since getString and the adapter need an attached fragment.
                        if (!isAdded() || isDetached()) {
                            return;
                        }
                        dialog.dismiss();
                        if (resultCode != 0) {
                            T.showMessage(activity33, getString(R.string.delete_unsuccessfully));
                        } else {
                            // Removes the entry by object equality, and the removal animation uses
                            // the position captured when the menu or more window opened.
                            liveList.remove(selectedLive);
                            adapter.notifyItemRemoved(position);
                            T.showMessage(activity33, getString(R.string.delete_successfully));
                            // After a delete succeeds, two events are posted: a finish event with
                            // code 1 and a count-sync event with values 3 and -1.
                            EventBus.getDefault().post(new TLFinishActivityEvent(1));
                            EventBus.getDefault().post(new TLNumSynEvent(3, -1));
                        }
                    }

                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLLiveDeleteEvent event) {
        // A delete made elsewhere removes the entity here and redraws the whole list, since its
        // position is not known.
        liveList.remove(event.liveEntity);
        adapter.notifyDataSetChanged();
        // The cache is rewritten only while page 1 is the latest one loaded, so it never stores an
        // appended multi-page list.
        if (pageIndex == 1) {
            saveCache(liveList);
        }
    }

    @Override
    public void onClick(View view) {
        // Only iv_left gets this listener in initViews; the earnings and account cases open their
        // activities if those views are wired to this listener.
        switch (view.getId()) {
            case R.id.iv_left: {
                activity33.finish();
                break;
            }
            case R.id.rl_earning: {// 收益
                Intent intent = new Intent(activity33, TLEarningsActivity.class);
                activity33.startActivity(intent);
                break;
            }
            case R.id.rl_account: {// 账户
                Intent intent = new Intent(activity33, TLAccountActivity.class);
                activity33.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive. It is built in initData, so messages run on the thread that created the
     * fragment's view.
     */
    static class MyHandler extends Handler {

        WeakReference<LiveFragment> fragmentRef;

        public MyHandler(LiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveFragment fragment = fragmentRef.get();
            // A collected fragment makes any queued message be dropped silently.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHARE: {
                    fragment.shareToPlatform();
                    break;
                }
                default: {
                    // Any message code other than MSG_SHARE throws, so new message types must add
                    // their own case here.
                    throw new IllegalArgumentException("unknow msg what!");
                }
            }
        }

    }

}
