/*
 * Playback progress bar with current-time and duration labels. A `Handler` polls the `Callback`
 * about once per second for the play position and buffer percentage, but only while playing and
 * not dragging. A user drag reports a 0–100 percentage through `onSeek`, and play toggles report
 * through `onPlayToggled`. The seek bar, labels and handler are assigned only in
 * `onFinishInflate`, so `setDuration`, `setCurrTime` and `updateState` depend on it having run
 * first.
 */
package weldabex.com.quokka.module.stream.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import java.util.Formatter;
import java.util.Locale;

import weldabex.com.quokka.R;

public class MediaControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = MediaControllerView.class.getSimpleName();
    public static final int MILLIS_PER_SECOND = 1000;

    public static final int MSG_UPDATE_PROGRESS = 1;

    SeekBar seekBar;
    int bufferedPercent;
    private TextView currTimeView, durationView;
    private Handler progressHandler;
    /**
     * Starts at 1, and `setDuration` turns 0 into 1, so the percentage divisions never divide by
     * zero.
     */
    private long duration = 1;
    private volatile long currTime;
    boolean dragging;
    boolean playing = true;

    private Context context;
    private StringBuilder formatBuilder;
    private Formatter formatter;

    Callback callback;
    private boolean paused;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public MediaControllerView(Context context) {
        this(context, null);
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.tl_media_controller_layout, null, false);
        addView(view);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // `findViewById` finds these inside the layout that `initView` added during construction.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        currTimeView = (TextView) findViewById(R.id.tv_curr_time);
        durationView = (TextView) findViewById(R.id.tv_duration);

        // A `Handler` built without a `Looper` uses the creating thread's looper, so
        // `handleMessage` runs on that thread.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_UPDATE_PROGRESS) {
                    if (callback != null) {
                        long currPosition = callback.getPlayPosition(System.currentTimeMillis());
                        TLLogger.debug("lalala", "callback curr: " + currPosition);
                        // Adds 1000 ms to the reported position before display, and `setCurrTime`
                        // caps the result at `duration`. For example, position 59000 shows
                        // "01:00".
                        setCurrTime(currPosition + 1000);
                        updateProgress();
                        // The buffer is polled only until it reaches 100; after that the last
                        // value stays.
                        if (bufferedPercent < 100) {
                            bufferedPercent = callback.getBufferPercent();
                            TLLogger.debug("lalala", "callback buffer: " + bufferedPercent);
                            TLLogger.debug(TAG, "buffered:" + bufferedPercent);
                            seekBar.setSecondaryProgress(bufferedPercent);
                        }
                    }
                    // The loop re-posts only while playing and not dragging. A pause ends it after
                    // the current tick, and `togglePlay`, `onClick`, `onStopTrackingTouch`,
                    // `updateState` or `setDuration` start it again.
                    if (!dragging && playing) {
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000);
                    }
                }
            }
        };
    }

    public void setDuration(long duration) {
        setVisibility(VISIBLE);
        if (duration == 0) {
            duration = 1;
        }
        this.duration = duration;
        durationView.setText(formatTime(duration));
        // Pending ticks are removed before posting one, so repeated `setDuration` calls never run
        // two polling loops.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    public void setCurrTime(long currTime) {
        // A time past the end is clamped, so both the label and the progress never exceed
        // `duration`.
        if (currTime > duration) {
            currTime = duration;
        }
        this.currTime = currTime;
        currTimeView.setText(formatTime(this.currTime));
    }

    final void updateProgress() {
        // Progress is a percentage: `currTime` 30000 with duration 120000 gives 25.
        int progress = (int)(currTime * 100 / duration);
        seekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            // `playing` and `paused` flip together; `paused` records the user's choice and is
            // consulted in `updateState`.
            playing = !playing;
            paused = !playing;
            if (callback != null) {
                callback.onPlayToggled(playing, currTime);
            }
            if (playing) {
                // Clears every pending tick before posting an immediate one, leaving a single
                // loop.
                progressHandler.removeCallbacksAndMessages(null);            
                progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping all pending messages on detach stops the polling loop.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // Maps the percentage back to milliseconds: progress 25 of 120000 gives 30000.
        // `setCurrTime` then clamps it and refreshes the label.
        currTime = progress * duration / 100;
        setCurrTime(currTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
        // Polling stops during a drag so ticks do not overwrite the thumb position the user is
        // moving.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        seekBar.setThumb(getResources().getDrawable(R.drawable.slidericon_a));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        seekBar.setThumb(getResources().getDrawable(R.drawable.oval_progress));
        int progress = seekBar.getProgress();
        if (callback != null) {
            // The callback receives the 0–100 percentage, not milliseconds.
            callback.onSeek(progress);
        }
        if (playing) {
            // Message 1 is `MSG_UPDATE_PROGRESS`, so this restarts polling.
            progressHandler.sendEmptyMessage(1);
        }
    }

    public long getCurrTime() {
        return currTime;
    }

    /**
     * An external `paused=true` sets `playing` to false without touching the user flag. An
     * external resume restarts polling only when the user has not paused. If the user paused,
     * `playing` is left unchanged.
     */
    public void updateState(boolean paused, long playTime, int bufferedPercent) {
        setCurrTime(playTime);
        int progress = (int)(currTime * 100 / duration);
        seekBar.setProgress(progress);
        if (paused) {
            playing = false;
        } else if (!this.paused) {
            playing = true;
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            progressHandler.sendEmptyMessage(1);
        }
        this.bufferedPercent = bufferedPercent;
        seekBar.setSecondaryProgress(this.bufferedPercent);
    }

    /**
     * Builds `H:MM:SS` or `MM:SS`. For example, 3725000 ms is 3725 s, which gives "1:02:05", and
     * 65000 ms gives "01:05". `setLength(0)` is needed because the shared `Formatter` appends to
     * `formatBuilder`.
     */
    private String formatTime(long milli) {
        int totalSeconds = (int) (milli / MILLIS_PER_SECOND);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean getIsPlaying() {
        return playing;
    }

    public void togglePlay() {
        playing = !playing;
        paused = !playing;
        if (callback != null) {
            callback.onPlayToggled(playing, currTime);
        }
        if (playing) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
        }
    }

    /**
     * Supplies the position and buffer percentage that the handler polls, and receives seeks and
     * play toggles.
     */
    public interface Callback {
        void onSeek(int progress);
        long getPlayPosition(long realTime);
        void onPlayToggled(boolean isPlaying, long currTime);
        int getBufferPercent();
    }
}
