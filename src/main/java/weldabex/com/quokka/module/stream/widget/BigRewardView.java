/*
 * Shows a reward banner with a rotating light behind it and a multiplier label, scales the whole
 * view on demand, and plays a sound, a vibration or both. The SoundPool is created on attach and
 * released on detach, so sound is possible only while attached. playWinningEffect posts its work
 * to the view's message queue rather than running it at once.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.stream.util.GiftRewardUtil;

public class BigRewardView extends FrameLayout {
    private static final String TAG = "BigRewardView";
    private Context context;
    /**
     * 背景
     */
    private ImageView lightView;
    private ImageView rewardView;
    /**
     * 倍数
     */
    private TextView multipleText;
    private Animation scaleAnimation;
    /**
     * Null until the first attach; loading is asynchronous, so a play right after attach may be
     * silent.
     */
    SoundPool soundPool;
    int winningSoundId;

    public BigRewardView(@NonNull Context context) {
        this(context, null);
    }

    public BigRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Log.d(TAG, "init() called with: context = [" + context + "]");
        this.context = context;
        inflate(this.context, R.layout.ui_big_reward, this);
        bindViews();
    }

    private void bindViews() {
        lightView = (ImageView) findViewById(R.id.iv_bg_light);
        rewardView = (ImageView) findViewById(R.id.iv_reward);
        multipleText = (TextView) findViewById(R.id.tv_multiple);
        // The rotation starts once, when views are bound.
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_reward_rotate_anim);
        lightView.startAnimation(rotateAnimation);
        // Loaded once and reused by every playScaleAnimation call.
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_reward_scale_amin);
    }

    public void setRewardMultiple(int multiple) {
        // A multiple of 3 gives "3倍"; the fixed locale keeps the digits the same on every device
        // locale.
        String rewardMultiple = String.format(Locale.CHINA, "%d倍", multiple);
        SpannableString multipleSpan = GiftRewardUtil.createRewardSpannable(multipleText, rewardMultiple);
        multipleText.setText(multipleSpan);
    }

    public void playScaleAnimation() {
        // Scales this whole view, not only the label.
        startAnimation(scaleAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new pool is made on each attach, limited to one stream at a time on the notification
        // stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        winningSoundId = soundPool.load(getContext(), R.raw.winning_remind, 1);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        soundPool.release();
    }

    /**
     * synchronized guards only the post call; the sound and vibration run later on the UI thread.
     */
    public synchronized void playWinningEffect(final boolean playSound, final boolean vibrate) {
        post(new Runnable() {
            @Override
            public void run() {
                if (playSound && soundPool != null) {
                    // Full volume on both channels, priority 1, no loop, normal rate.
                    soundPool.play(winningSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }

                if (vibrate) {
                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates once for 200 ms.
                    v.vibrate(200);
                }
            }
        });
    }
}
