/*
 * Runs the presenter side of a WebRTC live show on a conference server. It sets up the shared
 * WebRTC context once per process, gets a room id from the app backend and the conference URL from
 * the app config, then requests a join token, joins and checks camera and microphone permissions
 * before posting live events. Each remote stream gets an observer that claims a renderer slot in
 * slotUsed and subscribes, and frees the slot when the stream ends. Blocking network and SDK calls
 * run on one single-thread executor, while view changes and toasts go to the main thread.
 * onRenderersCreated must run before any slot is acquired.
 */
package weldabex.com.quokka.module.stream.show;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.TLLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import owt.base.ActionCallback;
import owt.base.AudioCodecParameters;
import owt.base.ContextInitialization;
import owt.base.LocalStream;
import owt.base.MediaCodecs;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.PublishOptions;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;
import owt.conference.Subscription;
import owt.conference.SubscriptionCapabilities;
import owt.sample.utils.AudioUtil;
import owt.sample.utils.IcsHttpUtils;
import owt.sample.utils.OwtVideoCapturer;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.event.chat.TLAVRoomEvent;
import weldabex.com.quokka.common.event.chat.WebrtcDisconnectEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.ResponseUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.earnings.WebrtcConfig;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowNotifyEvent;
import weldabex.com.quokka.module.stream.show.event.TLWebrtcStreamAddedEvent;

public class WebrtcLiveShowHelper implements BaseWebrtcShowFragment.VideoFragmentListener {
    static final int TIMEOUT_MS = 5000;
    private static final String LOG_TAG = "WebrtcLiveHelper";
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Process-wide flag that keeps ContextInitialization from running more than once, even when
     * several helpers are created. setContextInitialized can reset it.
     */
    private static boolean contextInitialized;
    /**
     * Videocapturer for streaming
     */
    OwtVideoCapturer videoCapturer;
    Activity activity;
    TLLiveEntity liveEntity;
    SurfaceViewRenderer localRenderer;
    /**
     * A single-thread executor, so token creation, publish, subscribe, stream removal and leaving
     * run one at a time, in the order they were queued.
     */
    ExecutorService executor;
    // Shared statically across instances
    private final static EglBase eglBase = EglBase.create();
    /**
     * Local stream that is sent to the server
     */
    private LocalStream localStream;
    private boolean cameraActive;
    private volatile boolean active;
    /**
     * The list of renderers used for subscribed streams.
     */
    List<SurfaceViewRenderer> renderers = new ArrayList<>();
    /**
     * The list of isSlotUsed status of renderers used for subscribed streams.
     */
    boolean[] slotUsed;
    /**
     * Streaming server address
     */
    String serverUrl = null;
    /**
     * Client used in a multiparty conference
     */
    ConferenceClient conferenceClient;
    /**
     * ConferenceInfo: participants and the streams
     */
    ConferenceInfo conferenceInfo;

    /**
     * Self stream publication
     */
    Publication publication;

    /**
     * The id of the webrtc room
     */
    String roomId;

    /**
     * Set when the conference join succeeds and cleared by leaveRoom.
     */
    boolean joinSucceeded;

    /**
     * Indicates if this instance is in the process of leaving the conference
     */
    volatile boolean leaving = false;
    private boolean audioOutputEnabled;
    /**
     * Maps a renderer slot index to a mic-order index. It stays null until setIndexMap is called,
     * and mapIndex handles the null case.
     */
    private int[] indexMap;
    private TLQuokkaHttpRequestManager httpManager;

    public WebrtcLiveShowHelper(@NonNull Activity activity, TLLiveEntity liveEntity) {
        // Fails fast on a null activity, because the activity supplies the application context,
        // the permission checks and the toasts.
        this.activity = Preconditions.checkNotNull(activity);
        this.liveEntity = liveEntity;
        executor = Executors.newSingleThreadExecutor();
        httpManager = new TLQuokkaHttpRequestManager();
        // The conference client and its observer are created here, before createRoom can call
        // join, so no server callback arrives without an observer.
        initConference();
    }

