/*
 * Keeps one shared instance that routes gift combos into three lanes and a FIFO queue. addCombo
 * first looks for a lane already showing an equal combo, then for a free lane, and otherwise
 * queues the combo, replacing an equal queued entry. Each lane is its own Runnable on its handler:
 * every show reposts it, so the timeout restarts on each update, and when it fires the lane takes
 * the oldest queued combo or hides. addCombo does nothing until init has run, and release clears
 * everything, including the instance, so the next getInstance starts fresh.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.widgets.BoundTextView;
import weldabex.com.quokka.module.stream.widget.TLGiftView;

/**
 * Gift combo rows of a room: three lanes (top, middle, bottom), each with one TLGiftView row and
 * its "x N" counter. A combo of the same sender and gift updates the lane that shows it; a new one
 * takes a free lane or waits in the queue. A lane hides after LANE_TIMEOUT without updates and
 * then takes the next queued combo. Each lane's timer runs on the handler passed for it.
 */
public class TLChatComboAnimTool {
    private static final long LANE_TIMEOUT = 3000L;
    /**
     * Static, so every caller shares one set of lanes until release drops it.
     */
    private static TLChatComboAnimTool instance;

    private Activity activity;
    private Lane[] lanes;
    private Vector<TLGiftCombo> pendingCombos = new Vector<>();

    public static TLChatComboAnimTool getInstance() {
        if (instance == null) {
            instance = new TLChatComboAnimTool();
        }
        return instance;
    }

    public void init(Activity activity, LinearLayout topLayout, LinearLayout middleLayout, LinearLayout bottomLayout,
                     BoundTextView topCount, BoundTextView middleCount, BoundTextView bottomCount,
                     Handler topHandler, Handler middleHandler, Handler bottomHandler) {
        this.activity = activity;
        // Drops combos queued for a previous set of views.
        pendingCombos.clear();
        lanes = new Lane[] {new Lane(topLayout, topCount, topHandler), new Lane(middleLayout, middleCount, middleHandler),
                new Lane(bottomLayout, bottomCount, bottomHandler)};
    }

    /**
     * @param animate pops the counter when the lane shows or updates the combo
     */
    public void addCombo(TLGiftCombo combo, boolean animate) {
        if (lanes == null || combo == null) {
            return;
        }
        for (Lane lane : lanes) {
            // Matched through TLGiftCombo.equals. The newer combo object replaces the one on
            // screen, together with its count.
            if (combo.equals(lane.combo)) {
                lane.show(combo, animate);
                return;
            }
        }
        for (Lane lane : lanes) {
            if (lane.combo == null) {
                lane.show(combo, animate);
                return;
            }
        }
        // An equal queued combo keeps its place in the queue but takes the newest data.
        int index = pendingCombos.indexOf(combo);
        if (index >= 0) {
            pendingCombos.set(index, combo);
        } else {
            pendingCombos.add(combo);
        }
    }

    public void release() {
        if (lanes != null) {
            for (Lane lane : lanes) {
                lane.clear();
            }
        }
        lanes = null;
        activity = null;
        pendingCombos.clear();
        instance = null;
    }

    private final class Lane implements Runnable {
        final LinearLayout layout;
        final BoundTextView countView;
        final Handler handler;
        TLGiftView giftView;
        TLGiftCombo combo;

        Lane(LinearLayout layout, BoundTextView countView, Handler handler) {
            this.layout = layout;
            this.countView = countView;
            this.handler = handler;
        }

        void show(TLGiftCombo next, boolean animate) {
            // With no layout, or with the activity cleared by release, nothing is shown and no
            // timeout is posted.
            if (layout == null || activity == null) {
                return;
            }
            // The gift row is created once per lane and reused for later combos.
            if (giftView == null) {
                giftView = new TLGiftView(activity);
                layout.addView(giftView);
            }
            combo = next;
            giftView.setData(next);
            layout.setVisibility(View.VISIBLE);
            if (countView != null) {
                // A combo count of 12 shows as x12.
                countView.setText("x" + next.mComboCount);
                countView.setVisibility(View.VISIBLE);
                if (animate) {
                    AnimatorSet pop = new AnimatorSet();
                    pop.playTogether(ObjectAnimator.ofFloat(countView, "scaleX", 1.6f, 1f),
                            ObjectAnimator.ofFloat(countView, "scaleY", 1.6f, 1f));
                    pop.setDuration(300);
                    pop.start();
                }
            }
            // Removing first leaves at most one pending timeout per lane, so each update gives the
            // combo a full LANE_TIMEOUT again.
            handler.removeCallbacks(this);
            handler.postDelayed(this, LANE_TIMEOUT);
        }

        @Override
        public void run() {
            // The lane is freed before the queue check, so addCombo can fill it even while it is
            // hidden.
            combo = null;
            if (!pendingCombos.isEmpty()) {
                // show posts a new timeout, so the lane keeps draining the queue one combo at a
                // time.
                show(pendingCombos.remove(0), true);
                return;
            }
            layout.setVisibility(View.INVISIBLE);
            if (countView != null) {
                countView.setVisibility(View.INVISIBLE);
            }
        }

        void clear() {
            // Cancels the pending timeout, so run cannot fire on a cleared lane.
            handler.removeCallbacks(this);
            if (layout != null && giftView != null) {
                layout.removeView(giftView);
            }
            giftView = null;
            combo = null;
        }
    }
}
