/*
 * Builds its whole UI in code: inside this ScrollView, a vertical list with one row per model
 * index, each row a label on a quarter of the width and a 0..100 slider on the rest. Drags flow
 * one way, scaled to 0..1 and passed to BeautyParameterModel.dispatch with the row index and the
 * current listener. refreshView flows the other way, copying the model's stored values into the
 * sliders without dispatching them again.
 */
package weldabex.com.quokka.module.stream.beauty.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldabex.faceunity.OnFUControlListener;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.stream.beauty.entity.BeautyParameterModel;

/**
 * 美颜调节面板：每项一个 0~100 的滑条，拖动时把比例交给 OnFUControlListener。
 */
public class BeautyControlView extends ScrollView {
    /**
     * One string per row, in the order of BeautyParameterModel's indices. It needs at least COUNT
     * entries, because the constructor reads LABELS[i] for each row.
     */
    private static final int[] LABELS = {
            R.string.beauty_skin_color, R.string.beauty_skin_blur, R.string.beauty_redness,
            R.string.beauty_eye_enlarge, R.string.beauty_cheek_thinning, R.string.beauty_face_shape,
            R.string.beauty_chin, R.string.beauty_forehead, R.string.beauty_mouth, R.string.beauty_nose,
            R.string.beauty_eye_bright, R.string.beauty_tooth_whiten, R.string.beauty_wrinkle,
            R.string.beauty_eye_bag, R.string.beauty_nasolabial
    };

    private final SeekBar[] seekBars = new SeekBar[BeautyParameterModel.COUNT];
    private OnFUControlListener listener;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        for (int i = 0; i < BeautyParameterModel.COUNT; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            row.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            seekBars[i] = new SeekBar(context);
            seekBars[i].setMax(100);
            // A final copy of i, so each anonymous listener reports its own row.
            final int index = i;
            seekBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress calls from refreshView arrive with fromUser false and are
                    // skipped, so a refresh never writes back to the model or the listener. A drag
                    // to 35 dispatches 0.35f.
                    if (fromUser) {
                        BeautyParameterModel.dispatch(listener, index, progress / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(seekBars[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
            list.addView(row);
        }
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
    }

    /**
     * Moves every bar to the model's current value.
     */
    public void refreshView() {
        for (int i = 0; i < BeautyParameterModel.COUNT; i++) {
            // Rounds to the nearest step, so a stored 0.35f puts the bar at 35 and 0.7f at 70.
            seekBars[i].setProgress(Math.round(BeautyParameterModel.values[i] * 100));
        }
    }
}
