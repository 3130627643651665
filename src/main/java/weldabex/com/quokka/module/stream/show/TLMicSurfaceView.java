/*
 * Shows the camera preview on a GL surface, encodes it as video and turns microphone audio into
 * encode jobs. initView builds the audio recorder, a CameraHandler, the encoder and the renderer,
 * then hands the handler to TLCameraManager; when a MSG_SET_SURFACE_TEXTURE message arrives, the
 * handler binds the camera to that texture and starts the preview. Each new camera frame triggers
 * requestRender, since rendering is on demand. startRecording and stopRecording switch the audio
 * recorder and the renderer's encoding together, and renderer state changes go through queueEvent
 * so they run on the GL thread.
 */
package weldabex.com.quokka.module.stream.show;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.lang.ref.WeakReference;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.av.TLAudioEncodeJob;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.module.stream.show.audio.TLAudioRecorder;
import weldabex.com.quokka.module.stream.show.push.CameraSurfaceRenderer2;
import weldabex.com.quokka.module.stream.show.push.EncoderRunnable;

public class TLMicSurfaceView extends TLResizeSurfaceView implements
		SurfaceTexture.OnFrameAvailableListener, TLAudioRecorder.OnAudioRecordListener {

	private static final String TAG = "TLMicSurfaceView";

	private CameraHandler cameraHandler;

	private boolean cameraOpened;

	private Context context;
	CameraSurfaceRenderer2 renderer;
	private EncoderRunnable encoderRunnable;

	private int recordChannels = 4;
	private int recordFormat = 1;

	private TLAudioRecorder audioRecorder;
	private int index;

	/**
	 * canRecord and paused both gate onAudioData: audio is queued only while canRecord is true and
	 * paused is false.
	 */
	private boolean canRecord = true;// 是否可以录音
	private boolean paused = false;

	public void setbCanRecord(boolean bCanRecord) {
		canRecord = bCanRecord;
	}

	public void setbInPause(boolean bInPause) {
		paused = bInPause;
	}

	public TLMicSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TLMicSurfaceView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		audioRecorder = new TLAudioRecorder();
		audioRecorder.setListener(this);

		cameraHandler = new CameraHandler(this);
		if (encoderRunnable == null) {
			encoderRunnable = new EncoderRunnable(QuokkaApp.initOnMainProcess().getApplicationContext());
		}
		renderer = new CameraSurfaceRenderer2(context, cameraHandler,
				encoderRunnable, null);
		renderer.setBeautyEnabled(true);
		// The GL ES version has to be set before setRenderer, as GLSurfaceView requires.
		setEGLContextClientVersion(DeviceUtils.getGlEsVersion());
		setRenderer(renderer);
		// With on-demand rendering a frame is drawn only when requestRender is called, which
		// onFrameAvailable does for each camera frame.
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		openCamera();
		renderer.setMuted(true);
	}

	private void openCamera() {
		try {
			TLCameraManager.init(context);
			TLCameraManager manager = TLCameraManager.getInstance();
			manager.setEnabled(true);
			manager.setCamera((Camera) null);
			manager.setHandler(cameraHandler);
			// Set only when the manager setup finishes without an exception; onPause closes the
			// camera only in that case.
			cameraOpened = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles messages on the Looper of the thread that created it and holds the view and the
	 * texture weakly, so a pending message does not keep either of them alive.
	 */
	static class CameraHandler extends Handler {
		public static final int MSG_SET_SURFACE_TEXTURE = 0;

		private WeakReference<TLMicSurfaceView> owner;
		private WeakReference<SurfaceTexture> surfaceTexture;

		public CameraHandler(TLMicSurfaceView activity) {
			owner = new WeakReference<TLMicSurfaceView>(activity);
		}

		/**
		 * Drop the reference to the activity. Useful as a paranoid measure to
		 * ensure that attempts to access a stale Activity through a handler are
		 * caught.
		 */
		public void clearReferences() {
			owner.clear();
			if (surfaceTexture != null) {
				surfaceTexture.clear();
			}
		}

		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;
			TLLogger.debug(TAG, "CameraHandler [" + this + "]: what=" + what);

			TLMicSurfaceView view = owner.get();
			if (view == null) {
				TLLogger.debug(TAG,
						"CameraHandler.handleMessage: activity is null");
				return;
			}

			Exception exception = null;

			try {
				switch (what) {
				case MSG_SET_SURFACE_TEXTURE: {
					SurfaceTexture st = (SurfaceTexture) inputMessage.obj;
					// A message without a texture reuses the one kept from an earlier message; if
					// none was ever kept, the message is ignored.
					if (st != null) {
						surfaceTexture = new WeakReference<SurfaceTexture>(st);
					}

					if (surfaceTexture == null) {
						return;
					}

					// 获取当前surfaceTexture
					final SurfaceTexture sf = surfaceTexture.get();
					if (sf == null) {
						return;
					}

					Camera camera = TLCameraManager.getInstance().getCamera();
					if (camera == null) {
						return;
					}

					// 把当前的openGL绑定到camera预览
					sf.setOnFrameAvailableListener(view);
					// The texture is attached and the camera configured before startPreview begins
					// the preview.
					camera.setPreviewTexture(sf);

					TLCameraManager.getInstance().configCamera();

					// 当前camera开始预览
					camera.startPreview();

					final Camera.Size size = TLCameraManager.getInstance().getPreviewSize();

					// The preview size is passed to the renderer on the GL thread; a null size
					// from the manager leaves the renderer unchanged.
					view.queueEvent(new Runnable() {
						@Override
						public void run() {
							if (view.renderer != null && size != null) {
								view.renderer.setCameraSize(size.width,
										size.height);
							}
						}
					});
					TLLogger.debug(TAG, "start preview!!!");
				}
					break;
				default:
					// Any other message code counts as an error; it is caught below and only
					// logged.
					throw new RuntimeException("unknown msg " + what);
				}
			} catch (Exception e) {
				exception = e;
			}

			if (exception != null) {
				TLLogger.debug(TAG,
						"MSG_SET_SURFACE_TEXTURE start preview exceptions: "
								+ exception.toString());
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		if (cameraOpened) {
			TLCameraManager.getInstance().closeCamera();
		}

		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Release runs on the GL thread, where the renderer's GL context is current.
				renderer.release();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRecordStarted() {
		TLLogger.debug(TAG, "onRecordStart");
	}

	@Override
	public void onAudioData(byte[] bytesBuffer, int offset, int length,
			int nSampleRate, double volume) {
		TLLogger.debug(TAG, "onRecording");

		// 封装成任务进队列等待发送
		if (canRecord && !paused) {
			// index is the same value handed to the encoder as its timestamp in setIndex.
			TLJobManager.addJob(TLAudioEncodeJob.create(bytesBuffer, false, length,
					nSampleRate, TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ,
					index));
		}

	}

	@Override
	public void onRecordError(Exception e) {
		// On a recorder error a job with no data, the boolean set to true and -1 for length and
		// sample rate is queued, tagged with the current index.
		TLJobManager.addJob(TLAudioEncodeJob.create(null, true, -1, -1,
				TLChatParams.AVMediaType.IM_MEDIATYPE_AUDIO_44KHZ, index));
	}

	public void setIndex(int index) {
		this.index = index;
		if (encoderRunnable != null) {
			encoderRunnable.setTimestamp(this.index);
		}
	}

	/**
	 * 1开始音频录制 2开始视频编码发送
	 */
	public void startRecording() {
		// Audio starts at once on the calling thread, while the encoding switch is queued to run
		// on the GL thread.
		audioRecorder.startRecording(recordChannels, recordFormat);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.setEncoding(true);
			}
		});
	}

	public void stopRecording() {
		audioRecorder.stopRecording();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.setEncoding(false);
			}
		});
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		requestRender();

	}

}
