/*
 * Shows the current and next lyric line and the minutes and seconds left, timed by its own clock
 * on SystemClock.elapsedRealtime. position is the one play time the display reads, and startedAt
 * ties it to the clock as position = now − startedAt. While running, the ticker rewrites position
 * every 200 ms and stops itself once timeLength is reached. start, seekTo and setLyric move
 * position, and each path ends in update(), which rebuilds all three texts from lines, position
 * and timeLength.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.lyric.LyricUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the lyric line of a task song at the current play time and the time left. start() runs the
 * clock from the current position, seekTo() moves it to the player's position, stop() halts it and
 * reset() clears everything. With setLyricVisialbe(false) (dances) only the time left is shown.
 * Taps are reported to the LyricCallback.
 */
public class TLLyricView extends LinearLayout implements View.OnClickListener {
    /**
     * Refresh period in ms of the ticker while running.
     */
    private static final long TICK = 200L;

    private TextView lineView;
    private TextView nextLineView;
    private TextView timeView;
    private List<LyricUtils.Line> lines = new ArrayList<>();
    private boolean lyricVisible = true;
    private long timeLength;
    private long position;
    private long startedAt;
    private boolean running;
    private LyricCallback callback;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Position comes from the clock, not from summing ticks, so late or skipped posts do
            // not drift the time.
            position = SystemClock.elapsedRealtime() - startedAt;
            // With no known length (0 or less) the clock runs on until stop(); otherwise it pins
            // position at the end and stops rescheduling.
            if (timeLength > 0 && position >= timeLength) {
                position = timeLength;
                running = false;
            }
            update();
            if (running) {
                postDelayed(this, TICK);
            }
        }
    };

    public TLLyricView(Context context) {
        super(context);
        init();
    }

    public TLLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Three stacked lines, top to bottom: the current lyric at 16sp, the next lyric at 13sp and
     * the time left at 12sp.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        lineView = addLine(16);
        nextLineView = addLine(13);
        timeView = addLine(12);
        setOnClickListener(this);
    }

    private TextView addLine(int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextColor(0xFFFFFFFF);
        view.setShadowLayer(1, 1, 2, 0xE0000000);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setCallback(LyricCallback callback) {
        this.callback = callback;
    }

    public void setLyric(List<LyricUtils.Line> lines) {
        this.lines = lines == null ? new ArrayList<LyricUtils.Line>() : lines;
        position = 0;
        update();
    }

    public void setLyricVisialbe(boolean visible) {
        lyricVisible = visible;
        lineView.setVisibility(visible ? VISIBLE : GONE);
        nextLineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
        update();
    }

    public void start() {
        // Back-dating startedAt makes the clock resume from the current position. For example,
        // with position 5000, startedAt = now − 5000, so the first tick reads 5000. Removing a
        // queued ticker keeps repeated starts from running two tickers.
        startedAt = SystemClock.elapsedRealtime() - position;
        running = true;
        removeCallbacks(ticker);
        post(ticker);
    }

    /**
     * While running, the next tick continues from ms; while stopped, a later start() resumes from
     * it.
     */
    public void seekTo(long ms) {
        position = ms;
        startedAt = SystemClock.elapsedRealtime() - ms;
        update();
    }

    /**
     * Keeps position, so a later start() continues where it stopped.
     */
    public void stop() {
        running = false;
        removeCallbacks(ticker);
    }

    public void reset() {
        stop();
        position = 0;
        timeLength = 0;
        lines = new ArrayList<>();
        update();
    }

    public boolean isRunning() {
        return running;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Expects lines in ascending time order: the scan keeps the last line whose time is ≤ position
     * and stops at the first later one. With times 0, 3000 and 6000 and position 4000, index is 1
     * and the next line is index 2. Before the first line, index is −1, so the current line is
     * blank and the next line shows the first lyric.
     */
    private void update() {
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= position) {
                index = i;
            } else {
                break;
            }
        }
        lineView.setText(index >= 0 ? lines.get(index).text : "");
        nextLineView.setText(index + 1 < lines.size() ? lines.get(index + 1).text : "");
        // Whole seconds left, never negative. For example, timeLength 95000 and position 4000 give
        // 91 s, shown as "01:31"; a timeLength of 0 shows no time.
        long left = Math.max(0, timeLength - position) / 1000;
        timeView.setText(timeLength > 0 ? String.format(Locale.US, "%02d:%02d", left / 60, left % 60) : "");
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onLyricClick(this, v);
        }
    }

    /**
     * Stopping on detach drops the queued ticker, so a removed view does not keep rescheduling
     * itself.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Of these methods, only onLyricClick is called by this view.
     */
    public interface LyricCallback {
        void onLyricPlay();

        void onLyricPause();

        void onLyricStop();

        void onLyricClick(TLLyricView lyricView, View view);
    }
}
