/*
 * Shows the end-of-stream summary screen for the room entity held by TLRoomUtil, in one of two
 * layouts chosen by the room type kept in mode. onActivityCreated loads the entity and builds the
 * views, or finishes the activity if there is none. Each onResume requests the ending statistics,
 * and responseHandler fills the counters, the recommendation row and replayUrl from the reply. In
 * non-zero mode a share card is inflated into shareContainer; a share button captures that
 * container as a bitmap, hands it to ShareUtils, and shareListener receives the outcome.
 * onDestroyView posts the entity on EventBus and cancels pending requests.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
 * Implements OnClickListener itself, so the close button, the detail text and the five share
 * buttons all go through one onClick switch keyed on the view id.
 */
public class TLEndFragment extends TLParentFragment implements View.OnClickListener {
    private static final String TAG = "TLEndFragment";
    private static final String subtitlePath = File.separator + "SuiBo" + File.separator + "SubTitle";
    Activity activity = null;
    private View rootView = null;
    ImageView backgroundImage = null;
    private TextView idText = null;
    TextView audiencesOrPraiseText = null;
    TextView praisesText = null;
    private TextView extraTitleText;

    private TextView viewsText = null;
    private LinearLayout recommendLayout;
    /**
     * Room entity taken from TLRoomUtil in loadLiveEntity. The activity is finished when it is
     * null, so the view code after onActivityCreated assumes it is set. The response handler
     * writes the fetched watch total back into it.
     */
    TLLiveEntity liveEntity = null;
    /**
     * Room type from TLRoomUtil.getRoomType(). A value of 0 selects the layout with the
     * recommendation row and the blurred thumbnail. Any other value selects the layout with the
     * share card and the save option.
     */
    int mode;
    private TLUserLevelView levelView;
    private TLHeadView headView;
    TextView backOrDetailText = null;
    private RelativeLayout shareContainer;
    private RelativeLayout endLayout;
    TextView shareEndOrAudienceText = null;
    private TextView shareUserNameText = null;
    TextView sharePraisesText = null;
    TextView shareAudiencesOrPraiseText = null;
    private TLHeadView shareHeadView = null;
    private TLUserLevelView shareLevelView;

    /**
     * Built by the response handler from the URL entity's target prefix plus detailUrl. It stays
     * null until a successful reply arrives.
     */
    String replayUrl;
    private LinearLayout resultLayout;
    private RelativeLayout wechatFriendLayout;
    private RelativeLayout wechatCircleLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout qzoneLayout;
    private RelativeLayout sinaLayout;
    private View shareView;
    private LinearLayout audienceLayout;

    private boolean loading;

    private TLQuokkaHttpRequestManager requestManager;