    /**
     * Set up the WebRTC context
     */
    private void initConference() {
        // Establish WebRTC context only if it does not exist already
        if (!contextInitialized) {
            // Both hardware acceleration options receive the same static EglBase context, so every
            // helper shares one EGL context with the renderers.
            ContextInitialization.create()
                    .setApplicationContext(activity.getApplicationContext())
                    .setVideoHardwareAccelerationOptions(eglBase.getEglBaseContext(), eglBase.getEglBaseContext())
                    .initialize();
            // Set only after initialize returns, so a later helper skips this block.
            contextInitialized = true;
        }
        ConferenceClientConfiguration configuration = ConferenceClientConfiguration.builder()
                .build();
        conferenceClient = new ConferenceClient(configuration);

        conferenceClient.addObserver(new ConferenceClient.ConferenceClientObserver() {
            @Override
            public void onParticipantJoined(Participant participant) {
            }

            @Override
            public void onStreamAdded(RemoteStream stream) {
                Log.e(LOG_TAG, "onStreamAdd " + System.identityHashCode(stream) +
                        " id:" + stream.id());
                // Each remote stream gets its own observer. That observer claims a slot only when
                // the stream first reports onUpdated.
                stream.addObserver(new MyStreamObserver(stream));
            }

            @Override
            public void onMessageReceived(String senderId, String senderite, String msg) {
            }

            @Override
            public void onServerDisconnected() {
                Log.e(LOG_TAG, "onServerDisconnected() called");
                // If leaveRoom has already set leaving, no disconnect event is posted, so a
                // deliberate leave is not reported as a dropped connection.
                if (!leaving) {
                    EventBus.getDefault().post(new WebrtcDisconnectEvent());
                }
                if (videoCapturer != null) {
                    videoCapturer.stopCapture();
                    videoCapturer.dispose();
                    videoCapturer = null;
                }
                // With slotUsed null, later removeStream calls skip releasing a slot. The
                // renderers are dropped too, so onRenderersCreated has to supply them again.
                slotUsed = null;
                renderers.clear();
                publication = null;
            }
        });
    }

