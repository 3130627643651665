/*
 * Shows fly-screen banner views one at a time, sliding each in from the right, holding it and
 * sliding it out to the left. enqueue either starts flyGift at once or appends the view to
 * pendingViews while busy. When a view's exit animation ends, the next pending view is flown,
 * faster when the backlog is long, or the container is hidden once the queue is empty. requestFly
 * separately fetches video info for a chat fly message and posts the result as a TLChatFlyEvent on
 * EventBus.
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

public class TLChatFlyHelper extends TLChatBaseHelper {

    /**
     * busy is set when an entry animation starts and cleared only when an exit animation ends with
     * an empty queue; pendingViews is first-in first-out, consumed from index 0.
     */
    boolean busy;
    ArrayList<View> pendingViews = new ArrayList<>();

    public void enqueue(Activity activity, View view, RelativeLayout flyContainer) {
        if (busy) {
            pendingViews.add(view);
        } else {
            flyGift(activity, view, flyContainer, 1D);
        }
    }

    /**
     * scale multiplies every timing: it is 1 for a normal flight and drops toward 0.5 when many
     * views are waiting.
     */
    final void flyGift(final Activity activity, final View view, final RelativeLayout layout, final double scale) {
        // Clearing the container first means only one fly view is attached at a time.
        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        // Kept invisible until the entry animation actually starts, so it does not show at its
        // untranslated position.
        view.setVisibility(View.INVISIBLE);
        long duration = 0;
        boolean mustTop = false;
        Gift gift = (Gift) view.getTag(R.id.quokka_live_gift);
        if (gift != null) {
            // Gifts of type 4096 are anchored to the bottom with a 60 dp margin; all other views
            // sit 87 dp below the top.
            mustTop = gift.isType(4096);
            FlyScreenConfig config = gift.getFlyScreenConfig();
            if (config != null) {
                duration = config.getGiftRemainTime();
            }
        }
        // With no Gift tag, or a remain time below 1, the hold time falls back to 6; it is treated
        // as seconds. Example: a remain time of 4 with scale 0.8 gives a totalDuration of 3200 ms.
        if (duration < 1) {
            duration = 6;
        }
        duration *= 1000;
        final long totalDuration = ((long) (duration * scale));
        if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (mustTop) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.setMargins(0, 0, 0, PixelsUtils.dpToPx(layout.getContext(), 60F));
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(0, PixelsUtils.dpToPx(layout.getContext(), 87F), 0, 0);
            }
        }
        layout.addView(view);
        final float screenWidth = TLWindowUtil.getScreenWidth(activity) * 1F;

        // The entry slides from one screen width off the right edge to the resting position over
        // 2500 ms times scale.
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationX", screenWidth, 0);
        animation.setDuration(Double.valueOf(2500 * scale).intValue());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                busy = true;
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // 1.5 s after the entry ends, the content or title view of the three known fly
                // view types is marked selected; other view types are left unchanged.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(view instanceof TLFlyView){
                            ((TLFlyView) view).contentView.setSelected(true);
                        }else if(view instanceof TLRoomTitleView){
                            ((TLRoomTitleView) view).titleText.setSelected(true);
                        }else if(view instanceof RewardFlyView){
                            ((RewardFlyView) view).contentView.setSelected(true);
                        }

                    }
                },1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();

        // The exit is scheduled up front with a start delay, so it finishes totalDuration after
        // the flight starts. With totalDuration 6000 ms and scale 1, it waits 5000 ms and then
        // slides out over 1000 ms; with scale 0.5 it waits 2500 ms and slides out over 500 ms.
        final int shortDuration = Double.valueOf(1000 * scale).intValue();
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator translationSmall = ObjectAnimator.ofFloat(view, "translationX", -1F, -1 * screenWidth);
                translationSmall.setDuration(shortDuration);
                translationSmall.setStartDelay(totalDuration - shortDuration);

                translationSmall.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The next view is flown with a scale computed from the queue length
                        // before that view is removed.
                        int size = pendingViews.size();
                        if (size > 0) {
                            View v = pendingViews.get(0);
                            pendingViews.remove(0);
                            flyGift(activity, v, layout, computeScale(size));
                        } else {
                            busy = false;
                            layout.setVisibility(View.GONE);
                        }
                    }

                    // Up to 5 waiting views keep normal speed, and each extra view cuts 5%, down
                    // to a floor of 0.5. Example: size 8 gives 1 - 0.05 * 3 = 0.85, and any size
                    // of 15 or more gives 0.5.
                    private double computeScale(int size) {
                        //超过5个时加速，最快为原时长的一半
                        if (size > 5) {
                            return Math.max(0.5, 1 - 0.05 * (size - 5));
                        } else {
                            return 1;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationSmall.start();
            }
        });


    }

    /**
     * Messages with an empty vid are skipped. On return code 0, retData is parsed into a
     * TLLiveEntity and posted together with the original fly on the default EventBus, so
     * subscribers display it rather than this helper. Other codes and JSON errors post nothing.
     */
    public void requestFly(final ChatFly fly) {
        String vid = fly.vid;
        if (TextUtil.isEmpty(vid)) {
            return;
        }
        new TLQuokkaHttpRequestManager().requestVideoInfo(vid, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String resultJson, int returnCode, JSONObject resultObj) {
                if (returnCode == 0) {
                    try {
                        TLLiveEntity liveEntity = TLLiveEntity.getTLLiveEntityFromJSONObject(resultObj.getJSONObject("retData"));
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

    }
}
