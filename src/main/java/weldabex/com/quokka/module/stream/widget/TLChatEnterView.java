/*
 * Shows arriving users one at a time in a single TextView. pending holds users not yet shown, and
 * current is the user on screen. A non-null current means a show-and-fade cycle is running; each
 * cycle ends by calling showNext again. When pending runs dry, current becomes null and the view
 * hides. After that, the next setData starts a new cycle.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserChat;

/**
 * The "user entered the room" banner above the chat. Each user given to setData slides in, stays
 * SHOW_TIME and slides out; users arriving meanwhile wait their turn. Tapping the banner reports
 * the user shown.
 */
public class TLChatEnterView extends LinearLayout implements View.OnClickListener {
    private static final long SHOW_TIME = 2000L;
    private static final long SLIDE_TIME = 300L;

    /**
     * Unbounded FIFO: users are shown in the order setData received them, and each one takes about
     * 2.3 s.
     */
    private final LinkedList<TLUserChat> pending = new LinkedList<>();
    private TextView textView;
    /**
     * Stays set through the fade, so a tap during it still reports this user.
     */
    private TLUserChat current;
    private Callback callback;

    public TLChatEnterView(Context context) {
        super(context);
        init();
    }

    public TLChatEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.real_user_enter);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(TLUserChat user) {
        if (user == null) {
            return;
        }
        pending.add(user);
        // Starts a cycle only when none is running; otherwise the running cycle picks this user up
        // from pending.
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        current = pending.poll();
        // Queue empty: the banner hides, and current is left null so the next setData restarts.
        if (current == null) {
            setVisibility(INVISIBLE);
            return;
        }
        textView.setText(current.toDisplayName() + " " + getContext().getString(R.string.chat_msg_come_in));
        setVisibility(VISIBLE);
        // Before layout getWidth() is 0, so the screen width is used to start fully off the left
        // edge.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator in = ObjectAnimator.ofFloat(this, "translationX", -width, 0f);
        in.setDuration(SLIDE_TIME);
        in.start();
        // The delay starts together with the 300 ms slide-in, so each banner is fully in place for
        // about 1.7 s before it fades.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator out = ObjectAnimator.ofFloat(TLChatEnterView.this, "alpha", 1f, 0f);
                out.setDuration(SLIDE_TIME);
                out.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Alpha is put back to 1 before the next banner, which otherwise would
                        // stay invisible after the fade.
                        setAlpha(1f);
                        showNext();
                    }
                });
                out.start();
            }
        }, SHOW_TIME);
    }

    @Override
    public void onClick(View v) {
        if (callback != null && current != null) {
            callback.onUserClick(current);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued users and the shown one, so a later setData starts a fresh cycle.
        pending.clear();
        current = null;
    }

    public interface Callback {
        void onUserClick(TLUserChat user);
    }
}
