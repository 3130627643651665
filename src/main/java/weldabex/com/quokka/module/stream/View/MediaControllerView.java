/*
 * Draws playback controls: a seek bar in percent of the duration, the current time and the total
 * time. It relays play/pause and seek actions to a ControlListener. The host sets the length with
 * showWithDuration, then feeds position and buffering through setCurrentPosition and syncState,
 * while MSG_UPDATE messages to a ProgressHandler drive progress updates. Dragging the bar pauses
 * those messages and turns the thumb's percent into a position in milliseconds; on release the
 * percent goes to onSeekTo. The child views and the handler are looked up in onFinishInflate, so
 * every method that touches them needs that call to have run first.
 */
package weldabex.com.quokka.module.Stream.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import weldabex.com.quokka.R;

public class MediaControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int MILLIS_PER_SECOND = 1000;
    public static final String logTag = MediaControllerView.class.getSimpleName();
    public static final int MSG_UPDATE = 1;
    private Context context;
    private TextView currentTimeView;
    private TextView durationView;
    SeekBar progressBar;
    private Formatter formatter;
    private StringBuilder formatBuilder;
    private Handler handler;


    /**
     * Milliseconds. It starts at 1, and showWithDuration replaces 0 with 1, so the percent
     * divisions never divide by zero.
     */
    private long duration = 1;
    /**
     * Set when playback was paused through the play control; while it is set, syncState does not
     * switch back to playing.
     */
    private boolean pausedByUser;
    /**
     * Volatile, so a write on one thread is seen by readers on another.
     */
    private volatile long currentPosition;

    boolean playing = true;
    boolean dragging;
    int bufferedProgress;

    public MediaControllerView(Context context) {
        this(context, null);
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added as a child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.tl_media_controller_layout, null, false);
        addView(view);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (SeekBar) findViewById(R.id.seekbar);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = (TextView) findViewById(R.id.tv_curr_time);
        durationView = (TextView) findViewById(R.id.tv_duration);
        handler = new ProgressHandler(this);
    }

    public void showWithDuration(long duration) {
        setVisibility(View.VISIBLE);
        this.duration = duration==0?1:duration;
        durationView.setText(formatTime(duration));
        // Removing pending updates first leaves a single pending update however often this method
        // is called.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    public void setCurrentPosition(long currTime) {
        // Positions past the end are clamped. For example, 200,000 ms with a 180,000 ms duration
        // shows 180,000.
        if (currTime > duration) {
            currTime = duration;
        }
        currentPosition = currTime;
        currentTimeView.setText(formatTime(currTime));
    }

    final void updateProgress() {
        // Percent of the duration: 45,000 of 180,000 ms gives 25.
        int progress = (int) (currentPosition * 100 / duration);
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                playing = !playing;
                pausedByUser = !playing;
                if (controlListener != null) {
                    controlListener.onPlayStateChanged(playing, currentPosition);
                }
                if (playing) {
                    // Clearing every pending message before posting one keeps updates from
                    // stacking up after repeated toggles.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 0);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also runs for programmatic setProgress, so only user changes move currentPosition,
        // which then lands on a whole percent. For example, 25 of 180,000 becomes 45,000.
        if (fromUser) {
            currentPosition = progress * duration / 100;
            setCurrentPosition(currentPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
        // Stopping updates while dragging keeps programmatic setProgress from moving the thumb
        // under the finger.
        handler.removeMessages(MSG_UPDATE);
        seekBar.setThumb(getResources().getDrawable(R.mipmap.slidericon_a));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        seekBar.setThumb(getResources().getDrawable(R.mipmap.oval_progress));
        int progress = seekBar.getProgress();
        if (controlListener != null) {
            // The listener gets the percent, not milliseconds.
            controlListener.onSeekTo(progress);
        }
        if (playing) {
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void syncState(boolean ended, long currentPosition, int bufferedProgress) {
        setCurrentPosition(currentPosition);
        int progress = (int) (this.currentPosition * 100 / duration);
        progressBar.setProgress(progress);
        if (ended) {
            playing = false;
        } else if (!pausedByUser) {
            playing = true;
            handler.sendEmptyMessage(MSG_UPDATE);
        }
        this.bufferedProgress = bufferedProgress;
        // Buffered progress is shown as the bar's secondary progress, in whatever units the caller
        // passes.
        progressBar.setSecondaryProgress(this.bufferedProgress);
    }

    private String formatTime(long l) {
        // Counts whole seconds only. For example, 3,725,000 ms gives 1:02:05 and 65,000 ms gives
        // 01:05, and hours appear only when they are nonzero.
        int totalSeconds = (int) (l / MILLIS_PER_SECOND);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends into formatBuilder, so the builder is emptied before each format.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    ControlListener controlListener;

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void togglePlayback() {
        playing = !playing;
        pausedByUser = !playing;
        if (controlListener != null) {
            controlListener.onPlayStateChanged(playing, currentPosition);
        }

        if (playing) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 0);
        }
    }

    public interface ControlListener {
        void onPlayStateChanged(boolean playing, long currentTime);

        void onSeekTo(int progress);

        long convertPosition(long progress);

        int getBufferedProgress();
    }
}
