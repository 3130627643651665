/*
 * Shows a centred popup card with one chat user's profile: avatar, level, rank decorations,
 * signature, location, id, fan, follow and sent counts, and follow state. It also offers one
 * option button whose action (manage, report or shut up) depends on how the viewer relates to the
 * room owner and to the shown user. The constructor inflates and wires the views, renders the
 * cached TLUserInfo through refreshUserInfo, configures the popup, and fires profile, count and
 * follow-state requests through one shared request manager. Replies update the views, and the
 * profile reply re-renders everything. bind reuses the window for another user, and dismissing
 * cancels pending requests and notifies the listener.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.web.TLWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoReportEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;

public class TLChatUserInfoWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "TLChatUserInfoWindow";

    /**
     * Values of followState, matching the 0/1 convention of userInfo.state and of the isFollow
     * reply field.
     */
    public static final int STATE_UNFOLLOWED = 0;
    public static final int STATE_FOLLOWED = 1;
    /**
     * Values of viewerRole, chosen in refreshUserInfo and read by onClick on the option button to
     * pick its action.
     */
    public static final int ROLE_NORMAL = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_REPORTABLE = 2;
    public static final int ROLE_SHUT_UP_TARGET = 3;

    private ImageView closeButton;
    private ImageView taobaoIcon;
    private TLHeadView headView;
    private ImageView weiboIcon;
    private TextView nobleButton;
    private ImageView nobleBadgeView;
    private ImageView headManagerView;
    TextView followCountView;//关注
    TextView fansView;//粉丝
    TextView sentMoneyView;
    private TextView idView;
    private TextView nameView;
    private TextView signatureView;
    private ImageView sexView;
    private RelativeLayout followLayout, sendMessageLayout;
    private TextView headCoverView;
    private TextView locationView;
    private TextView optButton;
    TextView followStateView;
    ImageView followStateIcon;
    /**
     * Local follow state used by toggleFollow to decide whether to send a follow or an unfollow
     * request; it changes only after a request succeeds or state is loaded.
     */
    int followState = STATE_UNFOLLOWED;

    private TLUserLevelView userLevelView;
    private TLMedalView medalView;
    private FrameLayout bottomLayout;

    /**
     * Role of the viewer toward the shown user; ROLE_NORMAL means the option button has no action,
     * and refreshUserInfo usually hides it then.
     */
    private int viewerRole = ROLE_NORMAL;
    /**
     * 保存当前bind的用户信息
     */
    TLUserInfo userInfo;
    UserInfoListener listener;
    /**
     * Fan count from the last count reply, adjusted locally by successful follow and unfollow
     * replies so the text changes without a new request.
     */
    int fansCount;

    /**
     * Compared against the viewer's and the shown user's identifiers to pick the role, and
     * appended to the shop URLs opened from the card.
     */
    private String roomOwnerId;
    private String roomId;
    /**
     * Rank bitmask of the viewing user in this room; it only affects the role the next time
     * refreshUserInfo runs.
     */
    private int viewerRank;
    /**
     * Whether the shut-up action may be offered; refreshUserInfo reads it when the role is
     * ROLE_SHUT_UP_TARGET.
     */
    private boolean canShutUp;

    private boolean hideSendMessage;
    private boolean showOptButton;

    /**
     * The fifth argument is forwarded as hideSendMessage, and the option button is always allowed
     * in this form.
     */
    public TLChatUserInfoWindow(Activity activity, TLUserInfo info, String roomOwnerId, String roomId, boolean isFavMember) {
        this(activity, info, roomOwnerId, roomId, isFavMember, true);
    }

    /**
     * Fields must be assigned before initView, because initView renders from userInfo and
     * roomOwnerId and reads both visibility flags.
     */
    public TLChatUserInfoWindow(Activity activity, TLUserInfo info, String roomOwnerId, String roomId, boolean hideSendMessage, boolean showOptButton) {
        super();
        this.activity = activity;
        this.userInfo = info;
        this.roomOwnerId = roomOwnerId;
        this.roomId = roomId;
        this.hideSendMessage = hideSendMessage;
        this.showOptButton = showOptButton;
        initView();
    }

    /**
     * Cancels outstanding requests so no reply touches views of a closed window, then reports the
     * toggle; show reports it too, so the listener hears of both opening and closing.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (requestManager != null) {
                requestManager.cancelAll();
            }
            if (listener != null) {
                listener.onWindowToggled(userInfo);
            }
        }
    };

    /**
     * Shared handler for the left-money and profile requests; it only reacts to a successful reply
     * on the profile path, so any other reply passed to it changes nothing here.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String path, int resCode, JSONObject jsonObject) {
            if (resCode == 0 && path.equals("/mapi/user/personInfo.html")) {
                // 加载用户信息
                userInfo.getJsonInfo(jsonObject);
                refreshUserInfo();
            }
        }
    };

    /**
     * 是否在本次打开期间点击了关注，如果点击过，那么本次打开期间不再用请求结果覆盖关注状态
     */
    boolean followClicked = false;
    Activity activity;
    TLQuokkaHttpRequestManager requestManager;
    private TextView topBgView;
    private TextView mToolBeiLiang;

    /**
     * Must run after the constructor fields are set; it ends by starting the network loads, whose
     * replies depend on the views found here.
     */
    private void initView () {
        requestManager = new TLQuokkaHttpRequestManager();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.chat_user_layout, null, false);

        nobleButton = ((TextView) rootView.findViewById(R.id.userwd_benoble));
        nobleButton.setOnClickListener(this);
        mToolBeiLiang = ((TextView) rootView.findViewById(R.id.userwd_beliang));
        mToolBeiLiang.setOnClickListener(this);
        optButton = (TextView) rootView.findViewById(R.id.tv_opt);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        headView = (TLHeadView) rootView.findViewById(R.id.fl_head);
        nameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        sexView = (ImageView) rootView.findViewById(R.id.iv_sex);
        medalView = (TLMedalView) rootView.findViewById(R.id.tl_badge_view);

        topBgView = ((TextView) rootView.findViewById(R.id.userwd_topbg));
        headCoverView = ((TextView) rootView.findViewById(R.id.fl_headcover));

        nobleBadgeView = ((ImageView) rootView.findViewById(R.id.iv_noble));
        headManagerView = ((ImageView) rootView.findViewById(R.id.iv_headmanager));
        userLevelView = (TLUserLevelView) rootView.findViewById(R.id.tl_user_level);
        userLevelView.setOnClickListener(this);

        idView = (TextView) rootView.findViewById(R.id.tv_id);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.rl_follow);
        followStateView = (TextView) rootView.findViewById(R.id.tv_follow_state);
        followStateIcon = (ImageView) rootView.findViewById(R.id.iv_state);

        signatureView = (TextView) rootView.findViewById(R.id.tv_sign);
        fansView = (TextView) rootView.findViewById(R.id.tv_fans);
        followCountView = (TextView) rootView.findViewById(R.id.tv_atten);
        sentMoneyView = (TextView) rootView.findViewById(R.id.tv_send);
        bottomLayout = ((FrameLayout) rootView.findViewById(R.id.fl_bottom));

        locationView = (TextView) rootView.findViewById(R.id.tv_location);
        taobaoIcon = ((ImageView) rootView.findViewById(R.id.iv_tb));
        weiboIcon = ((ImageView) rootView.findViewById(R.id.iv_wb));

        sendMessageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_send_message);
        sendMessageLayout.setOnClickListener(this);

        // The starting visibility comes from the flags; refreshUserInfo may set it again per role.
        if (hideSendMessage) {
            sendMessageLayout.setVisibility(View.GONE);
        } else {
            sendMessageLayout.setVisibility(View.VISIBLE);
        }
        if (showOptButton) {
            optButton.setVisibility(View.VISIBLE);
        } else {
            optButton.setVisibility(View.GONE);
        }

        // First render uses only the data passed in, so the card has content before any reply
        // arrives.
        refreshUserInfo();

        setContentView(rootView);
        setAnimationStyle(R.style.AnimScaleCenter);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is set, even one with no bitmap, so that with setOutsideTouchable an
        // outside tap dismisses the window on platform versions that need a background for that.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // Fixed width of 280dp converted to pixels for this device; height follows the content.
        setWidth(PixelsUtils.dp2px(activity,280));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(dismissListener);

        // The profile reply re-runs refreshUserInfo, so views set below may be redrawn once it
        // lands.
        requestManager.requestLeftMoney(responseHandler);
        requestManager.requestPersonInfo(userInfo.identifier, responseHandler);
        /*
          请求关注状态
         */
        loadFollowInfo();
        loadFollowState();
    }

    /**
     * Can be called after the window is built; it only updates the button at once when the role is
     * already ROLE_SHUT_UP_TARGET, otherwise the flag waits for the next refreshUserInfo.
     */
    public void setShutUpEnabled(boolean canShutUp) {
        this.canShutUp = canShutUp;
        if (viewerRole == ROLE_SHUT_UP_TARGET && canShutUp) {
            optButton.setText(activity.getString(R.string.shut_up));
            optButton.setEnabled(true);
            optButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.rl_follow:
                // Once set, later follow-state replies are ignored, so a tap made before that
                // reply is not overwritten.
                if (!followClicked) {
                    followClicked = true;
                }
                // The event carries the state from before the toggle, for example 0 when the user
                // is about to follow.
                EventBus.getDefault().post(new TLUserInfoAttenEvent(userInfo.identifier, followState));
                toggleFollow();
                break;
            case R.id.rl_send_message:
                // Nothing happens without a listener; with one, dismiss runs the dismiss listener
                // first, so onWindowToggled fires before onSendMessageClick.
                if (listener != null) {
                    dismiss();
                    listener.onSendMessageClick(userInfo);
                }
                break;
            case R.id.tl_user_level:
                //打开等级页面
                String url = TLUrlManager.getUrlEntity().urlTarget + TLConst.levelIndexPath;
                Intent levelIntent = TLWebViewActivity.createIntent(activity, url);
                activity.startActivity(levelIntent);
                break;
            case R.id.tv_opt:
                // The action follows the role chosen by the last refreshUserInfo; ROLE_NORMAL
                // falls through with no effect.
                if (viewerRole == ROLE_REPORTABLE) {
                    EventBus.getDefault().post(new TLUserInfoReportEvent());
                } else if (viewerRole == ROLE_MANAGER) {
                    if (listener != null) {
                        listener.onOptClick(userInfo);
                    }
                } else if (viewerRole == ROLE_SHUT_UP_TARGET) {
                    EventBus.getDefault().post(new TLUserInfoShutUpEvent(userInfo, true));
                }
                break;
            case R.id.userwd_beliang: {
                // The shop URL comes from shared preferences; when it is missing or empty the tap
                // does nothing, otherwise the room owner id is appended as liveUin.
                String liangUrl = SharedPreferencesUtil.getString2(QuokkaApp.initOnMainProcess(), "niceIdShopingUrl");
                if (!TextUtils.isEmpty(liangUrl)) {
                    Intent beLiangIntent = TLWebViewActivity.createIntent(activity, liangUrl + "&liveUin=" + roomOwnerId);
                    activity.startActivity(beLiangIntent);
                }
                break;
            }
            case R.id.userwd_benoble: {
                String nobleUrl = SharedPreferencesUtil.getString2(QuokkaApp.initOnMainProcess(), "noblemanUrl");
                if (!TextUtils.isEmpty(nobleUrl)) {
                    Intent beNobleIntent = TLWebViewActivity.createIntent(activity, nobleUrl + "&liveUin=" + roomOwnerId);
                    activity.startActivity(beNobleIntent);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException", " Fuck");
            e.printStackTrace();
            if (listener != null) {
                listener.onShowFailed();
            }
        }
    }

    /**
     * Always shown centred over the activity's decor view; the listener hears the toggle before
     * the window appears.
     */
    public void show () {
        if (listener != null) {
            listener.onWindowToggled(userInfo);
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Loads fan, follow and sent totals; a failed code or a reply without retData leaves the
     * current texts, for example the "/" placeholders set by bind.
     */
    private void loadFollowInfo () {
        requestManager.requestFollowNum(userInfo.identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String path, int resCode, JSONObject jsonObject) {
                if (resCode == 0) {
                    try {
                        JSONObject retData = jsonObject.getJSONObject("retData");
                        int fansNum = retData.optInt("fan_num");
                        int followNum = retData.optInt("follow_num");
                        // The sent total is divided by the money-util rate and truncated to a
                        // whole number before grouping for display.
                        long sendAmount = (long) (retData.optLong("sent_all_1") / TLMoneyUtil.tenThousandRate);

                        fansView.setText("" + fansNum);
                        followCountView.setText("" + followNum);
                        sentMoneyView.setText(TLStringUtils.formatGroupedDigits(String.valueOf(sendAmount)));
                        // Stored so follow and unfollow can adjust the shown fan count locally.
                        fansCount = fansNum;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads whether the viewer follows the shown user; skipped after a follow tap, and also when
     * followStateView is null.
     */
    private void loadFollowState () {
        requestManager.requestIsFollow(userInfo.identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String path, int resCode, JSONObject jsonObject) {
                if (resCode == 0 && !followClicked && followStateView != null) {
                    try {
                        JSONObject retData = jsonObject.getJSONObject("retData");
                        // Any value other than 0 or 1 is still stored, but leaves the follow views
                        // as they were.
                        followState = retData.getInt("isFollow");
                        userInfo.state = followState;
                        if (followState == 0) {
                            followStateView.setText(activity.getString(R.string.follow));
                            followStateIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);
                            followStateView.setTextColor(activity.getResources().getColor(R.color.instead_primary));
                        } else if (followState == 1) {
                            followStateView.setText(activity.getString(R.string.user_is_followed));
                            followStateView.setTextColor(activity.getResources().getColor(R.color.followed_color));
                            followStateIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends an unfollow when followed and a follow when not; views, userInfo.state and followState
     * change only inside the success callbacks, so a failed request leaves everything as it was.
     */
    private void toggleFollow () {
        if (followState == STATE_FOLLOWED) {
            // 取消关注
            requestManager.followVideo(2, userInfo.identifier,"2", roomId, new TLAttenHandler() {
                @Override
                protected void onDataSuccess(@NonNull String path, JSONObject retData) {
                    super.onDataSuccess(path, retData);
                    userInfo.state = 0;
                    T.showMessage(activity, activity.getString(R.string.unfollow_success));
                    followState = STATE_UNFOLLOWED;
                    followStateView.setText(activity.getString(R.string.user_follow));
                    followStateView.setTextColor(activity.getResources().getColor(R.color.instead_primary));
                    followStateIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);

                    // Clamped at zero; for example, a count of 0 after bind or a failed count load
                    // would go to -1 and is shown as 0.
                    fansCount --;
                    if (fansCount < 0) {
                        fansCount = 0;
                    }
                    fansView.setText("" + fansCount);
                }
            });
        } else if (followState == STATE_UNFOLLOWED) {
            // 加入关注
            requestManager.followVideo(1, userInfo.identifier,"2", roomId, new TLAttenHandler() {
                @Override
                protected void onDataSuccess(@NonNull String path, JSONObject retData) {
                    super.onDataSuccess(path, retData);
                    userInfo.state = 1;
                    T.showMessage(activity, activity.getString(R.string.follow_success));
                    followState = STATE_FOLLOWED;

                    // No upper clamp is needed here; a count of 5 simply becomes 6.
                    fansCount ++;
                    fansView.setText("" + fansCount);

                    followStateView.setText(activity.getString(R.string.user_is_followed));
                    followStateView.setTextColor(activity.getResources().getColor(R.color.followed_color));
                    followStateIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
                }
            });

        }
    }

    /**
     * Renders every view from userInfo and chooses viewerRole; it runs on construction, on each
     * profile reply and on bind, so each branch must reset what an earlier user may have set.
     */
    final void refreshUserInfo() {
        medalView.setData2(userInfo.getMedal(), userInfo.identifier);
        String headUrl = userInfo.getAvatarUrl();
        // The head view's tag holds the last loaded avatar URL, so the image is reloaded only when
        // the URL changes; a null URL skips loading but is still stored as the tag.
        if (headUrl != null && !headUrl.equals(headView.getTag())) {
            headView.setAvatarWithColor(headUrl, userInfo.numUin(), true, "#ffffff");
            headView.setIvHeadRoles(userInfo.roles);
        }
        // Level and role decorations are applied on every refresh, even when the avatar itself was
        // not reloaded.
        TLLevelUtils.applyLevelAndRoles(userInfo, headView);
        headView.setTag(headUrl);

        userLevelView.setUserLevel(userInfo.level);

        // Sex 1 and 2 pick an icon; any other value hides the icon.
        if (userInfo.sex == 1) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.sex_icon_male);
        } else if (userInfo.sex == 2) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.sex_icon_female);
        } else {
            sexView.setVisibility(View.GONE);
        }

        // All three noble decorations are hidden first so that a rebound user without a noble type
        // does not keep the previous user's frame, badge or banner.
        headCoverView.setVisibility(View.GONE);
        nobleBadgeView.setVisibility(View.GONE);
        topBgView.setVisibility(View.GONE);

        // Types 5 to 12 show badge, avatar frame and top banner; 13 to 15 show badge and banner
        // without a frame; 16 to 19 show the badge only; every other type shows none.
        switch (userInfo.getUserIdType()) {
            case 5: { // 王者
                nobleBadgeView.setImageResource(R.drawable.badge_icon_king);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_king);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_king);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 6: { // 公爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_duke);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_duke);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_duke);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 7: { // 侯爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_marquis);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_marquis);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_marquis);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 8: { // 伯爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_count_2);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_count);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_count);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 9: { // 伯爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_count_1);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_count);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_count);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 10: { // 子爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_viscount_3);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_viscount);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 11: { // 子爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_viscount_2);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_viscount);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 12: { // 子爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_viscount_1);
                headCoverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_viscount);
                headCoverView.setVisibility(View.VISIBLE);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 13: { // 男爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_baron_3);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_baron);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 14: { // 男爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_baron_2);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_baron);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 15: { // 男爵
                nobleBadgeView.setImageResource(R.drawable.badge_icon_baron_1);
                topBgView.setBackgroundResource(R.drawable.datacard_bg_baron);
                topBgView.setVisibility(View.VISIBLE);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 16: { // 骑士
                nobleBadgeView.setImageResource(R.drawable.badge_icon_knight_4);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 17: { // 骑士
                nobleBadgeView.setImageResource(R.drawable.badge_icon_knight_3);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 18: { // 骑士
                nobleBadgeView.setImageResource(R.drawable.badge_icon_knight_2);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }
            case 19: { // 骑士
                nobleBadgeView.setImageResource(R.drawable.badge_icon_knight_1);
                nobleBadgeView.setVisibility(View.VISIBLE);
                break;
            }

            default:
                break;
        }

        // Names and signatures pass through maskArabic before display; an empty signature shows
        // the no-sign text instead.
        if (!TextUtils.isEmpty(userInfo.signature)) {
            signatureView.setText(TLStringUtils.maskArabic(userInfo.signature));
        } else {
            signatureView.setText(activity.getString(R.string.no_sign));
        }

        // City is added only after a non-empty province: province "A" and city "B" give "A B",
        // while an empty province with city "B" gives empty text and so the fallback string.
        StringBuilder breder = new StringBuilder();
        if (!TextUtils.isEmpty(userInfo.getProvince())) {
            breder.append(userInfo.getProvince());
            if (!TextUtils.isEmpty(userInfo.getCity())) {
                breder.append(" ");
                breder.append(userInfo.getCity());
            }
        }
        locationView.setText(breder);
        if (TextUtils.isEmpty(breder)) {
            locationView.setText(activity.getString(R.string.mars));
        }
        // Manager icon depends only on userInfo.rank, so it is refreshed here and also from
        // updateRank.
        refreshManagerIcon();

        nameView.setText(TLStringUtils.maskArabic(userInfo.toDisplayName()));
        // Both branches set background, drawable and colour so a reused view never mixes styles:
        // special ids show the display uin with a badge, others show the plain identifier.
        if (userInfo.isUserIdLiang()) {
            idView.setBackgroundResource(R.drawable.round_id);
            Drawable liangDrawable = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
            idView.setCompoundDrawablesWithIntrinsicBounds(liangDrawable, null, null, null);
            idView.setTextColor(activity.getResources().getColor(R.color.white));
            idView.setText(String.format(activity.getString(R.string.user_center_id), userInfo.getShow_uin()));
        } else {
            idView.setBackground(null);
            idView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            idView.setTextColor(activity.getResources().getColor(R.color.black));
            idView.setText(String.format(activity.getString(R.string.user_center_id), userInfo.identifier));
        }

        // Listeners are attached on every refresh; the shut-up branch below may attach again,
        // which replaces the same listener.
        optButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // Only states 0 and 1 are mapped; any other value keeps followState and the follow views
        // unchanged.
        if (userInfo.state == 0) { // 未关注
            followState = STATE_UNFOLLOWED;
            followStateView.setText(activity.getString(R.string.follow));
            followStateView.setTextColor(activity.getResources().getColor(R.color.instead_primary));
            followStateIcon.setImageResource(R.drawable.btn_ziliankan_guanzhu);
        } else if (userInfo.state == 1) { // 已关注
            followState = STATE_FOLLOWED;
            followStateView.setText(activity.getString(R.string.user_is_followed));
            followStateView.setTextColor(activity.getResources().getColor(R.color.followed_color));
            followStateIcon.setImageResource(R.drawable.btn_ziliankan_yiguanzhu);
        }

        // Four cases are tried in order: the viewer owns the room, the shown user owns it, the
        // viewer looks at themself, or neither.
        if (roomOwnerId.equals(TLUserManager.getUserInfo().identifier)) { // 我是主播
            if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) { // 点的是自己
                // The owner looking at themself gets no follow, bottom or option controls.
                followLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                optButton.setVisibility(View.GONE);
                viewerRole = ROLE_NORMAL;
            } else {
                viewerRole = ROLE_MANAGER;
                optButton.setVisibility(View.VISIBLE);
                optButton.setText(activity.getString(R.string.manager));
                // When blackFlag is 1 the follow and bottom areas keep whatever visibility they
                // already had; otherwise they are shown and the send-message row follows
                // hideSendMessage.
                if (userInfo.blackFlag != 1) {
                    followLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (hideSendMessage) {
                        sendMessageLayout.setVisibility(View.GONE);
                    } else {
                        sendMessageLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (userInfo.identifier.equals(roomOwnerId)) { // 点的是主播
            // Anyone else opening the owner's card may report the owner.
            viewerRole = ROLE_REPORTABLE;
            // 主播举报
            optButton.setVisibility(View.VISIBLE);
            optButton.setText(activity.getString(R.string.report));
            if (userInfo.blackFlag != 1) {
                followLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (hideSendMessage) {
                    sendMessageLayout.setVisibility(View.GONE);
                } else {
                    sendMessageLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) { // 点的是自己
            viewerRole = ROLE_NORMAL;
            optButton.setVisibility(View.GONE);
            optButton.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            // 点的是用户
            int rank = userInfo.rank;
            // The shown user counts as privileged when any of the three rank bits is set; for
            // example, a rank with only the room-manager bit yields a non-zero AND and blocks the
            // shut-up option.
            boolean isPrivilegeUser = (rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                    || (rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0
                    || (rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0;
            if (!isPrivilegeUser) {
                // The same three bits are then tested on the viewer's own rank, which comes from
                // setViewerRank or updateRank.
                boolean isRoomManagerOrAdmin = (viewerRank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                        || (viewerRank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0
                        || (viewerRank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0;
                if (isRoomManagerOrAdmin) {
                    viewerRole = ROLE_SHUT_UP_TARGET;
                    optButton.setVisibility(View.VISIBLE);
                    // Without shut-up permission the button is still visible but keeps the text
                    // and enabled state it already had.
                    if (canShutUp) {
                        optButton.setText(activity.getString(R.string.shut_up));
                        optButton.setEnabled(true);
                        optButton.setOnClickListener(this);
                    }
                } else {
                    viewerRole = ROLE_NORMAL;
                    optButton.setVisibility(View.GONE);
                }
            } else {
                viewerRole = ROLE_NORMAL;
                optButton.setVisibility(View.GONE);
            }
            if (userInfo.blackFlag != 1) {
                followLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (hideSendMessage) {
                    sendMessageLayout.setVisibility(View.GONE);
                } else {
                    sendMessageLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The two binding icons are shown only on the room owner's card and only for non-empty
        // binding fields.
        if (userInfo.identifier.equals(roomOwnerId)) {
            if (!TextUtils.isEmpty(userInfo.bind_taobao_url)) {
                taobaoIcon.setVisibility(View.VISIBLE);
            } else {
                taobaoIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.bind_weibo)) {
                weiboIcon.setVisibility(View.VISIBLE);
            } else {
                weiboIcon.setVisibility(View.GONE);
            }
        } else {
            taobaoIcon.setVisibility(View.GONE);
            weiboIcon.setVisibility(View.GONE);
        }
        // Applied last so that hiding the option button by flag overrides every role branch above.
        if (!showOptButton) {
            optButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the open window for another user: the room id, visibility flags and listener are
     * kept, while the fan and sent texts show "/" until the new counts arrive.
     */
    public void bind(TLUserInfo userInfo, String roomOwnerId) {
        // Reset so that the new user's follow-state reply is accepted again.
        followClicked = false;
        // Replies still pending for the previous user must not land on the new one.
        requestManager.cancelAll();
        this.userInfo = userInfo;
        this.roomOwnerId = roomOwnerId;

        fansView.setText("/");
        sentMoneyView.setText("/");
        // Reset so that a follow before the counts arrive starts from zero.
        fansCount = 0;

        refreshUserInfo();
        requestManager.requestLeftMoney(responseHandler);
        requestManager.requestPersonInfo(this.userInfo.identifier, responseHandler);
        loadFollowInfo();
        loadFollowState();
    }

    /**
     * Applies a live rank change: the shown user's rank and, when the change concerns the viewer,
     * viewerRank; both update if they are the same person. Only the manager icon is redrawn, so
     * the role and option button change on the next refreshUserInfo.
     */
    public void updateRank(int role, String text, String userId, int rank) {
        if (userId.equals(userInfo.identifier)) {
            userInfo.rank = rank;
        }
        if (userId.equals(TLUserManager.getUserInfo().identifier)) {
            viewerRank = rank;
        }
        refreshManagerIcon();
    }

    /**
     * Stores the viewer's rank without re-rendering; it is used the next time refreshUserInfo
     * runs, such as on the profile reply or bind.
     */
    public void setViewerRank(int rank) {
        viewerRank = rank;
    }

    /**
     * The super-admin bit wins over the room-manager and caretaker bits; for example, a rank with
     * both super-admin and room-manager bits loads the true variant of the icon URL.
     */
    private void refreshManagerIcon() {
        if ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
            TLImageShowUtil.loadImageCached(TLUrlManager.getAdminOrManageIconUrl(true), headManagerView);
            headManagerView.setVisibility(View.VISIBLE);
        } else if ((userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                || (userInfo.rank & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0) {
            TLImageShowUtil.loadImageCached(TLUrlManager.getAdminOrManageIconUrl(false), headManagerView);
            headManagerView.setVisibility(View.VISIBLE);
        } else {
            headManagerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; a null listener silently disables callbacks and the
     * send-message action.
     */
    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.listener = userInfoListener;
    }

    /**
     * Callbacks to the hosting screen: send-message taps, failures to show, option taps in the
     * manager role, and both opening and closing of the window.
     */
    public interface UserInfoListener {
        void onSendMessageClick(TLUserInfo userInfo);

        void onShowFailed();

        void onOptClick(TLUserInfo userInfo);

        void onWindowToggled(TLUserInfo userInfo);
    }
}
