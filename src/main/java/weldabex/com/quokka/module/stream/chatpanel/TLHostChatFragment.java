/*
 * Host-side chat panel for a live stream that adds camera controls and tap-to-focus to the shared
 * chat panel. A collapsible operation list holds camera, flash, beauty and mirror buttons; each
 * click updates its icon and local flag, drives TLCameraManager directly or posts an EventBus
 * event, and the flags stay in step with the camera through onResume and the switch handler.
 * Touches on the root layout are tracked from down to up to tell a still tap from a drag. A tap on
 * the back camera places the focus marker, asks TLCameraFocusUtil to focus, and a later
 * TLCameraFocusEvent swaps the marker for a result icon before a delayed runnable clears it.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.event.TLCameraFocusEvent;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLCameraFocusUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLLyricView;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;
import weldabex.com.quokka.module.stream.event.TLCameraChangeEvent;
import weldabex.com.quokka.module.stream.show.TLCameraManager;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowBeautyEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;
import weldabex.com.quokka.module.taskgift.TLTaskFeedbackDialog;

public class TLHostChatFragment extends TLChatPanelFragment implements View.OnTouchListener
{

    private ImageView operationButton;
    private LinearLayout operationList;
    private ImageView cameraButton;
    private ImageView lightButton;
    private ImageView beautyButton;
    private ImageView mirrorButton;

    /**
     * X of the last recorded tap; onTouch pairs it with liveId, the time of that tap, and both are
     * zeroed 300 ms later.
     */
    float lastTapX;

    /**
     * Position of the latest ACTION_DOWN; ACTION_MOVE compares against it to decide whether the
     * gesture is still a tap.
     */
    private float downX;
    private float downY;

    private TLTaskFeedbackDialog feedbackDialog;

    protected boolean isFrontCamera = true; // 是否为前置摄像头

    protected int cameraCount; // 摄像头数量

    private boolean flashOn = false; // 是否打开闪光灯

    private boolean beautyEnabled = true; // 是否打开美颜

    private boolean mirrorEnabled = false; // 是否打开镜像

    /**
     * Marker moved under the finger on tap-to-focus; its background shows the focusing, focused or
     * failed state.
     */
    View focusView = null;
    /**
     * Cleared on ACTION_MOVE and restored 200 ms after the gesture's final event, so a drag cannot
     * also trigger a focus.
     */
    private boolean focusAllowed = true;
    /**
     * Starts at a value that no pointer id takes, so the first single-finger down always zeroes
     * liveId.
     */
    private int lastPointerId = -888;
    protected boolean isTap = true;

    /**
     * Removes only the marker's background and leaves its position, so the next focus just sets a
     * new background and moves it.
     */
    private Runnable hideFocusRunnable = new Runnable() {
        @Override public void run() {
            if (focusView != null) {
                focusView.setBackgroundDrawable(null);
            }
        }
    };

    @Override
    protected void initGifts() {
        super.initGifts();
        // setupViews dereferences liveUser for the avatar and level, so it needs the value
        // assigned here.
        liveUser = userInfo;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        rootLayout.setOnTouchListener(this);


        /***********调整焦距*************/
        focusView = rootView.findViewById(R.id.view_focus);
        focusView.setVisibility(View.VISIBLE);

        operationButton = (ImageView) rootView.findViewById(R.id.iv_operation);
        operationButton.setOnClickListener(this);
        operationList = (LinearLayout) rootView.findViewById(R.id.ll_operation_list);
        cameraButton = (ImageView) rootView.findViewById(R.id.iv_camera);
        lightButton = (ImageView) rootView.findViewById(R.id.iv_light);
        beautyButton = (ImageView) rootView.findViewById(R.id.iv_beauty);
        mirrorButton = (ImageView) rootView.findViewById(R.id.iv_mirror);
        cameraButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);

        // Beauty starts from the stored "app_beauty_switch" setting, defaulting to on, and the
        // icon is chosen to match it.
        beautyEnabled = TLCommonVariables.getInstance().getBoolean("app_beauty_switch", true);

        if (!beautyEnabled) {
            beautyButton.setImageResource(R.drawable.icon_beauty_n);
        } else {
            beautyButton.setImageResource(R.drawable.icon_beauty_a);
        }

        /**
         * 获取摄像头数量
         */
        TLCameraManager.init(getActivity());
        cameraCount = TLCameraManager.getInstance().getCameraCount();

        // 只有一个摄像头
        if (cameraCount == 1) {
            isFrontCamera = false;
        }

        chatView.setChatMode(1);
        chatView.setIsSelfLiveshow(true);

        shoppingIcon.setVisibility(View.GONE);

        String uniqueFace =
                TLUrlManager.buildAvatarUrl(liveUser.numPid(), liveUser.identifier,
                        liveUser.customFace, true);
        headView.configUserInfo(uniqueFace, liveUser.numUin(), false);
        TLLevelUtils.applyLevelAndRoles(liveUser, headView);

        operationButton.setVisibility(View.VISIBLE);
        taskLayout.setVisibility(View.VISIBLE);


        chatConnected = true;
        hostLayout.setVisibility(View.VISIBLE);

        //隐藏用户名
        userNameView.setVisibility(View.GONE);
        startRefreshTimer();
        starLayout.setVisibility(View.GONE);

        // Assumes the hosting activity is a TLStreamActivity; any other host makes this cast
        // throw.
        liveActiveType = ((TLStreamActivity)activity).getPageCount();
        liveActiveIdentify = ((TLStreamActivity)activity).getLiveToken();

    }

    @Override
    @NonNull
    protected ImageView createSideIcon(View view) {
        return (ImageView) view.findViewById(R.id.iv_host_gift);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_beauty:
                // The icon is set from the old value before the flip, so it ends up showing the
                // new state; the new value is then posted as a TLStreamLiveShowBeautyEvent.
                if (beautyEnabled) {
                    beautyButton.setImageResource(R.drawable.icon_beauty_n);
                } else {
                    beautyButton.setImageResource(R.drawable.icon_beauty_a);
                }
                beautyEnabled = !beautyEnabled;
                showGiftCountdown();
                break;
            case R.id.iv_camera:
                // 只有一个摄像头，不可切换
                if (cameraCount == 1)
                    return;

                boolean updated = updateRedBagButton();
                // The front flag flips only when TLCameraManager reports the switch as done.
                if (updated) {
                    isFrontCamera = !isFrontCamera;
                }
                // Mirroring is only offered on the front camera, so landing on the back camera
                // turns it off and posts the off state.
                if (!isFrontCamera) {
                    mirrorEnabled = false;
                    mirrorButton.setImageResource(R.drawable.btn_mirror_n);
                    hideGiftCountdown();
                }

                // 发送EventBus
                EventBus.getDefault().post(new TLCameraChangeEvent());

                // The flash state is read back from the camera after the switch and drives both
                // the icon and flashOn.
                boolean lightOpen = TLCameraManager.getInstance().isFlashOn();
                if (lightOpen) {
                    lightButton.setImageResource(R.drawable.icon_lightning_a);
                } else {
                    lightButton.setImageResource(R.drawable.icon_lightning_n);
                }

                flashOn = lightOpen;

                break;
            case R.id.iv_light:
                // 前置摄像头，不可开启
                if (isFrontCamera)
                    return;

                // 根据状态改变图标
                if (flashOn) {
                    lightButton.setImageResource(R.drawable.icon_lightning_n);
                } else {
                    lightButton.setImageResource(R.drawable.icon_lightning_a);
                }
                // 改变闪光灯状态
                boolean flashUpdate = toggleFlashLight();
                // flashOn flips only when TLCameraManager reports that the flash change took
                // effect.
                if (flashUpdate) {
                    flashOn = !flashOn;
                }
                break;
            case R.id.iv_mirror:
                // On the back camera the mirror toggle shows a message and changes nothing.
                if (!isFrontCamera) {
                    T.showMessage(activity,
                            getString(R.string.mirror_unsupport));
                    return;
                }
                if (mirrorEnabled) {
                    mirrorButton.setImageResource(R.drawable.btn_mirror_n);
                } else {
                    mirrorButton.setImageResource(R.drawable.btn_mirror_a);
                }
                mirrorEnabled = !mirrorEnabled;
                hideGiftCountdown();
                break;
            case R.id.iv_operation:
                toggleViewWithAnimation(operationList);
                break;
        }
    }

    @Override
    protected void hideChatInput() {
        // Hiding input only resets the chat mode to 1, the same mode setupViews sets.
        chatView.setChatMode(1);
    }

    @Override
    protected void showChatInput() {
        // Opening chat input collapses the operation list if it is open, with the same animation
        // as the operation button.
        if (operationList.getVisibility() == View.VISIBLE) {
            toggleViewWithAnimation(operationList);
        }
    }

    @Override
    protected void applyVisibility(int visibility) {
        operationButton.setVisibility(visibility);

        // The task layout follows the given visibility only when giftTaskOpen is 1; otherwise it
        // keeps its current state.
        if (giftTaskOpen == 1)
            taskLayout.setVisibility(visibility);

    }


    @Override
    protected List<Animator> createShowAnimators() {
        // The host panel adds no show or hide animators, so both lists are empty.
        List<Animator> list = new ArrayList<>();
        return list;
    }

    @Override
    protected List<Animator> createHideAnimators() {
        List<Animator> list = new ArrayList<>();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断前后置摄像头
        if (isFrontCamera) {
            // Camera id 1 is used for the front camera and 0 for the back; the tap-to-focus check
            // relies on id 0.
            TLCameraManager.getInstance().setCameraId(1);
        } else {
            TLCameraManager.getInstance().setCameraId(0);
        }

        // 判断是否开闪光灯
        boolean isLightOpen = TLCameraManager.getInstance().isFlashOn();
        if (isLightOpen) {
            lightButton.setImageResource(R.drawable.icon_lightning_a);
        } else {
            lightButton.setImageResource(R.drawable.icon_lightning_n);
        }

        flashOn = isLightOpen;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With viewType 0 the touch is not consumed and no tap or focus tracking happens.
        if (viewType == 0)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                isTap = true;

                // Only single-finger downs count toward tap tracking; multi-touch downs just
                // record position and reset isTap.
                if (1 == event.getPointerCount()) {
                    int curPointerId = event.getPointerId(0);

                    // A new pointer id drops the stored tap time, so the timing window restarts.
                    if (lastPointerId != curPointerId) {
                        liveId = 0;
                    }

                    lastPointerId = curPointerId;

                    // 记录点击时间和位置，300ms 后重置
                    long tapTime = System.currentTimeMillis();
                    float nowTapX = event.getX();
                    // A new tap is recorded when more than 300 ms have passed or the finger moved
                    // over 10 px in X. Example: a tap at 1000 ms and x=50, then one at 1200 ms and
                    // x=55, gives 200 and 5, so the stored tap is kept; a second tap at x=70
                    // replaces it.
                    if (tapTime - liveId > 300
                            || Math.abs(nowTapX - lastTapX) > 10) {
                        liveId = tapTime;
                        lastTapX = event.getX();

                        // Each recorded tap schedules a reset of liveId and lastTapX 300 ms later
                        // on a new Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                liveId = 0;
                                lastTapX = 0;
                            }
                        }, 300);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving over 10 px on either axis from the down point ends the tap; every move
                // also blocks focusing until the gesture ends.
                if (Math.abs(downX - event.getX()) > 10
                        || Math.abs(downY - event.getY()) > 10) {
                    isTap = false;
                }
                requestLiveStatus(false);
                break;
            case MotionEvent.ACTION_UP:
                // Focus runs only for a still tap with viewType 1 on camera id 0, and not while a
                // move has disabled it.
                if (focusAllowed && isTap && viewType == 1
                        && TLCameraManager.getInstance().getCameraId() == 0) {
                    //show focus bar
                    int focusW = focusView.getWidth();
                    int focusH = focusView.getHeight();

                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focusing));// 聚焦中
                    // Centres the marker on the touch point; for an 80 px wide marker and a tap at
                    // x=200 it is placed at x=160.
                    focusView.setX(event.getX() - focusW / 2);
                    focusView.setY(event.getY() - focusH / 2);

                    TLCameraFocusUtil.focusAt(rootView, event);
                    // Removing any pending hide first means only the latest request can clear the
                    // marker, 2 s after focus starts.
                    prizeHandler.removeCallbacks(hideFocusRunnable); //clear
                    prizeHandler.postDelayed(hideFocusRunnable, 2000);
                }
            // With no break after ACTION_UP, the up event also reaches this branch; any action
            // other than down and move re-allows focus 200 ms later.
            default:
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        requestLiveStatus(true);
                    }
                }, 200);
                break;
        }

        // Returns true with no callback, so the root layout keeps receiving the gesture; otherwise
        // the callback decides.
        return callback == null || callback.onShareTouchEvent(v, event);
    }

    private void toggleViewWithAnimation(View view) {
        // Does nothing while panelState is 0, so the list can't be opened or closed then.
        if (panelState == 0)
            return;

        if (view.getVisibility() == View.VISIBLE) {
            // Uses camera_anim_back when hiding and camera_anim when showing; the visibility
            // changes at once while the animation plays.
            Animation ta = AnimationUtils.loadAnimation(activity, R.anim.camera_anim_back);
            view.setAnimation(ta);
            ta.startNow();
            view.setVisibility(View.GONE);
        } else {
            Animation ta = AnimationUtils.loadAnimation(activity, R.anim.camera_anim);
            view.setAnimation(ta);
            ta.startNow();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换摄像头按钮事件
     */
    private boolean updateRedBagButton() {
        // Zeroes the stored tap time, then logs the click and switches from id 1 to 0 or from any
        // other id to 1. The boolean from switchCamera is returned; onClick treats true as a
        // completed switch.
        liveId = 0;
        MobAgentTools.getInstance().sendEvent(activity, "SwitchCameralOnclicked");
        // 改变前后置状态
        TLCameraManager cameraManager = TLCameraManager.getInstance();
        boolean isfront;
        if (1 == cameraManager
                .getCameraId()) {
            isfront = cameraManager
                    .switchCamera(0);
        } else {
            isfront = cameraManager
                    .switchCamera(1);
        }
        return isfront;
    }

    /**
     * 切换闪光灯状态
     */
    private boolean toggleFlashLight() {
        // Zeroes the stored tap time, logs the click and sets the flash to the opposite of what
        // TLCameraManager reports, returning whether that call succeeded.
        liveId = 0;
        MobAgentTools.getInstance().sendEvent(activity, "SwitchFlshLightOnclicked");
        TLCameraManager cameraManager = TLCameraManager.getInstance();
        // 当前状态为开
        if (cameraManager.isFlashOn()) {
            return cameraManager.setFlashLight(false);
        } else {
            return cameraManager.setFlashLight(true);
        }
    }

    /**
     * 发送美颜开关事件
     */
    private void showGiftCountdown() {
        // Zeroes the stored tap time and posts the current beautyEnabled value.
        liveId = 0;
        EventBus.getDefault().post(
                new TLStreamLiveShowBeautyEvent(beautyEnabled));
    }

    /**
     * 发送镜像开关事件
     */
    private void hideGiftCountdown() {
        // Zeroes the stored tap time and posts the current mirrorEnabled value.
        liveId = 0;
        EventBus.getDefault().post(
                new TLStreamLiveShowMirrorEvent(mirrorEnabled));
    }

    /**
     * Sets focusAllowed; onTouch passes false on moves and true 200 ms after the other actions.
     */
    public void requestLiveStatus(boolean focusAllowed) {
        this.focusAllowed = focusAllowed;
    }

    /**
     * Stays true until a beauty event with enabled false arrives; only that first disabled event
     * acts.
     */
    private boolean firstBeautyEvent = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLBeautyEnableEvent event) {
        // The first time beauty is reported off, the operation list is opened in viewType 1 so its
        // controls are in view; later events are ignored.
        if (firstBeautyEvent && !event.enabled) {
            if (viewType == 1) {
                if (operationList.getVisibility() != View.VISIBLE) {
                    toggleViewWithAnimation(operationList);
                }
            }
            firstBeautyEvent = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLCameraFocusEvent event) {
        // Shows the focused or failed icon, then clears it after 1 s, cancelling the 2 s hide set
        // on tap.
        if (event.focus) {
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focused));// 聚焦成功
        } else {
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_failed));// 聚焦失败
        }
        prizeHandler.removeCallbacks(hideFocusRunnable); //clear
        prizeHandler.postDelayed(hideFocusRunnable, 1000);
    }

    @Override public void dispatchEvent(int type, Object data) {

    }

    @Override
    public void showTaskGiftFeedback(TLLyricView lyricView, View layer) {
        super.showTaskGiftFeedback(lyricView, layer);

        // The dialog is created once and reused. It is created even when no task gift is current,
        // and in that case it is not shown.
        if (feedbackDialog == null) {
            feedbackDialog = new TLTaskFeedbackDialog(activity);
        }

        TLTaskGift gift = getCurrentTaskGift();

        if (gift == null) {
            return;
        }

        // Refreshes the task details on every call, and shows the dialog only if it is not already
        // on screen.
        feedbackDialog.setTaskInfo(gift.getId(), liveEntity.liveId, gift.getFlag());

        if (!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }


    @Override
    public void dismissWindows() {
        super.dismissWindows();
        // Closes the feedback dialog along with the base windows, and only if it was created and
        // is showing.
        if (feedbackDialog != null  && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
    }
}
