/*
 * Posts delayed main-thread timeouts that call StarCallback.onStarTimeout, and plays a light
 * animation on a star view. The enabled flag does not block scheduling; turning it off cancels
 * every pending post. onRelease cancels the posts and drops both the handler and the callback.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import weldabex.com.quokka.R;

public class TLStarHelper extends TLChatBaseHelper {

    public interface StarCallback {
        void onStarTimeout();
    }

    private Handler handler;
    private boolean enabled = false;
    private static int DELAY_MS = 5000;

    StarCallback callback;

    public TLStarHelper(StarCallback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRelease() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        callback = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * delay is in seconds: a value of 3 posts the timeout after 3000 ms, and each call adds
     * another post.
     */
    public void scheduleStar(long delay) {
        handler.postDelayed(timeoutTask, delay * 1000);
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (null != callback) {
                callback.onStarTimeout();
            }
        }
    };

    /**
     * Loads lighting_anim and overrides its duration to 1000 ms before starting it on starView.
     */
    public void playLightingAnim(View starView) {
        Animation anim = AnimationUtils.loadAnimation(starView.getContext(), R.anim.lighting_anim);
        anim.setDuration(1000);
        starView.startAnimation(anim);
    }
}
