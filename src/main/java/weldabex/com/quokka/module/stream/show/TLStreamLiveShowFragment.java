/*
 * Runs a camera preview through a GLSurfaceView and CameraSurfaceRenderer2, sending frames to an
 * EncoderRunnable and microphone audio to audio encode jobs. onCreate builds the encoder, a
 * CameraHandler and the audio recorder and registers for EventBus events. onCreateView wires the
 * surface view and renderer and opens the camera if permission is granted. The renderer is handed
 * the CameraHandler, whose MSG_START_PREVIEW message carries a SurfaceTexture into
 * handleCameraStartPreview. The static cameraReleased flag links onPause to the reopen logic in
 * onResume and handleCameraStartPreview. EventBus events toggle encoding, beauty, mirroring and
 * camera switching, and while paused during a live session a timer keeps reporting the video as
 * active.
 */
package weldabex.com.quokka.module.stream.show;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.TLTestRecodeSizeEvent;
import weldabex.com.quokka.common.event.call.TLCallStateChangedEvent;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLAudioEncodeJob;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.module.statistic.TLMediaStreamEntity;
import weldabex.com.quokka.module.statistic.TLStatistic;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.event.TLCameraChangeEvent;
import weldabex.com.quokka.module.stream.show.audio.TLAudioRecorder;
import weldabex.com.quokka.module.stream.show.audio.TLNoAudioEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowBeautyEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowHandleEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowNotifyEvent;
import weldabex.com.quokka.module.stream.show.push.CameraSurfaceRenderer2;
import weldabex.com.quokka.module.stream.show.push.EncoderRunnable;

