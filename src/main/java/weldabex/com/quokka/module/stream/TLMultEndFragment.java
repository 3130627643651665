/*
 * Builds the screen shown when a room's video ends: it reads the current live entity and room type
 * from TLRoomUtil, lays out one of two variants by that type, then fetches ending statistics from
 * the server and lets the user share an image of the screen. Control runs onActivityCreated, then
 * loadLiveEntity, then initViews; each onResume sends the ending request, whose handler fills the
 * counters, the recommendation row and the replay link. A share click builds a share model,
 * captures shareContainer as a bitmap and hands both to ShareUtils, whose callbacks land in
 * shareListener. liveEntity, mode and replayUrl are shared across these steps, and onDestroyView
 * publishes the updated entity on the EventBus.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLAudienceSyncEvent;
import weldabex.com.quokka.common.helper.ImageLoader;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLRecommendView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;

/**
 * 视频播放完成页面
 */
public class TLMultEndFragment extends TLParentFragment implements View.OnClickListener {
    /**
     * Used both as the MobclickAgent page name in onResume/onPause and as the log tag for share
     * callbacks.
     */
    private static final String TAG = "TLEndFragment";
    private static final String SUBTITLE_DIR = File.separator + "SuiBo" + File.separator + "SubTitle";

    /**
     * Set in onActivityCreated before any other method reads it, and used as the Context for
     * toasts, inflation, sharing and finishing.
     */
    Activity hostActivity = null;

    private View rootView = null;

    ImageView backgroundImage = null;
    private TextView idText = null;
    TextView audiencesOrPraiseText = null;
    TextView praisesText = null;
    private TextView userNameText;
    private TLHeadView headView;
    private TextView viewsText = null;
    /**
     * Comes from TLRoomUtil in loadLiveEntity; the response handler later overwrites its audience
     * and replay counts, and onDestroyView posts it with those values.
     */
    TLLiveEntity liveEntity = null;
    TextView backOrDetailText = null;
    TextView endOrAudienceText;
    private TextView titleText;
    private ImageView closeButton;
    private TextView extraTitleText;
    private RelativeLayout wechatFriendLayout;
    private RelativeLayout wechatCircleLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout qzoneLayout;
    private RelativeLayout sinaLayout;
    private LinearLayout recommendLayout;
    private LinearLayout nameLayout;
    private RelativeLayout shareContainer;
    private RelativeLayout saveToPhoneLayout;
    LinearLayout audienceLayout;
    private LinearLayout liverLayout;
    private LinearLayout resultLayout;
    private RelativeLayout endLayout;

    TextView shareEndOrAudienceText;
    private TextView shareUserNameText;
    TextView sharePraisesText;
    TextView shareAudiencesOrPraiseText;
    private TLHeadView shareHeadView;
    private TLUserLevelView levelView;
    private TLUserLevelView shareLevelView;
    private View shareView;

    /**
     * Room type from TLRoomUtil.getRoomType(); 0 selects the audience-and-recommendations variant,
     * any other value selects the shareable card variant with the share-prefixed views.
     */
    int mode;
    private TLQuokkaHttpRequestManager requestManager;
    /**
     * Stays null until a successful ending response arrives; the detail text opens it in a web
     * view.
     */
    String replayUrl;

