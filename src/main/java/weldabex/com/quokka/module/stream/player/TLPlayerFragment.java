/*
 * Hosts a GSY video player for a single URL, which must be set through setVideoUrl before the
 * activity is created; otherwise setupPlayer finishes the activity. The player callbacks forward
 * start, duration and progress to an optional IPlayerStateCallback, post a duration event once,
 * and schedule a delayed check that asks the host TLReplayActivity to reload at the current
 * position while playbackState is 3. Lifecycle methods, EventBus call-state and network events,
 * and setVideoActive pause and resume the player, and the hidden flag keeps a hidden fragment
 * paused. A performance statistic is opened on each start after the first and reported when a
 * start fails.
 */
package weldabex.com.quokka.module.stream.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer1.AspectRatioFrameLayout;
import com.google.android.exoplayer1.audio.AudioCapabilities;
import com.google.android.exoplayer1.audio.AudioCapabilitiesReceiver;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.umeng.analytics.MobclickAgent;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.call.TLCallStateChangedEvent;
import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLReplayActivity;
import weldabex.com.quokka.module.stream.event.TLDurationEvent;

public class TLPlayerFragment extends TLParentFragment
{
	
	private static final String TAG = "TLPlayerFragment";
	
	/**
	 * 开始播放后，重新加载播放器前等待的毫秒数
	 */
	private static final int CHECK_INTERVAL_MS = 30_000;
	
	/**
	 * Shared by all instances; ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the
	 * server that set them.
	 */
	private static final CookieManager cookieManager;
	static {
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}
	

	
	private View rootView = null;
	Context activity = null;
	String videoUrl = null;


	private Uri videoUri;
	private boolean shouldPlay = true;

	/**
	 * Set in onDestroyView; the event handlers and the delayed reload check it so they leave the
	 * player alone once the view is gone.
	 */
	boolean viewDestroyed;

	/**
	 * 记录的播放位置
	 */
	private long playbackPosition;
	private AspectRatioFrameLayout aspectRatioLayout;
	private SurfaceView surfaceView;
    StandardGSYVideoPlayer videoPlayer;

    Handler handler;

	/**
	 * 视频播放状态回调
	 */
	IPlayerStateCallback stateCallback;
	private AudioCapabilities audioCapabilities;
	/**
	 * Written only by onPlayerStateChanged; the delayed reload runs only while it equals 3.
	 */
	int playbackState;
	private boolean surfaceReady;
	/**
	 * Set by setPlaybackInfo and cleared by seeking or deactivating; it is passed on as
	 * shouldReload to the callbacks and to reloadPlayerAt.
	 */
	boolean started;
	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
	/**
	 * Non-null only while a measurement is open.
	 */
	private volatile TLPerformceStatisticEntity statisticEntity;
	/**
	 * The first onStartPrepared only clears this flag, so that start is never measured.
	 */
	boolean firstPlay = true;
	/**
	 * Makes sure TLDurationEvent is posted once per fragment, although onPrepared can fire on
	 * every prepare.
	 */
	boolean durationEventSent;
	/**
	 * Set by setVideoActive; it blocks resuming, restarting on network changes and opening new
	 * statistics.
	 */
	private boolean hidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy, so events can still arrive after the view is
		// destroyed, which is why the handlers check viewDestroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		rootView = inflater.inflate(R.layout.player_activity, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initFields has to run first because the player callbacks use handler and activity.
		initFields();
		setupPlayer();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		if (!hidden && videoPlayer != null) {
			videoPlayer.onVideoResume();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);


		if (videoPlayer != null) {
			videoPlayer.onVideoPause();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		viewDestroyed = true;
		if (audioCapabilitiesReceiver != null && isAdded()) {
			audioCapabilitiesReceiver.unregister();
		}
	}

	@Override
	public void onDestroy()
	{
		TLLogger.debug(TAG, "Fragment onDestroy");
		if (handler != null) {
			// Drops any pending delayed reload checks before the callback is cleared.
			handler.removeCallbacksAndMessages(null);
		}
		stateCallback = null;

		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Releases the library's shared player manager once the fragment itself is gone.
		GSYVideoManager.releaseAllVideos();
	}

	private void initFields() {
		activity = getActivity();
		handler = new Handler();
	}

