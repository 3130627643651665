/*
 * Runs the audience side of a multi-mic live room. It joins a WebRTC conference through the OWT
 * client, subscribes to every other participant's published stream and draws each one in the small
 * renderer that matches its micIndex attribute. It lets the viewer take or leave a mic slot by
 * publishing a local camera and microphone stream. Mic actions follow a request/response protocol:
 * room events update the slot lists micUsers and micUsers2, and a granted join or any leave is
 * carried out by leaving the conference and rejoining, with joinState deciding on reconnect
 * whether to publish (-1), only watch (-2) or exit the room (0). WebRTC and network work runs on
 * the inherited executor, UI work goes through the main-thread helper or the fragment's handler,
 * and timers poll audio stats every 200 ms and the on-mic duration every 65 s.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.logan.Logan;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import owt.base.ActionCallback;
import owt.base.AudioCodecParameters;
import owt.base.ContextInitialization;
import owt.base.LocalStream;
import owt.base.MediaCodecs;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.Stream;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.PublishOptions;
import owt.conference.RemoteMixedStream;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;
import owt.conference.Subscription;
import owt.sample.utils.IcsHttpUtils;
import owt.sample.utils.OwtVideoCapturer;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.chat.ChatGiftTaskUpdate;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.earnings.WebrtcConfig;
import weldabex.com.quokka.module.stream.TLBeautyDialog;
import weldabex.com.quokka.module.stream.TLOptFrame;
import weldabex.com.quokka.module.stream.TLRoomInfoActivity;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.stream.event.TLExitEvent;
import weldabex.com.quokka.module.stream.event.TLMultipleRoomOnConnectedEvent;
import weldabex.com.quokka.module.stream.event.TLMultipleRoomOnDisConnectEvent;
import weldabex.com.quokka.module.stream.event.TLRoomEvent;
import weldabex.com.quokka.module.stream.giftrain.PkgInfo;
import weldabex.com.quokka.module.stream.giftrain.PkgPrizeBean;
import weldabex.com.quokka.module.stream.giftrain.RedPacketViewHelper;
import weldabex.com.quokka.module.stream.show.WebrtcLiveShowHelper;
import weldabex.com.quokka.module.taskgift.TLUserTaskDialog;
import weldabex.com.quokka.module.taskgift.addtask.TLUserOnDemandDialog;

public class TLMultAudienceChatFragment extends TLMultChatPanelFragment
        implements DialogInterface.OnDismissListener, MultAdapter.onChatItemClickListener {

    private static final String LOG_TAG = "TLMultAudieChatFragment";
    /**
     * Request code whose grant result retries the mic button; grant results for other request
     * codes are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    private static final int REQUEST_CODE_OTHER = 101;
    private ImageView onDemandView;

    private TLBeautyDialog beautyDialog;

    // 上麦/下麦加载超时秒数
    private static int timerDelaySec = 8;
    /**
     * 观众push流
     */
    Publication publication;
    /**
     * 观众本地流，用于推流的
     */
    LocalStream localStream;
    /**
     * Renderer of the slot the local stream is drawn in; set in joinMicSlot and reused by onResume
     * and onPause to reattach and detach the preview.
     */
    private SurfaceViewRenderer localRenderer;
    /**
     * Per-slot last volume on the 0..10000 scale, and per-slot count of consecutive small-change
     * samples that skipped a redraw; only onVolumeChanged reads and writes them.
     */
    private int[] lastVolumes = new int[] {0, 0, 0, 0, 0, 0, 0, 0 };
    private int[] stableCounts = new int[] {0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Period of the refresh timer: while publishing, the effective on-mic duration is requested
     * again every 65000 ms.
     */
    private final int heartbeatMs = 65000;
    /**
     * Smallest change on the 0..10000 volume scale that redraws a row at once; smaller changes are
     * batched by onVolumeChanged.
     */
    static final int MAX_VOLUME_THRESHOLD = 200;
    // 当前麦位包含的流
    volatile Stream[] micStreams;
    /**
     * Stays -1 while nothing is published; set in joinMicSlot and reset to -1 by handleDisconnect.
     * Volume and duration updates of the own row use it.
     */
    int selectedMicIndex = -1; //自己在第几个麦位
    /**
     * The volume timer polls the publication's stats and the refresh timer drives
     * fetchEffectiveDuration; both start on a successful publish and stop in showCountdownGift.
     */
    private Timer volumeTimer;
    private Timer refreshTimer;
    /**
     * Seven fixed slots: entry i is the user seated on mic slot i (state 3) or null when empty.
     * isSelfOnMic, refreshMicViews and the volume and gift updates index it by slot, while
     * micUsers is a plain list of every user with a nonzero mic state.
     */
    private List<MicUserData> micUsers2 = new ArrayList<>(Collections.nCopies(7, null));

    private TLUserOnDemandDialog onDemandDialog; // 我要点播面板
    private MultiMicDialog multiMicDialog; // 麦位列表面板
    private TLUserTaskDialog userTaskDialog; // 任务列表
    private TextView attenView;
    TextView followView;
    /**
     * Created once in initWebrtc and reused for every leave and rejoin.
     */
    private ConferenceClient conferenceClient;
    /**
     * Shared EGL context from WebrtcLiveShowHelper; every slot renderer and the hardware codec
     * options use it.
     */
    private EglBase eglBase;
    // 占位流，表示麦位已被分配
    private final Stream emptyStream = new Stream() {
        @Override
        public String id() {
            return null;
        }
    };
    /**
     * Sends the mic protocol requests (join, apply, cancel, exit, hold, voice) on behalf of the
     * current user.
     */
    AudienceSendProtoHelper sendProtoHelper;
    /**
     * Replaced on each successful join; onStreamAdded and subscribeRemoteStreams compare self().id
     * with a stream's origin to skip the viewer's own publication.
     */
    ConferenceInfo conferenceInfo;
    /**
     * True between a publish result and showCountdownGift, which uses it as its guard so the
     * teardown runs only once per publication.
     */
    volatile boolean isPublished = false;
    volatile int joinState = 0;      // 断开后重连的目的：-1 上麦，-2 下麦，0 正常
    volatile int joinMicIndex = -1;  // 重连后要上的麦位
    /**
     * Tracks whether the local audio track is disabled, so onMicSetVoice only toggles when the
     * requested state differs.
     */
    private boolean isLocalMuted = false;

    // 上麦/下麦超时
    private Timer timeoutTimer;
    /**
     * Pending loading timeout; replaced by startTimeout and cancelled by stopTimeout or onDestroy.
     */
    private TimerTask timeoutTask;

    /**
     * Created without a looper argument, so messages run on the looper of the thread that creates
     * the fragment; timers and WebRTC callbacks post UI work through it. onDestroy sets it to null
     * and every sender checks for null first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 超时
                    stopTimeout();
                    break;
                case 2: // 开始礼物雨
                    startGiftRain();
                    break;
                case 3: // 发奖后结束
                    redPacketHelper.stop();
                    break;
            }
        }
    };

    /**
     * Drives the gift-rain view; created in initViews with the live room id, started by
     * startGiftRain and stopped by message 3 or onDestroy.
     */
    RedPacketViewHelper redPacketHelper; // 红包view

    /**
     * Used as intervalSec * 1000 ms before the next round, e.g. 30 gives 30000 ms.
     */
    int intervalSec; // 礼物雨的间隔时间
    /**
     * One PkgInfo is built per id in startGiftRain; stays null when the server list is empty, and
     * then gift rain never starts.
     */
    int[] hotIds;
    String tipsMsg; // 礼物雨的提示消息

    private String webrtcRoomId;
    /**
     * Static, so one loaded config is shared by every instance in the process; null until
     * DataHelper's config request succeeds.
     */
    static WebrtcConfig webrtcConfig; // webrtc配置
    TLAttentionWindow attentionWindow;

    private boolean isInitialized = false;
    /**
     * Set by handleDisconnect and cleared by each successful join; joinMicSlot refuses to publish
     * while it is true.
     */
    boolean isDisconnected = false;

    // 条件满足时弹出关注提示，否则稍后再检查
    Runnable attentionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Shows the prompt only when the chat view type is not 2, no chat-helper window is
            // open and no dialog is showing; otherwise it re-posts itself on prizeHandler every
            // 500 ms until these hold or a TLUserInfoAttenEvent removes it.
            if (chatView.getViewType() != 2 && (chatHelper == null || !chatHelper.isWindowShowing()) && !isDialogShowing()) {
                // The window is created lazily once and kept; its follow callback adds system
                // message 8.
                if (attentionWindow == null) {
                    attentionWindow = new TLAttentionWindow(activity);
                    attentionWindow.setCallback(new TLAttentionWindow.AttenCallback() {
                        @Override
                        public void onAttention() {
                            addSystemMessage("8");
                        }
                    });
                }
                // The host is set again on every show, so the window always reflects the current
                // liveEntity.
                attentionWindow.setUser(liveEntity.getLiveUser());
                attentionWindow.show();
                return;
            }
            prizeHandler.postDelayed(attentionCheckTask, 500L);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Without a live entity the inherited data stays as it is and liveUser is left unset.
        if (liveEntity == null) {
            return;
        }
        liveUser = liveEntity.getLiveUser();
    }

    /**
     * Prepares what the conference needs before the first join: the shared EGL context, a
     * once-per-process OWT context, the slot renderers, the micStreams table sized to them, and
     * the conference client with its observer. initViews calls it before connectAsPresenter, which
     * depends on conferenceClient and micStreams existing.
     */
    private void initWebrtc() {
        eglBase = WebrtcLiveShowHelper.getEglBase();
        // The helper's flag keeps context initialization to once per process; later fragments only
        // reuse the EGL context.
        if (!WebrtcLiveShowHelper.isContextInitialized()) {
            AudioDeviceModule adm = null;
            // On devices the helper flags, a JavaAudioDeviceModule with hardware echo cancellation
            // and noise suppression turned off is used; otherwise adm stays null and null is
            // passed on.
            if (WebrtcLiveShowHelper.needsAudioWorkaround(QuokkaApp.initOnMainProcess())) {
                adm = JavaAudioDeviceModule.builder(QuokkaApp.initOnMainProcess())
                        .setUseHardwareAcousticEchoCanceler(false)
                        .setUseHardwareNoiseSuppressor(false)
                        .createAudioDeviceModule();
            }
            ContextInitialization.create()
                    .setApplicationContext(QuokkaApp.initOnMainProcess())
                    .setVideoHardwareAccelerationOptions(eglBase.getEglBaseContext(), eglBase.getEglBaseContext())
                    .setCustomizedAudioDeviceModule(adm)
                    .initialize();

            WebrtcLiveShowHelper.setContextInitialized(true);
        }

        // Each slot renderer draws into the shared EGL context, keeps the aspect ratio, is
        // mirrored and is layered as a translucent media overlay above the main video.
        for (final SurfaceViewRenderer renderer : smallRenderers) {
            renderer.init(eglBase.getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            renderer.setEnableHardwareScaler(false /* enabled */);
            renderer.setMirror(true);
            renderer.setZOrderMediaOverlay(true);
            renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // One entry per renderer: null means free, emptyStream means reserved, any other stream is
        // the one drawn in that slot.
        micStreams = new Stream[smallRenderers.size()];
        for (int i = 0; i < micStreams.length; i++) {
            micStreams[i] = null;
        }

        final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();

        final PeerConnection.RTCConfiguration conf =
                new PeerConnection.RTCConfiguration(iceServers);
        // With the TCP candidate policy disabled, WebRTC gathers no TCP ICE candidates for this
        // client.
        conf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;

        // 客户端属性
        ConferenceClientConfiguration configuration =
                ConferenceClientConfiguration.builder()
                        .setRTCConfiguration(conf)
                        .build();

        conferenceClient = new ConferenceClient(configuration);
        // 对所有客户端事件进行监听
        conferenceClient.addObserver(new ConferenceClient.ConferenceClientObserver() {
            @Override
            public void onStreamAdded(RemoteStream stream) {
                Log.e(LOG_TAG, "onStreamAdd " + System.identityHashCode(stream) + " id:"+stream.id());
                // Streams of the mixed common view and the viewer's own publication (origin equal
                // to self id) are skipped, the same filters subscribeRemoteStreams applies to
                // streams present at join time.
                if (stream instanceof RemoteMixedStream) {
                    if (((RemoteMixedStream)stream).view.equals("common")) {
                        return;
                    }
                }
                if(conferenceInfo.self().id.compareTo(stream.origin()) == 0) {
                    return;
                }
                // Registers the observer and subscribes on the executor, like streams present at
                // join time.
                final MyStreamObserver streamObserver = new MyStreamObserver(stream);
                stream.addObserver(streamObserver);
                executor.execute(() -> streamObserver.subscribeIfNeeded());
            }

            @Override
            public void onParticipantJoined(Participant participant) {

            }

            @Override
            public void onMessageReceived(String s, String s1, String s2) {

            }

            @Override
            public void onServerDisconnected() {
                Log.d(LOG_TAG, "onServerDisconnected() called");
                // The cleanup runs as an executor task, like the publish, subscribe and leave work
                // queued there.
                executor.execute(() -> handleDisconnect());
            }

            /**
             * 释放本地推流资源并通知断开
             */
            private void handleDisconnect() {
                // Releases the capturer and local stream and frees every slot so allocateMicSlot
                // starts from an empty table after the rejoin; the publication is only dropped, no
                // stop call is made on it.
                if (videoCapturer != null) {
                    videoCapturer.stopCapture();
                    videoCapturer.dispose();
                    videoCapturer = null;
                    TLOptFrame.release();
                }
                if (localStream != null) {
                    localStream.dispose();
                    localStream = null;
                }
                for(int i = 0; i < micStreams.length; ++i) {
                    micStreams[i] = null;
                }
                publication = null;
                selectedMicIndex = -1;
                // isDisconnected blocks joinMicSlot until the next join succeeds; the posted event
                // lets onEvent decide from joinState whether to reconnect or leave the room.
                isDisconnected = true;
                EventBus.getDefault().post(new TLMultipleRoomOnDisConnectEvent());
            }
        });
    }

    /**
     * Non-null only while publishing; created in joinMicSlot and disposed, together with
     * TLOptFrame.release, by unpublish or handleDisconnect.
     */
    OwtVideoCapturer videoCapturer;

    @Override
    protected void initViews() {
        super.initViews();

        Log.i("---", "---TLMultAudienceChatFragment---initView---start---" + System.currentTimeMillis());

        onDemandView = (ImageView)rootView.findViewById(R.id.iv_on_demand);
        onDemandView.setOnClickListener(this);
        attenView = (TextView) rootView.findViewById(R.id.tv_user_atten);
        followView = (TextView) rootView.findViewById(R.id.tv_user_look);
        followView.setOnClickListener(this);
        hostLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);

        // A missing live entity closes the activity before any WebRTC or protocol setup is done.
        if (liveEntity == null) {
            activity.finish();
            return;
        }
        /*
         * 是否关注
         */
        sendCount = liveEntity.getIs_follow();
        attenView.setVisibility(View.GONE);
        chatView.setViewType(3);
        chatView.setIsSelfLiveshow(false);
        headLayout.setVisibility(View.VISIBLE);
        taskLayout.setVisibility(View.GONE);

        sendRedButton.setVisibility(View.GONE);

        loadRoomDetail();
        multiMicDialog = new MultiMicDialog(activity);
        // 自己是主播的情况
        if (userInfo.numUin() == liveEntity.uin) {
            // The host viewing their own room gets a view button that opens room info instead of a
            // follow toggle.
            followView.setText("查看");
        } else if (sendCount == 0) {
            followView.setText("关注");
        } else {
            followView.setText("已关注");
        }

        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and microphone permissions are checked first; when they are missing the
                // request dialog is shown and onRequestPermissionsResult calls onMicButtonClick
                // again once both are granted.
                if (!checkPermissions(REQUEST_CODE_PERMISSIONS)) {
                    return;
                }
                onMicButtonClick();
            }
        });

        sendProtoHelper = new AudienceSendProtoHelper(callback);

        beautyDialog = new TLBeautyDialog(activity);
        beautyDialog.setOnDismissListener(this);

        // initWebrtc must run before connectAsPresenter(0), which joins the conference as a plain
        // viewer while joinState is still 0.
        initWebrtc();
        multAdapter.setOnChatItemClickListener(this);
        connectAsPresenter(0);

        redPacketHelper = new RedPacketViewHelper(getActivity(), liveEntity.liveRoomId);

        Log.i(LOG_TAG, "initView---end---" + System.currentTimeMillis());

        // Gift rain is loaded unless the user turned the setting off; the default is on.
        boolean showGiftRain = TLUserSpHelper.getInstance().getBoolean("settings_gift_rain", true);
        if (showGiftRain) {
            loadGiftRainConfig();
        }
    }

    /**
     * The gift icon serves as the panel's extra button for viewers.
     */
    @NonNull
    @Override
    protected ImageView createExtraButton(View rootView) {
        return (ImageView) rootView.findViewById(R.id.iv_gift);
    }

    /**
     * 非管理员且已在麦上时确认下麦，否则打开麦位列表
     */
    final void onMicButtonClick() {
        // A seated non-manager is asked to confirm leaving; managers and users without a slot get
        // the slot list instead.
        if (!isManager() && isSelfOnMic()) {
            showOffMicConfirm();
        } else {
            showMultiMicDialog();
        }
    }

    @Override
    protected void hideChatPanel() {
        // Notifies the callback that the room is paused and sends the delayed prize for the
        // current user before switching the chat view to type 3.
        if (callback != null) {
            callback.onRoomPaused();
        }
        sendPrizeDelayed(userInfo.identifier, 1);
        chatView.setViewType(3);
    }

    /**
     * Stops any own publication and then leaves the conference. This is the shared step of both
     * the join and the leave flows: the resulting server disconnect runs handleDisconnect, whose
     * event makes onEvent reconnect according to joinState.
     */
    public void refreshRedBagButton() {
        showCountdownGift();

        // Queued after the unpublish task that showCountdownGift queues, if it queued one.
        executor.execute(() -> leaveConference());
    }

    private void leaveConference() {
        Log.d(LOG_TAG, "leaveConnect() called");
        if (conferenceClient != null) {
            // 与signaling server 断开连接，释放资源
            conferenceClient.leave();
        }
    }

    /**
     * @return 是否正在推流
     */
    public boolean fetchHostRoomInfo() {
        return isPublished;
    }

    /**
     * Starts the leave-mic flow: loading type 2 with the timeout, stop publishing, joinState -2 so
     * the reconnect joins as a viewer, then leave. The second showCountdownGift inside
     * refreshRedBagButton does nothing because isPublished is already false.
     */
    public void loadGiftData() {
        startTimeout(2);

        showCountdownGift();
        joinState = -2;

        refreshRedBagButton();
    }

    /**
     * isPublished is cleared first, so a repeated call returns at once. It then tells the server
     * the user left the mic, stops both timers, unpublishes on the executor and shows the connect
     * button again on the main thread.
     */
    public void showCountdownGift() {
        if (!isPublished) {
            return;
        }
        isPublished = false;
        sendProtoHelper.sendMultipleMicExit(userInfo.numUin());
        stopVolumeTimer();
        stopRefreshTimer();

        executor.execute(() -> unpublish());

        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                connectLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the executor; publication.stop ends the upload while the local stream is torn down
     * below.
     */
    private void unpublish() {
        Log.d(LOG_TAG, "unpublish() called");
        if (publication != null) {
            publication.stop();
        }
        // The slot is freed only if it still holds this local stream; a slot already taken over by
        // allocateMicSlot or cleared by handleDisconnect is left alone.
        if (selectedMicIndex >= 0 && micStreams[selectedMicIndex] == localStream) {
            micStreams[selectedMicIndex] = null;
        }
        if (localRenderer != null) {
            localRenderer.clearImage();
        }
        if (localRenderer != null && localStream != null) {
            localStream.detach(localRenderer);
        }

        // The capturer is stopped and disposed before the stream that uses it, and each capturer
        // disposal is paired with TLOptFrame.release, as in handleDisconnect.
        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            videoCapturer.dispose();
            videoCapturer = null;
            TLOptFrame.release();
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
    }



    /**
     * Disables the local audio track and reports voice state 1 for the own uin; does nothing while
     * no local stream exists.
     */
    private void muteLocalAudio() {
        if (localStream != null) {
            localStream.disableAudio();
            isLocalMuted = true;
            sendProtoHelper.sendMultipleMicUpdateVoice(userInfo.numUin(), 1);
        }
    }

    /**
     * Disables the local audio track like muteLocalAudio but reports voice state 2; onMicSetVoice
     * calls it for a remote optState 2 command.
     */
    private void muteLocalVideo() {
        if (localStream != null) {
            localStream.disableAudio();
            isLocalMuted = true;
            sendProtoHelper.sendMultipleMicUpdateVoice(userInfo.numUin(), 2);
        }
    }

    /**
     * Re-enables the local audio track and reports voice state 0; handleMicAction and
     * onMicSetVoice call it.
     */
    private void resumeLocal() {
        if (localStream != null) {
            localStream.enableAudio();
            isLocalMuted = false;
            sendProtoHelper.sendMultipleMicUpdateVoice(userInfo.numUin(), 0);
        }
    }

    /**
     * loaded, if not null, runs once a loaded config is there.
     */
    private void loadWebrtcConfig(@Nullable Runnable loaded) {
        // With a config already cached the method returns without running loaded;
        // connectAsPresenter only calls it when none is cached. On failure nothing runs, so a
        // connect waiting on it does not take place.
        if (webrtcConfig != null) {
            return;
        }
        DataHelper.getInstance().loadConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean data) {
                webrtcConfig = data.getWebrtcConfig();
                // loaded runs only when the response actually contained a WebRTC config.
                if (webrtcConfig != null && loaded != null) {
                    loaded.run();
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {

            }
        });
    }

    /**
     * Every viewer joins with the presenter role in the token request; publishing only happens
     * later in joinMicSlot.
     */
    private void connectAsPresenter(int retryCount) {

        webrtcRoomId = liveEntity.webrtc_room_id;

        WebrtcConfig config = webrtcConfig;
        // When no config is cached yet it is requested first and the connect runs once it
        // arrives. retryCount is passed as 1 on a mic-join reconnect and 0 otherwise.
        if (config == null) {
            loadWebrtcConfig(() -> {
                // The handler is null after onDestroy, so a config arriving after destruction
                // starts no connection.
                if (handler != null) {
                    connectAsPresenter(retryCount);
                }
            });
            return;
        }
        // getUrl chooses the server URL from the retry count; the token request and join then run
        // on the executor.
        String url = config.getUrl(retryCount);
        executor.execute(() -> showSongUrl(url));
    }

    /**
     * Requests a conference token and joins with it. IcsHttpUtils.request runs synchronously on
     * the executor; for a user with uin 1234 the body carries role presenter, username "1234" and
     * the WebRTC room id.
     */
    private void showSongUrl(String url) {
        String rtcRoomId = webrtcRoomId;
        JSONObject body = new JSONObject();
        try {
            body.put("role", "presenter");
            body.put("username", String.valueOf(userInfo.numUin()));
            String room = "".equals(rtcRoomId) ? "" : rtcRoomId;
            body.put("room", room);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token endpoint is url + /createToken/, and the returned string goes straight into
        // join as the token.
        String tokenUrl = IcsHttpUtils.request(url + "/createToken/", "POST", body.toString(), true);

        // 与signaling server连接，拿到远端流简要信息
        conferenceClient.join(tokenUrl, new ActionCallback<ConferenceInfo>() {

            @Override
            public void onSuccess(ConferenceInfo conferenceInfo) {
                // conferenceInfo is stored before subscribing because subscribeRemoteStreams and
                // onStreamAdded read it.
                TLMultAudienceChatFragment.this.conferenceInfo = conferenceInfo;
                isDisconnected = false;
                // Subscribing runs as a separate executor task; subscribeRemoteStreams then posts
                // the connected event that continues a pending mic join.
                executor.execute(() -> subscribe());
            }

            @Override
            public void onFailure(OwtError e) {
                // A failed join only shows a toast; joinState and any loading stay as they are
                // until the timeout fires.
                HandlerUtil.runOnMainThread(() -> showConnectError(e));
            }

            private void subscribe() {
                subscribeRemoteStreams();
            }

            private void showConnectError(OwtError e) {
                Toast.makeText(QuokkaApp.initOnMainProcess(),
                        "连接视频失败，稍后重试" + e.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * WebRTC needs to have certain authorizations before initiating a call
     */
    private boolean checkPermissions(int permissionCode) {//检查权限
        // Both permissions are requested together as soon as either is missing; the method returns
        // false and the caller stops, leaving the retry to onRequestPermissionsResult.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String perm : perms) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), perm);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perms, permissionCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when exactly both results are granted and the request came from
        // REQUEST_CODE_PERMISSIONS; a partial grant or a denial does nothing.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//用户同意授权返回的结果 必须都同意
            if (requestCode == REQUEST_CODE_PERMISSIONS) {
                onMicButtonClick();
            }
        }
    }

    /**
     * Runs on the executor after each join: registers an observer on every existing remote stream
     * except the common mixed view and the viewer's own, and subscribes each. The
     * TLMultipleRoomOnConnectedEvent posted at the end is what onEvent waits for to publish after
     * a mic-join reconnect or to close the loading after a leave.
     */
    final void subscribeRemoteStreams() {
        List<RemoteStream> remoteStreams = conferenceInfo.getRemoteStreams();
        for (RemoteStream stream : remoteStreams) {
            if (stream instanceof RemoteMixedStream) {
                if (((RemoteMixedStream)stream).view.equals("common")) {
                    continue;
                }
            }
            if(conferenceInfo.self().id.compareTo(stream.origin()) == 0) {
                continue;
            }
            Log.d(LOG_TAG, "---onRenderer: remoteStream:" + stream);
            MyStreamObserver streamObserver = new MyStreamObserver(stream);
            stream.addObserver(streamObserver);
            streamObserver.subscribeIfNeeded();
        }
        Log.i(LOG_TAG, "onConnectSucceed---end---" + System.currentTimeMillis());
        EventBus.getDefault().post(new TLMultipleRoomOnConnectedEvent());
    }

    /**
     * Reads intervalSec, tipsMsg and hotIdList from retData; a missing field throws JSONException,
     * which is only printed. A non-empty id list sends message 2, which starts gift rain on the
     * handler's thread.
     */
    private void loadGiftRainConfig() {
        TLQuokkaHttpRequestManager mHttpManager = new TLQuokkaHttpRequestManager();
        mHttpManager.requestFanTanHotList(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String retCode, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    intervalSec = json.optJSONObject("retData").getInt("intervalSec");
                    tipsMsg = json.optJSONObject("retData").getString("tipsMsg");
                    JSONArray arry = json.optJSONObject("retData").getJSONArray("hotIdList");
                    if (arry != null && arry.length() > 0) {
                        hotIds = new int[arry.length()];
                        for (int i = 0; i < arry.length(); i++) {
                            hotIds[i] = arry.getInt(i);
                        }
                        if (hotIds.length > 0 && handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String retCode, int errCode, JSONObject json) {
                super.onError2(retCode, errCode, json);
            }
        });
    }

    /**
     * Builds one PkgInfo per hot id; redPacketHelper receives the tip text, the shuffled list and
     * a listener that keeps the rounds going.
     */
    final void startGiftRain() {
        List<PkgInfo> pkgData = new ArrayList<>();
        for (int i = 0; i < hotIds.length; i++) {
            PkgInfo info = new PkgInfo();
            info.setPkgId(hotIds[i]);
            pkgData.add(info);
        }
        // The Random is seeded with the id count, so lists of the same length are always permuted
        // the same way.
        Collections.shuffle(pkgData, new Random(hotIds.length));
        // 通知展示红包雨
        redPacketHelper.start(tipsMsg, pkgData, new RedPacketViewHelper.GiftRainListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPrize(PkgPrizeBean pkgPrizeBean) {
                // After a prize, message 3 stops the helper 5000 ms later.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(3, 5000);
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // When the rain hides, message 2 starts the next round after intervalSec seconds,
                // which makes gift rain a loop until the handler is cleared.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, intervalSec * 1000);
                }
            }
        });
    }

    /**
     * 在工作线程中上麦推流
     * @param index - 麦位索引，-1表示自动分配
     */
    private void scheduleMicJoin(int index) {
        // onEvent passes joinMicIndex here after a mic-join reconnect.
        executor.execute(() -> joinMicSlot(index));
    }

    /**
     * Publishes the camera and microphone into a slot. Runs on the executor and is reached from
     * the connected event while joinState is -1, right after the conference was rejoined.
     */
    private void joinMicSlot(int index) {
        // After a server disconnect nothing is published until a join succeeds again.
        if (isDisconnected) {
            return;
        }
        if (smallRenderers.size() == 0) {
            return;
        }
        // Reserves the requested slot, or the first free one for -1; a result outside the renderer
        // range shows a toast with both indices and publishes nothing.
        final int slotIdx = allocateMicSlot(index);
        if (slotIdx < 0 || slotIdx > smallRenderers.size() - 1) {
            HandlerUtil.runOnMainThread(() -> showJoinFailToast(index, slotIdx));

            return;
        }
        videoCapturer = OwtVideoCapturer.create(320, 240, 12, true);
        MediaConstraints.AudioTrackConstraints audioConstraints =
                new MediaConstraints.AudioTrackConstraints();

        localStream = new LocalStream(videoCapturer, audioConstraints);
        localRenderer = smallRenderers.get(slotIdx);
        localStream.attach(localRenderer);
        // Slot, renderer and micStreams entry are recorded before publishing, so the teardown
        // after a failed publish can find and free them.
        selectedMicIndex = slotIdx;
        micStreams[slotIdx] = localStream;


        loadWebrtcConfig(null);
        VideoCodecParameters h264CodecParam = new VideoCodecParameters(MediaCodecs.VideoCodec.H264);
        VideoEncodingParameters h264Param = new VideoEncodingParameters(h264CodecParam, 240);
        VideoCodecParameters vp8Codec = new VideoCodecParameters(MediaCodecs.VideoCodec.VP8);
        VideoEncodingParameters vp8Param = new VideoEncodingParameters(vp8Codec, 200);


        // Video encode type 1 selects the H.264 parameters (240); any other value selects VP8
        // (200).
        VideoEncodingParameters p = webrtcConfig.getVideoEncodeType() == 1 ? h264Param : vp8Param;
        PublishOptions publishOptions = PublishOptions.builder()
                .addVideoParameter(p).build();

        // 设置麦位流
        Map<String, String> streamAttributes = new HashMap<>();
        // uin and micIndex travel with the stream; MyStreamObserver.subscribe on other viewers
        // parses micIndex to draw it in the same slot.
        streamAttributes.put("uin", String.valueOf(userInfo.numUin()));
        streamAttributes.put("micIndex", String.valueOf(slotIdx));
        localStream.setAttributes(streamAttributes);
        // Publish a stream;
        conferenceClient.publish(localStream, publishOptions, new ActionCallback<Publication>() {
            @Override
            public void onSuccess(Publication publication) {
                // Success resets joinState and joinMicIndex, closes the loading, and starts the
                // 200 ms volume poll and the 65 s duration refresh.
                isPublished = true;
                TLMultAudienceChatFragment.this.publication = publication;
                startVolumeTimer();
                startRefreshTimer();
                joinState = 0;
                joinMicIndex = -1;
                stopTimeout();
            }

            @Override
            public void onFailure(OwtError e) {
                // isPublished is set true first because showCountdownGift returns at once when it
                // is false; this way a failed publish still sends the mic exit, unpublishes and
                // frees the slot.
                isPublished = true;
                showCountdownGift();
                joinState = 0;
                joinMicIndex = -1;
                stopTimeout();

                Log.d(LOG_TAG, "onFailure() called with: error = [" + e.errorMessage + "]");
                HandlerUtil.runOnMainThread(() -> showFailure(e));
            }

            private void showFailure(OwtError e) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.online_fail_info) + e.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });//Publish your local stream to remote server.
    }

    /**
     * Shows the requested index and the allocated result, e.g. index 9 with result -1 when the
     * table has no slot 9.
     */
    private void showJoinFailToast(int index, int slotIdx) {
        Toast.makeText(QuokkaApp.initOnMainProcess(),
                getString(R.string.online_fail_info) + " index:"+index + " "+slotIdx, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opening the beauty dialog hides the chat panel and message list; onDismiss restores
            // both.
            case R.id.iv_operation:
                animatePanelIn();
                setChatPanelVisible(false);
                messageRecycler.setVisibility(View.GONE);
                beautyDialog.show();
                break;
            case R.id.tv_user_look:
                // The host opens room info; other users toggle follow, with sendCount 0 meaning
                // not yet following.
                if (userInfo.numUin() == liveEntity.uin) {
                    Intent intent = new Intent(activity, TLRoomInfoActivity.class);
                    intent.putExtra("roomId", "" + liveEntity.liveRoomId);
                    activity.startActivity(intent);
                } else {
                    if (sendCount == 0) {
                        // Follow request (1); on success the flag and label switch, and when the
                        // entity carries a fromType a record with date, app and build version,
                        // device, room and user ids is written to Logan.
                        httpManager.updateRoomFollow("" + liveEntity.liveRoomId, 1, new TLHttpDefaultResponseHandler() {
                            @Override
                            protected void onDataSuccess(@NonNull String retCode, JSONObject json) {
                                T.showMessage(activity, getString(R.string.follow_success));
                                sendCount = 1;
                                followView.setText("已关注");

                                if (!TextUtils.isEmpty(liveEntity.getFromType())) {
                                    try {
                                        JSONObject message = new JSONObject();
                                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                                        String appVersion = packageInfo.versionName;
                                        String buildVersion = String.valueOf(packageInfo.versionCode);
                                        message.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
                                        message.put("appVersion", appVersion);
                                        message.put("buildVersion", buildVersion);
                                        message.put("device", Build.BRAND + Build.MODEL);
                                        message.put("deviceId", DeviceUtils.getDeviceId2(activity));
                                        message.put("roomId", liveEntity.liveRoomId);
                                        message.put("roomUin", liveEntity.uin);
                                        message.put("uin", TLUserManager.getUserInfo().numUin());
                                        message.put("fromType", liveEntity.getFromType());

                                        Logan.w(message.toString(), 8002);
                                        Logan.f();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            protected void onError2(String retCode, int err_code, JSONObject json) {
                                super.onError2(retCode, err_code, json);
                            }
                        });
                    } else {
                        // Unfollow request (0); on success the flag returns to 0 and the label to
                        // 关注.
                        httpManager.updateRoomFollow("" + liveEntity.liveRoomId, 0, new TLHttpDefaultResponseHandler() {
                            @Override
                            protected void onDataSuccess(@NonNull String retCode, JSONObject json) {
                                T.showMessage(activity, getString(R.string.unfollow_success));
                                sendCount = 0;
                                followView.setText("关注");
                            }

                            @Override
                            protected void onError2(String retCode, int err_code, JSONObject json) {
                                super.onError2(retCode, err_code, json);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Acts on the user seated in slot operationButton and does nothing for an empty slot. With
     * self false it unmutes: the own entry through resumeLocal, anyone else by sending voice state
     * 0. With self true it mutes: own audio through muteLocalAudio, anyone else by sending state
     * 2.
     */
    private void handleMicAction(int operationButton, boolean self) {
        final MicUserData userData = micUsers2.get(operationButton);
        if (userData == null) {
            return;
        }
        if (!self) {
            if (userData.getUin() == userInfo.numUin()) {
                resumeLocal();
            } else {
                sendProtoHelper.sendMultipleMicSetVoice(userInfo.numUin(),
                        userData.getUin(), 0);
            }
        } else {
            if (userData.getUin() == userInfo.numUin()) {
                muteLocalAudio();
            } else {
                sendProtoHelper.sendMultipleMicSetVoice(userInfo.numUin(),
                        userData.getUin(), 2);
            }
        }
    }

    /**
     * 展示麦位列表面板
     */
    private void showMultiMicDialog() {
        // The dialog gets the manager flag, the current micUsers and a fresh listener on every
        // open.
        multiMicDialog.isManager = isManager();
        multiMicDialog.updateButtons();
        multiMicDialog.setMicUsers(micUsers);
        multiMicDialog.setItemClickListener(new MultiMicDialog.ItemClickListener() {
            @Override
            public void onUserAction(int type, MultiMicDialog container, int i, boolean iResult) {
                // Type 1 answers user i's request: accepted sends a hold with opt 0, declined a
                // refusal; type 3 sends a hold with opt 1 for user i.
                switch (type) {
                    case 1:
                        if (iResult) {
                            sendProtoHelper.sendMultipleMicHold(userInfo.numUin(), i, 0);
                        } else {
                            sendProtoHelper.sendMultipleMicRefuse(userInfo.numUin(), i);
                        }
                        break;
                    case 3:
                        sendProtoHelper.sendMultipleMicHold(userInfo.numUin(), i, 1);
                        break;
                }
            }

            @Override
            public void onMicAction(int type, int di) {
                // Type 0 buttons seat the user directly: 0 joins after the first-mic tip, 3
                // leaves. Type 1 buttons go through an application: 0 applies after the tip, 1 and
                // 2 cancel, 3 leaves.
                if (type == 0) {
                    Log.i("---", "---onReqClick0---" + di);
                    switch (di) {
                        case 0://上麦
                            runAfterMicTips(()->sendJoin());
                            break;
                        case 3://下麦
                            loadGiftData();
                            break;
                    }
                } else if (1 == type) {
                    Log.i("---", "---onReqClick1---" + di);
                    switch (di) {
                        case 0://申请
                            runAfterMicTips(()->sendApply());
                            break;
                        case 1://取消
                        case 2://取消
                            sendProtoHelper.sendMultipleMicCancel(userInfo.numUin());
                            break;
                        case 3://下麦
                            loadGiftData();
                            break;
                    }
                }
            }

            // The slot actually granted comes back in the join response's micIndex, which
            // onMicJoinResp stores.
            private void sendJoin() {
                // 自动找了一个麦位
                sendProtoHelper.sendMultipleMicJoin(userInfo.numUin(), -1, 0);
            }

            private void sendApply() {
                sendProtoHelper.sendMultipleMicApply(userInfo.numUin());
            }
        });
        multiMicDialog.show();
    }



    /**
     * 显示任务弹窗TaskDialog
     */
    private void showTaskDialog() {
        // Created once with the live id and host identifier; later calls refresh the existing
        // dialog before showing it.
        if (userTaskDialog == null) {
            userTaskDialog = new TLUserTaskDialog(activity, liveEntity.liveId, liveUser.identifier);
            userTaskDialog.setCallback(new TLUserTaskDialog.Callback() {
                @Override
                public void onConfirm(TLBaseDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            userTaskDialog.refresh();
        }
        userTaskDialog.show();
    }

    /**
     * Expects a list of ChatGiftTaskUpdate and forwards the money of IDs 1, 2 and 3 in that order
     * whatever their order in the list; entries with IDs 3, 1, 2 yield [money1, money2, money3].
     * If any of the three is missing the update is dropped with a warning, and nothing happens
     * while onDemandDialog is null.
     */
    @Override
    public void onDataUpdate(Object o) {
        TLLogger.debugPlain(LOG_TAG, "onGiftTaskUpdate() called with: data = [" + o + "]");
        if (onDemandDialog == null) {
            return;
        }
        if (o instanceof ArrayList) {
            ArrayList moneyList = ((ArrayList<Object>) o);
            ArrayList<Long> realList = new ArrayList<>();
            for (int i = 1; i < 4; i++) {
                ChatGiftTaskUpdate update = null;
                for (ChatGiftTaskUpdate u : (ArrayList<ChatGiftTaskUpdate>) moneyList) {
                    if (u != null && u.ID == i) {
                        update = u;
                        break;
                    }
                }
                if (update == null) {
                    TLLogger.log(LOG_TAG, "onGiftTaskUpdate() ChatGiftTaskUpdate is null.", Log.WARN);
                    return;
                }
                realList.add(update.money);
            }

            onDemandDialog.updateTaskMoney(realList);
        }
    }

    /**
     * Applies one user's mic state to both lists. In micUsers a user is added when absent with a
     * nonzero state, removed on state 0, otherwise updated with volume reset. In micUsers2 a newly
     * seated user (state 3) is placed in a slot and a listed user whose state is no longer 3
     * leaves the slot empty; a user dropping from 3 to 1 stays in micUsers but frees the slot.
     */
    void updateMicInfo( Chat.MicUserInfo item) {
        final int idx = indexOfMicUser(item.getUser().getUin());
        if (idx < 0) {
            // 不存在
            if (item.getState() != 0) {
                final MicUserData userData = new MicUserData();
                userData.setBaseMicUserInfo(item);
                userData.setVolume(0);
                userData.setUin(item.getUser().getUin());
                userData.setNick(item.getUser().getOnlynick());
                userData.setAvatarUrl(TLUrlManager.getAvatarUrlForPid(userData.getUin(), item.getUser().getCustomface(), false));
                if (userHelper != null) {
                    userData.setUserIdentify(userHelper.getUserIdentifyById("" + item.getUser().getUin()), userHelper.getShowUinById("" + item.getUser().getUin()));
                }
                micUsers.add(userData);
            }
        } else {
            // 已存在
            if (item.getState() == 0) {
                micUsers.remove(idx);
            } else {
                micUsers.get(idx).setVolume(0);
                micUsers.get(idx).setBaseMicUserInfo(item);
            }
        }

        final int micIdx = findMicIndexByUin(item.getUser().getUin());
        if (micIdx < 0) {
            if (item.getState() == 3) {
                final MicUserData userData = new MicUserData();
                userData.setBaseMicUserInfo(item);
                userData.setVolume(0);
                userData.setUin(item.getUser().getUin());
                userData.setNick(item.getUser().getOnlynick());
                userData.setAvatarUrl(TLUrlManager.getAvatarUrlForPid(userData.getUin(), item.getUser().getCustomface(), false));
                if (userHelper != null) {
                    userData.setUserIdentify(userHelper.getUserIdentifyById("" + item.getUser().getUin()), userHelper.getShowUinById("" + item.getUser().getUin()));
                }
                // The slot comes from MicUserData.getMicIndex after setBaseMicUserInfo, so the
                // info's own slot number decides where the user lands.
                micUsers2.set(userData.getMicIndex(), userData);
            }

        } else {
            if (item.getState() != 3) {
                micUsers2.get(micIdx).setVolume(0);
                micUsers2.set(micIdx, null);
            } else {
                micUsers2.get(micIdx).setVolume(0);
                micUsers2.get(micIdx).setBaseMicUserInfo(item);
            }
        }
    }

    /**
     * A full snapshot of the mic list, applied user by user through updateMicInfo and then pushed
     * to the dialog, the slot views and the status text.
     */
    void onMicInitList(Object object) {
        if (!(object instanceof Chat.MultipleMicInitList)) {
            return;
        }
        final Chat.MultipleMicInitList data = (Chat.MultipleMicInitList)object;

        for (Chat.MicUserInfo info : data.getOnlineListList()) {
            // When the server still lists this user as seated while nothing is published, an exit
            // is sent so the server releases the slot; the entry is still applied locally.
            if (info.getState() == 3 && info.getUser().getUin() == userInfo.numUin() && !isPublished) {
                // 需要发包退出上麦状态
                sendProtoHelper.sendMultipleMicExit(userInfo.numUin());
            }
            updateMicInfo(info);
        }

        multiMicDialog.setMicUsers(micUsers);

        refreshMicViews();
        updateMicStatusText();
    }

    /**
     * 麦位列表更新
     * @param object - object
     */
    void onMicOnlineUpdate(Object object) {
        if (!(object instanceof Chat.MultipleMicOnlineListUpdate)) {
            return;
        }
        Chat.MultipleMicOnlineListUpdate reqUpdate = (Chat.MultipleMicOnlineListUpdate) object;
        final Chat.MicUserInfo data = reqUpdate.getUser();

        switch (reqUpdate.getUpdateType()) {
            case 0:
                updateMicInfo(data);
                multiMicDialog.setMicUsers(micUsers);
                refreshMicViews();
                updateMicStatusText();
                break;
            // For type 1 about the viewer while seated, the leave flow starts before the lists are
            // updated.
            case 1:
                // 自己被移除且正在麦上时，下麦
                if (reqUpdate.getUser().getUser().getUin() == userInfo.numUin() && isSelfOnMic()) {
                    loadGiftData();
                }
                updateMicInfo(data);
                multiMicDialog.setMicUsers(micUsers);
                refreshMicViews();
                updateMicStatusText();
                break;
        }
    }

    /**
     * Seated means occupying a slot in micUsers2, whether or not a publication is running.
     */
    private boolean isSelfOnMic() {
        for (MicUserData data : micUsers2) {
            if (data != null && userInfo.numUin() == data.getUin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first slot holding uin, or -1 when the user is not seated.
     */
    private int findMicIndexByUin(int uin) {
        for (int i = 0; i < micUsers2.size(); ++i) {
            MicUserData userData = micUsers2.get(i);
            if (userData == null) {
                continue;
            }
            if (uin == userData.getUin()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Slot i's renderer is visible only when micUsers2 has a user at i, so smallRenderers must
     * hold at least seven renderers. The adapter and gift layout receive the same slot table.
     */
    private void refreshMicViews() {
        for (int i = 0; i < micUsers2.size(); ++i) {
            if (micUsers2.get(i) != null) {
                smallRenderers.get(i).setVisibility(View.VISIBLE);
            } else {
                smallRenderers.get(i).setVisibility(View.INVISIBLE);
            }
        }
        multAdapter.setState(isManager(), isSelfOnMic(), micUsers2);
        multAdapter.notifyDataSetChanged();

        if (giftLayout != null) {
            giftLayout.setNameData(micUsers2);
        }
    }

    void onMicOther(Object object) {

    }

    /**
     * Opt 0 seats the user in any slot by sending a join, whose response then drives the
     * reconnect-and-publish flow; opt 1 starts the leave flow.
     */
    void onMicHoldCommand(Object object) {
        if (!(object instanceof Chat.MultipleMicHoldCommond)) {
            return;
        }
        Chat.MultipleMicHoldCommond reqInfo = (Chat.MultipleMicHoldCommond) object;

        switch (reqInfo.getOptType()) {
            case 0: {
                sendProtoHelper.sendMultipleMicJoin(userInfo.numUin(), -1, 0);//直接上麦
            }
            break;
            case 1: {
                loadGiftData();
            }
            break;
        }
    }

    /**
     * Any result other than 1 shows the server's reason; success needs no action here.
     */
    void onMicHoldResp(Object object) {
        if (!(object instanceof Chat.MultipleMicHoldResp)) {
            return;
        }
        Chat.MultipleMicHoldResp reqInfo = (Chat.MultipleMicHoldResp) object;
        if (reqInfo.getOptResult() != 1) {
            T.showMessage(getContext(), reqInfo.getReason());
        }
    }

    /**
     * 上麦结果，成功后断开重连再推流
     * @param object 上麦的Resp
     */
    void onMicJoinResp(Object object) {
        if (!(object instanceof Chat.MultipleMicJoinResp)) {
            return;
        }
        Chat.MultipleMicJoinResp reqInfo = (Chat.MultipleMicJoinResp) object;
        // A granted join (result 1) shows loading type 1 with the timeout, records joinState -1
        // and the granted slot, then leaves the conference; the disconnect and reconnect events
        // then publish into joinMicIndex. A refused join only shows the reason.
        if (reqInfo.getJoinResult() == 1) {
            startTimeout(1);
            joinState = -1;
            joinMicIndex = reqInfo.getMicIndex();
            refreshRedBagButton();
        } else {
            T.showMessage(getContext(), reqInfo.getReason());
        }
    }

    /**
     * Any result other than 1 shows the server's reason; an accepted application waits for a later
     * command.
     */
    void onMicApplyResp(Object object) {
        if (!(object instanceof Chat.MultipleMicApplyResp)) {
            return;
        }
        Chat.MultipleMicApplyResp reqInfo = (Chat.MultipleMicApplyResp) object;
        if (reqInfo.getApplyResult() != 1) {
            T.showMessage(getContext(), reqInfo.getReason());
        }
    }

    /**
     * Commands for other uins are ignored. optState 0 unmutes and 2 mutes, each only when the
     * local state differs, so a repeated command sends no second voice update.
     */
    void onMicSetVoice(Object object) {
        if (!(object instanceof Chat.MultipleMicSetVoiceCommond)) {
            return;
        }
        Chat.MultipleMicSetVoiceCommond reqInfo = (Chat.MultipleMicSetVoiceCommond) object;
        if (reqInfo.getUin() == userInfo.numUin()) {
            switch (reqInfo.getOptState()) {
                case 0:
                    if (true == isLocalMuted) {
                        resumeLocal();
                    }
                    break;
                case 2:
                    if (!isLocalMuted) {
                        muteLocalVideo();
                    }
                    break;
            }
        }
    }

    /**
     * Copies the new showUin and identity into each cached copy of this user: userHelper, the
     * first matching chat user and its head item, the current user, the host entries and the gift
     * layout names.
     */
    void onUserIdentifyUpdate(Object object) {
        if (!(object instanceof Chat.UserIdentifyUpdate)) {
            return;
        }
        Chat.UserIdentifyUpdate update = (Chat.UserIdentifyUpdate) object;
        if (update == null) {
            return;
        }
        if (userHelper != null) {
            userHelper.onUserIdentifyUpdate(update);
        }
        // With no chat users the method stops here, so the current user, host and gift layout
        // copies are not updated in that case.
        if (chatUsers.size() == 0) {
            return;
        }
        for (int i = 0; i < chatUsers.size(); ++i) {
            if (chatUsers.get(i).identifier.equals("" + update.getUin())) {
                chatUsers.get(i).setShow_uin(update.getShowUin());
                chatUsers.get(i).setUserIdentify(update.getUserIdentify());
                if (headAdapter != null) {
                    headAdapter.updateUser(chatUsers.get(i));
                }
                break;
            }
        }
        if (TLUserManager.getUserInfo().identifier.equals("" + update.getUin())) {
            TLUserManager.getUserInfo().setShow_uin(update.getShowUin());
            TLUserManager.getUserInfo().setUserIdentify(update.getUserIdentify());

            userInfo.setShow_uin(update.getShowUin());
            userInfo.setUserIdentify(update.getUserIdentify());
        }
        if (liveEntity != null && liveEntity.getLiveUser() != null
                && liveEntity.getLiveUser().identifier.equals("" + update.getUin())) {
            liveEntity.getLiveUser().setShow_uin(update.getShowUin());
            liveEntity.getLiveUser().setUserIdentify(update.getUserIdentify());
        }
        if (liveUser != null && liveUser.identifier.equals("" + update.getUin())) {
            liveUser.setShow_uin(update.getShowUin());
            liveUser.setUserIdentify(update.getUserIdentify());
        }
        if (liveUserInfo != null && liveUserInfo.identifier.equals("" + update.getUin())) {
            liveUserInfo.setShow_uin(update.getShowUin());
            liveUserInfo.setUserIdentify(update.getUserIdentify());
        }
        if (giftLayout != null) {
            // Every matching gift-layout name is updated and reselected, not only the first.
            for (int i = 0; i < giftLayout.getNameList().size(); i++) {
                if (giftLayout.getNameList().get(i).getUin() == update.getUin()) {
                    giftLayout.getNameList().get(i).setUserIdentify(update.getUserIdentify(), "" + update.getShowUin());
                    giftLayout.selectUser(giftLayout.getNameList().get(i));
                }
            }
        }
    }

    /**
     * Routes mic and identity room events to their handlers by type; 2012 and 2014 share
     * onMicOnlineUpdate, and unknown types are ignored.
     */
    @Override
    public void onRoomEvent(int type, Object data) {
        switch (type) {
            case 2002: // 申请上麦返回
                onMicApplyResp(data);
                break;
            case 2004: // 上麦返回
                onMicJoinResp(data);
                break;
            case 2008:
                onMicHoldResp(data);
                break;
            case 2009:
                onMicHoldCommand(data);
                break;
            case 2010:
                onMicInitList(data);
                break;
            case 2011:
                onMicOther(data);
                break;
            case 2012: // 上麦列表更新
                onMicOnlineUpdate(data);
                break;
            case 2014: // 上麦列表更新
                onMicOnlineUpdate(data);
                break;
            case 2015: // 设置声音
                onMicSetVoice(data);
                break;
            case 2020:
                onUserIdentifyUpdate(data);
                break;
            default:
                break;
        }
    }

    /**
     * The on-demand and red-packet buttons stay hidden for viewers; shopping shows only with a
     * third-party URL and the star layout only while its helper is enabled.
     */
    @Override
    protected void setPanelVisibility(int visibility) {
        onDemandView.setVisibility(View.GONE);
        sendRedButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(thirdAppUrl)) {
            shoppingButton.setVisibility(visibility);
        } else {
            shoppingButton.setVisibility(View.GONE);
        }
        if (starHelper != null && starHelper.isEnabled()) {
            starLayout.setVisibility(visibility);
        } else {
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the on-demand button slides with the panel in either direction.
     */
    @Override
    protected List<Animator> createOutAnimators() {
        List<Animator> animators = new ArrayList<>();
        animators.add(createSlideUpAnimator(onDemandView));

        return animators;
    }

    @Override
    protected List<Animator> createInAnimators() {
        List<Animator> animators = new ArrayList<>();
        animators.add(createSlideDownAnimator(onDemandView));

        return animators;
    }

    /**
     * Besides the base dialogs, closes the on-demand and task dialogs when showing and always
     * dismisses an existing attention window.
     */
    @Override
    public void dismissDialogs() {
        super.dismissDialogs();
        if (onDemandDialog != null && onDemandDialog.isShowing()) {
            onDemandDialog.dismiss();
        }
        if (userTaskDialog != null && userTaskDialog.isShowing()) {
            userTaskDialog.dismiss();
        }
        if (attentionWindow != null) {
            attentionWindow.dismiss();
        }
    }

    @Override
    protected synchronized void refreshMoneyViews() {
        super.refreshMoneyViews();
    }

    /**
     * Following the host cancels any pending retry of the attention prompt.
     */
    @Subscribe
    public void onEvent(TLUserInfoAttenEvent event) {
        prizeHandler.removeCallbacks(attentionCheckTask);
    }

    /**
     * Forwards the room id and type to the mic protocol.
     */
    @Subscribe
    public void onEvent(TLRoomEvent event) {
        sendProtoHelper.sendMultipleMicUpdateRoomInfo(event.roomId, event.roomType);
    }

    /**
     * Decides what a server disconnect means from joinState: -1 rejoins with retry count 1 to
     * publish, -2 rejoins as a viewer, and 0, a disconnect not started by a mic flow, exits the
     * room.
     */
    @Subscribe
    public void onEvent(TLMultipleRoomOnDisConnectEvent event) {
        if (-1 == joinState) {
            // 上麦重连
            connectAsPresenter(1);
        } else if (-2 == joinState) {
            // 下麦重连
            connectAsPresenter(0);
        } else if (joinState == 0) {
            // 真的被踢，退出房间
            EventBus.getDefault().post(new TLExitEvent());
        }
    }

    /**
     * After a rejoin, -1 continues with publishing into joinMicIndex and leaves joinState and the
     * loading for the publish result to reset; any other state is set back to 0 and the loading
     * closed.
     */
    @Subscribe
    public void onEvent(TLMultipleRoomOnConnectedEvent event) {
        if (-1 == joinState) {
            scheduleMicJoin(joinMicIndex);
        // 正常观众连接rtc
        } else {
            joinState = 0;
            stopTimeout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancels the pending timeout and clears and nulls the handler so timer tasks and late
     * callbacks post nothing, then stops the red-packet view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.purge();
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (redPacketHelper != null) {
            redPacketHelper.stop();
        }
    }

    /**
     * Replaces any running timeout, shows loading of the given type and, after timerDelaySec
     * seconds (8000 ms for 8), posts message 1, which only closes the loading; joinState is not
     * touched.
     */
    private void startTimeout(int type) {
        stopTimeout();
        showLoading(type);
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null)
                    handler.sendEmptyMessage(1);
            }
        };
        timeoutTimer.schedule(timeoutTask, timerDelaySec * 1000);
    }

    /**
     * Called by the timeout itself, by a publish result and by the connected event; a cancelled
     * Timer is never rescheduled because startTimeout always creates a new one.
     */
    final void stopTimeout() {
        dismissLoading();
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timeoutTimer != null) {
            timeoutTimer.purge();
            timeoutTimer.cancel();
        }
    }

    /**
     * Registered on the beauty dialog; undoes what opening it in onClick did.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
        }
        animatePanelOut();
        setChatPanelVisible(true);
        messageRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showChatInput() {
    }

    protected void addSystemMessage(String msg) {
    }

    /**
     * A filled slot selects its user as the gift target, opening the gift panel first unless in
     * multi mode; an empty slot (data null) goes to requestMic.
     */
    @Override
    public void onAddClick(int idx, Chat.MicUserInfo data) {
        if (data != null) {
            if (!multiMode) {
                showGiftPanel();//展示礼物面板
            }
            final MicUserData userData = new MicUserData();
            userData.setUin(data.getUser().getUin());
            userData.setNick(data.getUser().getOnlynick());
            userData.setAvatarUrl(TLUrlManager.getAvatarUrlForPid(userData.getUin(), data.getUser().getCustomface(), false));
            if (userHelper != null) {
                userData.setUserIdentify(userHelper.getUserIdentifyById("" + data.getUser().getUin()), userHelper.getShowUinById("" + data.getUser().getUin()));
            }
            giftLayout.selectUser(userData);
        } else {
            requestMic(idx);
        }
    }

    /**
     * Only the own slot or a manager may mute or unmute; addItem is passed on as handleMicAction's
     * self flag.
     */
    @Override
    public void onMuteClick(int position, boolean addItem, Chat.MicUserInfo data) {
        if (data.getUser().getUin() != userInfo.numUin() && !isManager()) {
            return;
        }

        handleMicAction(position, addItem);
    }

    /**
     * userInfo here is the parameter, shadowing the field; the first chat user with the same uin
     * gets the info window, and no match does nothing.
     */
    @Override
    public void onAvatarClick(int position, Chat.MicUserInfo userInfo) {
        for (TLUserChat chatUser:chatUsers) {
            if (chatUser.uin == userInfo.getUser().getUin()) {
                showUserInfoWindow3(chatUser);
                break;
            }
        }
    }

    public void onChatItemClick(int position) {

    }

    /**
     * 获取对应的麦位
     *
     * @param idx -1表示不知道索引
     * @return 麦位索引，如果非法则返回-1
     */
    public synchronized int allocateMicSlot(int idx) {
        // An explicit index evicts any real stream drawn in the slot, detaching it, and reserves
        // it with emptyStream; idx 2 holding a remote stream returns 2. For -1 the first null
        // entry is reserved, so [stream, null, emptyStream] gives 1. No free slot, or an index
        // past the table, gives -1.
        if (idx >= 0) {
            if (idx >= micStreams.length) {
                return -1;
            }
            if (micStreams[idx] != null && emptyStream != micStreams[idx] && smallRenderers.size() > idx) {
                micStreams[idx].detach(smallRenderers.get(idx));
                micStreams[idx] = null;
            }
            micStreams[idx] = emptyStream;
        } else {
            for (int i = 0; i < micStreams.length; ++i) {
                if (micStreams[i] == null) {
                    micStreams[i] = emptyStream;
                    return i;
                }
            }

            return -1;
        }

        return idx;
    }

    /**
     * Only while publishing: the local preview is reattached to its slot renderer and the
     * capturer's f is called; onPause mirrors this by detaching and stopping capture.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (localStream != null) {
            localStream.attach(localRenderer);
            if (videoCapturer != null) {
                videoCapturer.f();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (localStream != null) {
            localStream.detach(localRenderer);
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
        }
    }

    /**
     * Tracks one remote stream: the slot it is drawn in, its subscription and a 200 ms stats poll
     * feeding that slot's volume. The slot comes from the publisher's micIndex attribute; onEnded
     * frees the slot, and ended keeps later updates from subscribing again.
     */
    class MyStreamObserver implements owt.base.RemoteStream.StreamObserver {

        RemoteStream stream;
        int slotIndex; // 当前stream所在麦位索引
        Subscription subscription; // 当前stream订阅记录
        private boolean ended;
        private Timer statsTimer = null;

        MyStreamObserver(RemoteStream stream) {
            this.stream = stream;
            this.slotIndex = -1;
            this.subscription = null;
            this.ended = false;
        }

        private void stopStatsTimer() {
            if (statsTimer != null) {
                statsTimer.purge();
                statsTimer.cancel();
                statsTimer = null;
            }
        }

        /**
         * Restarted after each successful subscribe; remote levels come from track stats and are
         * reported only while the stream owns a slot.
         */
        final void startStatsTimer() {
            stopStatsTimer();
            statsTimer = new Timer();
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (subscription != null) {
                        subscription.getStats(new ActionCallback<RTCStatsReport>() {
                            @Override
                            public void onSuccess(RTCStatsReport result) {
                                int audioLevel = getAudioLevel(result, false);
                                if (slotIndex >= 0) {
                                    onVolumeChanged(audioLevel, slotIndex);
                                }
                            }

                            @Override
                            public void onFailure(OwtError e) {

                            }
                        });
                    }
                }
            }, 0, 200);
        }

        /**
         * A missing or non-numeric micIndex makes parseInt throw NumberFormatException, and the
         * stream is not shown.
         */
        private void subscribe() {
            final int micIndex;
            try {
                micIndex = Integer.parseInt(stream.getAttributes().get("micIndex"));
            } catch (NumberFormatException e) {
                Log.d(LOG_TAG, "erro idx:" + stream.getAttributes().get("micIndex"));
                return;
            }
            // Reserving the slot evicts any other stream drawn there.
            final int slot = allocateMicSlot(micIndex);
            if (slot < 0) {
                Log.d(LOG_TAG, "erro idx:" + slot);
                return;
            }
            // The subscription asks for the publisher's own resolution, frame rate and codec, and
            // accepts OPUS or AAC audio.
            int defaultFps = this.stream.publicationSettings.videoPublicationSettings.frameRate;
            int defaultWidth = this.stream.publicationSettings.videoPublicationSettings.resolutionWidth;
            int defaultHeight = this.stream.publicationSettings.videoPublicationSettings.resolutionHeight;
            VideoCodecParameters codec = this.stream.publicationSettings.videoPublicationSettings.codec;
            SubscribeOptions.VideoSubscriptionConstraints videoConstraints =
                    SubscribeOptions.VideoSubscriptionConstraints.builder()
                            .setResolution(defaultWidth, defaultHeight)
                            .setFrameRate(defaultFps)
                            .addCodec(codec)
                            .build();

            SubscribeOptions.AudioSubscriptionConstraints audioOptions =
                    SubscribeOptions.AudioSubscriptionConstraints.builder()
                            .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                            .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.AAC)).build();

            final SubscribeOptions subscribeOptions = SubscribeOptions.builder(true, true)
                    .setAudioOption(audioOptions)
                    .setVideoOption(videoConstraints)
                    .build();
            conferenceClient.subscribe(stream, subscribeOptions, new ActionCallback<Subscription>() {
                @Override
                public void onSuccess(final Subscription subscription) {
                    Log.d(LOG_TAG, "onSuccess() called with: result = [" + subscription + "]");
                    // Both results continue on the executor, in line with the other slot changes.
                    executor.execute(() -> onSubscribed(subscription, slot));
                }

                @Override
                public void onFailure(final OwtError e) {
                    executor.execute(() -> onSubscribeFailed(slot));
                    Log.e(LOG_TAG, "Failed to subscribe " + e.errorMessage);
                }

                // Only a stream with video and an existing renderer takes the slot; an audio-only
                // stream keeps slotIndex -1, so its slot stays emptyStream and its stats produce
                // no volume.
                private void onSubscribed(Subscription sub, int idx) {
                    subscription = sub;
                    if (stream.hasVideo() && smallRenderers.size() > idx) {
                        slotIndex = idx;
                        micStreams[slotIndex] = stream;
                        stream.attach(smallRenderers.get(slotIndex));
                    }

                    startStatsTimer();
                }

                // Clears the reserved slot and detaches the renderer if one had already been
                // assigned.
                private void onSubscribeFailed(int index) {
                    micStreams[index] = null;
                    if (slotIndex != -1 && smallRenderers.size() > slotIndex) {
                        stream.detach(smallRenderers.get(slotIndex));
                    }
                    slotIndex = -1;
                }
            });
        }

        /**
         * ended is set before unsubscribe is queued, so an onUpdated arriving meanwhile does not
         * subscribe again.
         */
        @Override
        public void onEnded() {
            Log.d(LOG_TAG, "onEnded() called:" + slotIndex);
            ended = true;
            stopStatsTimer();
            executor.execute(() -> unsubscribe());
            stream.removeObserver(this);
        }

        @Override
        public void onUpdated() {
            executor.execute(() -> resubscribeIfNeeded());
        }

        /**
         * Skips streams that never got a slot or whose slot now holds another stream, so it never
         * clears another stream's renderer.
         */
        private void unsubscribe() {
            if (slotIndex < 0 || micStreams[slotIndex] != stream) {
                return;
            }
            if (subscription != null) {
                subscription.stop();
            }
            if (smallRenderers.size() > slotIndex) {
                smallRenderers.get(slotIndex).clearImage();
                stream.detach(smallRenderers.get(slotIndex));
                micStreams[slotIndex] = null;
            }
        }

        private void resubscribeIfNeeded() {
            if (subscription == null && !ended) {
                subscribe();
            }
        }

        /**
         * Used for the first subscribe; unlike resubscribeIfNeeded it does not check ended.
         */
        public void subscribeIfNeeded() {
            if (subscription == null) {
                subscribe();
            }
        }
    }

    /**
     * Adds nothing to the base helper; it only hands over the fragment callback.
     */
    protected static class AudienceSendProtoHelper extends TLMultChatPanelFragment.SendProtoHelper {

        public AudienceSendProtoHelper(@NonNull TLMultChatPanelFragment.Callback callback) {
            super(callback);
        }
    }

    /**
     * Fires at once and then every heartbeatMs (65 s); each tick posts fetchEffectiveDuration to
     * the handler and does nothing while publication or the handler is null.
     */
    final void startRefreshTimer() {
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (publication == null) {
                    return;
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fetchEffectiveDuration();
                        }
                    });
                }
            }
        }, 0, heartbeatMs);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void stopVolumeTimer() {
        if (volumeTimer != null) {
            volumeTimer.purge();
            volumeTimer.cancel();
            volumeTimer = null;
        }
    }

    /**
     * Polls the publication's stats at once and then every 200 ms and feeds the level into the row
     * of selectedMicIndex.
     */
    final void startVolumeTimer() {
        stopVolumeTimer();
        volumeTimer = new Timer();
        volumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (publication == null) {
                    return;
                }
                publication.getStats(new ActionCallback<RTCStatsReport>() {
                    @Override
                    public void onSuccess(RTCStatsReport result) {
                        int audioLevel = getAudioLevel(result, true);
                        onVolumeChanged(audioLevel, selectedMicIndex);
                    }

                    @Override
                    public void onFailure(OwtError e) {

                    }
                });
            }
        }, 0, 200);
    }

    /**
     * Reads audioLevel from the audio entry of type media-source (own publication, majorType true)
     * or track (remote subscription) and scales the 0..1 value by 10000, so 0.05 becomes 500. When
     * several entries match the last one read wins; no match gives 0.
     */
    private int getAudioLevel(RTCStatsReport result, boolean majorType) {
        double audioLevelValue = 0;
        for (final RTCStats report : result.getStatsMap().values()) {
            if ((majorType && report.getType().equals("media-source"))
             || (!majorType && report.getType().equals("track"))) {

                Map<String, Object> reportMembers = report.getMembers();
                if (reportMembers.get("kind").equals("audio")) {
                    audioLevelValue = reportMembers.get("audioLevel") == null ? 0 : (double) reportMembers.get("audioLevel");
                }
            }
        }

        return (int) (audioLevelValue * 10000);
    }

    /**
     * Updates the received-gift count of the first seated user with that uin and redraws that row
     * on the handler; users without a slot are ignored.
     */
    public void onMoneyChange(ChatMoneyChange data) {
        for (int idx = 0; idx < micUsers2.size(); ++idx) {
            MicUserData userData = micUsers2.get(idx);
            if (userData == null) {
                continue;
            }
            if (data.uin == userData.getUin()) {
                userData.setRecvGiftNum(data.totalRecv);
                if (handler != null) {
                    final int index = idx;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            multAdapter.setMicGiftNum(index, data.totalRecv);
                            // Adapter position is 0 for slot 0 and slot + 2 for the others, so
                            // slot 3 is position 5.
                            multAdapter.notifyItemChanged(index > 0 ? index + 2 : 0);
                        }
                    });
                }

                break;
            }
        }
    }

    /**
     * Runs on timer threads. Levels are capped at 10000 and stored on the slot's user; the row is
     * redrawn only when the level moved by at least 200 or after 15 skipped samples in a row, so
     * at 200 ms polling a steady level is still redrawn every 16th sample, about every 3.2 s.
     */
    private void onVolumeChanged(int audioLevel, int index) {
        Log.d(LOG_TAG, "onVolume index:" + index + "audioLevel:" + audioLevel);

        audioLevel = Math.min(10000, audioLevel);
        final MicUserData userData = micUsers2.get(index);
        if (userData == null) {
            return;
        }
        userData.setVolume(audioLevel);
        int prev = lastVolumes[index];
        final int volume = audioLevel;
        lastVolumes[index] = volume;
        // 变化较小时最多跳过15次刷新
        if (Math.abs(prev - volume) < MAX_VOLUME_THRESHOLD && stableCounts[index] < 15) {
            stableCounts[index]++;
            return;
        }
        stableCounts[index] = 0;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Below 2000 the level is multiplied by 2.5, otherwise mapped to (v - 2000) *
                    // 5 / 8 + 5000; any result over 100 becomes 3000 + 0.6 times it. So 40 gives
                    // 100 (kept), 1000 gives 2500 then 4500, and 4000 gives 6250 then 6750.
                    int realVolume = volume < 2000 ? (int) (((double) volume) * 2.5) : (volume - 2000) * 5 / 8 + 5000;
                    if (realVolume > 100) {
                        realVolume = (int) (3000 + realVolume * 0.6);
                    }
                    multAdapter.setMicVolume(index, realVolume);
                    multAdapter.notifyItemChanged(index > 0 ? index + 2: 0, "audio");
                }
            });
        }
    }

    /*
     * 定时来刷新有效时长显示
     */
    final void fetchEffectiveDuration() {
        // Skips when not seated; selectedMicIndex is checked again in the response because the
        // user may have left the mic by then.
        if (selectedMicIndex < 0) {
            return;
        }
        TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
        httpManager.requestEffectiveDuration("2", new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String retCode, JSONObject json) {
                if (json == null) {
                    return;
                }
                try {
                    if (selectedMicIndex < 0) {
                        return;
                    }
                    // effectiveDurationSec is formatted by TLTimeUtil.formatMinutes and shown in
                    // the own row with the same position mapping as the volume updates.
                    multAdapter.setMicDuration(selectedMicIndex, TLTimeUtil.formatMinutes(json.optJSONObject("retData").getInt("effectiveDurationSec")));
                    multAdapter.notifyItemChanged(selectedMicIndex > 0? selectedMicIndex + 2 : 0, "duration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String retCode, int err_code, JSONObject json) {
                super.onError2(retCode, err_code, json);
            }
        });
    }

    /**
     * Shows the tip stored under firstMicTips before a mic action until the user confirms it once;
     * confirming records that and runs the action, cancelling drops it. With no stored tip, or
     * after a confirmation, the action runs at once.
     */
    private void runAfterMicTips(Runnable runnable) {
        String msg = SharedPreferencesUtil.getString2(activity, "firstMicTips");
        if (TextUtils.isEmpty(msg) || !TLUserSpHelper.getInstance().getBoolean("isShowfirstMicTips", true)) {
            runnable.run();

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TLUserSpHelper.getInstance().putBoolean("isShowfirstMicTips", false);
                        runnable.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Confirming starts the leave flow through loadGiftData; the other button only closes the
     * dialog.
     */
    private void showOffMicConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setMessage("你确定要下麦吗？")
                .setPositiveButton("下麦", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        loadGiftData();
                    }
                })
                .setNegativeButton("点错了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * 点击空麦位时上麦
     * @param index 麦位索引
     */
    private void requestMic(int index) {
        // Seats the user in the tapped empty slot only for a manager who is not seated yet;
        // permissions are checked last, only when the other conditions hold. In multi mode the mic
        // state is refreshed either way.
        if (micUsers2.get(index) == null && !isSelfOnMic() && isManager() && checkPermissions(REQUEST_CODE_PERMISSIONS)) {
            runAfterMicTips(()->applyMic(index));
        }
        if (multiMode) {
            refreshMicState();
        }
    }

    /**
     * Asks for this exact slot, unlike sendJoin, which passes -1.
     */
    private void applyMic(int index) {
        sendProtoHelper.sendMultipleMicJoin(userInfo.numUin(), index, 0);
    }
}
