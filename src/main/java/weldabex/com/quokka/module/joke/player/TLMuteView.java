/*
 * An image view that shows a mute or unmute icon and starts in the muted state. While attached to
 * a window, it is registered with the default EventBus, and each TLJokeMuteEvent received on the
 * main thread updates its flag and icon.
 */
package weldabex.com.quokka.module.joke.player;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.event.TLJokeMuteEvent;

public class TLMuteView extends AppCompatImageView {

    private boolean muted;

    public TLMuteView(Context context) {
        super(context);
        init(context);
    }

    public TLMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Without this, no icon is shown until the first setMute call or event arrives.
        setMute(true);
    }

    public boolean isMuted(){
        return muted;
    }

    public void setMute(boolean isMuted) {

        muted = isMuted;

        if (muted) {
            setImageResource(R.drawable.jokes_audio_close);
        } else {
            setImageResource(R.drawable.jokes_audio_open);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration are paired with attach and detach, so a detached view
        // receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLJokeMuteEvent muteEvent) {
        setMute(muteEvent.getMuted());
    }
}
