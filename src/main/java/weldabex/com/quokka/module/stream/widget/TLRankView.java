/*
 * A full-screen transparent overlay that pops a fixed-size web panel out of a given screen point
 * and back. show records the point, adds a spinner and runs a 300 ms scale-and-move animation to
 * the screen centre; the web fragment's callback then swaps the spinner for the panel. Tapping the
 * overlay, or a webViewClose call from the page, runs the reverse animation to the same point and
 * hides the overlay. The showing and hiding flags, cleared in the animators' end listeners, make
 * show and hide ignore calls while either animation runs.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.web.TLWebViewFragment;
import com.weldabex.web.WebJsCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.EmptyAnimatorListener;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.event.TLShowInfoEvent;

public class TLRankView extends RelativeLayout implements WebJsCallBack {

    private Context context;
    private int screenWidth;
    private int screenHeight;
    private View contentView;
    boolean showing;
    boolean hiding;
    /**
     * Panel size in dp, converted to pixels both for the layout and for the animation offsets.
     */
    private final float heightDp = 325.4f;
    private final float widthDp = 273.6f;
    private TLWebViewFragment webFragment;

    public TLRankView(Context context) {
        super(context);
        showing = false;
        hiding = false;
        init(context);
    }

    public TLRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showing = false;
        hiding = false;
        init(context);
    }

    public TLRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showing = false;
        hiding = false;
        init(context);
    }

    /**
     * Precondition: context must be an AppCompatActivity whose layout already holds the fg_web
     * fragment, because the casts and the callback registrations depend on it.
     */
    private void init(final Context context) {
        this.context = context;
        this.screenWidth = TLWindowUtil.getScreenWidth((Activity)this.context);
        this.screenHeight = TLWindowUtil.getScreenHeight((Activity)this.context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(targetX, targetY);
            }
        });

        // No layout rules are given, so the panel sits at the overlay's top-left and is placed
        // purely by the translations the animators set.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.sub_web, null);
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(PixelsUtils.dp2px(this.context, widthDp), PixelsUtils.dp2px(this.context, heightDp));
        contentView.setLayoutParams(contentLayoutParams);
        contentView.setBackgroundColor(this.context.getResources().getColor(R.color.transparent));

        webFragment = (TLWebViewFragment) ((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.fg_web);
        addView(contentView);

        webFragment.registerJsCallBack("webViewClose", this);
        webFragment.registerJsCallBack("showUserCard", this);

        // Each time the fragment fires this callback, showContent swaps the spinner for the panel.
        webFragment.setWebViewCallback(() -> showContent());
        // The panel stays hidden until showContent replaces the spinner created by show.
        contentView.setVisibility(View.GONE);
    }

    ProgressBar loadingBar;

    private void showContent() {
        // Does nothing when no show has created a spinner yet.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            removeView(loadingBar);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The point from the last show. The overlay click and webViewClose pass it to hide so the
     * panel shrinks back to where it came from.
     */
    float targetX, targetY;

    public void show(final float targetX, final float targetY) {
        if (!showing && !hiding) {
            // A new spinner is created and centred in the overlay on every accepted show.
            loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
            int size = PixelsUtils.dp2px(context, 48);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(size, size);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingBar.setLayoutParams(progressParams);
            addView(loadingBar);
            contentView.setVisibility(View.GONE);
            showing = true;
            this.targetX = targetX;
            this.targetY = targetY;
            AnimatorSet animatorSet = createShowAnimator(contentView, targetX, targetY);
            animatorSet.start();
            animatorSet.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showing = false;
                }
            });
            setVisibility(View.VISIBLE);
        }
    }

    public void hide(float targetX, float targetY) {
        // Hide is also ignored mid-animation, so a tap during the show animation does nothing.
        if (!showing && !hiding) {
            hiding = true;
            AnimatorSet animatorSet = createHideAnimator(contentView, targetX, targetY);
            animatorSet.start();
            animatorSet.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                    hiding = false;
                }
            });
        }
    }

    /**
     * Example: URL a/b with id 7 becomes a/b?activeId=7, while a/b?x=1 becomes a/b?x=1&activeId=7.
     * The result then goes through buildUrl.
     */
    public void showActivity(TLActiveModel activeModel, TLLiveEntity mCurrentAnchorInfo) {
        String url = activeModel.getUrl();
        if (url.contains("?")) {
            url += "&activeId=" + activeModel.getId();
        } else {
            url += "?activeId=" + activeModel.getId();
        }
        webFragment.loadUrl(buildUrl(url));
        webFragment.setBarVisible(false);
    }


    private AnimatorSet createShowAnimator(View view, float targetX, float targetY) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f);
        // The translations put the panel centre on the given point at the start and on the screen
        // centre at the end. Example: a 1080 px screen and an 800 px panel run translationX from
        // targetX-400 to 540-400=140.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, targetX - PixelsUtils.dp2px(context, widthDp) / 2, screenWidth / 2 - PixelsUtils.dp2px(context, widthDp) / 2);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, targetY - PixelsUtils.dp2px(context, heightDp) / 2, screenHeight / 2 - PixelsUtils.dp2px(context, heightDp) / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY, moveX, moveY);
        animatorSet.setTarget(view);
        return animatorSet;
    }

    private AnimatorSet createHideAnimator(View view, float targetX, float targetY) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, screenWidth / 2 - PixelsUtils.dp2px(context, widthDp) / 2, targetX - PixelsUtils.dp2px(context, widthDp) / 2);
        // Mirror of the show animation: it starts centred and ends with the panel centre on the
        // point, scaled to zero.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, screenHeight / 2 - PixelsUtils.dp2px(context, heightDp) / 2, targetY - PixelsUtils.dp2px(context, heightDp) / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scaleX, scaleY, moveX, moveY);
        animatorSet.setTarget(view);
        return animatorSet;
    }

    private String buildUrl(String url) {
        int pos = url.indexOf(":");
        if (pos == -1) {
            return "http://" + url;
        } else {
            String fix = url.substring(0, pos);
            String tmp = fix.toLowerCase();
            if ("http".equals(tmp) || "https".equals(tmp)) {
            } else {
                url = "http://" + url;
            }
            return url;
        }
    }

    @Override
    public void onJsCall(String type, String data, String wv) {
        switch (type) {
            case "webViewClose":
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hide(targetX, targetY);
                    }
                });
                break;
            case "showUserCard":
                TLUserChat user = new TLUserChat();
                try {
                    // A missing name throws JSONException, and a missing or non-numeric customface
                    // makes Integer.valueOf throw NumberFormatException. Both are caught, so no
                    // event is posted for bad data.
                    JSONObject object = new JSONObject(data);
                    String uin = object.optString("uin");
                    String tlCustomFace = object.optString("customface");
                    String tlCustomName = object.getString("name");
                    user.identifier = uin;
                    user.customFace = Integer.valueOf(tlCustomFace);
                    user.name = tlCustomName;
                    EventBus.getDefault().post(new TLShowInfoEvent(user));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
