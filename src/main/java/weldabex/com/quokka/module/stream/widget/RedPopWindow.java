/*
 * Shows a centred red-packet popup over an activity and walks it through three looks: unopened,
 * opened with the grabbed amount, and expired. bindPacket must run first; it stores the packet,
 * fills the sender's avatar, badges, level and name, then refreshes them from a profile request.
 * Tapping open sends one grab request, but only while the activity reports the packet's room as
 * active. The reply picks the opened or expired look and tells the listener. The shared requesting
 * flag blocks repeat grabs until the popup is dismissed or share is tapped. Dismissing reports
 * that flag, restores the window alpha and clears the flag.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRedPacket;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.stream.TLStreamActivity;

/**
 * 发红包效果弹窗
 */

public class RedPopWindow extends PopupWindow implements View.OnClickListener {


    /**
     * Optional; every call site checks it for null, so leaving it unset only silences the
     * callbacks.
     */
    OnGetRedResultListener resultListener;

    /**
     * Callbacks run on popup events; the boolean arguments carry whether a grab request was
     * pending.
     */
    public interface OnGetRedResultListener {
        void onDismissed(boolean requesting);//弹窗销毁

        void onRedGot(TLRedPacket packet);//红包已抢

        void onNotInRoom(boolean requesting);//未切换到红包所在房间

        void onShareClicked();//分享点击回调
    }

    private View rootView;
    private ImageView topImage;

    TextView nameText;

    private TextView contentText,
            countText, ledouText;

    TextView redContentText;

    private TextView shareText, shareGetText;

    private ImageView openButton, closeButton;

    private View parentLayout;

    TLUserLevelView levelView;

    TLHeadView headView;

    String avatarUrl;
    String displayName;

    /**
     * Set when a grab request is sent and cleared only on dismissal or a share click, so one
     * showing sends at most one grab.
     */
    boolean requesting = false; //是否请求中

    /**
     * Picks which activity type onClick casts to when checking the room, so it must match the real
     * activity class.
     */
    private boolean multiStream;

    private TLQuokkaHttpRequestManager httpManager;

    /**
     * Both offsets are computed once in initViews and used by show to centre the popup in the
     * content area.
     */
    private int topOffset; //y坐标偏移量
    private int leftOffset; //x坐标偏移量

    /**
     * Runs on any dismissal, whether from the close button, a touch outside or the share path.
     */
    private PopupWindow.OnDismissListener dismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {
            if (resultListener != null) {
                // Reports the flag before it is cleared below, so the listener can tell if a grab
                // was still in flight.
                resultListener.onDismissed(requesting);
            }
            // Resets the host window to fully opaque, whatever alpha it had while the popup was
            // up.
            final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);