public class TLStreamLiveShowFragment extends TLParentFragment implements SurfaceTexture.OnFrameAvailableListener,
    TLAudioRecorder.OnAudioRecordListener {
  /**
   * Used both as the log tag and as the page name passed to MobclickAgent page start and end.
   */
  private static final String TAG = "TLSLiveShowFragment";
  public static final int MODE_DEFAULT = 0;
  /**
   * Used as both the first delay and the repeat period of the status timer.
   */
  private static final int statusIntervalMs = 3000;

  /**
   * Static, so it is shared by every instance; onCreate clears it, onPause sets it when a camera
   * was opened, and only handleCameraStartPreview clears it again after reopening.
   */
  private static boolean cameraReleased;
  CameraSurfaceRenderer2 renderer;
  private CameraHandler cameraHandler;
  private TLAudioRecorder audioRecorder;
  private Timer timer;
  private TimerTask timerTask;
  ActionVideoCallback videoCallback;

  private TLResizeSurfaceView surfaceView;
  private RelativeLayout previewContainer;

  private TLLiveEntity liveEntity;
  private boolean liveStarted;
  private Handler handler;

  /**
   * Only the first successful preview reads the global beauty switch; later previews reuse the
   * current beautyEnabled.
   */
  private boolean firstPreview=true;
  /**
   * Passed with audioStreamType to startRecording each time recording is switched on.
   */
  private int audioBufferSize = 4;
  private int audioStreamType = 1;
  private boolean cameraOpened;
  /**
   * Replaced after every report, so each no-audio event is reported on a fresh entity.
   */
  private TLMediaStreamEntity mediaStreamEntity = new TLMediaStreamEntity(TLStatisticEnum.Action.MEDIA_STREAM
      .getValue());

  public TLStreamLiveShowFragment() {
  }

  /**
   * While true, onAudioData drops incoming samples.
   */
  private boolean paused = false;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The encoder is built only once per field lifetime; a camera rebuild replaces it with one
    // built from the activity.
    if(encoder==null)
      encoder=new EncoderRunnable(QuokkaApp.initOnMainProcess());
    handler=new Handler();
    cameraReleased = false;
    cameraHandler = new CameraHandler(this);
    // Seeded from the encoder's running state, so a toggle event only acts when it asks for the
    // opposite state.
    encodeEnabled=encoder.isRunning();
    audioRecorder=new TLAudioRecorder();
    audioRecorder.setListener(this);
    // Paired with the unregister in onDestroy.
    EventBus.getDefault().register(this);
  }
  
  private void openCamera()
  {
    // cameraOpened becomes true only if every call above it succeeds; any exception is printed and
    // swallowed, leaving it false.
    try{
      TLCameraManager.init(getActivity());
      TLCameraManager cameraManager=TLCameraManager.getInstance();
      cameraManager.setEnabled(true);
      cameraManager.setCamera((Camera)null);
      cameraManager.setHandler(cameraHandler);
      cameraOpened=true;
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_liveshow, null);
    previewContainer=root.findViewById(R.id.rl_video);
    surfaceView = root.findViewById(R.id.cameraPreview_surfaceView);
    surfaceView.setEGLContextClientVersion(DeviceUtils.getGlEsVersion());
    // Created before the permission check so onRequestPermissionsResult can mute it later.
    renderer = new CameraSurfaceRenderer2(getActivity(), cameraHandler, encoder,null);
    // Request code 1 is the one onRequestPermissionsResult checks for.
    if (checkCameraPermission(1)) {
      openCamera();
      renderer.setMuted(true);
    }
    surfaceView.setRenderer(renderer);
    // Frames are drawn on demand; onFrameAvailable requests one render per camera frame.
    surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    return root;
  }

  /**
   * Returns true below Marshmallow or when CAMERA is already granted; otherwise it starts a
   * permission request and returns false, and the answer arrives in onRequestPermissionsResult.
   */
  private boolean checkCameraPermission(int code) {
    if (!DeviceUtils.isMarshmallowOrLater()) {
      return true;
    }
    if (ActivityCompat.checkSelfPermission(getActivity(),
        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      return true;
    }

    requestPermissions(new String[]{Manifest.permission.CAMERA}, code);
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(TAG);
    paused = false;
    // setVideoCallback must have been called before the first onResume, as videoCallback is used
    // here without a null check.
    stopTimer();
    videoCallback.setVideoActive(false);
    // Camera state is restored only when the activity keeps the session alive and openCamera
    // succeeded.
    if(((TLStreamActivity)getActivity()).keepSessionAlive&&cameraOpened){
      if(cameraReleased){
        //reopen the camera
        TLCameraManager.getInstance().openCamera(0);
      }
      Camera camera=TLCameraManager.getInstance().getCamera();
      try{
        TLCameraManager.getInstance().setCamera(camera);
      }catch (Exception e){
        e.printStackTrace();
      }
      applyPreviewSize();
    }
  }

  /**
   * Sizes the surface view to fill the screen at the camera's aspect ratio r. With a 1080x1920
   * screen and r = 0.5625, preHeight = 0.5625*1920 = 1080 >= 1080, so resize2(1080, 1920); with r
   * = 0.5, 960 < 1080, so it falls back to width 1080 and height 1080/0.5 = 2160. A null preview
   * size returns before the surface view is resumed.
   */
  private void applyPreviewSize() {
    final Camera.Size size=TLCameraManager.getInstance().getPreviewSize();
    if(size==null)
      return;
    Point screenSize = new Point();
    getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
    float preHeight = TLCameraManager.getInstance().getAspectRatio(size.width,size.height) * screenSize.y;
    if (preHeight >= screenSize.x) {
      surfaceView.resize2((int) preHeight, screenSize.y);
    } else {
      preHeight = screenSize.x / TLCameraManager.getInstance().getAspectRatio(size.width,size.height);
      surfaceView.resize2(screenSize.x, (int) preHeight);
    }
    surfaceView.onResume();
    // Runs on the GL thread, where the renderer is used.
    surfaceView.queueEvent(new Runnable() {
      @Override
      public void run() {
        renderer.setCameraSize(size.width,size.height);
      }
    });
  }

  @Override
  public void onPause() {
    TLLogger.debug(TAG, "onPause -- releasing camera");
    // Any opened camera is marked for reopening; onResume and handleCameraStartPreview reopen
    // camera 0 when this is set.
    if(cameraOpened) {
      cameraReleased=true;
    }
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
    paused = true;
    // While live, leaving the screen marks video as active and starts the timer that repeats this
    // every 3 seconds.
    if (liveStarted) {
      videoCallback.setVideoActive(true);
      startTimer();
    }
    // Only in keep-alive mode: drops pending camera messages, releases the camera, queues the
    // renderer release onto the GL thread, then pauses the surface view.
    if(((TLStreamActivity)getActivity()).keepSessionAlive) {
      cameraHandler.removeCallbacksAndMessages(null);
      if(cameraOpened)
        TLCameraManager.getInstance().releaseCamera();
      surfaceView.queueEvent(new Runnable() {
        @Override
        public void run() {
          renderer.release();
        }
      });
      surfaceView.onPause();
      TLLogger.debug(TAG, "onPause complete");
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      // The camera is opened only when the single requested permission is granted.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
        // Needed because onResume skips applyPreviewSize while cameraOpened is still false.
        applyPreviewSize();
        renderer.setMuted(true);
      }
    }
  }


  @Override
  public void onDestroy() {
    TLLogger.debug(TAG, "onDestroy");
    // Removes pending delayed encoding toggles so none run after teardown.
    if(handler!=null)
      handler.removeCallbacksAndMessages(null);
    stopTimer();
    if(audioRecorder!=null)
      audioRecorder.stopRecording();
    EventBus.getDefault().unregister(this);
    clearCameraHandler();
    try {
      if (surfaceView != null) {
        surfaceView.removeCallbacks(null);
      }
    } catch (IllegalArgumentException ignore) {
      ignore.printStackTrace();
    }
    super.onDestroy();
  }


  /**
   * After release the handler's weak references are cleared, so any later message finds no
   * fragment and returns early.
   */
  public void clearCameraHandler() {
    cameraHandler.removeCallbacksAndMessages(null);
    cameraHandler.release();
  }

  byte[][] previewBuffers;
  /**
   * Three callback buffers are handed to the camera on every preview start and reused.
   */
  final int maxPreviewBuffers=3;

  /**
   * Does nothing if the recorder, surface view or renderer is missing; otherwise starts or stops
   * audio and sets the renderer's encoding flag on the GL thread.
   */
  final void setAudioRecording(boolean recoding) {
    if(audioRecorder==null||surfaceView==null||renderer==null)
      return;
    if(recoding){
      audioRecorder.startRecording(audioBufferSize, audioStreamType);
      surfaceView.queueEvent(new Runnable() {
        @Override
        public void run() {
          renderer.setEncoding(true);
        }
      });
    }
    else{
      audioRecorder.stopRecording();
      surfaceView.queueEvent(new Runnable() {
        @Override
        public void run() {
          renderer.setEncoding(false);
        }
      });
    }
  }
  boolean encodeEnabled;
  private long lastHandleTime;
  /**
   * Types 0 and 1 both apply the boolean payload; a toggle within 1000 ms of the previous one is
   * delayed 1000 ms, otherwise 10 ms. For events 400 ms apart, the second runs 1000 ms later. Each
   * runnable compares against encodeEnabled when it runs, so repeats of the same value do nothing.
   * Type 2 stops the renderer; other types are ignored.
   */
  public void handleLiveShowEvent(final TLStreamLiveShowHandleEvent event) {
    switch (event.type) {
      case 0:
      case 1:
        // throttle repeated toggles within one second
        if(System.currentTimeMillis()-lastHandleTime<=1000)
          lastDelay=1000;
        else
          lastDelay=10;
        lastHandleTime=System.currentTimeMillis();

        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // The payload must be a Boolean, or the cast fails.
            boolean enable=(boolean)event.payload;
            if (enable != encodeEnabled) {
              encodeEnabled = enable;
              setAudioRecording(enable);
            }
          }
        },lastDelay);
        break;
      case 2:
          renderer.stop();

        break;
    }
  }

  private long lastDelay=0;

  public void setLiveEntity(TLLiveEntity liveEntity) {
    this.liveEntity = liveEntity;
  }

  private boolean callIdle=true;
  @Subscribe
  public void onEvent(TLCallStateChangedEvent event) {
    // State 0 marks the call as idle; any other state makes onAudioData drop samples.
    if(event.state== 0)
      callIdle=true;
    else
      callIdle=false;
  }


  @Subscribe
  public void onEvent(TLCameraChangeEvent event) {
    // switchCamera is always attempted first. Only when it returns false, or there is no surface
    // view, is the whole preview rebuilt: old renderer released and stopped, a new surface view,
    // encoder and renderer created, and the layout reapplied.
    if (!TLCameraManager.getInstance().switchCamera() || surfaceView == null) {
      if(surfaceView != null){
        surfaceView.queueEvent(new Runnable() {
          @Override
          public void run() {
            renderer.release();
          }
        });
        surfaceView.onPause();
      }
      if (renderer != null) {
        renderer.stop();
      }

      previewContainer.removeAllViews();
      surfaceView = new TLResizeSurfaceView(getActivity());
      previewContainer.addView(surfaceView);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      surfaceView.setLayoutParams(layoutParams);
      surfaceView.setEGLContextClientVersion(DeviceUtils.getGlEsVersion());
      // Replaces the shared encoder field, so later setEncoderPaused calls act on this one.
      encoder=new EncoderRunnable(getActivity());
      renderer = new CameraSurfaceRenderer2(getActivity(), cameraHandler, encoder, null);
      renderer.setMuted(true);
      surfaceView.setRenderer(renderer);
      surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      applyPreviewSize();
      // Audio and encoding are restored only for a started live session, using the last applied
      // encodeEnabled value.
      if (liveStarted) {
        setAudioRecording(encodeEnabled);
      }
    }
  }

  private boolean beautyEnabled=true;
  /**
   * One-shot flag: the cannot-beauty hint is shown at most once per fragment.
   */
  private boolean beautyHintShown=true;

  @Subscribe
  public void onEvent(TLStreamLiveShowBeautyEvent event) {
    // The hint appears when the global beauty switch is off and the event asks to enable beauty.
    if (!TLCommonVariables.getInstance().getBoolean("app_beauty_switch", true) && beautyHintShown && event.enabled) {
      beautyHintShown = false;
      T.showMessage(getActivity(), getActivity().getString(R.string.chat_can_not_beauty));
    }
    // Enabling beauty sets the renderer's buffer count to 6; disabling sets it to 0.
    if(event.enabled)
      renderer.setBufferCount(6);
    else
      renderer.setBufferCount(0);
    beautyEnabled=event.enabled;
    setEncoderPaused(event.enabled);
  }

  @Subscribe
  public void onEvent(TLStreamLiveShowMirrorEvent event) {
    renderer.setFlipped(event.mirrored);
  }

  /**
   * Runs on the main thread; records the event's source and message on the current entity, reports
   * it, then starts a new entity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(TLNoAudioEvent event) {
    if(mediaStreamEntity!=null){
      mediaStreamEntity.mediaStep=event.source;
      mediaStreamEntity.mediaErrorMsg=event.message;
      mediaStreamEntity.report();
      mediaStreamEntity=new TLMediaStreamEntity(TLStatisticEnum.Action.MEDIA_STREAM.getValue());
    }
  }

  /**
   * The same flag goes to renderer.setBeautyEnabled and encoder.setPaused on the GL thread; both
   * are null-checked there because a camera rebuild can replace them.
   */
  public void setEncoderPaused(final boolean enabled) {
    surfaceView.queueEvent(new Runnable() {
      @Override
      public void run() {
        if (renderer != null)
          renderer.setBeautyEnabled(enabled);
        if (encoder != null)
          encoder.setPaused(enabled);
      }
    });
  }

  EncoderRunnable encoder;

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    surfaceView.requestRender();
  }

  /**
   * Handles the request to connect a SurfaceTexture to the Camera preview output and start the preview.
   */
  public static class CameraHandler extends Handler {
    private WeakReference<SurfaceTexture> textureRef;
    public static final int MSG_START_PREVIEW = 0;


    // Weak reference to the fragment
    private WeakReference<TLStreamLiveShowFragment> fragmentRef;

    /**
     * Holding the fragment weakly means the handler does not keep it alive; a cleared reference
     * makes handleMessage return early.
     */
    public CameraHandler(TLStreamLiveShowFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    public void release() {
      fragmentRef.clear();
      if (textureRef != null) {
        textureRef.clear();
      }
    }

    @Override
    public void handleMessage(Message inputMessage) {
      int what = inputMessage.what;
      TLLogger.debug(TAG, "CameraHandler [" + this + "]: what=" + what);

      TLStreamLiveShowFragment fragment = fragmentRef.get();
      if (fragment == null) {
        TLLogger.debug(TAG, "CameraHandler.handleMessage: activity is null");
        return;
      }
      RuntimeException e = null;
      switch (what) {
        case MSG_START_PREVIEW:
          // A message with no SurfaceTexture returns without starting the preview.
          SurfaceTexture st = (SurfaceTexture) inputMessage.obj;
          if (st == null) {
            return;
          }
          fragment.handleCameraStartPreview(st);
          break;
        default:
          e = new RuntimeException("unknown msg " + what);
      }
      // Called for every handled message; it does nothing when e is null, so only unknown message
      // codes are reported.
      fragment.showPreviewError(e);
    }
  }

  /**
   * Logs the exception and sends an analytics event whose text is the message followed by the
   * device brand and model.
   */
  private void showPreviewError(Exception e) {
    if (e != null) {
      TLLogger.debug(TAG, "MSG_SET_SURFACE_TEXTURE start preview exceptions: " + e.toString());
      e.printStackTrace();
      StringBuilder builder = new StringBuilder()
          .append(e.getMessage())
          .append("  ").append(Build.BRAND)
          .append(" ").append(Build.MODEL);
      MobAgentTools.getInstance().sendEventWithParam(getContext(), "Exception",
          "Exception_Type", builder.toString
              ());
    }
  }

  /**
   * Starts the camera preview on the given texture.
   */
  private void handleCameraStartPreview(SurfaceTexture st) {
    Log.e(TAG, "handleCameraStartPreview");
    // Reopens camera 0 after a pause released it; cameraReleased is cleared only once a non-null
    // camera is obtained below.
    if(cameraReleased){
      //reopen the camera
      TLCameraManager.getInstance().openCamera(0);
    }
    Camera camera=TLCameraManager.getInstance().getCamera();
    if(camera==null)
      return;
    if(cameraReleased){
      cameraReleased=false;
      try{
        TLCameraManager.getInstance().setCamera(camera);
      }catch (Exception e){
        e.printStackTrace();
      }
    }
    final Camera.Size size=TLCameraManager.getInstance().getPreviewSize();
    // Buffers are reallocated on the first preview and whenever the preview size changes, at 12
    // bits per pixel.
    if (previewBuffers == null || previewBuffers[0].length != size.width * size.height * 3 / 2) {
      Log.e(TAG, "allocate preview callback buffer");
      // Allocated on the first preview and whenever the preview size changes, at 12 bits per pixel; a
      // 1280x720 preview gives 1280*720*3/2 = 1,382,400 bytes per buffer.
      previewBuffers = new byte[maxPreviewBuffers][size.width * size.height * 3 / 2];
    }
    // The renderer receives the preview frames; the same three buffers are queued again on every
    // start.
    camera.setPreviewCallbackWithBuffer(renderer);
    for (int i = 0; i < maxPreviewBuffers; i++)
      camera.addCallbackBuffer(previewBuffers[i]);
    st.setOnFrameAvailableListener(this);
    try {
      // Texture, then parameters, then startPreview; any failure is reported and returns before
      // the size, beauty and notify steps.
      camera.setPreviewTexture(st);
      TLCameraManager.getInstance().applyParameters();
      camera.startPreview();
    } catch (Exception e) {
      showPreviewError(e);
      return;
    }
    surfaceView.queueEvent(new Runnable() {
      @Override
      public void run() {
        if (renderer != null&&size!=null)
          renderer.setCameraSize(size.width, size.height);
      }
    });
    if (firstPreview) {
      firstPreview=false;
      beautyEnabled=TLCommonVariables.getInstance().getBoolean("app_beauty_switch",true);
    }
    setEncoderPaused(beautyEnabled);
    TLLogger.debug(TAG, "start preview!!!");
    // Posted only after the preview has started.
    EventBus.getDefault().post(new TLStreamLiveShowNotifyEvent());
  }

  @Override
  public void onRecordStarted() {
    TLLogger.debug(TAG, "onRecordStart");
  }

  @Override
  public void onAudioData(byte[] buffer, int offset, int count, int sampleRate, double timestamp) {
    // Samples are dropped during a call or while paused; each remaining chunk becomes a separate
    // encode job carrying count and sampleRate.
    if(!callIdle||paused)
      return;
    TLJobManager.addJob(TLAudioEncodeJob.create(buffer, false, count, sampleRate, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0));
  }

  @Override
  public void onRecordError(Exception ex) {
    // Reports the error as an encode job with a null buffer, the boolean flag set, and -1 for
    // count and rate.
    TLJobManager.addJob(TLAudioEncodeJob.create(null, true, -1, -1, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, 0));
    TLLogger.debug(TAG, "onRecordFinishWithError:  " + (ex == null ? "" : ex.toString()));
  }


  public void setVideoCallback(ActionVideoCallback videoCallback) {
    this.videoCallback = videoCallback;
  }

  /**
   * Creates a timer only if none is running; the first tick comes 3000 ms after the call and then
   * every 3000 ms, on the Timer's own thread.
   */
  private void startTimer() {
    if (timer == null) {
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          videoCallback.setVideoActive(true);
        }
      };
      timer.schedule(timerTask, statusIntervalMs, statusIntervalMs);
    }
  }

  /**
   * Cancels the task and the timer and nulls both, so a later startTimer builds fresh ones.
   */
  private void stopTimer() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  public void setLiveStarted(boolean started) {
    this.liveStarted = started;
  }

  public interface ActionVideoCallback {
    void setVideoActive(boolean videoActive);
  }

  /**
   * The Handler is bound to the calling thread's looper; 5 seconds later it reads the renderer's
   * stats and reports them, skipping if no renderer exists.
   */
  public void reportStatisticsDelayed() {
    Handler handler=new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if(renderer==null)
          return;
        JSONObject jsonObject=renderer.getStatsJson();
        TLStatistic.getInstance().reportH264Event(jsonObject.toString(),0);
      }
    },5000);
  }

  /**
   * Up to 50 the volume is value/100 (50 gives 0.5); above 50 it is value/25 (51 gives 2.04, 100
   * gives 4.0).
   */
  public void setAudioGain(int value){
    if(value<=50){
      audioRecorder.setVolume(value/100f);
    }else if(value>50){
      audioRecorder.setVolume(value/25f);
    }
  }

  /**
   * Passes true and the given time to the recorder's onConfigChanged.
   */
  public void startTestRecord(int time) {
    audioRecorder.onConfigChanged(true, time);
  }

  @Subscribe
  public void onEvent(TLTestRecodeSizeEvent e){
    startTestRecord(e.size);
  }
}
