/*
 * Plays one fixed HLS stream in a TLVideoView with a standard MediaController. One PlayerCallbacks
 * object serves as both the prepared and the error listener. Once the player is prepared, it is
 * handed with the screen height to a PlayerReadyRunnable on the UI thread, and playback starts. An
 * error, or a failure while setting the URI, shows a toast and closes the activity.
 */
package weldabex.com.quokka.module.UserCenter;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.MediaController;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.ToastUtil;
import weldabex.com.quokka.module.Stream.Live.TLVideoView;

public class TLPlayActivity extends TLParentActivity {
  private static final String TAG = "TLPlayActivity";
  TLVideoView videoView;
  private int screenHeight;
  private boolean prepared;
  boolean destroyed = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int sdk_ver = android.os.Build.VERSION.SDK_INT;
    if (sdk_ver >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      // setStatusBarColor exists only from API 21, hence the check.
      getWindow().setStatusBarColor(Color.BLACK);
    }

    setContentView(R.layout.activity_tlplay);
    videoView = (TLVideoView) findViewById(R.id.video_view);
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    PlayerCallbacks callbacks = new PlayerCallbacks();
    videoView.setMediaController(new MediaController(this));
    videoView.setOnPreparedListener(callbacks);
    videoView.setOnErrorListener(callbacks);
    try {
      Uri uri = Uri.parse(
          "http://media.example/hls/90/30010660_399_13.m3u8");
      videoView.setVideoURI(uri);
      // prepared means the URI was set without throwing, not that the player has finished
      // preparing.
      prepared = true;
    } catch (Exception e) {
      ToastUtil.show(TLPlayActivity.this, "播放失败");
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    // Pauses only while playing after a successful setup; onResume does not start playback again.
    if (videoView.isPlaying() && prepared) {
      videoView.pause();
    }
  }

  /**
   * runOnUiThread runs the runnable at once when already on the UI thread and posts it otherwise.
   */
  private void onPlayerReady(final MediaPlayer player, final int screenHeight) {
    if (destroyed) {
      return;
    }
    runOnUiThread(new PlayerReadyRunnable(this, screenHeight, player));
  }

  private class PlayerCallbacks
      implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    @Override public void onPrepared(MediaPlayer mp) {
      onPlayerReady(mp, screenHeight);
      videoView.start();
    }

    /**
     * Any playback error ends the screen after the toast.
     */
    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
      ToastUtil.show(TLPlayActivity.this, "播放失败");
      finish();
      return false;
    }
  }
}
