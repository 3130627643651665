package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the lyric line being sung and the next one while a task song plays. start() runs the clock
 * from the current position, seekTo moves it, reset() stops and clears.
 */
public class TLLyricView extends LinearLayout implements View.OnClickListener {

    private static final long TICK_MS = 100;

    private final TextView currentLine;
    private final TextView nextLine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LyricLine> lines = new ArrayList<>();
    private LyricCallback callback;
    private long timeLength;
    private boolean lyricVisible = true;
    /** Song position at startedAt; while not running, the position itself. */
    private long positionMs;
    private long startedAt = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showAt(getPosition());
            if (startedAt >= 0 && (timeLength <= 0 || getPosition() < timeLength)) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TLLyricView(Context context) {
        this(context, null);
    }

    public TLLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        currentLine = createLine(context, Color.parseColor("#FFFFE14D"), 15);
        nextLine = createLine(context, Color.WHITE, 13);
        addView(currentLine);
        addView(nextLine);
        setOnClickListener(this);
    }

    private static TextView createLine(Context context, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setShadowLayer(2, 1, 1, Color.parseColor("#99000000"));
        view.setSingleLine(true);
        return view;
    }

    /** The lines of the song, in time order. */
    public void setLyric(List<LyricLine> lyric) {
        lines.clear();
        if (lyric != null) {
            lines.addAll(lyric);
        }
        showAt(getPosition());
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public void setLyricVisialbe(boolean visible) {
        lyricVisible = visible;
        currentLine.setVisibility(visible ? VISIBLE : INVISIBLE);
        nextLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void seekTo(long ms) {
        positionMs = ms;
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
        showAt(ms);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        startedAt = -1;
        positionMs = 0;
        lines.clear();
        currentLine.setText("");
        nextLine.setText("");
    }

    public void setCallback(LyricCallback callback) {
        this.callback = callback;
    }

    private long getPosition() {
        return startedAt < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - startedAt;
    }

    private void showAt(long position) {
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startMs <= position) {
                index = i;
            } else {
                break;
            }
        }
        currentLine.setText(index >= 0 ? lines.get(index).text : "");
        nextLine.setText(index + 1 < lines.size() ? lines.get(index + 1).text : "");
        if (!lyricVisible) {
            setLyricVisialbe(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onLyricClick(this, v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** One timed line of a song's lyric. */
    public static class LyricLine {
        public final long startMs;
        public final String text;

        public LyricLine(long startMs, String text) {
            this.startMs = startMs;
            this.text = text;
        }
    }

    public interface LyricCallback {
        void onLyricClick(TLLyricView lyricView, View view);
    }
}