    /**
     * Stops capturing camera.
     */
    protected void stopLocalVideo() {
        // The flag is recorded even when no local stream exists yet.
        cameraActive = false;
        if (localStream != null) {
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }
            // Detaching stops frames from reaching the local renderer. The stream itself is kept
            // so startLocalVideo can reattach it.
            localStream.detach(localRenderer);
        }
    }

    /**
     * Starts recapturing camera.
     */
    protected void startLocalVideo() {
        cameraActive = true;
        if (localStream != null) {
            if (videoCapturer != null) {
                videoCapturer.f();
            }
            // Reattaches the same renderer that stopLocalVideo detached.
            localStream.attach(localRenderer);
        }

    }

    /**
     * 创建房间
     */
    public void createRoom() {
        // Chain of calls: backend room id, then app config for the server URL, then the token
        // request and join on the executor, then checkPermissions. Any failure stops the chain
        // with a toast or an error message.
        httpManager.requestWebrtcRoomId(liveEntity.liveRoomId, new TLHttpDataResponseHandler<WebrtcRoomIdResponse>() {
            @Override
            protected WebrtcRoomIdResponse parseData(String jo) {
                return parseResponse(jo);
            }

            protected WebrtcRoomIdResponse parseResponse(String data) {
                return GsonBinder.fromJson(data, WebrtcRoomIdResponse.class);
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse roomRes, WebrtcRoomIdResponse roomIdRes) {
                // The room id is stored before the config fetch because createToken reads it later
                // on the executor.
                WebrtcLiveShowHelper.this.roomId = roomIdRes.getWebrtcRoomId();

                DataCallback<ConfigBean> dataCallback = new DataCallback<ConfigBean>() {
                    @Override
                    public void onSuccess(@NonNull final ConfigBean configBean) {
                        // Cleared first, so a URL left over from an earlier createRoom call is
                        // never reused when the new config lacks one.
                        serverUrl = null;
                        WebrtcConfig webrtcConfig = configBean.getWebrtcConfig();
                        if (webrtcConfig != null) {
                            // Only the first URL in the config, at index 0, is used.
                            serverUrl = webrtcConfig.getUrl(0);
                        }
                        if (serverUrl == null) {
                            // A missing config or URL goes down the same failure path as a failed
                            // fetch, with code -1001.
                            onFailure(-1001, null);
                        } else {
                            // The token request is a blocking HTTP call, so it runs on the
                            // executor instead of the callback thread.
                            executor.execute(() -> createToken());
                        }
                    }

                    @Override
                    public void onFailure(int retCode, @Nullable String msg) {
                        // The failure can arrive off the main thread, so the message is posted to
                        // the main thread.
                        HandlerUtil.runOnMainThread(this::showJoinError);
                    }

                    private void showJoinError() {
                        T.showSilently(activity, "join Room Error.");
                    }

                    private void createToken() {
                        String room = roomId;
                        JSONObject joData = new JSONObject();
                        try {
                            joData.put("role", "presenter");
                            joData.put("username", String.valueOf(liveEntity.getLiveUser().numUin()));
                            // A null or empty room id is sent as an empty string, not omitted.
                            joData.put("room", TextUtil.isEmpty(room) ? "" : room);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Synchronous POST of the JSON body to serverUrl plus "/createToken/". For
                        // a serverUrl of S the endpoint is "S/createToken/". The response body is
                        // passed unchanged to join as the token.
                        String token = IcsHttpUtils.request(serverUrl + "/createToken/", "POST", joData.toString(), true);
                        // join the conference
                        conferenceClient.join(token, new ActionCallback<ConferenceInfo>() {
                            @Override
                            public void onSuccess(ConferenceInfo conferenceInfo) {
                                joinSucceeded = true;
                                // Kept because publish builds its stream PATCH URL from the
                                // conference id.
                                WebrtcLiveShowHelper.this.conferenceInfo = conferenceInfo;
                                // Runs on the SDK callback thread. The permission check decides
                                // whether live starts now.
                                checkPermissions();
                            }

                            @Override
                            public void onFailure(OwtError e) {
                                HandlerUtil.runOnMainThread(this::showError);
                            }

                            private void showError() {
                                T.showSilently(activity, "join Room Error.");
                            }
                        });
                    }
                };
                DataHelper.getInstance().getConfig(dataCallback);
            }

            @Override
            protected void onError2(String functionName, int retCode, JSONObject data) {
                super.onError2(functionName, retCode, data);
                // Takes the error text from the response data and falls back to the
                // stream_create_room_error string.
                String show = ResponseUtil.parseErrorMessage(data, activity.getString(R.string.stream_create_room_error));
                ResponseUtil.showError(activity, retCode, show);
            }
        });
    }

    /**
     * 判断没有权限没有就去获得(先看摄像头权限)，有权限了就开始直播
     */
    final void checkPermissions() {
        // Live needs both the camera and the microphone.
        final String[] requiredPermissions = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // At the first missing permission, both permissions are requested together with
                // request code 100, and the method returns. Starting live is left for a later call
                // once the grant arrives.
                ActivityCompat.requestPermissions(activity, requiredPermissions,
                        REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        startLiveAudio();
    }

    /**
     * 开始直播
     */
    private void startLiveAudio() {
        AudioUtil.a(getContext(), 3);
        // The EventBus posts run on the executor, after any tasks already queued there.
        executor.execute(WebrtcLiveShowHelper::postLiveEvents);
    }

    /**
     * 发送直播的相关消息
     */
    private static void postLiveEvents() {
        // The show notification is posted before the login-success room event, always in that
        // order.
        EventBus.getDefault().post(new TLStreamLiveShowNotifyEvent());
        EventBus.getDefault().post(TLAVRoomEvent.createLoginSuccess());
    }

    /**
     * 切换 前后摄像头
     */
    public void switchCamera(boolean isBackFacing) {
        // Does nothing until captureCamera has created the capturer.
        if (null != videoCapturer) {
            videoCapturer.switchCamera();
        }
    }

    /**
     * Builds a capturer at 320x240 and 10 fps, wraps it in a LocalStream with default audio
     * constraints and attaches it to the local renderer. It returns false if either step throws.
     * In that case videoCapturer stays set while localStream may not be.
     */
    private boolean captureCamera() {
        int width = 320;
        int height = 240;
        int frameRate = 10;
        boolean useBitRate = true;
        videoCapturer = OwtVideoCapturer.create(width, height,
                frameRate, useBitRate);
        try {
            localStream = new LocalStream(videoCapturer, new MediaConstraints.AudioTrackConstraints());
            localStream.attach(localRenderer);
            return true;
        } catch (Exception e) {
            TLLogger.logWithThrowable(LOG_TAG, "captureCamera: failed", Log.ERROR, e);
        }
        return false;
    }

    public void setIndexMap(int[] indexMap) {
        this.indexMap = indexMap;
    }

    /**
     * 直播次序的index
     *
     * @param origIndex acqurieSlot时的index
     */
    private int mapIndex(int origIndex) {
        // 麦序的index
        if (null == indexMap || origIndex < 0 || origIndex >= indexMap.length) {
            // An out-of-range or unmapped index gives -1. With indexMap {2, 0, 1}, slot 1 maps to
            // 0, and slot 3 or any negative slot gives -1.
            return -1;
        }
        return indexMap[origIndex];
    }

    /**
     * 设置mirror
     */
    public void setMirror(boolean isBackFacing) {
        if (null != localRenderer) {
            localRenderer.setMirror(isBackFacing);
        }
    }

    private void publishAsync() {
        // Publishing calls the SDK and blocking HTTP, so it is queued on the executor behind the
        // join and permission work.
        executor.execute(this::publish);
    }

    /**
     * Publish self stream
     */
    private void publish() {
        VideoCodecParameters parametersH264 = new VideoCodecParameters(MediaCodecs.VideoCodec.H264);
        VideoEncodingParameters h264Paras = new VideoEncodingParameters(parametersH264, 200);

        VideoCodecParameters parametersVp8 = new VideoCodecParameters(MediaCodecs.VideoCodec.VP8);
        VideoEncodingParameters vp8Paras = new VideoEncodingParameters(parametersVp8, 200);

        // Only the VP8 parameters, with a max bitrate of 200, go into the publish options.
        PublishOptions publishOptions = PublishOptions.builder()
                .addVideoParameter(vp8Paras)
                .build();
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("uin", String.valueOf(liveEntity.getLiveUser().numUin()));
        // micIndex is sent as "0". onUpdated in this class reads micIndex from remote streams to
        // pick a slot, so a viewer running this code would prefer slot 0 for this stream.
        attributes.put("micIndex", String.valueOf(0));
        localStream.setAttributes(attributes);
        conferenceClient.publish(localStream, publishOptions, new ActionCallback<Publication>() {
            @Override
            public void onSuccess(Publication publication) {
                // Stored so leaveConference can stop the publication. The observer disposes
                // localStream when the publication ends.
                WebrtcLiveShowHelper.this.publication = publication;
                WebrtcLiveShowHelper.this.publication.addObserver(new myPublicationObserver());
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("op", "add");
                    jsonObject.put("path", "/info/inViews");
                    jsonObject.put("value", "common");
                    jsonArray.put(jsonObject);
                    String change = jsonArray.toString();
                    // Synchronous PATCH of a JSON Patch body
                    // [{"op":"add","path":"/info/inViews","value":"common"}] to
                    // serverUrl/rooms/<conference id>/streams/<publication id>. It runs on the SDK
                    // callback thread and needs conferenceInfo from the join.
                    IcsHttpUtils.request(serverUrl + "/rooms/" + conferenceInfo.id() + "/streams/" + publication.id(), "PATCH", change, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "onSuccess: publish error.", e);
                }
                HandlerUtil.runOnMainThread(this::onPublished);
            }

            private void onPublished() {
                // Runs on the main thread. The local renderer is shown only after the server
                // accepts the publication.
                localRenderer.setVisibility(View.VISIBLE);

                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String functionName, JSONObject data) {
                        Log.d(LOG_TAG, "onSuccess() called with: functionName = [" + functionName + "], object = [" + data + "]");
                    }

                    @Override
                    protected void onError2(String functionName, int retCode, JSONObject data) {
                        super.onError2(functionName, retCode, data);
                        Log.d(LOG_TAG, "onError() called with: functionName = [" + functionName + "], retCode = [" + retCode + "], data = [" + data + "]");
                    }
                };
                String liveId = liveEntity.liveId;
                if (liveId != null && liveId.contains("_")) {
                    String liveId1 = liveId.substring(liveId.lastIndexOf("_") + 1);
                }
            }

            @Override
            public void onFailure(OwtError e) {
                // The error is captured into the lambda, and the toast uses the application
                // context rather than the activity.
                HandlerUtil.runOnMainThread(() -> showPublishError(e));
            }

            private void showPublishError(OwtError e) {
                Toast.makeText(QuokkaApp.getAppContext(),
                        "Failed to publish " + e.errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Creates render list
     */
    @Override
    public void onRenderersCreated(ArrayList<SurfaceViewRenderer> list) {
        // Local stream renderer is placed at the first index
        localRenderer = list.get(0);
        // Index 0 is both the local renderer and slot 0, so renderers and slotUsed keep the same
        // length and indices. A list of 4 views gives four false slots and four renderer entries,
        // appended to any already present.
        int index = 0;
        slotUsed = new boolean[list.size()];
        while (index < slotUsed.length) {
            slotUsed[index] = false;
            renderers.add(list.get(index));
            index++;
        }
    }

    @Override
    public void onViewsCreated(ArrayList<TextView> nameList, ArrayList<TextView> countdownList, ArrayList<CircleImageView> avatarList) {

    }

    /**
     * Records the usage of views.
     *
     * @param suggestedIndex The suggested index is acquired if it is not in use.
     * @return the suggested index if it was free, otherwise 0; -1 if there are no renderers.
     */
    public synchronized int acquireSlot(int suggestedIndex) {
        // Called from stream observers, possibly at the same time, hence synchronized. With
        // slotUsed [F, T, F], suggested 2 returns 2 and marks it. Suggested 1 is taken, so it
        // falls back and returns 0. Suggested -1 also returns 0.
        if (suggestedIndex >= 0 && suggestedIndex < slotUsed.length && !slotUsed[suggestedIndex]) {
            slotUsed[suggestedIndex] = true;
            return suggestedIndex;
        }
        if (slotUsed.length > 0) {
            if (!slotUsed[0]) {
                slotUsed[0] = true;
            }
            // 0 is returned whether or not slot 0 was already marked, so the fallback never fails
            // while any slot exists.
            return 0;
        }
        // Reached only when slotUsed is empty.
        return -1;
    }

    private String getStreamUin(RemoteStream remoteStream) {
        // Reads the "uin" attribute, the same key publish sets on the local stream. It gives null
        // when the attribute is absent.
        return remoteStream.getAttributes().get("uin");
    }

    public synchronized void reset() {

    }

    public void leaveRoom() {
        // The volatile leaving flag makes repeat calls no-ops. It also tells onServerDisconnected
        // not to report the disconnect.
        if (leaving) {
            return;
        }
        leaving = true;
        joinSucceeded = false;
        AudioUtil.a(getContext(), 0);
        // Teardown runs on the executor, so it happens after any queued publish or subscribe task.
        executor.execute(this::leaveConference);
    }

    private void leaveConference() {
        // The publication is stopped and the renderer detached before the capturer is disposed,
        // and the conference client leaves last.
        if (publication != null) {
            publication.stop();
            publication = null;
        }
        if (localRenderer != null && localStream != null) {
            localStream.detach(localRenderer);
        }
        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            videoCapturer.dispose();
            videoCapturer = null;
        }
        conferenceClient.leave();
    }

    /**
     * 记录扬声器是否开启
     */
    public void setAudioOutputEnabled(boolean audioOutputEnabled) {
        // Only the flag is recorded. No audio route is changed here.
        if (audioOutputEnabled == this.audioOutputEnabled) {
            return;
        }
        this.audioOutputEnabled = audioOutputEnabled;
    }

    /**
     * @param resolutions 服务器返回的视频分辨率
     * @param isFourByThree 是否4：3
     * @return 具体分辨率
     */
    public static int[] selectResolution(List<HashMap<String, Integer>> resolutions, boolean isFourByThree) {
        // Defaults to {180, 320} when the list is null or empty. Otherwise it picks the entry with
        // the smallest height at or above the wanted height, and keeps index 0 if none reaches it.
        int[] result = new int[]{180, 320};
        if (null == resolutions || resolutions.isEmpty()) {
            return result;
        }
        int wantedHeight = isFourByThree ? 640 : 320;
        int nearestIndex = 0;
        for (int i = 0; i < resolutions.size(); i++) {
            int height = resolutions.get(i).get("height");
            int nearestHeight = resolutions.get(nearestIndex).get("height");
            // Heights [240, 480, 360] with wanted 320: 240 is skipped, 480 replaces 240 because
            // 240 is below 320, and 360 replaces 480 because it is smaller and still at least 320.
            // Entry 2 wins.
            if (height >= wantedHeight && (nearestHeight < wantedHeight || height < nearestHeight)) {
                nearestIndex = i;
            }
        }
        HashMap<String, Integer> target = resolutions.get(nearestIndex);
        if (target != null && target.containsKey("width") && target.containsKey("height")) {
            // The result is filled as {width, height} only when the chosen entry has both keys.
            // Otherwise the default pair is kept.
            result[0] = target.get("width");
            result[1] = target.get("height");
        }
        return result;
    }

    // Whether ContextInitialization has been called
    public static boolean isContextInitialized() {
        return contextInitialized;
    }

    public static void setContextInitialized(boolean initialized) {
        WebrtcLiveShowHelper.contextInitialized = initialized;
    }

    public static EglBase getEglBase() {
        return eglBase;
    }

    public static boolean isXiaomiDevice() {
        // Compares Build.MANUFACTURER with a fixed maker name, ignoring case.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) return true;
        return false;
    }

    /**
     * True if the device does not support low latency audio input or is a Xiaomi device.
     */
    public static boolean needsAudioWorkaround(Context context) {
        return !WebRtcAudioUtils.isLowLatencyInputSupported(context) || isXiaomiDevice();
    }

    /**
     * Sets whether the WebRTC based noise suppressor is used.
     * </p>
     * This is a global setting.
     */
    public static void setNoiseSuppressorEnabled(boolean enabled) {
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(enabled);
    }

    /**
     * Sets the default sample rate in Hz.
     * <p>
     * This is a global setting.
     */
    public static void setDefaultSampleRate(int sr) {
        WebRtcAudioUtils.setDefaultSampleRateHz(sr);
    }

    /**
     * Per-stream state: slotIndex stays -1 until a subscription succeeds, and updated becomes true
     * once a subscribe has been queued. Together they keep one stream from claiming more than one
     * slot.
     */
    class MyStreamObserver implements owt.base.RemoteStream.StreamObserver {
        private Subscription subscription;
        private RemoteStream stream;
        int slotIndex;
        private boolean updated;

        MyStreamObserver(RemoteStream remoteStream) {
            stream = remoteStream;
            slotIndex = -1;
            updated = false;
            subscription = null;
        }

        @Override
        public void onEnded() {
            Log.e(LOG_TAG, "onEnded() called");
            // Removal runs on the executor so it cannot interleave with this stream's queued
            // subscribe.
            executor.execute(this::removeStream);
        }

        private void removeStream() {
            stream.removeObserver(this);
            // Only a stream whose subscription succeeded holds a slotIndex. The null check covers
            // slots cleared by a server disconnect.
            if (slotIndex >= 0 && slotUsed != null) {
                slotUsed[slotIndex] = false;
                stream.detach(renderers.get(slotIndex));
                final int pos = slotIndex;
                // The slot is copied into pos because slotIndex is reset right after, before the
                // main-thread task runs.
                HandlerUtil.runOnMainThread(() -> hideRenderer(pos));
                slotIndex = -1;
            }
        }

        private void hideRenderer(final int pos) {
            renderers.get(pos).setVisibility(View.GONE);
        }

        @Override
        public void onUpdated() {
            Log.e(LOG_TAG, "onUpdated() called");
            // An attribute of "2" prefers slot 2, which is given if free and otherwise slot 0. A
            // null or non-numeric value becomes -1, which goes straight to the fallback.
            String micIndex = stream.getAttributes().get("micIndex");
            // The remote micIndex attribute picks the preferred slot. If the attribute is missing
            // or not a number, no slot is preferred.
            int index;
            try {
                index = Integer.parseInt(micIndex);
            } catch (NumberFormatException e) {
                index = -1;
            }
            // After the first subscribe, later updates skip acquireSlot entirely.
            int pos = updated ? -1 : acquireSlot(index);
            // A slot is only claimed while no subscription has been issued for this stream.
            if (pos >= 0 && !updated) {
                // pos is final here, so the queued subscribe uses the slot claimed on this call.
                executor.execute(() -> subscribe(pos));
            } else {
                Log.d(LOG_TAG, "onUpdated() return. isUpdated: " + updated);
            }
        }

        private void subscribe(final int index) {
            final RemoteStream remoteStream = stream;
            // The capability lists are only logged. The constraints below always ask for a fixed
            // 240x320 at 15 fps, offering VP8 before H264.
            SubscriptionCapabilities.VideoSubscriptionCapabilities capabilities = remoteStream.subscriptionCapability.videoSubscriptionCapabilities;
            List<HashMap<String, Integer>> resolutions = capabilities.resolutions;
            selectResolution(resolutions, false);
            Log.d(LOG_TAG, "onUpdated: resolutions = [ " + resolutions + " ] ");
            Log.d(LOG_TAG, "onUpdated: frameRates = [ " + capabilities.frameRates + " ] ");
            SubscribeOptions.VideoSubscriptionConstraints constraints = SubscribeOptions.VideoSubscriptionConstraints.builder()
                    .setResolution(240, 320)
                    .setFrameRate(15)
                    .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.VP8))
                    .addCodec(new VideoCodecParameters(MediaCodecs.VideoCodec.H264))
                    .build();
            SubscribeOptions.AudioSubscriptionConstraints audioSubscriptionConstraints = SubscribeOptions.AudioSubscriptionConstraints.builder()
                    .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                    .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.AAC))
                    .addCodec(new AudioCodecParameters(MediaCodecs.AudioCodec.PCMU))
                    .build();
            // Both audio and video are requested. Audio offers OPUS, AAC and PCMU in that order.
            SubscribeOptions options = SubscribeOptions.builder(true, true)
                    .setAudioOption(audioSubscriptionConstraints)
                    .setVideoOption(constraints)
                    .build();
            conferenceClient.subscribe(remoteStream, options,
                    new ActionCallback<Subscription>() {
                        @Override
                        public void onSuccess(Subscription subscription) {
                            Log.d(LOG_TAG, "onSuccess() called with: result = [" + subscription + "]");
                            // Set only on success, so removeStream frees a slot only for streams
                            // that actually attached.
                            slotIndex = index;
                            remoteStream.attach(renderers.get(index));
                            Log.d(LOG_TAG, "onSuccess() returned: " + index);
                            int pos = index;
                            HandlerUtil.runOnMainThread(() -> showRenderer(pos));
                        }

                        private void showRenderer(final int pos) {
                            renderers.get(pos).setVisibility(View.VISIBLE);
                            // The event carries both the mic-order index from mapIndex, or -1
                            // without a map, and the raw slot index.
                            EventBus.getDefault().post(new TLWebrtcStreamAddedEvent(mapIndex(pos), pos));
                        }

                        @Override
                        public void onFailure(OwtError e) {
                            Log.e(LOG_TAG, "Failed to subscribe " + e.errorMessage);
                            // Frees the claimed slot for other streams. updated is already true,
                            // so this stream will not claim another slot on later updates.
                            slotUsed[index] = false;
                        }
                    });
            // Set as soon as the request is issued, before the callback, so a second onUpdated
            // during the request does not subscribe again.
            updated = true;
        }
    }

    /**
     * Holds no slot or subscription. It only unregisters itself when the stream ends.
     */
    class SelfStreamObserver implements owt.base.RemoteStream.StreamObserver {
        private RemoteStream stream;

        SelfStreamObserver(final RemoteStream remoteStream) {
            stream = remoteStream;
        }

        @Override
        public void onEnded() {
            Log.e(LOG_TAG, "onEnded() called");
            executor.execute(this::removeStream);
        }

        private void removeStream() {
            stream.removeObserver(this);
        }

        @Override
        public void onUpdated() {
        }
    }

    /**
     * publication  observer
     */
    class myPublicationObserver implements Publication.PublicationObserver {
        /**
         * When the server ends the publication, the local stream is released on the executor,
         * after queued work.
         */
        @Override
        public void onEnded() {
            Log.e(LOG_TAG, "onEnded() called <=== PublicationObserver");
            executor.execute(this::releaseLocalStream);
        }

        /**
         * Releases local stream.
         */
        private void releaseLocalStream() {
            // Makes repeated onEnded calls, or a stream that was never created, a no-op.
            if (localStream == null) {
                return;
            }
            localStream.dispose();
            localStream = null;
        }

        @Override
        public void onMute(MediaConstraints.TrackKind trackKind) {
        }

        @Override
        public void onUnmute(MediaConstraints.TrackKind trackKind) {
        }
    }
}
