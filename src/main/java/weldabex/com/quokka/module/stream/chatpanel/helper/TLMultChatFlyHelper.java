/*
 * Shows "fly screen" banner views one at a time in a RelativeLayout, queueing any that arrive
 * while one is still on screen. startFly places the layout at the top or bottom based on the
 * view's Gift tag and slides the view in from the right. After a pause it selects the view's inner
 * text, and near the end of the display time it slides the view out to the left. When the
 * slide-out ends, the next queued view is flown, faster if the queue is long. The animating flag,
 * pendingViews and the main-thread handler are shared by these callbacks, and onRelease resets all
 * three. loadFly separately fetches video info for a ChatFly and posts it as an event.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.event.TLChatFlyEvent;
import weldabex.com.quokka.common.model.FlyScreenConfig;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.stream.TLRoomTitleView;
import weldabex.com.quokka.module.stream.chatpanel.RewardFlyView;
import weldabex.com.quokka.module.stream.chatpanel.TLFlyView;

/**
 * 多条飞屏接口
 */

public class TLMultChatFlyHelper extends TLChatBaseHelper {
    /**
     * Set true when a fly-in starts and false only when a slide-out ends with an empty queue, so
     * show queues for the whole display time of the current view.
     */
    boolean animating;
    /**
     * First-in, first-out queue: new views are appended and the head is taken from index 0.
     */
    ArrayList<View> pendingViews = new ArrayList<>();
    /**
     * Main-looper handler that runs the delayed text selection and the posted slide-out; onRelease
     * drops all its pending callbacks at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept only so onRelease can cancel it; each startFly overwrites it.
     */
    private ObjectAnimator flyInAnimator;
    private ObjectAnimator flyOutAnimator;

    public void show(Activity activity, View view, RelativeLayout layout) {
        if (animating) {
            pendingViews.add(view);
        } else {
            startFly(activity, view, layout, 1);
        }
    }

    /**
     * scale multiplies the fly-in, slide-out and total display durations, so values below 1 speed
     * up the whole cycle.
     */
    final void startFly(final Activity activity, final View view, final RelativeLayout layout, double scale) {
        // 先清除已添加到视图的布局
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        // Kept invisible until the fly-in listener starts, so it is not drawn before the
        // translation moves it to the right edge.
        view.setVisibility(View.INVISIBLE);

        int remainTime = 0;
        boolean isBottom = false;
        Gift gift = (Gift) view.getTag(R.id.quokka_live_gift);
        if (gift != null) {
            isBottom = gift.isType(4096);
            FlyScreenConfig config = gift.getFlyScreenConfig();
            if (config != null) {
                remainTime = config.getGiftRemainTime();
            }
        }
        // A missing gift, a missing config or a remain time below 1 falls back to 6 seconds; for
        // example, remainTime 8 with scale 0.75 gives 6000 ms.
        remainTime = remainTime < 1 ? 6 : remainTime;
        final long totalDuration = (long) (remainTime * 1000L * scale);

        // 修改飞屏位置
        if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (isBottom) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.setMargins(0, 0, 0, PixelsUtils.dp2px(layout.getContext(), 60f));
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.setMargins(0, PixelsUtils.dp2px(layout.getContext(), 87f), 0, 0);
            }
        }

        layout.addView(view);
        final float screenWidth = 1f * TLWindowUtil.getScreenWidth(activity);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0f);
        // The fly-in takes 2500 ms at scale 1 and uses the first part of totalDuration.
        objectAnimator.setDuration((int) (2500 * scale));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 1500 ms after the fly-in ends, the inner text view is marked selected; views of
                // any other type are left unchanged.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view instanceof TLFlyView) {
                            ((TLFlyView) view).contentView.setSelected(true);
                        } else if (view instanceof TLRoomTitleView) {
                            ((TLRoomTitleView) view).titleText.setSelected(true);
                        } else if (view instanceof RewardFlyView) {
                            ((RewardFlyView) view).contentView.setSelected(true);
                        }
                    }
                }, 1500L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flyInAnimator = objectAnimator;
        objectAnimator.start();

        final int slideDuration = (int) (1000 * scale);
        // The slide-out is started from a posted runnable with a start delay of totalDuration
        // minus slideDuration, so it finishes totalDuration after the fly-in started. At scale 1
        // with 6 s, it waits 5000 ms and slides for 1000 ms.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator outAnimator = ObjectAnimator.ofFloat(view, "translationX", -1f, -screenWidth);
                outAnimator.setDuration(slideDuration);
                outAnimator.setStartDelay((long) (totalDuration - slideDuration));
                outAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The size is read before the head is removed, so the speed-up counts the
                        // view about to be shown.
                        int size = pendingViews.size();
                        if (size > 0) {
                            View view = pendingViews.get(0);
                            pendingViews.remove(0);
                            // startFly clears the layout first, so the finished view is replaced
                            // rather than stacked.
                            startFly(activity, view, layout, calcScale(size));
                        } else {
                            animating = false;
                            // The layout is hidden only when nothing is left to show.
                            layout.setVisibility(View.GONE);
                        }
                    }

                    // 排队过多时加快飞屏速度，最快为原来的一半
                    private double calcScale(int size) {
                        // For example, 8 queued views give 1 - 3 × 0.05 = 0.85; 15 or more views
                        // reach the 0.5 floor.
                        if (size > 5) {
                            return Math.max(0.5, 1 - (size - 5) * 0.05);
                        }
                        return 1;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                flyOutAnimator = outAnimator;
                outAnimator.start();
            }
        });
    }

    /**
     * An empty vid does nothing. On errCode 0, retData is parsed into a TLLiveEntity and sent with
     * the original fly; any other errCode, or a JSON error, posts no event.
     */
    public void loadFly(final ChatFly fly) {
        String vid = fly.vid;
        if (TextUtil.isEmpty(vid)) {
            return;
        }

        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestVideoInfo(vid, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String result, int errCode, JSONObject response) {
                if (errCode == 0) {
                    try {
                        JSONObject retData = response.getJSONObject("retData");
                        TLLiveEntity liveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(retData);

                        EventBus.getDefault().post(new TLChatFlyEvent(liveEntity, fly));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onRelease() {
        // The queue is cleared before the animators are cancelled. When cancel runs a slide-out's
        // end listener, it then takes the empty branch and hides the layout instead of starting
        // another view.
        pendingViews.clear();
        if (flyInAnimator != null) {
            flyInAnimator.cancel();
            flyInAnimator = null;
        }
        if (flyOutAnimator != null) {
            flyOutAnimator.cancel();
            flyOutAnimator = null;
        }
        // Removing callbacks after the cancels also drops the selection runnable that a cancelled
        // fly-in's end listener may have just posted.
        handler.removeCallbacksAndMessages(null);
        animating = false;
    }

}