    /**
     * Handles only a zero code for the ending endpoint; any other URL or code is ignored. A
     * missing or mistyped JSON key throws JSONException, which is caught, so nothing after the
     * failing read runs, and replayUrl stays unset.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int code, JSONObject response) {
            if (code == 0 && url.equals("/mapi/video/ending.html")) {
                try {
                    JSONObject retData = response.getJSONObject("retData");
                    String detailUrl = retData.getString("detailUrl");
                    int allLike = retData.getInt("all_like");
                    int allWatchCount = retData.getInt("all_watchCount");
                    int allShare = retData.getInt("all_share");
                    // In mode 0 every key, including dataList, is read before any view changes, so
                    // a malformed list leaves the counters untouched.
                    if (mode == 0) {
                        JSONArray dataList = retData.getJSONArray("dataList");
                        ArrayList<TLLiveEntity> list = new ArrayList<>();
                        for (int i = 0; i < dataList.length(); i++) {
                            list.add(TLLiveEntity.getTLLiveEntityFromJSONObject(dataList.getJSONObject(i)));
                        }
                        showRecommendList(list);
                        // The audience row appears only when the server returns at least one
                        // recommendation; an empty dataList keeps it hidden as initViews left it.
                        if (list.size() == 0) {
                            audienceLayout.setVisibility(View.GONE);
                        } else {
                            audienceLayout.setVisibility(View.VISIBLE);
                        }
                        praisesText.setText(TLStringUtils.formatWanCn(allLike));
                        audiencesOrPraiseText.setText(TLStringUtils.formatWanCn(allWatchCount));
                    } else {
                        long shareCount = allShare;
                        long likeCount = allLike;
                        long watchCount = allWatchCount;
                        praisesText.setText(TLStringUtils.formatWanCn(shareCount));
                        audiencesOrPraiseText.setText(TLStringUtils.formatWanCn(likeCount));
                        endOrAudienceText.setText(TLStringUtils.formatWanCn(watchCount));
                        sharePraisesText.setText(TLStringUtils.formatWanCn(likeCount));
                        shareAudiencesOrPraiseText.setText(TLStringUtils.formatWanCn(shareCount));
                        shareEndOrAudienceText.setText(TLStringUtils.formatWanCn(watchCount));
                    }
                    // Joins the configured target host with the server's relative detail path.
                    replayUrl = TLUrlManager.getUrlEntity().urlTarget + detailUrl;
                    // Both counts take the watch total, so the event posted in onDestroyView
                    // carries the server's numbers.
                    liveEntity.liveAudienceCountTotal = allWatchCount;
                    liveEntity.liveReplayNum = allWatchCount;
                    // Shown only after replayUrl has been assigned above.
                    backOrDetailText.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each outcome reports to TLShareStatisticUtil with result 0 for success, 1 for error and 2
     * for cancel, always with 3 as the second argument, the same value passed as the last argument
     * to buildPlatformShareModel in share().
     */
    private ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {
            // Hides the loading indicator as the platform flow starts.
            setLoadingVisible(false);
        }

