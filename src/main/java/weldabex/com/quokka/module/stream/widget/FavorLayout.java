/*
 * Hosts floating "like" icons: each addFavor call adds an ImageView at bottom-centre, animates it
 * along a random curved path to the top edge while it fades, and removes it when the animation
 * ends. The icon image is picked by taking the numeric user id modulo the number of loaded
 * drawables, and the current user's pick is cached. Seven coloured icons at their intrinsic size
 * are loaded at construction. setRoleImage can swap them for a single 36dp bitmap. Sizes cached in
 * onMeasure set the start, end and control points, and they are 0 until the first measure.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.event.TLRoleVersionEvent;

/**
 * Description  点赞图标飘动动画的容器
 */

public class FavorLayout extends RelativeLayout {
    private static final String LOG_TAG = "FavorLayout";
    /**
     * The role image's side length in dp, converted to pixels in setRoleImage.
     */
    public static final int ICON_SIZE = 36;
    private Random random = new Random();
    /**
     * setRoleImage replaces this with a one-element array, after which every like uses index 0.
     */
    private Drawable[] drawables = new Drawable[7];
    private LayoutParams iconLayoutParams;
    private int iconWidth;
    private int iconHeight;
    private String selfUserId;
    //用来绑定自己头像底图的index
    private int selfDrawableIndex = -1;
    private int measuredWidth;
    private int measuredHeight;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    private void loadDrawables() {
        drawables[0] = getResources().getDrawable(R.drawable.studio_icon_like_red);
        drawables[1] = getResources().getDrawable(R.drawable.studio_icon_like_blue);
        drawables[2] = getResources().getDrawable(R.drawable.studio_icon_like_yellow);
        drawables[3] = getResources().getDrawable(R.drawable.studio_icon_like_green);
        drawables[4] = getResources().getDrawable(R.drawable.studio_icon_like_orange);
        drawables[5] = getResources().getDrawable(R.drawable.studio_icon_like_pink);
        drawables[6] = getResources().getDrawable(R.drawable.studio_icon_like_purple);

        // The first icon's size is used for all seven.
        iconHeight = drawables[0].getIntrinsicHeight();
        iconWidth = drawables[0].getIntrinsicWidth();
        // This single LayoutParams object is shared by every icon view added later.
        iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // The own user id is read once here and is not refreshed later.
        selfUserId = TLUserManager.getUserInfo().identifier;
    }

    public void setRoleImage(String roleLevel) {
        TLRoleNode roleNode = TLRoleUtil.findRoleByLevel(roleLevel);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(TLRoleConstant.rootPath);
        // With no matching role, the method returns without changing the current icons.
        if (roleNode == null) {
            return;
        }
        String path = stringBuilder.append(roleNode.getRoleValue()).toString();
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // When the file cannot be decoded, an event is posted and the current icons stay in use.
        if (bmp == null) {
            // 如果图片获取出错，回调重新获取最新的
            EventBus.getDefault().post(new TLRoleVersionEvent());
            return;
        }
        drawables = new Drawable[1];
        drawables[0] = new BitmapDrawable(bmp);
        // 底图数量变了，之前记下的index可能越界，重新选
        selfDrawableIndex = -1;
        iconHeight = PixelsUtils.dpToPx(getContext(), ICON_SIZE);
        iconWidth = PixelsUtils.dpToPx(getContext(), ICON_SIZE);
        iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These cached sizes are read by buildBezierAnimator and randomControlPoint.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * 收到"点赞"消息，就展示一个飘动的点赞图标
     */
    public void addFavor(String userId) {
        // userId is parsed as an int. For example, "10023" with seven drawables gives 10023 % 7 =
        // 6, the purple icon. After setRoleImage, every id gives 0.
        int whichDrawable;
        // 是本人，只需要选一个头像底图，之后复用之前的结果
        if (selfUserId.equals(userId)) {
            whichDrawable = selfDrawableIndex;
            if (whichDrawable == -1) {
                whichDrawable = Integer.valueOf(userId) % drawables.length;
                selfDrawableIndex = whichDrawable;
            }
        } else {
            whichDrawable = Integer.valueOf(userId) % drawables.length;
        }
        TLLogger.debug(LOG_TAG, "addFvor:" + userId + ";which:" + whichDrawable);

        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(drawables[whichDrawable]);
        iv.setLayoutParams(iconLayoutParams);
        addView(iv);

        // The combined animation runs for 3000ms, the longer of its two parts.
        Animator set = buildAnimator(iv);

        // The end listener removes the icon view, so finished icons do not pile up in the layout.
        set.addListener(new AnimEndListener(iv));
        set.start();
    }

    /**
     * 构造动画
     */
    private Animator buildAnimator(View target) {
        AnimatorSet set = buildFadeScaleAnimator(target);
        ValueAnimator bezierValueAnimator = buildBezierAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playTogether(set, bezierValueAnimator);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * "闪现出现"动画
     */
    private AnimatorSet buildFadeScaleAnimator(View target) {
        // The Bezier update listener also sets alpha on every frame.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(fadeAnim, scaleXAnim, scaleYAnim);
        set.setTarget(target);
        return set;
    }

    /**
     * "贝塞尔"轨迹动画
     */
    private ValueAnimator buildBezierAnimator(View target) {
        // The first control point's y is halved, which keeps it in the upper half. The two points
        // go to BezierEvaluator, which supplies the PointF values between start and end.
        BezierEvaluator evaluator = new BezierEvaluator(randomControlPoint(2), randomControlPoint(1));
        int width = measuredWidth;
        int height = measuredHeight;
        int iconWidth = this.iconWidth;
        int iconHeight = this.iconHeight;
        // The end x is random in [0, width), and 0 before the first measure.
        int startX = width > 0 ? random.nextInt(width) : 0; // 随机出结束点的x坐标
        PointF pointEnd = new PointF(startX, 0);
        // The start is the icon's top-left corner at bottom-centre. For example, a width of 400, a
        // height of 800 and a 72px icon give (164, 728), using integer division.
        PointF pointStart = new PointF((width - iconWidth) / 2, (height - iconHeight));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, pointStart, pointEnd);
        animator.addUpdateListener(new BezierListenr(target));
        animator.setTarget(target);
        animator.setDuration(3000);
        return animator;
    }

    /**
     * 切分底部区域，之后在某一块中产生随机的"控制点"
     */
    private PointF randomControlPoint(int i) {
        PointF pointF = new PointF();
        // The max(…, 1) keeps the nextInt bound positive, because Random.nextInt throws for a
        // bound of 0 or less. For example, with a height of 850 and i=2, y is at most 799/2 = 399.
        pointF.x = random.nextInt(Math.max(measuredWidth - 50, 1));
        pointF.y = random.nextInt(Math.max(measuredHeight - 50, 1)) / i;
        return pointF;
    }

    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListenr(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            // The evaluated point becomes the view's top-left position.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Alpha falls linearly from 1 to 0 over the 3s path. At the halfway point it is 0.5.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // This calls the enclosing FavorLayout's removeView.
            removeView(target);
        }
    }
}