	private void setupPlayer() {
		// No URL means nothing can play, so the host activity is closed.
		if (videoUrl == null) {
			getActivity().finish();
			return;
		}
		videoUri = Uri.parse(videoUrl);

		videoPlayer = rootView.findViewById(R.id.no_control_video_player);

		HashMap<String, String> header = new HashMap<>(1);
		header.put("User-Agent","Anycast");
		videoPlayer.setVideoAllCallBack(new GSYSampleCallBack(){
			@Override
			public void onStartPrepared(String s, Object... objects) {
				super.onStartPrepared(s, objects);

				// 延迟后按当前位置重新加载播放器
                handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        // Thirty seconds after a start, a reload happens only if the view is alive
                        // and the last reported state is 3.
                        if (!viewDestroyed
								&& playbackState == 3
								&& activity != null
								&& videoPlayer != null) {
                            // Clears every queued check so that only this reload runs, and then
                            // hands the current position and the started flag to the activity.
                            handler.removeCallbacksAndMessages(null);
                            ((TLReplayActivity)activity).reloadPlayerAt(videoPlayer.getCurrentPositionWhenPlaying(), started);
                        }
                    }
                }, CHECK_INTERVAL_MS);
				if (stateCallback != null) {
					stateCallback.onPlayStarted(videoPlayer.getCurrentPositionWhenPlaying(), started, getBufferedPercent());
				}


				// 首次播放不做统计
				if (firstPlay) {
					firstPlay = false;
				} else {
					// startStatistic does nothing while a measurement is already open or the
					// fragment is hidden.
					startStatistic();
				}
			}

			@Override
			public void onPrepared(String s, Object... objects) {
				super.onPrepared(s, objects);
				if (!durationEventSent) {
					EventBus.getDefault().post(new TLDurationEvent(videoPlayer.getDuration()));
					durationEventSent = true;
				}
				if (stateCallback != null) {
					stateCallback.onDurationChanged(videoPlayer.getDuration());
					stateCallback.onPlayProgress(videoPlayer.getCurrentPositionWhenPlaying(), started, getBufferedPercent());
				}

			}