    /**
     * Only a successful reply from the video ending endpoint is processed. A non-zero error code
     * or any other path returns without touching the views.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int errorCode, JSONObject json) {
            if (errorCode != 0) {
                return;
            }

            if (!url.equals("/mapi/video/ending.html")) {
                return;
            }

            // A missing key throws JSONException, which is caught below, so replayUrl, the entity
            // counts and the detail text visibility are left unchanged.
            try {
                JSONObject retData = json.getJSONObject("retData");
                String detailUrl = retData.getString("detailUrl");
                int allLike = retData.getInt("all_like");
                int allWatch = retData.getInt("all_watchCount");
                int allShare = retData.getInt("all_share");

                // In mode 0 the reply's dataList becomes the recommendation row. The audience
                // block is shown only when that list is non-empty; for example, an empty array
                // clears the row and hides the block.
                if (mode == 0) {
                    JSONArray jsonArray = retData.getJSONArray("dataList");

                    ArrayList<TLLiveEntity> liveEntityArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        TLLiveEntity tempLiveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(object);
                        liveEntityArrayList.add(tempLiveEntity);
                    }

                    showRecommendList(liveEntityArrayList);

                    if (liveEntityArrayList.size() == 0) {
                        audienceLayout.setVisibility(View.GONE);
                    } else {
                        audienceLayout.setVisibility(View.VISIBLE);
                    }
                    praisesText.setText(TLStringUtils.formatWanCn(allLike));
                    audiencesOrPraiseText.setText(TLStringUtils.formatWanCn(allWatch));
                } else {
                    praisesText.setText(TLStringUtils.formatWanCn(allShare));
                    audiencesOrPraiseText.setText(TLStringUtils.formatWanCn(allLike));
                    endOrAudienceText.setText(TLStringUtils.formatWanCn(allWatch));
                    sharePraisesText.setText(TLStringUtils.formatWanCn(allLike));
                    shareAudiencesOrPraiseText.setText(TLStringUtils.formatWanCn(allShare));
                    shareEndOrAudienceText.setText(TLStringUtils.formatWanCn(allWatch));
                }

                replayUrl = TLUrlManager.getUrlEntity().urlTarget + detailUrl;

                // Both fields take the watch total, so the sync event posted in onDestroyView
                // carries the server's count.
                liveEntity.liveAudienceCountTotal = allWatch;
                liveEntity.liveReplayNum = allWatch;

                // The detail text is revealed only after replayUrl is built, so tapping it opens a
                // full address.
                backOrDetailText.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private TextView titleText;

    private ShareUtils.ShareModel shareModel;
    private LinearLayout liverLayout;
    private TextView endOrAudienceText;
    private ImageView closeButton;
    private RelativeLayout saveToPhoneLayout;
    /**
     * Callbacks from ShareUtils for a share started in share(). Each outcome is reported to
     * TLShareStatisticUtil with result code 0 for success, 1 for error or 2 for cancel, together
     * with 3 and the platform code.
     */
    private ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {
        @Override
        public void onBegin() {
            setLoadingVisible(false);
        }

        @Override
        public void onCancel(Platform platform) {
            TLShareStatisticUtil.shareResult(2, 3, ShareUtils
                    .getPlatformCode(platform), 0, "");
            hideLoading();
            // A QQ cancel gets its own toast text; every other platform gets the generic cancel
            // toast.
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                T.showToast(activity, R.string.share_cancel_qq);

            } else {
                T.showToast(activity, R.string.share_cancel);
            }
        }

        @Override
        public void onComplete(final Platform platform, String info) {
            // The info string is used as the shared target URL, both in the log and in the server
            // record below.
            final String url = info;

            hideLoading();
            TLLogger.debug(TAG, "onShareSuccess() called with " + "platform = [" + platform + "], targetUrl = [" + url + "]");
            // isAdded guards getString, which needs the fragment to be attached to a context.
            if (isAdded()) {
                T.showMessage(activity, getString(R.string.share_success));
            }
            int platformType = ShareUtils.getPlatformCode(platform);
            String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
            String nickname = TLUserManager.getUserInfo().toDisplayName();

            TLQuokkaHttpRequestManager tlQuokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
            // hasSim is 1 when a baseband version string is present, and 0 when it is null or
            // empty.
            int hasSim = !TextUtils.isEmpty(DeviceUtils.getBasebandVersion()) ? 1 : 0;
            TLShareStatisticUtil.shareResult(0, 3, platformType, 0, "");
            // Records the completed share on the server with the room id, room number, platform
            // code, target URL, server id, nickname and SIM flag.
            tlQuokkaHttpRequestManager.shareVideo(liveEntity.liveId, "" + liveEntity.liveRoomId, platformType, url, serverId, nickname, hasSim, 3, null);
        }