            requesting = false; //取消请求状态
        }

    };

    Activity activity;

    private long roomId;

    /**
     * Set by bindPacket, not the constructor; the state methods and onClick read it and fail on
     * null before binding.
     */
    TLRedPacket redPacket;
    TLUserChat chatUser;

    private String sourceTag; //来源标志

    /**
     * The redPacket argument is not stored here; bindPacket supplies the packet and must run
     * before any show*State call or open tap.
     */
    public RedPopWindow(Activity activity, TLRedPacket redPacket, long roomId) {
        this.activity = activity;
        this.roomId = roomId;

        httpManager = new TLQuokkaHttpRequestManager();

        initViews();
    }

    private void initViews() {
        // Inflated with no parent because PopupWindow supplies the window; root layout params from
        // the XML are ignored.
        rootView = LayoutInflater.from(activity).inflate(R.layout.send_red_layout, null);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_send_close);
        parentLayout = rootView.findViewById(R.id.rl_parent);
        nameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        headView = (TLHeadView)rootView.findViewById(R.id.fl_head);
        contentText = (TextView) rootView.findViewById(R.id.tv_user_content);
        redContentText = (TextView) rootView.findViewById(R.id.tv_user_red_content);
        topImage = (ImageView) rootView.findViewById(R.id.iv_top);
        openButton = (ImageView) rootView.findViewById(R.id.iv_user_open);
        countText = (TextView) rootView.findViewById(R.id.tv_red_count);
        ledouText = (TextView) rootView.findViewById(R.id.tv_red_ledou);
        shareText = (TextView) rootView.findViewById(R.id.tv_i_want_share);
        shareGetText = (TextView) rootView.findViewById(R.id.tv_user_share_get);
        levelView = (TLUserLevelView) rootView.findViewById(R.id.tl_user_level);

        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        shareText.setOnClickListener(this);

        setContentView(rootView);

        setAnimationStyle(R.style.AnimScaleCenter);

        // Integer division happens before multiplying: with a 1080px screen, 1080 / 6 * 5 = 900
        // wide and 900 / 5 * 7 = 1260 tall.
        int popWidth = TLWindowUtil.getScreenWidth(activity) / 6 * 5;
        setWidth(popWidth);
        int popHeight = popWidth / 5 * 7;
        setHeight(popHeight);

        Rect rect = new Rect();
        // The drawing rect of the content view gives the area below the status bar; the screen
        // height minus its height is taken as the status bar height.
        activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
        int statusHeight = TLWindowUtil.getScreenHeight(activity) - rect.height();

        // Example: screen 1920, content 1080x1800, popup 900x1260 gives status 120, topOffset 120
        // + 270 = 390 and leftOffset 90.
        topOffset = statusHeight + (rect.height() - popHeight) / 2;
        leftOffset = (rect.width() - popWidth) / 2;

        setFocusable(true);
        setOutsideTouchable(true);
        // An empty but non-null background lets the focusable, outside-touchable popup close on
        // touches outside it.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        setOnDismissListener(dismissListener);
    }

    public void show() {
        // NO_GRAVITY makes the offsets absolute from the window's top-left corner.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, leftOffset, topOffset);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception while showing, for example when the window cannot be attached, is logged
        // and the popup stays hidden.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException"," Fuck");
            e.printStackTrace();

        }
    }


    /**
     * First look: message, open button and share hint shown; amount and share button hidden. Needs
     * bindPacket to have set redPacket and displayName.
     */
    public void showUnopenedState() {
        contentText.setVisibility(View.VISIBLE);
        redContentText.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        shareGetText.setVisibility(View.VISIBLE);

        countText.setVisibility(View.GONE);
        ledouText.setVisibility(View.GONE);

        shareText.setVisibility(View.GONE);

        parentLayout.setBackgroundResource(R.drawable.rl_parent_red_bg);

        nameText.setText(TLStringUtils.maskArabic(displayName));
        contentText.setText(activity.getResources().getString(R.string.send_a_red_money_random));
        redContentText.setText(redPacket.msgText);

        nameText.setTextColor(activity.getResources().getColor(R.color.red_gold));
        contentText.setTextColor(activity.getResources().getColor(R.color.red_gold));
        redContentText.setTextColor(activity.getResources().getColor(R.color.red_gold));

        // Tall top image and a 55dp avatar margin; showExpiredState uses the same sizes, while the
        // opened look shrinks them.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
        imageParams.height = PixelsUtils.dpToPx(activity, 321.3f);
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.topMargin = PixelsUtils.dpToPx(activity, 55f);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headView.setLayoutParams(layoutParams);

    }


    /**
     * Called only from a successful grab, with the parsed taxmoney value as amount.
     */
    private void showOpenedState(long amount) {

        contentText.setVisibility(View.VISIBLE);
        redContentText.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        shareGetText.setVisibility(View.GONE);

        countText.setVisibility(View.VISIBLE);
        ledouText.setVisibility(View.VISIBLE);

        shareText.setVisibility(View.VISIBLE);

        contentText.setText(redPacket.msgText);
        nameText.setTextColor(activity.getResources().getColor(R.color.black));
        contentText.setTextColor(activity.getResources().getColor(R.color.fans_followed));

        parentLayout.setBackground(activity.getResources().getDrawable(R.drawable.rl_parent_get_red_bg));

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
        imageParams.height = PixelsUtils.dpToPx(activity, 100f);
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.topMargin = PixelsUtils.dpToPx(activity, 64f);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headView.setLayoutParams(layoutParams);

        // Divides the amount by TLMoneyUtil.tenThousandRate in floating point, then formats it
        // with thousands separators.
        countText.setText(TLStringUtils.formatThousands(String.valueOf((double) (amount * 1f) / TLMoneyUtil.tenThousandRate)));
        // The profile callback in bindPacket builds the same suffixed name while this state shows,
        // so both paths agree.
        nameText.setText(TLStringUtils.maskArabic(displayName + activity.getResources().getString(R.string.whose_red)));
    }

    /**
     * The caller sets redContentText to the reason text before calling, so this method only
     * changes visibility, colours and layout.
     */
    final void showExpiredState() {
        contentText.setVisibility(View.VISIBLE);
        redContentText.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        shareGetText.setVisibility(View.GONE);

        countText.setVisibility(View.GONE);
        ledouText.setVisibility(View.GONE);

        shareText.setVisibility(View.GONE);

        nameText.setText(TLStringUtils.maskArabic(displayName));

        nameText.setTextColor(activity.getResources().getColor(R.color.red_gold));
        contentText.setTextColor(activity.getResources().getColor(R.color.red_gold));
        redContentText.setTextColor(activity.getResources().getColor(R.color.red_gold));

        parentLayout.setBackground(activity.getResources().getDrawable(R.drawable.rl_parent_red_bg));

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)topImage.getLayoutParams();
        imageParams.height = PixelsUtils.dpToPx(activity, 321.3f);
        imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams) headView.getLayoutParams();
        layoutParams.topMargin = PixelsUtils.dpToPx(activity, 55f);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Clicks come only from the three views wired in initViews.
        switch (v.getId()) {
            case R.id.iv_send_close:
                dismiss();
                break;
            case R.id.iv_user_open:

                // The click statistic is sent on every tap, even when the room check fails or a
                // request is already pending.
                StatisticUtils.reportRedPackage(redPacket.packetID, TLStatisticEnum.RedOptType.RED_CLICK.getValue());

                // Casts the activity to the class chosen by multiStream; any other activity type
                // throws ClassCastException here.
                boolean isSameRoom = multiStream ? ((TLMultStreamActivity)activity).isSwitching()
                        : ((TLStreamActivity)activity).isRedPacketEnabled();
                if (isSameRoom) {

                    // A second tap while a grab is pending does nothing; requesting is not cleared
                    // when the reply arrives.
                    if (!requesting) {
                        requesting = true;
                        httpManager.grabRedPacket(roomId, redPacket.packetID, new TLHttpResponseHandler() {
                            @Override
                            public void handleResult(@NonNull String s, int code, JSONObject json) {
                                // Code 0 means the grab succeeded; retData carries the amount and
                                // the memo that replaces the packet text.
                                if (code == 0) {
                                    try {
                                        JSONObject jsonObject = json.getJSONObject("retData");

                                        // taxmoney arrives as a string and is parsed to a long
                                        // before it reaches showOpenedState.
                                        Long ledou = Long.parseLong(jsonObject.getString("taxmoney"));
                                        redPacket.msgText = jsonObject.getString("memo");
                                        showOpenedState(ledou);

                                        if (resultListener != null) {
                                            resultListener.onRedGot(redPacket);
                                        }

                                        TLLogger.debug("JccTest", "" + redPacket.packetID);
                                        StatisticUtils.reportRedPackage(redPacket.packetID, TLStatisticEnum.RedOptType.RED_GET_SUCCESS.getValue());

                                    } catch (JSONException e) {
                                        // A malformed reply leaves the popup in the unopened look
                                        // with requesting still true, so no further grab goes out
                                        // until dismissal.
                                        e.printStackTrace();
                                    }
                                } else if (code == -200306) {
                                    // The -200306 code shows the red_has_get text in the expired
                                    // look.
                                    redContentText.setText(activity.getResources().getString(R.string.red_has_get));
                                    showExpiredState();

                                    if (resultListener != null) {
                                        resultListener.onRedGot(redPacket);
                                    }

                                } else {
                                    // Every other nonzero code shows the red_has_gone text in the
                                    // expired look.
                                    redContentText.setText(activity.getResources().getString(R.string.red_has_gone));
                                    showExpiredState();

                                    if (resultListener != null) {
                                        // All three reply branches report onRedGot with the same
                                        // packet, so the listener learns only that the packet was
                                        // handled.
                                        resultListener.onRedGot(redPacket);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (resultListener != null) {
                        // No request is sent; the listener is asked to handle the room switch.
                        resultListener.onNotInRoom(true);
                    }
                }

                break;
            case R.id.tv_i_want_share:
                if (resultListener != null) {
                    resultListener.onShareClicked();
                }
                // Cleared before dismiss so onDismissed reports false for this path.
                requesting = false;
                dismiss();

                break;
        }
    }

    /**
     * Stores the packet and the resource tag, then draws the sender at once from local data and
     * again when the profile reply arrives.
     */
    public void bindPacket(TLRedPacket redPacket, String resource) {
        this.sourceTag = resource;

        this.redPacket = redPacket;
        chatUser = redPacket.mLiveUser;
        displayName = chatUser.toDisplayName();
        avatarUrl = chatUser.getAvatarUrl();

        int superMan = TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE;
        // rank is a bit mask; the superman bit wins and picks the first icon, and either the room
        // manager or caretaker bit picks the other.
        if ( ( chatUser.rank & superMan) != 0) {
            headView.setIvRightBottomVisibility(true);
            String adminIconUrl = TLUrlManager.getAdminOrManageIconUrl(true);
            headView.setRightBottom(adminIconUrl);
        }
        else {
            int roomMan = TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE;
            int caretaker = TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE;
            if ( ((chatUser.rank & roomMan) != 0) || ((chatUser.rank & caretaker) != 0)) {
                headView.setIvRightBottomVisibility(true);
                String adminIconUrl = TLUrlManager.getAdminOrManageIconUrl(false);
                headView.setRightBottom(adminIconUrl);
            }
            else {
                headView.setIvRightBottomVisibility(false);
            }
        }

        // Packet ranks 0 to 2 show a rank-list badge at top left; otherwise the sender's active
        // identity badge is shown if present.
        if (redPacket.rank <= 2 && redPacket.rank >= 0) {
            String rankIconUrl = TLUrlManager.getRankListIconUrl(redPacket.rank);
            headView.setLeftTop(rankIconUrl);
            headView.setIvLeftTopVisibility(true);
        } else {
            if (!TextUtils.isEmpty(chatUser.activeIdentify)) {
                String activityUrl = TLUrlManager.getActivityImageUrl(chatUser.activeIdentify);
                headView.setIvLeftTopVisibility(true);
                headView.setLeftTop(activityUrl);
            } else {
                headView.setIvLeftTopVisibility(false);
            }
        }

        levelView.setUserLevel(chatUser.level);

        // Avatar and name are drawn now only if both are non-empty; otherwise they wait for the
        // profile reply below.
        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(displayName)) {
            headView.setAvatar(avatarUrl, chatUser.numUin(), false);
            TLLevelUtils.applyLevelAndRoles(chatUser, headView);
            nameText.setText(TLStringUtils.maskArabic(displayName));
        }

        // The reply can arrive after any state change, so the name format below follows whichever
        // look is showing.
        httpManager.requestPersonInfo(chatUser.identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String s, int code, JSONObject json) {
                if (code == 0) {
                    try {
                        JSONObject jsonObject = json.getJSONObject("retData");
                        // Overwrites the shared chatUser fields in place, so the packet's
                        // mLiveUser object sees the refreshed values too.
                        chatUser.customFace = jsonObject.getInt("customface");
                        chatUser.name = jsonObject.getString("onlynick");
                        chatUser.identifier = jsonObject.getString("uin");
                        // optInt and optString fall back to 0 and an empty string when a key is
                        // missing, unlike the required getters above.
                        chatUser.level = jsonObject.optInt("exp_level");
                        chatUser.roles = jsonObject.optString("style_type");

                        // The avatar URL is rebuilt from the refreshed fields before the head view
                        // is redrawn.
                        avatarUrl = chatUser.getAvatarUrl();
                        headView.setAvatar(avatarUrl, chatUser.numUin(), false);
                        TLLevelUtils.applyLevelAndRoles(chatUser, headView);

                        levelView.setUserLevel(chatUser.level);

                        displayName = chatUser.toDisplayName();
                        // The amount is visible only in the opened state, and then the name carries
                        // the whose_red suffix.
                        if (countText.getVisibility() != View.VISIBLE) {
                            nameText.setText(TLStringUtils.maskArabic(displayName));
                        } else {
                            nameText.setText(TLStringUtils.maskArabic(displayName + activity.getResources().getString(R.string.whose_red)));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setResultListener(OnGetRedResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMultiStream(boolean multiStream) {
        this.multiStream = multiStream;
    }
}
