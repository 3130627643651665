/*
 * Floats heart images up from the bottom centre of a RelativeLayout, one heart per addFavor call.
 * Each heart takes one of seven coloured drawables, picked from the numeric admire id. It fades
 * and grows in over 500 ms while a 3000 ms value animation moves it along a randomised path to a
 * random x on the top edge and fades it out. The heart is removed from the layout when the
 * combined animation ends. The start and path points come from the size stored in onMeasure, so
 * hearts must be added after the layout has been measured.
 */
package weldabex.com.quokka.module.Stream.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.log.AppLogger;
import weldabex.com.quokka.common.util.account.UserAccount;

public class FavorLayout extends RelativeLayout {
    private static final String logTag = "FavorLayout";
    /**
     * The index fixes the colour for a given id, in the order red, blue, yellow, green, orange,
     * pink, purple.
     */
    private Drawable[] heartDrawables = new Drawable[7];
    private int viewWidth, viewHeight, heartHeight, heartWidth;
    private Random random = new Random();
    private LayoutParams heartParams;
    private String ownerUin;

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHearts();
    }

    public FavorLayout(Context context) {
        this(context, null);
    }

    private void initHearts() {
        Drawable redHeart = getResources().getDrawable(R.mipmap.studio_icon_like_red);
        heartDrawables[0] = redHeart;
        Drawable blueHeart = getResources().getDrawable(R.mipmap.studio_icon_like_blue);
        heartDrawables[1] = blueHeart;
        Drawable yellowHeart = getResources().getDrawable(R.mipmap.studio_icon_like_yellow);
        heartDrawables[2] = yellowHeart;
        Drawable greenHeart = getResources().getDrawable(R.mipmap.studio_icon_like_green);
        heartDrawables[3] = greenHeart;
        Drawable orangeHeart = getResources().getDrawable(R.mipmap.studio_icon_like_orange);
        heartDrawables[4] = orangeHeart;
        Drawable pinkHeart = getResources().getDrawable(R.mipmap.studio_icon_like_pink);
        heartDrawables[5] = pinkHeart;
        Drawable purpleHeart = getResources().getDrawable(R.mipmap.studio_icon_like_purple);
        heartDrawables[6] = purpleHeart;

        // Every heart view uses the red drawable's intrinsic size, whatever its colour.
        heartHeight = redHeart.getIntrinsicHeight();
        heartWidth = redHeart.getIntrinsicWidth();
        heartParams = new LayoutParams(heartWidth, heartHeight);
        // Centred horizontally and pinned to the bottom, which is where a heart sits before the
        // path animation first moves it.
        heartParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        heartParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        ownerUin = UserAccount.getInstance().uin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Colour index for the owner's own hearts; it stays -1 until the owner sends the first one.
     */
    private int colorIndex = -1;

    public void addFavor(String admireId) {
        int which;
        // admireId must parse as an integer, because Integer.valueOf throws NumberFormatException
        // otherwise.
        if (ownerUin.equals(admireId)) {
            // the owner's own hearts keep the first color chosen
            if (colorIndex == -1) {
                // For example, an id of 23 gives 23 % 7 = 2, which is the yellow heart.
                which = Integer.valueOf(admireId) % heartDrawables.length;
                colorIndex = which;
            } else {
                which = colorIndex;
            }
        } else {
            which = Integer.valueOf(admireId) % heartDrawables.length;
        }
        AppLogger.log(logTag, "addFvor:" +admireId+";which:"+ which);
        ImageView heartView = new ImageView(getContext());
        heartView.setImageDrawable(heartDrawables[which]);
        heartView.setLayoutParams(heartParams);
        addView(heartView);
        Animator animator = buildAnimator(heartView);
        // Removing the view when the set ends keeps finished hearts from piling up as children.
        animator.addListener(new RemoveOnEndListener(heartView));
        animator.start();
    }

    private Animator buildAnimator(View heartView) {
        AnimatorSet appearAnim = buildAppearAnimator(heartView);
        ValueAnimator pathAnim = buildPathAnimator(heartView);
        AnimatorSet set = new AnimatorSet();
        // Both parts start together, so the set lasts as long as the longer one, the 3000 ms path.
        set.playTogether(appearAnim, pathAnim);
        set.setTarget(heartView);
        return set;
    }

    private AnimatorSet buildAppearAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, .2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, .2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    private ValueAnimator buildPathAnimator(View target) {
        ValueAnimator anim = ValueAnimator.ofObject(new PointFEvaluator(
                        randomPoint(2),
                        randomPoint(1)
                ),
                new PointF((viewWidth - heartWidth) / 2, viewHeight - heartHeight),
                new PointF(random.nextInt(viewWidth), 0)
        );
        anim.addUpdateListener(new PathUpdateListener(target));
        anim.setTarget(target);
        anim.setDuration(3000);
        return anim;
    }

    private PointF randomPoint(int i) {
        PointF p = new PointF();
        // Needs a measured width and height above 50 px, because Random.nextInt rejects a bound
        // that is not positive. Dividing y by i = 2 keeps that point in the upper half.
        p.x = random.nextInt(viewWidth - 50);
        p.y = random.nextInt(viewHeight - 50) / i;
        return p;
    }

    private class RemoveOnEndListener extends AnimatorListenerAdapter {
        private View view;

        public RemoveOnEndListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);
        }
    }

    private class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PathUpdateListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            view.setX(point.x);
            view.setY(point.y);
            // Fades out linearly along the path, reaching 0 at the top.
            view.setAlpha(1 - animation.getAnimatedFraction());
        }
    }
}
