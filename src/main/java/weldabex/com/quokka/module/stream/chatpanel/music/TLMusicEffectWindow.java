/*
 * A bottom popup with two sliders, one for background music and one for the person level, that
 * passes each value change to OnSoundChangeCallback. It closes itself after ten seconds without
 * interaction. A main-looper Handler holds one delayed dismiss message; each slider change or
 * reset restarts it through resetDismissTimer, and the close button clears it before dismissing.
 * The person row shows only when a headset is plugged at construction, and setPersonEffectVisible
 * can change this later.
 */
package weldabex.com.quokka.module.stream.chatpanel.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLAudioUtil;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;

public class TLMusicEffectWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private SeekBar bgmSeekBar;
    private SeekBar personSeekBar;
    private RelativeLayout personLayout;
    private Handler handler;

    OnSoundChangeCallback callback;
    private static final int MSG_DISMISS = 0x0011; //17
    /**
     * The popup closes after this many milliseconds without a slider change or reset.
     */
    private static final int AUTO_DISMISS_DELAY_MS = 10 * 1000;
    /**
     * Popup height in dp, converted to pixels for the screen density in initView.
     */
    private static final int EFFECT_HEIGHT_DP = 224;

    public TLMusicEffectWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    private void initView() {

        View content = LayoutInflater.from(activity).inflate(R.layout.music_effect_window, null, false);
        personLayout = (RelativeLayout) content.findViewById(R.id.rl_effect_person);
        if (TLAudioUtil.isHeadsetPlugged(QuokkaApp.getInstance())){
            personLayout.setVisibility(View.VISIBLE);
        } else {
            personLayout.setVisibility(View.GONE);
        }
        bgmSeekBar = (SeekBar) content.findViewById(R.id.sb_bgm);
        // Both sliders start at 50, the value that reset restores. It is set before the listener
        // is attached, so building the popup sends no callback.
        bgmSeekBar.setProgress(50);
        bgmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                TLLogger.debug("SeekBar", "bgm: " + value);
                if (TLMusicEffectWindow.this.callback != null) {
                    callback.onBgmChanged(value);
                }
                // Every value change, including those caused by reset, restarts the ten-second
                // countdown.
                resetDismissTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        personSeekBar = (SeekBar) content.findViewById(R.id.sb_preson);
        personSeekBar.setProgress(50);
        personSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                TLLogger.debug("SeekBar", "person: " + value);
                if (TLMusicEffectWindow.this.callback != null) {
                    callback.onPersonChanged(value);
                }
                resetDismissTimer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ((ImageView) content.findViewById(R.id.iv_close)).setOnClickListener(this);
        ((ImageView) content.findViewById(R.id.iv_reset)).setOnClickListener(this);

        setContentView(content);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PixelsUtils.dpToPx(activity, EFFECT_HEIGHT_DP));

        // Runs on the main looper so the delayed close happens on the UI thread. It dismisses only
        // if the popup is still showing, because it may already have been closed another way.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DISMISS) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        };
    }

    public void showWithAutoDismiss() {
        // Anchored to the activity's decor view at the bottom edge; the first countdown starts
        // here.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, AUTO_DISMISS_DELAY_MS);
    }

    public void setCallback(OnSoundChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Pending dismiss messages are cleared so none arrives after a manual close.
                handler.removeCallbacksAndMessages(null);
                dismiss();
                break;
            case R.id.iv_reset:
                resetDismissTimer();
                // setProgress fires a slider's listener only when the value actually changes, so
                // the callback hears 50 for each slider that was moved.
                bgmSeekBar.setProgress(50);
                personSeekBar.setProgress(50);
                break;
        }
    }

    public void setPersonEffectVisible(boolean visible) {
        if (visible) {
            personLayout.setVisibility(View.VISIBLE);
        } else {
            personLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Drops any queued dismiss and schedules a new one, so the popup closes ten seconds after the
     * last interaction.
     */
    final void resetDismissTimer() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, AUTO_DISMISS_DELAY_MS);

    }

    public interface OnSoundChangeCallback {

        public void onBgmChanged(int value);

        public void onPersonChanged(int value);

    }

}