        @Override
        public void onError(final Platform platform, String info, final int errorCode) {
            final String url = info;

            TLShareStatisticUtil.shareResult(1, 3, ShareUtils
                    .getPlatformCode(platform), errorCode, url);
            // Unlike onComplete, this callback posts its UI work to the main thread before hiding
            // the loading view and showing toasts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (isAdded()) {
                        T.showMessage(activity, getString(R.string.share_fail) + ":" + errorCode);
                    }
                    if (platform != null && TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                        // A Weibo error with code 5032 also shows the account-error toast, after
                        // the generic failure message.
                        if (errorCode == 5032) {
                            T.showToast(activity, R.string.third_weibo_account_error);

                        }
                    }
                }
            });
        }
    };

    /**
     * Rebuilds the recommendation row from scratch. Existing children are removed, then one square
     * 72dp tile with 10dp side margins is added per entity, showing its thumbnail. On a 3x density
     * screen each tile is 216px wide with 30px on each side, so three tiles take 3*(216+60)=828px.
     */
    private void showRecommendList(ArrayList<TLLiveEntity> temp) {
        recommendLayout.removeAllViews();

        for (int i = 0; i < temp.size(); i++) {
            TLRecommendView tlRecommendView = new TLRecommendView(activity);
            int itemWidth = PixelsUtils.dpToPx(activity, 72);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            int padding = PixelsUtils.dpToPx(activity, 10);
            layoutParams.setMargins(padding, 0, padding, 0);
            tlRecommendView.setLayoutParams(layoutParams);
            tlRecommendView.setIvBg(temp.get(i).liveThumbnail);
            // The loop index is not effectively final, so it is copied for the lambda. The click
            // passes the whole list and this index to onRecommendClick.
            final int finalI = i;
            tlRecommendView.setOnClickListener(v -> {
                onRecommendClick(temp, finalI, v);
            });
            recommendLayout.addView(tlRecommendView);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. rootView is kept because
        // loadLiveEntity, initViews and onResume all reach views and the window token through it.
        rootView = inflater.inflate(R.layout.finish_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is cached here for the listeners and helpers that run later. It is
        // null before this callback.
        activity = getActivity();
        loading = false;

        loadLiveEntity();

        // Without a room entity there is nothing to show, so the activity is finished before any
        // view setup. initViews dereferences liveEntity throughout.
        if (liveEntity == null) {
            activity.finish();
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
        // Any loading indicator still showing, for example from a share started before the pause,
        // is cleared on return.
        hideLoading();
        MobclickAgent.onPageStart(TAG);
        // Keep-screen-on is cleared on both the root view and the window, so the device can sleep
        // on this screen.
        rootView.setKeepScreenOn(false);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A new request manager is created on each resume, so the ending statistics are fetched
        // again every time the screen comes back to the foreground.
        requestManager = new TLQuokkaHttpRequestManager();
        // The null check covers the case where onActivityCreated found no entity and finished the
        // activity.
        if (liveEntity != null) {
            requestManager.requestVideoEnding(liveEntity.liveId, liveEntity.getLiveUser().identifier, responseHandler);
        }

        // The soft keyboard is hidden through the root view's window token, and the window is then
        // set to keep it hidden and pan instead of resizing.
        InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroyView() {
        // The event is posted before the requests are cancelled. Subscribers get the entity with
        // any counts the response handler wrote into it.
        EventBus.getDefault().post(new TLAudienceSyncEvent(liveEntity));
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        super.onDestroyView();
    }

    /**
     * Reads the current room entity and room type from TLRoomUtil. If there is no entity it
     * returns early with mode left at its previous value, and the caller finishes the activity.
     */
    private void loadLiveEntity() {
        InputMethodManager inputMethodManager = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        getArguments();
        liveEntity = TLRoomUtil.getLiveEntity();
        if (liveEntity == null) {
            return;
        }
        mode = TLRoomUtil.getRoomType();

        // Sets the entity's liveStatus to 1 before any views are built from it.
        liveEntity.liveStatus = 1;
    }

    /**
     * Looks up the main views, configures the layout for the current mode, and then binds the
     * name, id, level and share buttons that both modes share. It must run after loadLiveEntity
     * has returned a non-null entity.
     */
    private void initViews() {
        shareContainer = (RelativeLayout) rootView.findViewById(R.id.rl_share_test);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        idText = (TextView) rootView.findViewById(R.id.tv_id);
        headView = (TLHeadView) rootView.findViewById(R.id.tl_head);
        TextView userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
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
        // Mode 0: the counters and recommendations are filled later by the response handler. The
        // background is the blurred room thumbnail, and the head shows the room's user.
        if (mode == 0) {
            saveToPhoneLayout.setVisibility(View.GONE);
            viewsText.setVisibility(View.GONE);
            titleText.setText(getString(R.string.audiences));
            audienceLayout.setVisibility(View.GONE);
            liverLayout.setVisibility(View.GONE);

            endOrAudienceText.setText(getString(R.string.video_end));
            extraTitleText.setText(getString(R.string.prises));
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
            this.liverLayout.setVisibility(View.VISIBLE);
            backOrDetailText.setText(getString(R.string.video_detail));

            String backgroundUrl = TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(), liveEntity.getLiveUser().identifier, liveEntity
                    .getLiveUser().customFace, true);

            // The share card is inflated without a parent and later added to shareContainer, so
            // capturing the container renders this card into the image that is shared.
            shareView = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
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

            ImageView logoView = (ImageView) shareView.findViewById(R.id.iv_logo);
            ImageView qrcodeView = (ImageView) shareView.findViewById(R.id.iv_qrcode);
            // The QR code is loaded only when the app secret equals the literal checked here.
            // Otherwise the logo and QR views are made INVISIBLE, which keeps their space in the
            // layout.
            if (TLGlobalDefineProxy.getAppSecret().equals("suibo")) {
                TLImageShowUtil.loadImageWithFallback(buildQrCodeUrl(), qrcodeView, R.drawable.default_qrcode, R.drawable.default_qrcode, null);
            } else {
                logoView.setVisibility(View.INVISIBLE);
                qrcodeView.setVisibility(View.INVISIBLE);
            }

            shareIdText.setText(TLStringUtils.maskArabic(getString(R.string.suibo_id) + ":" + liveEntity.getLiveUser().identifier));

            // The share card's head shows the signed-in user, as does the main head below. The
            // card's name, id and level come from the room user.
            bindHead(TLUserManager.getUserInfo(), shareHeadView);

            shareLevelView.setUserLevel(liveEntity.getLiveUser().level);

            // Clearing the container first stops a repeated call from stacking more than one card
            // in it.
            shareContainer.removeAllViews();
            shareContainer.setVisibility(View.VISIBLE);
            shareContainer.addView(shareView);
            shareContainer.setDrawingCacheEnabled(true);
            bindHead(TLUserManager.getUserInfo(), headView);
            // One blurred bitmap feeds both the card and the screen background, so the captured
            // card matches what is on screen.
            ImageLoader.loadBlurred(backgroundUrl, new ImageLoader.BlurTarget() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    shareBackground.setImageBitmap(bitmap);
                    backgroundImage.setImageBitmap(bitmap);
                }
            });
        }
        backOrDetailText.setOnClickListener(this);
        userNameText.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));
        idText.setText(TLStringUtils.maskArabic(getString(R.string.suibo_id) + ":" + liveEntity.getLiveUser().identifier));

        // For users flagged by isUserIdLiang, the id gets a rounded badge background, an icon and
        // white text. Its text is replaced by the formatted show uin, overriding the text set just
        // above.
        if (liveEntity.getLiveUser().isUserIdLiang()) {
            idText.setBackgroundResource(R.drawable.round_id);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
            idText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            idText.setTextColor(activity.getResources().getColor(R.color.white));
            idText.setText(String.format(activity.getString(R.string.user_center_id), liveEntity.getLiveUser().getShow_uin()));
        }
        levelView.setUserLevel(liveEntity.getLiveUser().level);
        wechatFriendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wechat_friend);
        wechatCircleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wechat_circle);
        qqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        qzoneLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qzone);
        sinaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sina);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_result);
        endLayout = (RelativeLayout) rootView.findViewById(R.id.end);

        wechatFriendLayout.setOnClickListener(this);
        wechatCircleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to a code through ShareUtils.convertShareType before calling
        // share(). The detail text opens replayUrl in a web view activity; it is the last case and
        // has no break.
        switch (v.getId()) {
            case R.id.iv_close_right:
                activity.finish();
                break;
            case R.id.rl_qq:
                share(ShareUtils.convertShareType(4));
                break;
            case R.id.rl_qzone:
                share(ShareUtils.convertShareType(3));
                break;
            case R.id.rl_sina:
                share(ShareUtils.convertShareType(5));
                break;
            case R.id.rl_wechat_circle:
                share(ShareUtils.convertShareType(1));
                break;
            case R.id.rl_wechat_friend:
                share(ShareUtils.convertShareType(2));
                break;
            case R.id.tv_back_or_detail:
                startActivity(TLWebViewActivity.createIntent(activity, replayUrl));
        }
    }

    /**
     * Returns early when the user or the view is null. Any exception from binding the avatar,
     * level or roles is printed and swallowed, so a bad user record leaves the head partly bound
     * instead of crashing the screen.
     */
    protected void bindHead(TLUserBase userBase, TLHeadView headView) {

        if (userBase == null || headView == null) {
            return;
        }
        try {
            headView.setAvatar(userBase.getAvatarUrl(), userBase.numUin(), false);
            // The base resetHeadLevel sets level image 0 whatever wealth level is passed; a
            // subclass can override it.
            resetHeadLevel(TLLevelUtils.getWealthLevel(userBase.level), headView);
            headView.setIvHeadRoles(userBase.roles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resetHeadLevel(int level, TLHeadView iv) {
        iv.setLevelImg(0);
    }

    /**
     * Checks that the target app is installed for codes 3, 4 and 6. It then builds a share model,
     * attaches the captured share container as its image, saves that image to a file, logs an
     * analytics event and dispatches on the code. Codes 3 and 4 go to the two WeChat targets, 2 to
     * QQ, 1 to QZone and 0 to Weibo. Any other code still builds and saves the model but starts no
     * share.
     */
    private void share(int shareType) {
        if (shareType == 4 || shareType == 3) {
            if (!ShareUtils.getInstance().isWechatInstalled(activity)) {
                T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                return;
            }
        }

        if (shareType == 6) {
            if (!ShareUtils.getInstance().isWeiboInstalled(activity)) {
                T.showMessage(activity, activity.getString(R.string.you_didnot_installed_facebook));
                return;
            }
        }
        setLoadingVisible(false);
        shareModel = ShareUtils.getInstance().buildPlatformShareModel(liveEntity.topic, liveEntity.liveThumbnail, liveEntity.liveId, liveEntity
                .getLiveUser().toDisplayName(), liveEntity.liveTitle, shareType, true, 3);

        // The capture lays shareContainer out at full screen size, and the resulting drawing-cache
        // bitmap becomes the shared image.
        shareModel.imageBitmap = captureBitmap(shareContainer);

        shareModel.saveImageToFile();

        switch (shareType) {
            case 3:
                MobAgentTools.getInstance().sendEventWithParam(getActivity(), "shareEvent", "回放", Wechat.NAME);
                ShareUtils.getInstance().shareToWechat(activity, shareModel, shareListener);
                break;
            case 4:
                MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", WechatMoments.NAME);
                ShareUtils.getInstance().shareToWechatMoments(activity, shareModel, shareListener);
                break;
            case 2:
                MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QQ.NAME);
                ShareUtils.getInstance().shareToQQ(activity, shareModel, shareListener);
                break;
            case 1:
                MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QZone.NAME);
                ShareUtils.getInstance().shareToQZone(activity, shareModel, shareListener);
                break;
            case 0:
                MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", SinaWeibo.NAME);
                ShareUtils.getInstance().shareToSinaWeibo(activity, shareModel, shareListener);
                break;
        }
    }

    /**
     * Builds a signed GET URL for the QR code endpoint. The parameters are added in a fixed order,
     * the signature is computed over all of them and appended last, and the pairs are then joined
     * onto the base path.
     */
    private String buildQrCodeUrl() {
        String newnodeRequestUrl = "mapi/qrcode/index?";

        ArrayList<TLBasicNameValuePair> valuePairs = new ArrayList<>();
        String defaultPlatformId = "1";

        TLUserBase tlUserBase = TLUserManager.getUserInfo();

        // Without a signed-in user, uin is left out and pid falls back to "1".
        if (tlUserBase != null) {
            valuePairs.add(new TLBasicNameValuePair("uin", tlUserBase.identifier));
            defaultPlatformId = tlUserBase.platformId;
        }
        valuePairs.add(new TLBasicNameValuePair("pid", defaultPlatformId));

        // The request time is read once and added to the list, so the signature covers exactly
        // that value.
        long now = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(now);
        valuePairs.add(new TLBasicNameValuePair("requestTime", "" + now));

        valuePairs.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));

        valuePairs.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        valuePairs.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        valuePairs.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.getAppContext())));
        valuePairs.add(new TLBasicNameValuePair("qrcontent", "http://a.app.qq.com/o/simple.jsp?pkgname=weldabex.com.quokka"));

        valuePairs.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.getAppContext())));
        String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            valuePairs.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }

        // pid and the fixed entries are always added above, so this condition always holds and
        // sign is always the last pair.
        if (valuePairs.size() > 0) {
            valuePairs.add(new TLBasicNameValuePair("sign", ApiUtil.computeSignature(valuePairs)));
        }

        String pictureString = TLUrlManager.getUrlEntity().urlDynamicAPI + "/" + newnodeRequestUrl;
        StringBuilder requestBuilder = new StringBuilder(pictureString);
        // The & separator goes before every pair except the first, so the first pair follows the
        // trailing ? of the base path directly.
        for (int i = 0, paramSize = valuePairs.size(); i < paramSize; i++) {
            TLBasicNameValuePair nameValuePair = valuePairs.get(i);
            if (i != 0) {
                requestBuilder.append("&");
            }
            requestBuilder.append(nameValuePair.toString());
        }

        String requestUrl = requestBuilder.toString();
        // The full URL carries the session key, so only the base path is logged
        TLLogger.debug(TAG, pictureString);
        return requestUrl;
    }


    // Lays the view out at screen size and returns its drawing cache
    public Bitmap captureBitmap(View view) {
        view.setDrawingCacheEnabled(true);

        // EXACTLY specs force the view to the full screen size whatever its own layout params say.
        // For example, on a 1080x1920 screen the view is measured and laid out at 1080x1920 before
        // the cache is built.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(TLWindowUtil.getScreenWidth(activity), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(TLWindowUtil.getScreenHeight(activity), View.MeasureSpec.EXACTLY);

        view.measure(widthSpec, heightSpec);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        TLLogger.debug("guessSize", measuredWidth + "     " + measuredHeight);
        view.layout(0, 0, measuredWidth, measuredHeight);
        view.buildDrawingCache(true);
        // getDrawingCache can return null when the cache cannot be built, and share() stores the
        // result as it is.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Finishes the current activity, then opens the chosen room with source tag "5". The finishing
     * activity is still used as the context for that launch.
     */
    private void onRecommendClick(ArrayList<TLLiveEntity> entityList, int finalI, View view) {
        activity.finish();

        TLLiveEntity entity = TLListUtils.getItem(entityList, finalI);
        TLOpenVideoUtil.openLiveRoomWithSource(activity, entity, "5");
    }
}