			@Override
			public void onClickStartError(String s, Object... objects) {
				super.onClickStartError(s, objects);
				if (stateCallback != null) {
					stateCallback.onPlayError(videoUrl);
				}
				// Reports and closes any open measurement when a start fails.
				endStatistic();
			}
		});
		// The User-Agent header is attached before setUp so that it goes out with the request.
		videoPlayer.setMapHeadData(header);

		// The true flag asks the library to cache while playing; no title is shown.
		videoPlayer.setUp(videoUrl, true, null);

        videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
        videoPlayer.getBackButton().setVisibility(View.INVISIBLE);

        // 设置触摸功能
        videoPlayer.setIsTouchWiget(true);
        // Begins preparation, which leads to onStartPrepared and onPrepared above.
        videoPlayer.startPlayLogic();

	}
	


	
	/**
	 * 设置播放位置和播放状态
	 * @param playbackPosition  毫秒
	 * @param shouldPlay
	 */
	public void setPlaybackInfo(long playbackPosition, boolean shouldPlay)
	{
		
		// Only getSavedPosition reads this value, and shouldPlay is stored into started.
		this.playbackPosition = playbackPosition;
		this.started = shouldPlay;
	}
	

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
	{
		if (viewDestroyed) {
			return;
		}
		TLLogger.debug(TAG, "onStateChanged() called with playWhenReady = [" + playWhenReady + "], playbackState = [" + playbackState + "]");
		// Kept for the delayed reload check, which compares it to 3.
		this.playbackState = playbackState;

		TLLogger.debug(TAG, "onStateChanged playbackState " + playbackState);

	}
	


	
	
	/**
	 * 设置资源的url
	 * @param url
	 * @throws Exception 传入的url为空
	 */
	public void setVideoUrl(String url) throws Exception
	{
		videoUrl = url;
		TLLogger.debug(TAG, "setVideoURL:" + videoUrl);

		// The URL is assigned before the check, so an empty value still replaces the previous one
		// before the exception is thrown.
		if (TextUtils.isEmpty(videoUrl)) 
		{
			throw new IllegalArgumentException("url 不可为空");
		} 
		
	}
	

	
	public long getCurrentPosition(long startTime)
	{
		if (videoPlayer != null) {
			return videoPlayer.getCurrentPositionWhenPlaying();
		}
		// With no player, the caller's own start time is returned unchanged.
		return startTime;
	}

	public long getSavedPosition() {
		return playbackPosition;
	}

	
	public void onViewAction(int action)
	{
		if (TLChatParams.ViewRunAction.RUN_BACK.VALUE == action)
		{
			videoPlayer.onVideoPause();
		}
		else if (TLChatParams.ViewRunAction.RUN_FRONT.VALUE == action)
		{
			videoPlayer.onVideoResume();
		}
	}


	public void setStateCallback(IPlayerStateCallback callback) {
		this.stateCallback = callback;
	}

	public void seekToProgress(int progress) {
		TLLogger.debug(TAG, "onSeek() called with progress = [" + progress + "]");
		// Cleared even when the method returns early below.
		started = false;
		if (viewDestroyed || videoPlayer == null) {
			return;
		}
		long total = videoPlayer.getDuration();
		// progress is a percentage of the duration: 25 with a total of 200000 ms seeks to 50000
		// ms; the multiplication runs in long because total is long.
		long seekTarget = (progress * total / 100);
		playbackPosition = seekTarget;
		TLLogger.debug(TAG, "onSeek seekTo:" + seekTarget + ";;duration:" + total);
		videoPlayer.seekTo(seekTarget);
	}


	public void setVideoActive(boolean shouldActive) {
		// Updated before the viewDestroyed check so later resume attempts respect it even after
		// the view is gone.
		hidden = !shouldActive;
		if (viewDestroyed) {
			return;
		}
		if (shouldActive) {
			videoPlayer.onVideoResume();
		} else {
			started = false;
			videoPlayer.onVideoPause();
		}
	}

	public int getBufferedPercent() {
		if (videoPlayer != null) {
			return videoPlayer.getGSYVideoManager().getBufferedPercentage();
		}
		return 0;
	}

	public long getDelayMillis(long last) {
		if (videoPlayer != null) {
			long now = System.currentTimeMillis();
			// Adds the wall-clock time since last to the position: at 10000 ms with last 2000 ms
			// ago, the result is 12000.
			return videoPlayer.getCurrentPositionWhenPlaying() + (now - last);
		}
		return 0;
	}

	/** 电话来时，暂停播放 */
	@Subscribe
	public void onEvent(TLCallStateChangedEvent event)
	{
		if (viewDestroyed) {
			return;
		}
		TLLogger.debug(TAG, "onEvent ");
		// Any call state other than idle pauses playback, and idle resumes it unless the fragment
		// is hidden or paused.
		if(event.callState == TelephonyManager.CALL_STATE_IDLE)
		{
			// Resumes only a visible fragment that is in the resumed state.
			if (!hidden && isResumed()) {
				videoPlayer.onVideoResume();
			}
		}
		else
		{
			TLLogger.debug(TAG, "pause " + event.callState);
			videoPlayer.onVideoPause();
		}
	}

	/** 网络变化时触发 */
	@Subscribe
	public void onEvent(TLNetworkEvent networkEvent)
	{
		// An event whose message is the literal string "null" is ignored; any other message
		// restarts playback unless the view is destroyed or the fragment is hidden.
		if (!"null".equals(networkEvent.message)) {
			TLLogger.debug(TAG, "onEvent networkEvent");
			if (viewDestroyed || hidden) {
				return;
			}
			//重新开始播放
			videoPlayer.startPlayLogic();
		}
	}


	/** 开始状态统计 */
	final void startStatistic()
	{
		// At most one measurement is open at a time.
		if (statisticEntity == null && !hidden) {
			TLLogger.debug(TAG, "startStatistic");
			statisticEntity = new TLPerformceStatisticEntity(TLStatisticEnum.Performance.PLAY_BACK_BLOCK.getValue());
		}
	}
	
	/** 结束状态统计 */
	final void endStatistic()
	{
		if (statisticEntity != null) {
			TLLogger.debug(TAG, "endStatistic");
			// response and ack both get the current time before reporting, and clearing the entity
			// afterwards lets the next start open a new one.
			statisticEntity.response = DateUtils.getCurrentMillis(true);
			statisticEntity.ack = DateUtils.getCurrentMillis(true);
			statisticEntity.report();
			statisticEntity = null;
		}
	}

}
