/*
 * Shows a live stream's WebRTC video. onCreate builds a WebrtcLiveShowHelper from the entity set
 * so far. onViewCreated sets up the inherited renderers with the helper's EGL context, hands them
 * to the listener, asks the helper to create the room and subscribes to EventBus; onDestroyView
 * leaves the room and unsubscribes. Camera, mirror and network events go on to the helper. Pausing
 * stops local video and, with keep-alive on, starts a timer that keeps reporting the video as
 * active until the next resume.
 */
package weldabex.com.quokka.module.stream.show;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.hys.utils.NetUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowCameraChangeEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowHandleEvent;
import weldabex.com.quokka.module.stream.show.event.TLStreamLiveShowMirrorEvent;

public class WebrtcLiveShowFragment extends BaseWebrtcShowFragment {
	
	private final static String TAG = "WebrtcLiveShowFragment";
	
    private WebrtcLiveShowHelper helper;
    
    private TLLiveEntity liveEntity;
    
    /**
     * Told the video is active on each keep-alive pause and on every timer tick; keep-alive
     * assumes it has been set.
     */
    TLStreamLiveShowFragment2.ActionVideoCallback actionVideoCallback;
    
    /**
     * Read only in onPause, so a change applies from the next pause.
     */
    private boolean keepAliveEnabled = false;
	
    public static WebrtcLiveShowFragment newInstance() {
        Bundle args = new Bundle();
        WebrtcLiveShowFragment fragment = new WebrtcLiveShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper gets the entity held now, so setLiveEntity must run before onCreate to reach
		// it.
		helper = new WebrtcLiveShowHelper(getActivity(), liveEntity);
		setHelper(helper);
	}
	
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each renderer is initialised with the helper's shared EGL context before the listener or
        // the room can use it.
        EglBase.Context eglBaseContext = WebrtcLiveShowHelper.getEglBase().getEglBaseContext();
        for (SurfaceViewRenderer renderer : renderers) {
            renderer.init(eglBaseContext, null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            renderer.setEnableHardwareScaler(false);
            //暂时固定镜像
            renderer.setMirror(true);
            renderer.setZOrderMediaOverlay(true);
            renderer.setZOrderOnTop(true);
            renderer.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        listener.onRenderersCreated(renderers);
        helper.createRoom();
        
        // Paired with unregister in onDestroyView, so events reach the helper only while the view
        // exists.
        EventBus.getDefault().register(this);
    }
	
    public void onRendererIndex(int index) {
    }

	public void onHandleEvent(TLStreamLiveShowHandleEvent event) {
		// Types 0 and 1 both reset the helper, 2 leaves the room, and other values are ignored.
		switch (event.type) {
			case 0:
			case 1:
				helper.reset();
				break;
			case 2:
				helper.leaveRoom();
				break;
			default:
				break;
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        if (keepAliveEnabled) {
            actionVideoCallback.setVideoActive(true);
            
            startTimer();
        }

        if (helper != null) {
            helper.stopLocalVideo();
        }

    }
    
    @Override
    public void onResume() {
        super.onResume();
        stopTimer();
        if (helper != null) {
            helper.startLocalVideo();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped here too, since the view can be destroyed without another onResume.
        stopTimer();
        if (helper != null) {
            helper.leaveRoom();
        }

        EventBus.getDefault().unregister(this);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLStreamLiveShowCameraChangeEvent event) {
        if (helper != null) {
            helper.switchCamera(event.getFrontCamera());
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLStreamLiveShowMirrorEvent event) {
        if (helper != null) {
            helper.setMirror(event.mirrored);
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TLNetworkEvent event) {
		// isAdded guards getContext, which is null once detached; audio output is enabled only
		// while a network is available.
		if (helper != null && isAdded()) {
			Context context = getContext();
			helper.setAudioOutputEnabled(NetUtils.isNetworkAvailable(context));
		}
	}
    
    public void setLiveEntity(TLLiveEntity liveEntity) {
        this.liveEntity = liveEntity;
    }
    
    public void setActionVideoCallback(TLStreamLiveShowFragment2.ActionVideoCallback actionVideoCallback) {
        this.actionVideoCallback = actionVideoCallback;
    }
    
    public void setKeepAliveEnabled(boolean keepAliveEnabled) {
        this.keepAliveEnabled = keepAliveEnabled;
    }
    
    private Timer timer;
    
    private TimerTask timerTask;
    
    private void startTimer() {
        // Repeated pauses reuse the running timer rather than scheduling a second one.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                
                @Override
                public void run() {
                    if (actionVideoCallback != null) {
                        actionVideoCallback.setVideoActive(true);
                    }
                }
            };
            
            // First tick after 3000 ms, then every 3000 ms, on the Timer's own background thread.
            timer.schedule(timerTask, 3 * 1000, 3 * 1000);
        }
    }
    
    private void stopTimer() {
        // Both are cleared because a cancelled Timer cannot schedule again, so startTimer must
        // build new ones.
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

	public void prepareRenders() {

	}

	public void releaseRenders() {

	}

	public void setRenderOrder(int[] renderOrder) {
		// Before onCreate there is no helper and the order is dropped.
		if (helper != null) {
			helper.setIndexMap(renderOrder);
		}
	}
	
	
}