        @Override
        public void onCancel(Platform platform) {
            // The QQ platform gets its own cancel message; every other platform gets the generic
            // one.
            TLShareStatisticUtil.shareResult(2, 3, ShareUtils.getPlatformCode(platform), 0, "");
            hideLoading();
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                T.showToast(hostActivity, R.string.share_cancel_qq);
            } else {
                T.showToast(hostActivity, R.string.share_cancel);
            }
        }

        @Override
        public void onComplete(Platform platform, String targetUrl) {
            hideLoading();
            TLLogger.debug(TAG,
                    "onShareSuccess() called with platform = [" + platform + "], targetUrl = [" + targetUrl + "]");
            // getString needs the fragment attached, so the success toast is skipped once it has
            // been detached.
            if (isAdded()) {
                T.showMessage(hostActivity, getString(R.string.share_success));
            }
            int platformType = ShareUtils.getPlatformCode(platform);
            String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
            String displayName = TLUserManager.getUserInfo().toDisplayName();
            TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
            // 1 when DeviceUtils returns a non-empty device id, otherwise 0.
            int hasDeviceId = !TextUtils.isEmpty(DeviceUtils.getDeviceId()) ? 1 : 0;
            TLShareStatisticUtil.shareResult(0, 3, platformType, 0, "");
            // Reports the completed share to the server with the platform code and the target URL
            // the SDK returned, passing no response handler.
            manager.shareVideo(liveEntity.liveId, "" + liveEntity.liveRoomId, platformType, targetUrl, serverId,
                    displayName, hasDeviceId, 3, null);
        }

        @Override
        public void onError(final Platform platform, String message, final int errorCode) {
            TLShareStatisticUtil.shareResult(1, 3, ShareUtils.getPlatformCode(platform), errorCode, message);
            // UI work for the error goes through runOnUiThread; the attachment check is inside so
            // a fragment detached in the meantime only hides the loader.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (!isAdded()) {
                        return;
                    }
                    T.showMessage(hostActivity, getString(R.string.share_fail) + ":" + errorCode);
                    // Only Sina Weibo with error code 5032 adds the second, account-specific
                    // toast; the platform null check protects the name lookup.
                    if (platform != null && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && errorCode == 5032) {
                        T.showToast(hostActivity, R.string.third_weibo_account_error);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.finish_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        // Must run before initViews, which dereferences liveEntity throughout; when TLRoomUtil has
        // no entity the host activity is finished and the views are never set up.
        loadLiveEntity();
        if (liveEntity == null) {
            hostActivity.finish();
            return;
        }
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loader left over from a share that returned while the fragment was paused.
        hideLoading();
        MobclickAgent.onPageStart(TAG);
        // Keep-screen-on is cleared on both the view and the window so the ended playback no
        // longer holds the display awake.
        rootView.setKeepScreenOn(false);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The ending request is sent on every resume, so counters and recommendations refresh each
        // time the screen returns to the foreground.
        requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestVideoEnding(liveEntity.liveId, liveEntity.getLiveUser().identifier, responseHandler);
        // Hides any keyboard still open from the room, then sets the window to keep it hidden and
        // pan rather than resize.
        InputMethodManager manager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroyView() {
        // Publishes the entity with liveStatus 1 and the server's counts so other listeners can
        // sync before the view goes away.
        EventBus.getDefault().post(new TLAudienceSyncEvent(liveEntity));
        // Cancels outstanding requests so the response handler does not touch views that are being
        // destroyed.
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * Hides the keyboard, then reads the room state that the rest of the fragment depends on.
     */
    private void loadLiveEntity() {
        InputMethodManager manager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        getArguments();
        // On null, returns early and leaves mode at its default of 0; onActivityCreated then
        // finishes the activity.
        liveEntity = TLRoomUtil.getLiveEntity();
        if (liveEntity == null) {
            return;
        }
        mode = TLRoomUtil.getRoomType();
        // Sets liveStatus to 1 on the shared entity before the rest of the screen uses it.
        liveEntity.liveStatus = 1;
    }

    /**
     * Binds views and configures the variant chosen by mode, then applies shared settings. The
     * shared block at the end runs after both branches, so where both set the same view, the later
     * setting wins.
     */
    private void initViews() {
        shareContainer = (RelativeLayout) rootView.findViewById(R.id.rl_share_test);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        headView = (TLHeadView) rootView.findViewById(R.id.tl_head);
        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        levelView = (TLUserLevelView) rootView.findViewById(R.id.tl_user_level);
        audiencesOrPraiseText = (TextView) rootView.findViewById(R.id.tv_audiences_or_prise);
        praisesText = (TextView) rootView.findViewById(R.id.tv_prises);
        backOrDetailText = (TextView) rootView.findViewById(R.id.tv_back_or_detail);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend);
        viewsText = (TextView) rootView.findViewById(R.id.tv_views);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_watch_or_prise);
        endOrAudienceText = (TextView) rootView.findViewById(R.id.tv_end_or_audience);
        audienceLayout = (LinearLayout) rootView.findViewById(R.id.ll_audience);
        liverLayout = (LinearLayout) rootView.findViewById(R.id.ll_liver);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_right);
        extraTitleText = (TextView) rootView.findViewById(R.id.tv_extra_title);
        saveToPhoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_save_to_phone);
        closeButton.setOnClickListener(this);
        // Mode 0 hides saving, the audience row and the liver row, shows the blurred video
        // thumbnail as background and the live user's head.
        if (mode == 0) {
            saveToPhoneLayout.setVisibility(View.GONE);
            viewsText.setVisibility(View.GONE);
            titleText.setText(getString(R.string.audiences));
            audienceLayout.setVisibility(View.GONE);
            liverLayout.setVisibility(View.GONE);
            endOrAudienceText.setText(getString(R.string.video_end));
            extraTitleText.setText(getString(R.string.prises));
            // The blurred bitmap arrives through a callback, so the background may be set after
            // initViews has returned.
            ImageLoader.loadBlurred(liveEntity.liveThumbnail, new ImageLoader.BlurTarget() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    backgroundImage.setImageBitmap(bitmap);
                }
            });
            bindHead(liveEntity.getLiveUser(), headView);
        } else {
            saveToPhoneLayout.setVisibility(View.VISIBLE);
            endOrAudienceText.setText("0");
            viewsText.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.prises));
            extraTitleText.setText(getString(R.string.shared_times));
            audienceLayout.setVisibility(View.GONE);
            liverLayout.setVisibility(View.VISIBLE);
            backOrDetailText.setText(getString(R.string.video_detail));
            // Avatar URL of the live user; its blurred form becomes the background of both the
            // screen and the share card.
            final String avatarUrl = TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(), liveEntity.getLiveUser().identifier, liveEntity.getLiveUser().customFace, true);

            // Inflated with no parent so it can be placed into shareContainer below; drawing cache
            // is enabled for the later capture.
            shareView = LayoutInflater.from(hostActivity).inflate(R.layout.share_layout, null);
            shareView.setDrawingCacheEnabled(true);
            final ImageView shareBackground = (ImageView) shareView.findViewById(R.id.iv_bg);
            shareUserNameText = (TextView) shareView.findViewById(R.id.tv_user_name);
            shareUserNameText.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));
            TextView shareIdText = (TextView) shareView.findViewById(R.id.tv_id);
            shareEndOrAudienceText = (TextView) shareView.findViewById(R.id.tv_end_or_audience);
            sharePraisesText = (TextView) shareView.findViewById(R.id.tv_prises);
            shareAudiencesOrPraiseText = (TextView) shareView.findViewById(R.id.tv_audiences_or_prise);
            shareHeadView = (TLHeadView) shareView.findViewById(R.id.tl_head);
            shareLevelView = (TLUserLevelView) shareView.findViewById(R.id.tl_user_level);
            ImageView shareLogo = (ImageView) shareView.findViewById(R.id.iv_logo);
            ImageView shareQrCode = (ImageView) shareView.findViewById(R.id.iv_qrcode);
            // Only when the app secret equals "suibo" is the signed QR image loaded, with
            // default_qrcode used as both placeholder and error image; otherwise the logo and QR
            // stay invisible but keep their space.
            if (TLGlobalDefineProxy.getAppSecret().equals("suibo")) {
                TLImageShowUtil.loadImageWithFallback(buildQrCodeUrl(), shareQrCode,
                        R.drawable.default_qrcode, R.drawable.default_qrcode, null);
            } else {
                shareLogo.setVisibility(View.INVISIBLE);
                shareQrCode.setVisibility(View.INVISIBLE);
            }
            shareIdText.setText(TLStringUtils.maskArabic(getString(R.string.suibo_id) + ":" + liveEntity.getLiveUser().identifier));
            // The share card's head shows the signed-in user from TLUserManager, while its name,
            // id and level come from the live user.
            bindHead(TLUserManager.getUserInfo(), shareHeadView);
            shareLevelView.setUserLevel(liveEntity.getLiveUser().level);
            // Clears earlier children so repeated calls leave a single card in the container that
            // captureBitmap renders.
            shareContainer.removeAllViews();
            shareContainer.setVisibility(View.VISIBLE);
            shareContainer.addView(shareView);
            shareContainer.setDrawingCacheEnabled(true);
            bindHead(TLUserManager.getUserInfo(), headView);
            // One blurred bitmap is set on both backgrounds so the capture matches what is on
            // screen.
            ImageLoader.loadBlurred(avatarUrl, new ImageLoader.BlurTarget() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    shareBackground.setImageBitmap(bitmap);
                    backgroundImage.setImageBitmap(bitmap);
                }
            });
        }
        // Shared setup for both modes: click handling, the live user's name, id and level, and the
        // share buttons.
        backOrDetailText.setOnClickListener(this);
        userNameText.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));
        idText.setText(TLStringUtils.maskArabic(getString(R.string.suibo_id) + ":" + liveEntity.getLiveUser().identifier));

        levelView.setUserLevel(liveEntity.getLiveUser().level);

        wechatFriendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wechat_friend);
        wechatCircleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wechat_circle);
        qqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        qzoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qzone);
        sinaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sina);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_result);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.ll_name);
        endLayout = (RelativeLayout) rootView.findViewById(R.id.end);

        wechatFriendLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        // These settings run after the mode branches, so the result and end layouts and the name
        // row end up hidden and viewsText visible at size 32 with a fixed message in every mode.
        resultLayout.setVisibility(View.GONE);
        endLayout.setVisibility(View.GONE);
        viewsText.setVisibility(View.VISIBLE);
        viewsText.setText("你已被踢出房间");
        viewsText.setTextSize(32);
        nameLayout.setVisibility(View.GONE);

        // Replaces the id text set just above with the room id.
        idText.setText("房间ID："+liveEntity.liveRoomId);
        // Replaces the avatar bound earlier by bindHead with the room thumbnail.
        headView.setAvatar(liveEntity.liveThumbnail, liveEntity.uin, false);

    }

    @Override
    public void onClick(View v) {
        // Each share button passes a fixed code to ShareUtils.convertShareType and shares with the
        // converted value; the detail text opens replayUrl and the close icon finishes the host.
        switch (v.getId()) {
            case R.id.rl_wechat_friend:
                share(ShareUtils.convertShareType(2));
                break;

            case R.id.rl_wechat_circle:
                share(ShareUtils.convertShareType(1));
                break;

            case R.id.rl_sina:
                share(ShareUtils.convertShareType(5));
                break;

            case R.id.rl_qq:
                share(ShareUtils.convertShareType(4));
                break;

            case R.id.rl_qzone:
                share(ShareUtils.convertShareType(3));
                break;

            // replayUrl is null until an ending response has been handled.
            case R.id.tv_back_or_detail:
                startActivity(TLWebViewActivity.createIntent(hostActivity, replayUrl));
                break;

            case R.id.iv_close_right:
                hostActivity.finish();
                break;
            default:
                break;

        }
    }

    /**
     * Skips silently on a null user or view; any exception while binding avatar, level or roles is
     * printed and swallowed, so a partly bound head can remain.
     */
    protected void bindHead(TLUserBase userBase, TLHeadView headView) {
        if (userBase == null || headView == null) {
            return;
        }
        try {
            headView.setAvatar(userBase.getAvatarUrl(), userBase.numUin(), false);
            resetHeadLevel(TLLevelUtils.getWealthLevel(userBase.level), headView);
            headView.setIvHeadRoles(userBase.roles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the level it receives and always sets level image 0; being protected, a subclass can
     * replace this.
     */
    protected void resetHeadLevel(int level, TLHeadView headView) {
        headView.setLevelImg(0);
    }

    /**
     * Takes a converted share type: 3 and 4 first need WeChat installed and 6 needs Weibo
     * installed, otherwise a message is shown and nothing is shared.
     */
    private void share(int type) {
        if (4 == type || 3 == type) {
            if (!ShareUtils.getInstance().isWechatInstalled(hostActivity)) {
                T.showMessage(hostActivity, hostActivity.getString(R.string.you_didnot_installed_wechat));
                return;
            }
        }
        if (6 == type) {
            if (!ShareUtils.getInstance().isWeiboInstalled(hostActivity)) {
                T.showMessage(hostActivity, hostActivity.getString(R.string.you_didnot_installed_facebook));
                return;
            }
        }
        // Hides the loader before the share starts.
        setLoadingVisible(false);
        // Builds the share model from the live entity's topic, thumbnail, id, user name and title,
        // then adds the captured screenshot.
        shareModel = ShareUtils.getInstance().buildPlatformShareModel(liveEntity.topic, liveEntity.liveThumbnail, liveEntity.liveId, liveEntity.getLiveUser().toDisplayName(),
                liveEntity.liveTitle, type, true, 3);
        // Renders the current shareContainer, so in the card variant the image reflects the
        // counters filled in by the last ending response.
        shareModel.imageBitmap = captureBitmap(shareContainer);
        // Writes the image to a file before dispatch so the platform call can use the saved copy.
        shareModel.saveImageToFile();

        // Dispatch codes: 3 WeChat, 4 WeChat Moments, 2 QQ, 1 QZone, 0 Sina Weibo; each sends an
        // analytics event with that platform's name before sharing, and any other code shares
        // nothing.
        switch (type) {
            case 3:
                MobAgentTools.getInstance().sendEventWithParam(getActivity(), "shareEvent", "回放", Wechat.NAME);
                ShareUtils.getInstance().shareToWechat(hostActivity, shareModel, shareListener);
                break;
            case 4:
                MobAgentTools.getInstance().sendEventWithParam(hostActivity, "shareEvent", "回放", WechatMoments.NAME);
                ShareUtils.getInstance().shareToWechatMoments(hostActivity, shareModel, shareListener);
                break;
            case 2:
                MobAgentTools.getInstance().sendEventWithParam(hostActivity, "shareEvent", "回放", QQ.NAME);
                ShareUtils.getInstance().shareToQQ(hostActivity, shareModel, shareListener);
                break;
            case 1:
                MobAgentTools.getInstance().sendEventWithParam(hostActivity, "shareEvent", "回放", QZone.NAME);
                ShareUtils.getInstance().shareToQZone(hostActivity, shareModel, shareListener);
                break;
            case 0:
                MobAgentTools.getInstance().sendEventWithParam(hostActivity, "shareEvent", "回放", SinaWeibo.NAME);
                ShareUtils.getInstance().shareToSinaWeibo(hostActivity, shareModel, shareListener);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a signed GET URL for the QR image from user, client and locale parameters.
     */
    private String buildQrCodeUrl() {
        ArrayList params = new ArrayList<>();
        TLUserBase userBase = TLUserManager.getUserInfo();
        // uin is added only for a signed-in user; pid falls back to "1" without one.
        if (userBase != null) {
            params.add(new TLBasicNameValuePair("uin", userBase.identifier));
        }
        String platfromId = userBase == null ? "1" : userBase.platformId;
        params.add(new TLBasicNameValuePair("pid", platfromId));

        // One timestamp is used for the requestTime parameter and the TLChatServerBinder.getAPIKey
        // call.
        long now = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(now);
        params.add(new TLBasicNameValuePair("requestTime", now + ""));
        params.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
        params.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        params.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        params.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
        params.add(new TLBasicNameValuePair("qrcontent", "http://a.app.qq.com/o/simple.jsp?pkgname=weldabex.com.quokka"));
        params.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));

        // The session key is included only when a non-empty value is stored.
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            params.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }
        // The signature covers every pair added before it, so new parameters must be added above
        // this point or they are left out of the sign.
        if (params.size() > 0) {
            String sign = ApiUtil.computeSignature(params);
            params.add(new TLBasicNameValuePair("sign", sign));
        }

        // Pairs are appended in insertion order using each pair's toString, with "&" placed before
        // all but the first, so sign ends up last.
        String qrCodeUrl = TLUrlManager.getUrlEntity().urlDynamicAPI + "/mapi/qrcode/index?";
        StringBuilder qrCodeUrlBuilder = new StringBuilder(qrCodeUrl);
        for (int i = 0; i < params.size(); i++) {
            TLBasicNameValuePair nameValuePair = (TLBasicNameValuePair) params.get(i);
            if (i != 0) {
                qrCodeUrlBuilder.append("&");
            }
            qrCodeUrlBuilder.append(nameValuePair.toString());
        }
        // only the base address is logged; the query carries the session key
        TLLogger.debug(TAG, qrCodeUrl);
        qrCodeUrl = qrCodeUrlBuilder.toString();
        return qrCodeUrl;
    }

    /**
     * Holds the model from the latest share() call; each share replaces it.
     */
    private ShareUtils.ShareModel shareModel;

    // renders the view at screen size and returns its drawing cache
    public Bitmap captureBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // Measures with EXACTLY specs of the screen size, so a standard layout such as
        // shareContainer is sized to the full screen, e.g. 1080 by 1920 on such a display.
        int sWidth = TLWindowUtil.getScreenWidth(hostActivity);
        int sHeight = TLWindowUtil.getScreenHeight(hostActivity);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(sWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(sHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        int guessWidth = view.getMeasuredWidth();
        int guessHeight = view.getMeasuredHeight();
        TLLogger.debug("guessSize", guessWidth + "     " + guessHeight);
        // Explicit layout is needed because the view may not have been laid out yet; without it
        // the drawing cache can be empty.
        view.layout(0, 0, guessWidth, guessHeight);
        view.buildDrawingCache(true);
        return view.getDrawingCache();
    }


    /**
     * Rebuilds the recommendation row from the list; removing old children first keeps repeated
     * responses from stacking items.
     */
    private void showRecommendList(ArrayList<TLLiveEntity> data) {
        recommendLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TLRecommendView recommendView = new TLRecommendView(hostActivity);
            // Each item is a 72dp square with 10dp left and right margins, converted to pixels for
            // the current display.
            int ivSize = PixelsUtils.dpToPx(hostActivity, 72f);
            LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(ivSize, ivSize);
            int margin = PixelsUtils.dpToPx(hostActivity, 10f);
            ivLayoutParams.setMargins(margin, 0, margin, 0);
            recommendView.setLayoutParams(ivLayoutParams);
            recommendView.setIvBg(data.get(i).liveThumbnail);
            // The index is copied into a final local so each click handler keeps its own position.
            final int finali = i;
            recommendView.setOnClickListener(v -> {
                onRecommendClick(data, finali, v);
            });
            recommendLayout.addView(recommendView);
        }
    }

    /**
     * Finishes the host activity first, then opens the chosen room with source "5"; finish() does
     * not destroy the activity at once, so it can still start the next one.
     */
    private void onRecommendClick(ArrayList<TLLiveEntity> data, int finali, View v) {
        hostActivity.finish();
        TLLiveEntity currentLiveEntity = TLListUtils.getItem(data, finali);
        TLOpenVideoUtil.openLiveRoomWithSource(hostActivity, currentLiveEntity, "5");

    }
}
