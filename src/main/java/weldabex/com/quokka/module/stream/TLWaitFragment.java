/*
 * Runs the waiting screen shown before a live broadcast: the user enters a title, toggles location
 * and privacy, picks at most one share target, can open a beauty dialog and taps a start button.
 * The button's look and whether it is enabled follow preparation stages that the host pushes in
 * through setPrepareState, and each stage is also recorded on a statistics entity, which is
 * reported when a failure or success stage arrives. One shared click listener changes the fields
 * locationEnabled, privacyEnabled and shareType, redraws the icons and shows a short tip popup. On
 * start it hands the title, share type and flags to the WaitCallback set through setCallback.
 * Views are bound in onActivityCreated, so setPrepareState and the click handling depend on
 * onCreateView and onActivityCreated having run first.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.job.av.TLAudioEncodeJob;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLStartLiveEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.widget.TLParentWindow;
import weldabex.com.quokka.module.usercenter.TLUserHeadActivity;

public class TLWaitFragment extends TLParentFragment {

    private static final String TAG = "TLWaitFragment";

    /**
     * Host activity, captured in onActivityCreated and used for strings, system services and
     * popups; it is null before that callback.
     */
    Activity activity22 = null;
    private View rootView = null;
    private TextView startButton = null;
    EditText titleEdit = null;
    ImageView locationIcon = null;
    ImageView privacyIcon = null;
    ImageView wechatIcon = null;
    ImageView circleIcon = null;
    ImageView qqIcon = null;
    ImageView qzoneIcon = null;
    ImageView weiboIcon = null;
    private ImageView coverIcon = null;
    private TextView coverHitView = null;
    private TextView beautyButton;

    WaitCallback callback = null;
    /**
     * Cleared on the first successful start so that repeated taps cannot start twice; nothing in
     * this class sets it back to true.
     */
    boolean canStartLive = true;
    boolean locationEnabled = true;
    boolean privacyEnabled = false;
    /**
     * Holds one of the SHARE_* values, with SHARE_NONE (0) meaning no target is selected.
     */
    int shareType = 0;

    String shareHintText;
    /**
     * Most recent tip popup; each showTip replaces it, and pending auto-dismiss runnables on
     * handler refer to this field when they run.
     */
    TLParentWindow tipPopup = null;
    /**
     * Every runnable posted here dismisses tipPopup, so removeCallbacksAndMessages(null) cancels
     * all pending tip dismissals at once.
     */
    Handler handler = new Handler();
    /**
     * Measured size of the tip text, filled by the global layout listener in showTip; both are 0
     * until the first tip has been laid out, and later tips start out using the previous tip's
     * size.
     */
    int popupHeight, popupWidth;

    private TLStartLiveEntity liveEntity;//直播流程统计对象

    /**
     * Share targets are mutually exclusive; the chosen value is persisted under "wait_share_type"
     * when the broadcast starts.
     */
    public static final int SHARE_NONE = 0;
    public static final int SHARE_WECHAT = 1;
    public static final int SHARE_CIRCLE = 2;
    public static final int SHARE_QQ = 3;
    public static final int SHARE_QZONE = 4;
    public static final int SHARE_WEIBO = 5;

    /**
     * Implemented by the host; every call site here checks for null first, so events after
     * onDetach are dropped.
     */
    interface WaitCallback {
        void onStartLive(String title, int shareType);

        void onClose();

        void onLiveTitle(String title);

        void onPrivacyChanged(boolean allowLocation, boolean privacy);

        void onBeautyOpen();

        void onBeautyCancel();

        void onRetryLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initViews later looks up all child views
        // from rootView.
        rootView = inflater.inflate(R.layout.waiting_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must be stored before initViews, which uses it for the input method
        // service.
        activity22 = getActivity();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TLWaitFragment");
        // Runs on every resume, so the cover avatar and the hit rate are refreshed each time the
        // screen comes back.
        activity22.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TLUserBase user = TLUserManager.getUserInfo();
        TLImageShowUtil.loadImageCached(TLUrlManager.buildAvatarUrl(user.numPid(), user.identifier, user.customFace, true), coverIcon);
        requestCoverHitRate();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TLWaitFragment");
    }

    @Override
    public void onDestroyView() {
        // Drops pending tip dismissals and closes any open popup or dialog before the view
        // hierarchy they anchor to is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        super.onDestroyView();
        TLLogger.debug(TAG,"onDestroyView ");
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback here makes the null checks at every call site ignore clicks or
        // dialog cancels that arrive after detach.
        callback = null;
        TLLogger.debug(TAG,"onDetach ");
    }

    private void initViews() {
        // A fresh statistics entity is created each time views are built; it stays non-null until
        // a terminal state reports it through releaseLiveEntity.
        liveEntity = new TLStartLiveEntity(TLStatisticEnum.Action.START_LIVE.getValue());
        ImageView closeIcon = (ImageView) rootView.findViewById(R.id.iv_close);
        titleEdit = (EditText) rootView.findViewById(R.id.edt_introduce);
        startButton = (TextView) rootView.findViewById(R.id.tv_start_video);
        locationIcon = (ImageView) rootView.findViewById(R.id.iv_location);
        privacyIcon = (ImageView) rootView.findViewById(R.id.iv_privacy);
        wechatIcon = (ImageView) rootView.findViewById(R.id.iv_wechat);
        circleIcon = (ImageView) rootView.findViewById(R.id.iv_circle);
        qqIcon = (ImageView) rootView.findViewById(R.id.iv_qq);
        qzoneIcon = (ImageView) rootView.findViewById(R.id.iv_qzone);
        weiboIcon = (ImageView) rootView.findViewById(R.id.iv_weibo);
        coverIcon = (ImageView) rootView.findViewById(R.id.iv_cover);
        coverHitView = (TextView) rootView.findViewById(R.id.tv_cover_hit);
        beautyButton = (TextView) rootView.findViewById(R.id.tv_beauty);

        coverIcon.setOnClickListener(clickListener);
        // Start stays disabled until setPrepareState reaches LIVE_PREPARE_OK or
        // LIVE_LOAD_STREAM_FAIL, the only two states that enable it.
        startButton.setEnabled(false);

        closeIcon.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        locationIcon.setOnClickListener(clickListener);
        privacyIcon.setOnClickListener(clickListener);
        wechatIcon.setOnClickListener(clickListener);
        circleIcon.setOnClickListener(clickListener);
        qqIcon.setOnClickListener(clickListener);
        qzoneIcon.setOnClickListener(clickListener);
        weiboIcon.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is reported as handled, so it does not go on to default
                // handling; other actions, including IME actions with a null event, return false
                // and go on as usual.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                return false;
            }
        });

        InputMethodManager imm = (InputMethodManager) activity22.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the title can be typed right away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // A stored title is used once and then erased, so it prefills only the next time this
        // screen is built.
        String roomTitle = TLCommonVariables.getInstance().getString("key_roomtitle", null);
        if (roomTitle != null) {
            TLCommonVariables.getInstance().putString("key_roomtitle", null);
            titleEdit.setText(roomTitle);
        }

        // The stored share type defaults to circle, and a stored SHARE_NONE is also turned into
        // circle, so a saved "no target" choice does not survive a reload.
        shareType = TLCommonVariables.getInstance().getInt("wait_share_type", TLWaitFragment.SHARE_CIRCLE);
        if (shareType == 0)
            shareType = TLWaitFragment.SHARE_CIRCLE;

        // Icons are drawn from the current field values, which matters when the view is rebuilt
        // while the fragment keeps its fields.
        if (locationEnabled) {
            locationIcon.setImageResource(R.drawable.location_s_wait);
        } else {
            locationIcon.setImageResource(R.drawable.location_n_wait);
        }

        // With privacy on, resetShareIcons sets shareType to none, so the updateShareIcons call
        // below then draws every share icon as unselected.
        if (privacyEnabled) {
            privacyIcon.setImageResource(R.drawable.lock_s_wait);
            resetShareIcons();
        } else {
            privacyIcon.setImageResource(R.drawable.unlock_n_wait);
        }

        updateShareIcons(shareType);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; disabled share icons
     * receive no clicks at all.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv_start_video:

                    // Runs on every tap of the start button, before the canStartLive and state
                    // checks.
                    TLAudioEncodeJob.prepare();

                    if (canStartLive) {
                        // Only LIVE_PREPARE_OK starts the broadcast and LIVE_LOAD_STREAM_FAIL asks
                        // the host to retry; in any other state a tap does nothing beyond the
                        // prepare call.
                        if (prepareState == LIVE_PREPARE_OK) {

                            MobAgentTools.getInstance().sendEvent(activity22, "StartLiveOnclicked");
                            if (tipPopup != null) {
                                tipPopup.dismiss();
                                handler.removeCallbacksAndMessages(null);
                            }

                            // Cleared before the callbacks run, so a second tap during the
                            // handover cannot start again.
                            canStartLive = false;

                            String liveTitle = "";
                            // An empty title falls back to the default-title string formatted with
                            // the user's display name.
                            if (titleEdit.getText() == null || titleEdit.getText().length() <= 0) {
                                liveTitle = String.format(activity22.getString(R.string.waiting_default_title), TLUserManager.getUserInfo().toDisplayName());
                            } else {
                                liveTitle = titleEdit.getText().toString();
                            }

                            if (callback != null) {
                                // The title goes through maskArabic before it reaches either
                                // onStartLive or onLiveTitle, so both receive the same text.
                                callback.onStartLive(TLStringUtils.maskArabic(liveTitle), shareType);
                            }

                            // Persisted so the next screen opens with the same target; a stored
                            // SHARE_NONE becomes circle again in initViews.
                            TLCommonVariables.getInstance().putInt("wait_share_type", shareType);
                            if (callback != null) {
                                callback.onLiveTitle(TLStringUtils.maskArabic(liveTitle));
                                callback.onPrivacyChanged(locationEnabled, privacyEnabled);
                            }
                        } else if (prepareState == LIVE_LOAD_STREAM_FAIL) {
                            if (callback != null)
                                callback.onRetryLoad();
                        }
                    }
                    break;

                case R.id.iv_close:
                    // The activity is finished first, and the host is then told through onClose.
                    getActivity().finish();
                    if (callback != null)
                        callback.onClose();
                    break;

                case R.id.iv_location:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Every toggle and share tap first closes the current tip and cancels its
                    // pending dismissals, then shows a new tip that describes the new state.
                    locationEnabled = !locationEnabled;

                    if (locationEnabled) {
                        locationIcon.setImageResource(R.drawable.location_s_wait);
                        shareHintText = activity22.getString(R.string.waiting_location_on);
                    } else {
                        locationIcon.setImageResource(R.drawable.location_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_location_off);
                    }

                    showTip(view, shareHintText);
                    break;

                case R.id.iv_privacy:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Turning privacy on clears the share choice and disables all share icons;
                    // turning it off only re-enables them, so shareType stays none until the user
                    // picks a target again.
                    privacyEnabled = !privacyEnabled;

                    if (privacyEnabled) {
                        privacyIcon.setImageResource(R.drawable.lock_s_wait);
                        shareHintText = activity22.getString(R.string.waiting_privacy_on);

                        resetShareIcons();
                    } else {
                        privacyIcon.setImageResource(R.drawable.unlock_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_privacy_off);

                        enableShareIcons();
                    }

                    showTip(view, shareHintText);
                    break;

                case R.id.iv_wechat:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Tapping an unselected target makes it the only selection through
                    // updateShareIcons; tapping the selected one sets none and redraws only that
                    // icon, because the others are already unselected.
                    if (shareType != SHARE_WECHAT) {
                        shareType = SHARE_WECHAT;
                        updateShareIcons(shareType);
                        shareHintText = activity22.getString(R.string.waiting_wechat_share_on);
                    } else {
                        shareType = SHARE_NONE;
                        wechatIcon.setImageResource(R.drawable.weixin_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_cancel_share);
                    }

                    showTip(view, shareHintText);
                    break;

                // Same select-or-deselect pattern as the WeChat case; the QQ, Qzone and Weibo
                // cases below follow it too.
                case R.id.iv_circle:

                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    if (shareType != SHARE_CIRCLE) {
                        shareType = SHARE_CIRCLE;
                        updateShareIcons(shareType);
                        shareHintText = activity22.getString(R.string.waiting_circle_share_on);
                    } else {
                        shareType = SHARE_NONE;
                        circleIcon.setImageResource(R.drawable.pengyouquan_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_cancel_share);
                    }

                    showTip(view, shareHintText);
                    break;

                case R.id.iv_qq:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    if (shareType != SHARE_QQ) {
                        shareType = SHARE_QQ;
                        updateShareIcons(shareType);
                        shareHintText = activity22.getString(R.string.waiting_qq_share_on);
                    } else {
                        shareType = SHARE_NONE;
                        qqIcon.setImageResource(R.drawable.qq_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_cancel_share);
                    }

                    showTip(view, shareHintText);
                    break;

                case R.id.iv_qzone:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    if (shareType != SHARE_QZONE) {
                        shareType = SHARE_QZONE;
                        updateShareIcons(shareType);
                        shareHintText = activity22.getString(R.string.waiting_qzone_share_on);
                    } else {
                        shareType = SHARE_NONE;
                        qzoneIcon.setImageResource(R.drawable.qzone_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_cancel_share);
                    }

                    showTip(view, shareHintText);
                    break;

                case R.id.iv_weibo:
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                        handler.removeCallbacksAndMessages(null);
                    }

                    if (shareType != SHARE_WEIBO) {
                        shareType = SHARE_WEIBO;
                        shareHintText = activity22.getString(R.string.waiting_weibo_share_on);
                        updateShareIcons(shareType);
                    } else {
                        shareType = SHARE_NONE;
                        weiboIcon.setImageResource(R.drawable.weibo_n_wait);
                        shareHintText = activity22.getString(R.string.waiting_cancel_share);
                    }

                    showTip(view, shareHintText);
                    break;
                case R.id.tv_beauty:
                    // Opens or re-shows the beauty dialog; the view argument is not used for
                    // placement.
                    showBeautyDialog(view);
                    break;
                case R.id.iv_cover:
                    // Tapping the cover opens the avatar screen for the current user, and onResume
                    // reloads the avatar when the user returns.
                    Intent intent = TLUserHeadActivity.createIntent(activity22, TLUserManager.getUserInfo());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily on the first beauty tap and reused afterward; onDestroyView dismisses it if
     * it is still showing.
     */
    TLBeautyDialog beautyDialog = null;

    private void showBeautyDialog(View v) {
        if (beautyDialog == null) {
            beautyDialog = new TLBeautyDialog(activity22);
            // Only a cancel, such as back or an outside touch, reaches onBeautyCancel; a plain
            // dismiss does not trigger this listener.
            beautyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onBeautyCancel();
                    }
                }
            });
        }
        // onBeautyOpen fires only when the dialog is about to be shown, so tapping while it is
        // already visible sends nothing.
        if (!beautyDialog.isShowing()) {
            if (callback != null) {
                callback.onBeautyOpen();
            }
            beautyDialog.show();
        }
    }

    public static final int LIVE_PREPARING = 0;//设备准备中
    public static final int LIVE_PREPARE_FAIL = 1;//设备准备失败
    public static final int LIVE_PREPARE_OK = 15;//设备准备成功，可以开直播
    public static final int LIVE_INITLIVECONTROLLER = 3;//直播框架初始化中
    public static final int LIVE_INIT_CONTROLLER_FAIL = 9;//直播框架初始化失败
    public static final int LIVE_LOGIN_ROOM = 4;//登录房间中
    public static final int LIVE_LOGIN_ROOM_FAIL = 10;//登录房间失败
    public static final int LIVE_INIT_VID = 5;//生成VID中
    public static final int LIVE_SET_VID_FAIL = 11;//生成VID失败
    public static final int LIVE_SET_VID_OK = 12;//生成VID成功
    public static final int LIVE_LOAD_STREAM_FAIL = 14;//拉流失败

    /**
     * -1 means no state has been received yet, and in that state a start tap does nothing.
     */
    int prepareState = -1;

    /**
     * 根据准备状态更新开播按钮
     *
     * @param state
     */
    public void setPrepareState(int state) {
        // An unknown state is still stored in prepareState but leaves the button and the
        // statistics unchanged; the method touches startButton and resources, so it must run after
        // initViews while the fragment is attached.
        TLLogger.debug(TAG, "setmTvPrepare : " + state);
        prepareState = state;
        switch (state) {
            case LIVE_PREPARING:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_device));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);

                // setLiveParams(result, status): result is 2 for the in-progress states, 1 for
                // failures and 0 for LIVE_PREPARE_OK, and status numbers the stage from 1 to 5 (0
                // for OK); for example, PREPARING records (2,1), then PREPARE_FAIL records (1,1)
                // and reports.
                setLiveParams(2, 1);

                break;
            case LIVE_PREPARE_FAIL:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_device_fail));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);
                setLiveParams(1, 1);
                // Every failure and the OK state report and release the entity, so any state that
                // arrives later is no longer recorded.
                releaseLiveEntity();
                break;
            case LIVE_PREPARE_OK:
                startButton.setTextColor(getResources().getColor(R.color.white));
                startButton.setText(activity22.getString(R.string.waiting_start_video));
                startButton.setBackgroundResource(R.drawable.wait_start_live);
                startButton.setEnabled(true);

                setLiveParams(0, 0);
                releaseLiveEntity();
                break;
            case LIVE_INITLIVECONTROLLER:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_init_live));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);

                setLiveParams(2, 2);
                break;
            case LIVE_INIT_CONTROLLER_FAIL:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_init_live_fail));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);
                setLiveParams(1, 2);
                releaseLiveEntity();
                break;
            case LIVE_LOGIN_ROOM:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_login_room));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);

                setLiveParams(2, 3);

                break;
            case LIVE_LOGIN_ROOM_FAIL:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_login_room_fail));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);
                setLiveParams(1, 3);
                releaseLiveEntity();
                break;
            case LIVE_INIT_VID:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_vid));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);
                setLiveParams(2, 4);
                break;
            case LIVE_SET_VID_FAIL:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_vid_fail));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);
                setLiveParams(1, 4);
                releaseLiveEntity();
                break;
            case LIVE_SET_VID_OK:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_load_live));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                startButton.setEnabled(false);

                setLiveParams(2, 5);
                break;
            case LIVE_LOAD_STREAM_FAIL:
                startButton.setTextColor(getResources().getColor(R.color.wait_init_connect));
                startButton.setText(activity22.getString(R.string.waiting_prepare_load_live_fail));
                startButton.setBackgroundResource(R.drawable.wait_disable_bg);
                // Enabled even though the background stays grey, so a tap can reach onRetryLoad in
                // the click handler.
                startButton.setEnabled(true);
                setLiveParams(1, 5);
                releaseLiveEntity();
                break;

            default:
                break;
        }

    }

    public void setCallback(WaitCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示提示信息框
     *
     * @param view
     * @param text
     */
    private void showTip(final View view, String text) {
        // The popup content is inflated fresh for each tip, so no layout state carries over from
        // an earlier tip.
        LayoutInflater inflater = (LayoutInflater) activity22.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popupwindow_layout, null, true);
        final TextView tipView = (TextView) menuView.findViewById(R.id.tv_tip);
        final ImageView arrowView = (ImageView) menuView.findViewById(R.id.iv_arrow);
        tipView.setText(text);

        // The first placement below uses the previous tip's size; once this text view is laid out
        // with a real size, the popup is placed again using the measured size and the listener
        // removes itself. A zero-size layout only dismisses the popup and keeps the listener.
        tipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                popupHeight = tipView.getHeight();
                popupWidth = tipView.getWidth();

                if (popupHeight != 0 && popupWidth != 0) {
                    showTipAt(view, tipView, arrowView);
                    tipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tipPopup.dismiss();
                }
            }
        });

        tipPopup = new TLParentWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set on the popup window before it is shown.
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        tipPopup.setAnimationStyle(R.style.popupwindowanim);
        showTipAt(view, tipView, arrowView);
    }

    /**
     * Dismisses any showing popup and shows it again, so a second call moves the tip instead of
     * stacking a new one; each call also posts its own 2-second dismiss.
     */
    private void showTipAt(final View view, View tipView, View arrow) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        tipPopup.dismiss();

        boolean adjusted = adjustTipArrow(view, tipView, arrow);

        // The tip is centred over the anchor: with the anchor at x=100, width 60 and popupWidth
        // 200, x = 100 + (60-200)/2 = 30. When the arrow was shifted, the tip moves a further 18dp
        // left.
        int xLoc = location[0] + (view.getWidth() - popupWidth) / 2;
        if (adjusted)
            xLoc = location[0] + (view.getWidth() - popupWidth) / 2 - PixelsUtils.dip2px(activity22,18);
        // The y position puts the tip's bottom 5 px above the anchor's top edge.
        tipPopup.showAtLocation(view, Gravity.NO_GRAVITY, xLoc, location[1] - popupHeight - 5);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipPopup.dismiss();
            }
        }, 2000);
    }

    /**
     * Returns true when a tip centred on the anchor would reach past the screen width minus 18dp.
     * In that case the arrow's horizontal centring is replaced by a left margin that keeps it
     * pointing at the anchor after the popup moves left.
     */
    private boolean adjustTipArrow(View anchor, View tipView, View arrow) {
        int margin = PixelsUtils.dip2px(activity22,10);
        int padding = PixelsUtils.dip2px(activity22,18);
        int tipWidth = tipView.getWidth();
        int screenWidth = TLWindowUtil.getScreenWidth(activity22);

        int anchorLoc[] = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        int tipLoc[] = new int[2];
        tipView.getLocationOnScreen(tipLoc);

        boolean adjusted = false;

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)arrow.getLayoutParams();
        // The centring rule is always removed first, so the layout params never hold both centring
        // and a margin-based position from an earlier tip.
        llp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        // Example at 3x density (padding 54, margin 30) on a 1080-wide screen:
        // tipWidth=popupWidth=300 and an anchor at x=900 with width 90 give 300+900-105 = 1095 ≥
        // 1026, so the arrow gets leftMargin 300-180+45-15+108 = 258.
        if (tipWidth + anchorLoc[0] + (anchor.getWidth() - popupWidth) / 2 < screenWidth - padding) {
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            T.showSilently(activity22, "BOUND");
            adjusted = true;
            llp.leftMargin = tipWidth - (screenWidth - anchorLoc[0]) + anchor.getWidth()/2 - margin/2 + 2*padding;
        }
        arrow.setLayoutParams(llp);

        return adjusted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to ShareUtils together with the host activity.
        ShareUtils.getInstance().onAuthActivityResult2(activity22, requestCode, resultCode, data);
    }

    /**
     * Does nothing once the entity has been released, so only states before the first terminal one
     * are recorded.
     */
    private void setLiveParams(int result, int status) {
        if (liveEntity != null) {
            liveEntity.status = status;
            liveEntity.result = result;
        }
    }

    /**
     * Reports at most once per entity, because the reference is cleared right after report; later
     * calls do nothing.
     */
    public void releaseLiveEntity() {
        if (liveEntity != null) {
            liveEntity.report();
            liveEntity = null;
        }
    }

    /**
     * 这里是不允许，并且不可选中的状态
     */
    final void resetShareIcons() {
        // Clears the share choice as well as the icons, so a start while privacy is on always
        // sends SHARE_NONE.
        shareType = TLWaitFragment.SHARE_NONE;
        wechatIcon.setEnabled(false);
        circleIcon.setEnabled(false);
        qqIcon.setEnabled(false);
        qzoneIcon.setEnabled(false);
        weiboIcon.setEnabled(false);
        wechatIcon.setImageResource(R.drawable.weixin_n_wait);
        circleIcon.setImageResource(R.drawable.pengyouquan_n_wait);
        qqIcon.setImageResource(R.drawable.qq_n_wait);
        qzoneIcon.setImageResource(R.drawable.qzone_n_wait);
        weiboIcon.setImageResource(R.drawable.weibo_n_wait);
    }

    /**
     * 这里是可选化的状态。
     */
    final void enableShareIcons() {
        wechatIcon.setEnabled(true);
        circleIcon.setEnabled(true);
        qqIcon.setEnabled(true);
        qzoneIcon.setEnabled(true);
        weiboIcon.setEnabled(true);
    }

    private void requestCoverHitRate() {
        // A new request manager is created for each call, which happens on every resume.
        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestBeatRate(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String tag, int resCode, JSONObject response) {
                // The response can arrive after detach, and showCoverHit calls getString, which
                // needs an attached fragment, so a late response is only logged.
                if (getContext() == null) {
                    TLLogger.debug(TAG, "getHitRate 得到返回数据时, Fragment 已经被 detach.");
                    return;
                }

                if (resCode == 0) {
                    // For example, a retData of "75%" becomes 75 and falls in the middle range, so
                    // "75%" is shown in yellow.
                    String hitTp = response.optString("retData");
                    int value = Integer.valueOf(hitTp.replace("%", ""));
                    String color;
                    if (value <= 59) {
                        // <60分高危区
                        color = "#EE4649";
                    } else if (value <= 79) {
                        // 60<=x<=79分为中危区
                        color = "#F6C93D";
                    } else {
                        // 80以上安全区
                        color = "#4DFFB9";
                    }
                    showCoverHit(color, hitTp);
                } else {
                    // Any non-zero result code shows "0%" in the red colour.
                    showCoverHit("#EE4649", "0%");
                }
            }
        });
    }

    /**
     * Formats the template with the hit text and colours only the first occurrence of that text
     * within the result.
     */
    private void showCoverHit(String color, String hit) {
        String template = getString(R.string.wait_cover_hit);
        String text = String.format(template, hit);
        ForegroundColorSpan hitSpan = new ForegroundColorSpan(Color.parseColor(color));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        int index = text.indexOf(hit);
        stringBuilder.setSpan(hitSpan, index, index + hit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coverHitView.setText(stringBuilder);
    }

    /**
     * All five icons are first reset to unselected and at most one is then highlighted; SHARE_NONE
     * or any unknown value leaves all of them unselected. The parameter shadows the field of the
     * same name.
     */
    final void updateShareIcons(int shareType) {
        wechatIcon.setImageResource(R.drawable.weixin_n_wait);
        circleIcon.setImageResource(R.drawable.pengyouquan_n_wait);
        qqIcon.setImageResource(R.drawable.qq_n_wait);
        qzoneIcon.setImageResource(R.drawable.qzone_n_wait);
        weiboIcon.setImageResource(R.drawable.weibo_n_wait);

        switch (shareType) {
            case SHARE_WECHAT:
                wechatIcon.setImageResource(R.drawable.weixin_s_wait);
                break;
            case SHARE_CIRCLE:
                circleIcon.setImageResource(R.drawable.pengyouquan_s_wait);
                break;
            case SHARE_QQ:
                qqIcon.setImageResource(R.drawable.qq_s_wait);
                break;
            case SHARE_QZONE:
                qzoneIcon.setImageResource(R.drawable.qzone_s_wait);
                break;
            case SHARE_WEIBO:
                weiboIcon.setImageResource(R.drawable.weibo_s_wait);
                break;
        }
    }
}
