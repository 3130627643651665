/*
 * Host-side chat panel for a live stream. It adds camera controls (camera switch, torch, beauty,
 * mirror), a tap-to-focus marker, a beauty dialog that hides the panel while it is open, and a
 * task feedback dialog opened from lyric clicks. Camera state flows out through posted EventBus
 * events and comes back through subscribed ones: TLCameraChangedEvent updates isBackCamera, and
 * TLCameraFocusEvent colours the focus marker. Gift stickers are queued in StickerHandler, which
 * plays them one after another as BeautyManager filters once their files have been fetched.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.event.TLCameraFocusEvent;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLLyricView;
import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.TLBeautyDialog;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.event.TLBeautyEnableEvent;
import weldabex.com.quokka.module.stream.event.TLCameraChangeEvent;
import weldabex.com.quokka.module.stream.event.TLCameraChangedEvent;
import weldabex.com.quokka.module.stream.show.CameraHelper;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowBeautyEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;
import weldabex.com.quokka.module.taskgift.TLTaskFeedbackDialog;

/**
 * Acts as the touch listener for the root layout and as the dismiss listener for the beauty
 * dialog, so closing that dialog restores the panel through onDismiss.
 */
public class TLHostChatFragment2 extends TLChatPanelFragment implements
        DialogInterface.OnDismissListener, View.OnTouchListener {

    private static final String TAG = "TLHostChatFragment2";

    /**
     * Holds the value of cameraHelper.getCameraCount(); a value of 1 makes the camera button do
     * nothing.
     */
    protected int cameraFacing;
    /**
     * Updated only by TLCameraChangedEvent (true when the camera id is 1); when true the light
     * button is ignored, and when false the mirror button refuses to toggle.
     */
    protected boolean isBackCamera = true;

    private ImageView operationButton;
    private LinearLayout operationList;
    private ImageView cameraButton;
    private ImageView lightButton;
    private ImageView beautyButton;
    private ImageView mirrorButton;

    private TLTaskFeedbackDialog feedbackDialog;


    private CameraHelper cameraHelper;
    private TLBeautyDialog beautyDialog;
    private RelativeLayout operationLayout;

    /**
     * Mirrors the torch state; onResume and the camera button re-read it from CameraHelper, and
     * the light button flips it only after a successful setTorch.
     */
    private boolean lightOn = false;
    private boolean beautyEnabled = true;
    private boolean mirrorEnabled = false;

    View focusView = null;
    /**
     * Cleared by any ACTION_MOVE and set again 200 ms after an up or other action, so a touch that
     * produced a move event shows no focus marker.
     */
    private boolean focusEnabled = true;

    private float downX;
    private float downY;

    /**
     * Stays true from ACTION_DOWN until the finger travels more than 10 px on either axis.
     */
    protected boolean isTap = true;

    /**
     * Cleared by the first TLBeautyEnableEvent that reports beauty off, so the operation list is
     * auto-expanded at most once.
     */
    private boolean beautyEventPending = true;

    /**
     * Time of the last accepted camera switch; rejected clicks leave it unchanged, so the 1 s
     * window counts from the last switch that went through.
     */
    private long lastCameraClickTime;

    /**
     * setupViews dereferences cameraHelper and liveUser, which are assigned here, and the beauty
     * dialog is created once and reused by the operation button.
     */
    @Override
    protected void initGifts() {
        super.initGifts();
        cameraHelper = CameraHelper.getInstance();
        liveUser = hostInfo;
        beautyDialog = new TLBeautyDialog(activity);
        beautyDialog.setOnDismissListener(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        rootLayout.setOnTouchListener(this);
        operationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_operation);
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

        // The beauty icon starts from the stored "app_beauty_switch" flag, defaulting to on when
        // no value is stored.
        beautyEnabled = TLCommonVariables.getInstance().getBoolean("app_beauty_switch", true);
        if (!beautyEnabled) {
            beautyButton.setImageResource(R.drawable.icon_beauty_n);
        } else {
            beautyButton.setImageResource(R.drawable.icon_beauty_a);
        }

        // With a single camera isBackCamera starts false, which leaves the light button usable and
        // the mirror button blocked until a camera-change event arrives.
        cameraFacing = cameraHelper.getCameraCount();
        if (cameraFacing == 1) {
            isBackCamera = false;
        }

        chatView.setViewType(1);
        chatView.setIsSelfLiveshow(true);

        shoppingIcon.setVisibility(View.GONE);


        String avatarUrl = TLUrlManager.buildAvatarUrl(liveUser.numPid(), liveUser.identifier, liveUser.customFace, true);
        headView.setAvatar(avatarUrl, liveUser.numUin(), false);
        TLLevelUtils.applyLevelAndRoles(liveUser, headView);


        operationButton.setVisibility(View.VISIBLE);


        giftRedLayoutRef.setVisibility(View.VISIBLE);
        chatConnected = true;
        hostLayout.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.GONE);
        startRefreshTimer();
        starLayout.setVisibility(View.GONE);


        // Casts the activity to TLStreamActivity, so this fragment only works inside that
        // activity.
        hostActiveType = ((TLStreamActivity) activity).getPageCount();
        hostActiveIdentify = ((TLStreamActivity) activity).getLiveToken();
    }

    @NonNull
    @Override
    protected ImageView createSideIcon(View rootView) {
        return ((ImageView) rootView.findViewById(R.id.iv_host_gift));
    }

    /**
     * Runs the parent's click handling first, then handles this panel's buttons by id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_operation:

                // Hides the bottom icons, the panel and the message list before showing the beauty
                // dialog; onDismiss undoes all three.
                hideBottomIcons();
                setPanelVisible(false);
                messageRecyclerView.setVisibility(View.GONE);
                beautyDialog.show();

                break;
            case R.id.iv_camera:

                if (cameraFacing == 1) {
                    return;
                }

                // Throttles switching to once per second: with the last switch at 5000 ms, a click
                // at 5600 ms gives 600 < 1000 and only shows a message.
                long cameraClickTime = System.currentTimeMillis();
                if (cameraClickTime - lastCameraClickTime < 1000L) {
                    T.showToast(activity, R.string.tl_alert_too_often);
                    return;
                }
                lastCameraClickTime = cameraClickTime;

                // Mirroring is turned off and announced before the switch is posted while
                // isBackCamera is true.
                if (isBackCamera) {
                    mirrorEnabled = false;
                    mirrorButton.setImageResource(R.drawable.btn_mirror_n);
                    notifyMirrorChanged();
                }
                EventBus.getDefault().post(new TLCameraChangeEvent());

                // Reads the torch state right after posting the switch so the icon and lightOn
                // match what CameraHelper reports.
                boolean torchOpen = cameraHelper.isTorchOn();
                if (torchOpen) {
                    lightButton.setImageResource(R.drawable.icon_lightning_a);
                } else {
                    lightButton.setImageResource(R.drawable.icon_lightning_n);
                }
                lightOn = torchOpen;

                break;
            case R.id.iv_light:

                if (isBackCamera) {
                    return;
                }

                // lightOn and the icon change only when setTorch reports success.
                boolean opSuccess = toggleFlashLight();
                if (opSuccess) {
                    if (lightOn) {
                        lightButton.setImageResource(R.drawable.icon_lightning_n);
                    } else {
                        lightButton.setImageResource(R.drawable.icon_lightning_a);
                    }
                    lightOn = !lightOn;
                }

                break;
            case R.id.iv_beauty:

                if (beautyEnabled) {
                    beautyButton.setImageResource(R.drawable.icon_beauty_n);
                } else {
                    beautyButton.setImageResource(R.drawable.icon_beauty_a);
                }

                beautyEnabled = !beautyEnabled;
                notifyBeautyChanged();

                break;
            case R.id.iv_mirror:

                if (!isBackCamera) {
                    T.showMessage(activity, getString(R.string.mirror_unsupport));
                    return;
                }

                if (mirrorEnabled) {
                    mirrorButton.setImageResource(R.drawable.btn_mirror_n);
                } else {
                    mirrorButton.setImageResource(R.drawable.btn_mirror_a);
                }

                mirrorEnabled = !mirrorEnabled;
                notifyMirrorChanged();

                break;
        }
    }

    /**
     * Hiding input only resets the chat view to type 1; nothing else is hidden here.
     */
    @Override
    protected void hideChatInput() {
        chatView.setViewType(1);
    }

    /**
     * Collapses the operation list with its back animation if it is open.
     */
    @Override
    protected void showChatInput() {
        if (operationList.getVisibility() == View.VISIBLE) {
            toggleWithAnimation(operationList);
        }
    }

    /**
     * The gift red-packet layout follows the panel's visibility only while giftTaskOpen is 1;
     * otherwise it keeps its current state.
     */
    @Override
    protected void applyVisibility(int visibility) {
        operationButton.setVisibility(visibility);
        if(giftTaskOpen == 1){
            giftRedLayoutRef.setVisibility(visibility);
        }
    }


    /**
     * Animates exactly the operation layout and the send-red icon in; createHideAnimators below
     * uses the same two views.
     */
    @Override
    protected List<Animator> createShowAnimators() {
        List<Animator> animators = new ArrayList<>();

        animators.add(createShowAnimator(operationLayout));
        animators.add(createShowAnimator(sendRedIcon));

        return animators;
    }

    @Override
    protected List<Animator> createHideAnimators() {
        List<Animator> animators = new ArrayList<>();

        animators.add(createHideAnimator(operationLayout));
        animators.add(createHideAnimator(sendRedIcon));

        return animators;
    }

    @Override
    public void dispatchEventToChat(int eventId, Object msg) {
        // nothing to do
    }

    /**
     * Re-syncs the torch icon and lightOn from CameraHelper on every resume, so the light toggle
     * picks its icon from the current torch state.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean torchOpen = CameraHelper.getInstance().isTorchOn();
        if (torchOpen) {
            lightButton.setImageResource(R.drawable.icon_lightning_a);
        } else {
            lightButton.setImageResource(R.drawable.icon_lightning_n);
        }
        lightOn = torchOpen;
    }

    /**
     * X position of the tap that started the current double-tap window; set to 0 when the 300 ms
     * timer fires.
     */
    float lastTapX;

    /**
     * Ignores touches while viewType is 0; otherwise it tracks taps and double-tap timing and
     * places the focus marker, then leaves the return value to callback.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (viewType == 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();

                isTap = true;
                // Double-tap timing uses liveId as the time the window started; a new pointer id
                // resets it so an earlier finger's tap cannot pair with this one.
                if (1 == event.getPointerCount()) {
                    int fpointId = event.getPointerId(0);
                    if (activePointerId != fpointId) {
                        liveId = 0;
                    }
                    activePointerId = fpointId;

                    // Example: a first down at 1000 ms, x=50, starts the window (liveId=1000); a
                    // second down at 1200 ms, x=55 gives l=200 and dx=5, so the window is kept; a
                    // posted runnable clears it 300 ms after it began.
                    long time = System.currentTimeMillis();
                    float leftx = event.getX();
                    long l = time - liveId;
                    float dx = Math.abs(leftx - lastTapX);
                    // 300ms 内同一位置的第二次按下视为双击，不重新计时
                    if (l > 300 || dx > 10) {
                        liveId = time;
                        lastTapX = event.getX();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveId = 0;
                                lastTapX = 0;
                            }
                        }, 300);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downX - event.getX()) > 10 || Math.abs(downY - event.getY()) > 10) {
                    isTap = false;
                }
                // Focus is disabled on every move, even one under the 10 px tap threshold.
                setFocusEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                if (focusEnabled && isTap) {
                    // The marker is placed only in view type 1 and when the camera type is 0.
                    if (viewType == 1 && cameraHelper.getCameraType() == 0) {

                        int width = focusView.getWidth();
                        int height = focusView.getHeight();
                        focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focusing));
                        // Centres the marker on the touch point: a 100 px wide marker touched at
                        // x=300 is placed at x=250.
                        focusView.setX(event.getX() - width / 2);
                        focusView.setY(event.getY() - height / 2);

                        // Removing the pending reset first means only the latest tap's 2 s timer
                        // clears the marker.
                        prizeHandler.removeCallbacks(resetFocusRunnable);
                        prizeHandler.postDelayed(resetFocusRunnable, 2 * 1000);
                    }
                }
            // ACTION_UP has no break and falls through here, so it also schedules focus to be
            // re-enabled 200 ms later; ACTION_DOWN and ACTION_MOVE never reach this.
            default:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFocusEnabled(true);
                    }
                }, 200);
                break;
        }
        // When callback is set its result decides consumption; with no callback the touch is
        // always consumed.
        if (callback != null && !callback.onShareTouchEvent(v, event)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing while streamMode is 0; otherwise it flips the view between VISIBLE and GONE
     * with the matching enter or exit animation.
     */
    private void toggleWithAnimation(View view) {
        if (streamMode == 0) {
            return;
        }

        if (view.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.camera_anim);
            view.setAnimation(anim);
            anim.startNow();
            view.setVisibility(View.VISIBLE);

        } else {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.camera_anim_back);
            view.setAnimation(anim);
            anim.startNow();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the opposite of the torch state CameraHelper reports and returns setTorch's result,
     * which the light button uses to decide whether to flip its icon.
     */
    private boolean toggleFlashLight() {
        liveId = 0;//关闭双击标志
        MobAgentTools.getInstance().sendEvent(activity, "SwitchFlshLightOnclicked");
        boolean bopen = cameraHelper.isTorchOn();
        if (bopen) {
            return cameraHelper.setTorch(false);
        } else {
            return cameraHelper.setTorch(true);
        }
    }

    /**
     * Posts the current beautyEnabled value, so callers must update the flag before calling.
     */
    private void notifyBeautyChanged() {
        liveId = 0;//关闭双击标志
        EventBus.getDefault().post(new TLStreamLiveShowBeautyEvent(beautyEnabled));
    }

    private void notifyMirrorChanged() {
        liveId = 0;//关闭双击标志
        EventBus.getDefault().post(new TLStreamLiveShowMirrorEvent(mirrorEnabled));
    }

    /**
     * Starts at -888, which no real pointer id matches, so the first single-finger down always
     * resets the double-tap timer.
     */
    private int activePointerId = -888;

    public void setFocusEnabled(boolean enable) {
        focusEnabled = enable;
    }

    /**
     * Events reporting beauty on leave beautyEventPending set, so a later off event can still
     * expand the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLBeautyEnableEvent event) {
        // 首次收到美颜关闭事件时，自动展开操作列表
        if (beautyEventPending && !event.enabled) {
            if (this.viewType == 1 && operationList.getVisibility() != View.VISIBLE) {
                toggleWithAnimation(operationList);
            }

            // Cleared even when the list was not toggled (wrong view type or already open), so
            // later off events never expand it.
            beautyEventPending = false;
        }
    }

    /**
     * Shows the focused or failed marker from the camera's result and clears it after 1 s,
     * replacing any earlier pending reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLCameraFocusEvent event) {
        if (event.focus) {
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focused));
        } else {
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_failed));
        }
        prizeHandler.removeCallbacks(resetFocusRunnable);
        prizeHandler.postDelayed(resetFocusRunnable, 1000);
    }

    /**
     * The feedback dialog is created on first use and reused; with no current task gift the click
     * only creates it, and otherwise its task info is refreshed before it is shown.
     */
    @Override
    public void onLyricClick(TLLyricView lyricView, View view) {
        super.onLyricClick(lyricView, view);
        if (feedbackDialog == null) {
            feedbackDialog = new TLTaskFeedbackDialog(activity);
        }
        TLTaskGift tlTaskGift = getCurrentTaskGift();
        if (tlTaskGift == null) {
            return;
        }
        feedbackDialog.setTaskInfo(tlTaskGift.getId(), liveEntity.liveId, tlTaskGift.getFlag());

        if (!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }

    /**
     * Clears the marker background; shared by tap focus (2 s) and focus results (1 s) through
     * prizeHandler.
     */
    private Runnable resetFocusRunnable = new Runnable() {
        public void run() {
            if (focusView != null) {
                focusView.setBackgroundDrawable(null);
            }
        }
    };

    /**
     * Closes this panel's two dialogs only if they exist and are showing, after the parent's
     * popups.
     */
    @Override
    public void dismissPopups() {
        super.dismissPopups();
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
        }
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
        }
    }

    /**
     * Subscribes without a thread mode, so EventBus delivers it on the posting thread; camera id 1
     * sets isBackCamera.
     */
    @Subscribe
    public void onEvent(TLCameraChangedEvent ev) {
        isBackCamera = ev.getCameraId() == 1;
    }

    /**
     * Reverses what the operation button hid before opening the beauty dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        showBottomIcons();
        setPanelVisible(true);
        messageRecyclerView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------------
    // 大表情贴纸功能
    //-----------------------------------------------------------------------------------

    private StickerHandler stickerHandler;

    /**
     * The handler is created on the first non-null gift; dispatchMessage runs handleMessage at
     * once on the calling thread instead of queuing the message.
     */
    @Override
    protected void onGiftShown(Gift gift) {
        super.onGiftShown(gift);
        if (gift == null) {
            return;
        }

        if (stickerHandler == null) {
            stickerHandler = new StickerHandler();
        }

        final Message message = stickerHandler.obtainMessage(
                StickerHandler.MSG_SET_STICKER, gift);
        stickerHandler.dispatchMessage(message);
    }

    /**
     * Drops pending MSG_NEXT_STICKER messages so no sticker switch fires after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (stickerHandler != null) {
            stickerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Bound to the main looper; the queue head is the sticker being shown and stays queued until
     * its MSG_NEXT_STICKER arrives, when it is polled and the next head is played.
     */
    static class StickerHandler extends Handler {

        public static final int MSG_SET_STICKER = 1;
        public static final int MSG_NEXT_STICKER = 2;

        /**
         * True while a sticker filter is applied; a finished download starts playback only while
         * this is false.
         */
        boolean isPlaying = false;

        private FaceHelper faceHelper = new FaceHelper();

        /**
         * Gifts waiting for or showing their sticker, in arrival order.
         */
        Queue<Gift> pendingGifts = new LinkedList<>();

        public StickerHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            final int what = msg.what;
            if (what == MSG_SET_STICKER) {
                enqueueGift(msg.obj);

            } else if (what == MSG_NEXT_STICKER) {
                onStickerFinished();
            }
        }

        /**
         * Non-Gift objects, null, a stickerTime below 1 or an empty stickerName are dropped; every
         * other gift is queued and its sticker file requested by name.
         */
        private void enqueueGift(Object obj) {
            Gift gift = null;
            if (obj instanceof Gift) {
                gift = (Gift) obj;
            }
            if (gift == null) {
                return;
            }

            final long time = gift.stickerTime;
            final String name = gift.stickerName;

            // 过滤不是贴纸的礼物
            if (time < 1 || TextUtils.isEmpty(name)) {
                return;
            }

            pendingGifts.offer(gift);
            faceHelper.fetchSticker(name, stickerCallback);
        }

        /**
         * With an empty queue, playback stops and applyFilter is called; otherwise the head's
         * sticker path goes to setFilter and the next switch is scheduled.
         */
        final void playNextSticker() {

            Gift gift;

            if (pendingGifts.size() < 1) {
                isPlaying = false;
                BeautyManager.getInstance().applyFilter();
            }

            if ((gift = pendingGifts.peek()) == null) {
                isPlaying = false;
                BeautyManager.getInstance().applyFilter();
                return;
            }

            isPlaying = true;

            final String stickerPath = gift.getStickerPath();
            BeautyManager.getInstance().setFilter(stickerPath, true);

            // stickerTime is in seconds: a value of 5 schedules the next sticker 5000 ms later.
            sendEmptyMessageDelayed(MSG_NEXT_STICKER, gift.stickerTime * 1000L);

        }

        /**
         * Removes the head that just finished and moves on to the next one, or stops when none
         * remains.
         */
        private void onStickerFinished() {
            pendingGifts.poll();
            playNextSticker();
        }

        /**
         * Matches downloads to queued gifts by sticker name.
         */
        private FaceHelper.OnStickerDownOverCallback stickerCallback = new FaceHelper.OnStickerDownOverCallback() {
            @Override
            public void onDownloadSuccess(String sticker, String path) {
                // Only the first queued gift with this name, in queue order, receives the path.
                for (Gift g : pendingGifts) {
                    if (g != null && TextUtils.equals(sticker, g.stickerName)) {
                        g.setStickerPath(path);
                        break;
                    }
                }

                // Starts the queue head, which need not be the gift whose download just finished.
                if (!isPlaying) {
                    playNextSticker();
                }
            }

            @Override
            public void onDownloadError(int id, String error) {
                TLLogger.log(TAG, "onError() called with: code = [" + id + "], msg = [" + error + "]", Log.ERROR);
            }
        };
    }
}
