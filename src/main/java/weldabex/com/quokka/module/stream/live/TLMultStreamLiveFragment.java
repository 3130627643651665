/*
 * Plays one live stream in a fragment. onCreateView adds a full-size TLResizeSurfaceView to the
 * video container and builds a Player on it. After registerEventBus, stream events are handled
 * under a static lock. Type 0 stores the stream pointer, type 1 feeds an end-of-stream packet and
 * then replaces the pointer, and type 2 forwards matching mic-0 packets to the player. Player
 * callbacks fire LiveStateCallback notifications once each and time the gaps between rendered
 * frames. Gaps of 500 ms or more become video-block reports and samples in a stall performance
 * entity, which is reported when resources are released.
 */
package weldabex.com.quokka.module.stream.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldabex.common.util.TLLogger;
import com.weldabex.live.Player;
import com.weldabex.natives.TLChatParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.call.TLCallStateChangedEvent;
import weldabex.com.quokka.common.exception.TLCommonException;
import weldabex.com.quokka.common.model.TLOrenRecvEntity;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.module.statistic.TLLivePlayerPerformanceEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLVideoBlockEntity;
import weldabex.com.quokka.module.stream.event.TLStreamCallbackEvent;
import weldabex.com.quokka.module.stream.live.render.GLFrameRenderer;
import weldabex.com.quokka.module.stream.show.TLResizeSurfaceView;

public class TLMultStreamLiveFragment extends TLParentFragment implements Player.Callback {
	private static final String TAG = "TLStreamLiveFragment";

  /**
   * Set by onRunAction; block reports are skipped while false.
   */
  private boolean inFront = true;

	/**
	 * Static, so event handling is serialized across every instance of this fragment.
	 */
	private final static Object lock = new Object();

	private Activity activity24;
	private TLResizeSurfaceView surfaceView;
	private Player player;

  private View rootView;
  private RelativeLayout videoContainer;

	private String streamId;
	/**
	 * Identifies the current stream; type 2 packets that do not match it are not played.
	 */
	private Object pointer;
  private long startTime;
	/**
	 * Zero means no frame has been rendered yet.
	 */
	private long lastFrameTime = 0;
	private volatile TLVideoBlockEntity videoBlock;
	private LiveStateCallback callback;
  private boolean started;
	private GLFrameRenderer glRenderer;
	private TLLivePlayerPerformanceEntity performanceEntity = new TLLivePlayerPerformanceEntity(TLStatisticEnum.Performance.AUDIENCE_LIVE_STALL.getValue());
  private boolean stallReported = false;
  /**
   * These three start true and turn false once the callback they gate has fired; stallReported
   * works the other way round. Go by the callback each one gates, not by its name.
   */
  private boolean videoReported = true;
  private boolean firstFrameReported = true;
  private boolean readyReported = true;

	/**
	 * 注册EventBus
	 */
	public void registerEventBus() {
		// The check makes repeated calls harmless, since EventBus throws when a subscriber is
		// registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			TLLogger.debug("TestMedia", "register");
		}
	}

	public void notifyTimeout() {
    if (callback != null) {
      callback.onLoading();
    }
	}

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for createSurfaceView, so recreatePlayer also needs onCreateView to have run first.
		activity24 = getActivity();
		rootView = inflater.inflate(R.layout.fragment_live, null);

		videoContainer = rootView.findViewById(R.id.rl_video);

		// Becomes the enterTime of every block report.
		startTime = DateUtils.getCurrentMillis(true);

		createSurfaceView();
		player = new Player(surfaceView
				, this
				, false, 0);

		surfaceView.onResume();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		if (surfaceView != null) {
			surfaceView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		if (surfaceView != null) {
			surfaceView.onPause();
		}
    TLLogger.debug("TLStreamLiveFragment", "trace--> onPause");
	}

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
      TLLogger.debug("TestMedia", "unregister");
    }
    // After this, Player callbacks notify nobody; the player itself is released in onDestroy.
    callback = null;
    TLLogger.debug("TLStreamLiveFragment", "onDestroyView");
  }

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	/**
	 * Both fields are nulled, so calling release() and then onDestroy reports the performance
	 * entity once.
	 */
	private void releaseResources() {
		if (player != null) {
			player.reset();
			player = null;
		}
		if (performanceEntity != null) {
			performanceEntity.report();
			performanceEntity = null;
		}
	}

	/*
	 * 处理网络传输过来的事件
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void onEvent(TLStreamCallbackEvent event) {
		// Java monitors are reentrant, so the recursive onEvent call in case 1 can take this lock
		// again.
		synchronized (lock) {
			switch (event.type) {
			case 0: {
				pointer = event.data;
				String logString = "Init:" + System.currentTimeMillis();
				TLLogger.debug(TAG, "TestMedia TLSTREAMEVENT_INIT");
			}
			break;
			case 1: {
				TLLogger.debug(TAG, "TestMedia TLSTREAMEVENT_CLOSE");
				// A synthetic end-of-stream packet for mic 0, tagged with the old pointer, goes
				// through case 2 before the pointer is replaced. It passes the same pointer check
				// and data notification as real packets.
				TLOrenRecvEntity recvEntity = new TLOrenRecvEntity();
				recvEntity.pointer = pointer;
				recvEntity.endStream = true;
				recvEntity.ulmicindex = 0;
				onEvent(new TLStreamCallbackEvent(2, recvEntity));

				pointer = event.data;
				String logString = "Close:" + System.currentTimeMillis();
			}
			break;
			case 2: {
        // onDataReceived fires for every packet, including ones dropped by the pointer check
        // below.
        if (callback != null) {
          callback.onDataReceived();
        }
        if (!event.isSamePointer(pointer)) {
          return;
        }
        TLOrenRecvEntity entity = (TLOrenRecvEntity) event.data;
        // The first packet that is video and not audio fires onVideoStart once.
        if (!entity.isAudio() && entity.isVideo() && videoReported) {
          videoReported = false;
          if (callback != null) {
            callback.onVideoStart();
          }
        }
        final TLOrenRecvEntity enty = (TLOrenRecvEntity) event.data;
				// Only mic index 0 is played; packets for other indices are ignored.
				if (player != null && enty.ulmicindex == 0) {
					player.addPacket(enty.fid, enty.ulmicindex, enty.datatype, enty.pdata, enty.ulsize,
							enty.ultimestamp, enty.cc, enty.recvtime);
				}
			}
			break;
			default:
				break;
			}
		}
	}

	/**
	 * 通话状态变化时开关播放器的声音
	 */
	@SuppressWarnings("unused")
	@Subscribe
	public void onEvent(TLCallStateChangedEvent event){
		// State 0 turns audio on; every other state mutes the player.
		if (event.state == 0) {
			if (player != null) {
				player.setAudioEnabled(true);
			}
		} else {
			if (player != null) {
				player.setAudioEnabled(false);
			}
		}
	}

  @Override
  public void onRendered() {
    // The first render fires onFirstFrame and marks the start of stall measurement.
    if (readyReported) {
      readyReported = false;
      if (callback != null) {
        callback.onFirstFrame();
      }
      if (performanceEntity != null) {
        performanceEntity.setStartTime(System.currentTimeMillis());
      }
    }
    // The first render only seeds lastFrameTime, so it never counts as a gap.
    if (lastFrameTime == 0) {
      lastFrameTime = System.currentTimeMillis();
      return;
    }
    // Example: renders at 1000 and 1700 ms give a 700 ms gap, which is reported; a render at 1400
    // ms would give 400 ms, which is not.
    if (System.currentTimeMillis() - lastFrameTime >= 500 && started && inFront) {
      reportVideoBlock(System.currentTimeMillis() - lastFrameTime);
    }
    lastFrameTime = System.currentTimeMillis();
  }

  @Override
  public void onSnapshot(Bitmap data) {
    if (callback != null) {
      callback.onFrame(data);
    }
  }

  @Override
	public void onError(Exception e) {
    // Errors go to crash reporting only; no LiveStateCallback method is called.
    CrashReport.postCatchedException(new TLCommonException("Apple Player", e));
  }

  @Override
  public void onPrepared() {
    if (firstFrameReported) {
      firstFrameReported = false;
      if (callback != null) {
        callback.onAudioStart();
      }
    }
    // If callback is null on the first onPrepared, stallReported stays false and onPlayStarted
    // waits for a later onPrepared with a callback set.
    if (callback != null && !stallReported) {
      stallReported = true;
      callback.onPlayStarted();
    }
  }

  public void setCallback(LiveStateCallback callback) {
    this.callback = callback;
  }

  public void onRunAction(int value) {
    if(TLChatParams.ViewRunAction.RUN_BACK.VALUE == value) {
      // Any other value leaves inFront unchanged.
      inFront = false;
    } else if(TLChatParams.ViewRunAction.RUN_FRONT.VALUE == value) {
      inFront = true;
    }
  }

  public void setStarted(boolean started) {
    this.started = started;
  }

  public void finishPlaying() {
    started = false;
    // Reports the trailing gap since the last frame, without the started check used in onRendered;
    // nothing is reported if no frame was ever rendered.
    if (inFront && lastFrameTime != 0 && System.currentTimeMillis() - lastFrameTime >= 500) {
      reportVideoBlock(System.currentTimeMillis() - lastFrameTime);
    }
  }

  /**
   * staySecond is in milliseconds. videoBlock is nulled after each report, so every call builds
   * and reports a fresh entity. A gap of 700 gives stopTime = now + 700. The block entity has
   * no block-time field: the end of the block is its stopTime.
   */
  private void reportVideoBlock(final long staySecond) {
    TLLogger.debug("stupid", staySecond + "");
    if (videoBlock == null) {
      TLLogger.debug(TAG, "startStatistic");
      videoBlock = new TLVideoBlockEntity(TLStatisticEnum.Performance.LIVE_VIDEO_BLOCK.getValue());
      videoBlock.enterTime = startTime;
      videoBlock.videoId = streamId;
      videoBlock.stopTime = DateUtils.getCurrentMillis(true) + staySecond;
      videoBlock.report();
      videoBlock = null;
      if (performanceEntity != null) {
        performanceEntity.recordSample(staySecond, System.currentTimeMillis());
      }
    }
  }

	/**
	 * Opens the file in append mode, creating it if absent, and writes msg plus the platform line
	 * separator; IOExceptions are printed and not thrown.
	 */
	private void appendLine(File file, String msg) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file.getPath(), true);
			try {
				writer.write(msg + System.getProperty("line.separator"));
				writer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			TLLogger.debug(TAG, "add error");
		}
		if (writer != null) {
			try {
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		releaseResources();
	}

	/**
	 * Uses activity24 and videoContainer, so it needs onCreateView to have run first.
	 */
	public void recreatePlayer() {
		createSurfaceView();
		player = new Player(surfaceView
				, this
				, false, 0);
	}

	public void updateSurfaceSize() {
		// A height of 0 means layout has not happened yet. Height is passed before width.
		if (player != null && surfaceView.getHeight() > 0) {
			player.setViewSize(surfaceView.getHeight(), surfaceView.getWidth());
		}
	}

	private void createSurfaceView() {
		surfaceView = new TLResizeSurfaceView(activity24);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing the container first keeps a single surface in it when a player is recreated.
		videoContainer.removeAllViews();
		videoContainer.addView(surfaceView, params);
	}

	public void setViewVisibility(int visibility) {
		// Both views are changed only once a surface exists.
		if (surfaceView != null) {
			surfaceView.setVisibility(visibility);
			videoContainer.setVisibility(visibility);
		}
	}

	/**
	 * onLoading comes from notifyTimeout, onDataReceived and onVideoStart from stream events, and
	 * the rest from Player callbacks.
	 */
	public interface LiveStateCallback {
		void onLoading();
    void onVideoStart();
    void onAudioStart();
    void onFirstFrame();
		void onDataReceived();
    void onFrame(Bitmap bitmap);
    void onPlayStarted();
  }
}
