/*
 * Plays gift animations, one at a time, inside a RelativeLayout supplied by attach, through a
 * lazily created shared instance. enqueueGift either shows a combo at once or, while the playing
 * flag is set, adds it to pendingCombos. showGift routes each combo to one of five presentations:
 * effect nodes, a big gift view, a rose shower, a frame gift, or a sliding gift. Each presentation
 * sets playing, removes its own views when it ends, and then shows a queued combo or clears the
 * flag. attach must run first, followed by initLayout, initFrameAnimation, initSlideLayer and
 * initBigGiftLayer, because the presentations draw into the layers those methods create.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.PictureInterface;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLGiftEffectNode;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.FrameAnimation;
import weldabex.com.quokka.module.stream.widget.TLBigGiftView;
import weldabex.com.quokka.module.stream.widget.TLSpecialGiftTipView;

public class TLChatBigAnimTool implements PictureInterface {
    private static TLChatBigAnimTool instance;

    /**
     * Creates the instance on first use. Construction also creates the Handler field, which binds
     * to the calling thread's Looper, so the first call must come from a thread that has one,
     * normally the UI thread.
     */
    public static TLChatBigAnimTool getInstance() {
        if (instance == null) {
            instance = new TLChatBigAnimTool();
        }
        return instance;
    }

    /**
     * Drops the shared instance so the next getInstance builds a fresh one, then empties the queue
     * and the container. A new instance has no activity or container, so attach and the init
     * methods must run again before any gift is shown.
     */
    public void release() {
        instance = null;
        activity = null;
        if (loadingImage != null) {
            loadingImage.clearAnimation();
            loadingImage.setImageResource(0);
        }
        pendingCombos.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }

    //当前是否在播放，虚拟礼物与图片礼物都算
    boolean playing = false;
    //当前播放缓存的图片礼物
    Vector<TLGiftCombo> pendingCombos = new Vector<>();

    //收到礼物，正在播放时先缓存
    public void enqueueGift(TLGiftCombo combo) {
        // While a gift is on screen the combo is only queued, and the most recently created
        // effect-node frame, if there is one, is stopped. When nothing is playing the combo is
        // shown immediately and never enters the queue.
        if (playing) {
            pendingCombos.add(combo);//缓存礼物
            if (effectFrame != null) {
                effectFrame.stop();
            }
        } else {
            showGift(combo);
        }

    }

    private Activity activity;
    private int screenWidth;
    /**
     * Host for every layer and tip view; all add/remove calls in the presentations go through it
     * or through layers added to it.
     */
    RelativeLayout container;

    public void attach(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * A combo with an effect always goes to the effect path, whatever its type. Otherwise the type
     * flags are tested in the order 32, 16, 8, so a combo matching several flags gets the first
     * match. Any combo matching none of them slides in as a small gift.
     */
    public void showGift(final TLGiftCombo combo) {
        //显示礼物
        if (combo.mTLGiftEffect != null) {
            //礼物特效
            showSpecialGift(combo);
        } else if (Gift.isType(combo.giftType, 32)) {//大礼物
            showBigGift(combo);
        } else if (Gift.isType(combo.giftType, 16)) {
            //玫瑰
            showRoseShower(combo);
        } else if (Gift.isType(combo.giftType, 8)) {
            //卡通
            showFrameGift(combo);
        } else {
            //小礼物
            showSlideGift(combo);
        }
    }

    /**
     * 显示特殊礼物
     */
    private void showSpecialGift(TLGiftCombo combo) {
        // Set before any view is added, so gifts that arrive during setup are queued rather than
        // shown on top of this one.
        playing = true;
        TLSpecialGiftTipView tipView = new TLSpecialGiftTipView(activity);
        // For these two types the tip is hidden but still added, because the first node's finish
        // handler removes it from the container.
        if (Gift.isType(combo.giftType, 1024) || Gift.isType(combo.giftType, 4096)) {
            tipView.setVisibility(View.GONE);
        }
        tipView.setData(combo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = PixelsUtils.dip2px(activity, 125F);
        tipView.setLayoutParams(layoutParams);
        container.addView(tipView);
        if (combo.mTLGiftEffect != null) {
            // Only index 0 is marked first, so only that node's completion removes the tip and
            // advances the queue. Other nodes just remove their own frame when they finish.
            for (int i = 0; i < combo.mTLGiftEffect.getGiftNodes().size(); i++) {
                addEffectNode((TLGiftEffectNode) combo.mTLGiftEffect.getGiftNodes().get(i),
                        combo.mTLGiftEffect.getRootPath(), i == 0, tipView);
            }
        }
        // Fades the tip in from transparent over one second, independently of when the node frames
        // start.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tipView, "Alpha", 0, 1);
        alphaAnim.setDuration(1000);
        alphaAnim.start();
    }

    /**
     * 播放特效的一个节点；第一个节点播放结束后移除提示并播放缓存中最新的礼物
     */
    private void addEffectNode(TLGiftEffectNode node, String rootPath, final boolean first,
                               final TLSpecialGiftTipView tipView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The node is sized as a percentage of screen width, and its height keeps the node's own
        // aspect ratio. For example, with screen 1080, ratio 80 and node 400x300, the width is 864
        // and the height 864*300/400 = 648. The node width must be non-zero because the height
        // divides by it.
        layoutParams.width = TLWindowUtil.getScreenWidth(activity) * node.getRatio() / 100;
        layoutParams.height = layoutParams.width * node.getHeight() / node.getWidth();
        // Offsets are percentages of the screen. With 1080x1920, an offset of (10, 20) gives a
        // left margin of 108 and a top margin of 384.
        layoutParams.setMargins(node.getOffsetX() * TLWindowUtil.getScreenWidth(activity) / 100,
                node.getOffsetY() * TLWindowUtil.getScreenHeight(activity) / 100, 0, 0);
        final FrameAnimation frame = new FrameAnimation(activity);
        // Overwritten for every node, so after the loop it refers to the last node's frame. That
        // last frame is the one enqueueGift stops.
        effectFrame = frame;
        effectFrame.setRootPath(rootPath);
        effectFrame.setmBitmapResourcePath(node.getPath());
        effectFrame.setLayoutParams(layoutParams);
        effectFrame.setGapTime(node.getGapTime());
        effectFrame.setOnFrameFinisedListener(new FrameAnimation.OnFrameFinishedListener() {
            @Override
            public void onFrameFinished() {
                // Cleanup waits 300 ms after the last frame so that frame stays visible briefly
                // before removal.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(frame);
                        if (first) {
                            container.removeView(tipView);
                            if (pendingCombos.size() > 0) {
                                // This path shows the newest queued combo and then clears the
                                // whole queue, unlike the other presentations, which take the
                                // oldest. The queue is emptied only after showGift returns, and
                                // showGift never changes the queue.
                                TLGiftCombo nextCombo = pendingCombos.get(pendingCombos.size() - 1);
                                showGift(nextCombo);
                                pendingCombos.removeAllElements();
                            } else {
                                playing = false;
                            }
                        }
                    }
                }, 300);
            }

            @Override
            public void onFrameStart() {

            }
        });
        container.addView(effectFrame);
        // The frame is added right away but only starts playing after the node's own delay in
        // milliseconds.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.play();
            }
        }, node.getDelay());
    }

    private ImageView loadingImage;
    private AnimationDrawable frameDrawable;
    /**
     * Rose landing points in an 847x1334 design frame, paired by index with roseCurveY. The
     * listX/listY pair has the same 35 entries and feeds the swinging roses.
     */
    float[] roseCurveX = {335, 338, 336, 288, 234, 184, 130, 81, 36, 285, 239, 190, 136, 87, 9, 303, 251, 191, 138,
            70, 18, 308, 256, 195, 89, 51, 313, 245, 199, 140, 100, 293, 265, 212, 155};
    private float[] roseCurveY = {826, 765, 709, 784, 754, 720, 699, 671, 636, 722, 698, 671, 637, 609, 576, 663, 639,
            619, 572, 563, 521, 602, 583, 562, 511, 476, 543, 524, 499, 504, 448, 506, 466, 448, 435};
    float[] listX = {377, 431, 481, 535, 584, 629, 376, 426, 475, 529, 578, 656, 360, 414, 474, 527, 595, 646,
            576, 613, 352, 410, 470, 572, 613, 525, 562, 349, 420, 466, 509, 349, 372, 391, 450};
    private float[] listY = {784, 754, 720, 699, 671, 636, 723, 698, 671, 637, 609, 576, 659, 639, 619, 572, 563, 518,
            511, 476, 602, 583, 562, 511, 472, 504, 451, 543, 524, 499, 441, 543, 506, 462, 443};
    /**
     * Seven star targets in the same design frame. sparkDelays has one entry per star.
     */
    private float[] sparkX = {0, 0, 229, 534, 462, 386, 168};
    private float[] sparkY = {301, 548, 435, 330, 500, 644, 589};
    private int[] sparkDelays = {311, 266, 315, 216, 288, 312, 312};
    // Frames of the cupid frame gift.
    private int[] cupidDrawableIds = {R.drawable.cupid};
    /**
     * Pixel size of the rose layer, computed in initLayout, which every design-coordinate
     * conversion scales against.
     */
    private int containerHeight = 0;
    private int containerWidth = 0;
    private int displayWidth;
    private int displayHeight;
    RelativeLayout roseLayer;
    private RelativeLayout.LayoutParams roseParams;
    ImageView heartImage;
    private RelativeLayout.LayoutParams heartParams;
    Random roseRandom;

    /**
     * 初始化ui界面
     */
    public void initLayout() {
        // Fits an 847:1334 rose layer into the display and prepares the shared rose and heart
        // layout parameters. It must run after attach and before any rose shower.
        roseRandom = new Random();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        roseLayer = new RelativeLayout(activity);
        // Integer division means the result is 0 only when height < width, i.e. landscape. For
        // example, 1080/1920 = 0 takes the first branch, while 1920/1080 = 1 takes the second.
        if (displayHeight / displayWidth < 1) {
            containerHeight = displayHeight;
            // In landscape the layer takes the full display height and a width in 847:1334
            // proportion. For example, a height of 1080 gives a width of 1080*847/1334 = 685.
            containerWidth = (containerHeight * 847) / 1334;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(roseLayer, params);
        } else if (displayHeight / displayWidth >= 1) {
            containerWidth = displayWidth;
            // In portrait the layer takes the full width, so 1080 gives a height of 1080*1334/847
            // = 1701, centred in the container.
            containerHeight = (containerWidth * 1334) / 847;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(roseLayer, params);
        }
        roseLayer.setVisibility(View.GONE);

        // The rose is 85x128 design units. For a 1080x1701 layer this gives 108x163, which the 1.3
        // factor below enlarges to 140x211.
        int roseDisplayWidth = (containerWidth * 85) / 847;
        int roseDisplayHeight = (containerHeight * 128) / 1334;

        // This single params object is set on every rose view, so all roses share it.
        roseParams = new RelativeLayout.LayoutParams((int) (roseDisplayWidth * 1.3), (int) (roseDisplayHeight * 1.3));
        heartImage = new ImageView(activity);
        // The heart spans the full layer width (847/847) and 602/1334 of its height, centred.
        int heartDisplayWidth = (containerWidth * 847) / 847;
        int heartDisplayHeight = (containerHeight * 602) / 1334;
        heartParams = new RelativeLayout.LayoutParams(heartDisplayWidth, heartDisplayHeight);
        heartImage.setImageResource(R.drawable.heart);
        heartParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * 转换玫瑰花X的位移
     */
    private float convertLeftX(float RoseWidth) {
        // Shifts by 35 design units, then scales to pixels. For listX 377 on a 1080-wide layer:
        // (377+35)*1080/847 ≈ 525.3.
        RoseWidth += 35;
        return RoseWidth * containerWidth / 847;
    }

    /**
     * 转换玫瑰花Y的位移
     */
    private float convertTopY(float RoseHeight) {
        // Shifts up 27 design units before scaling. For 784 on a 1701-high layer: 757*1701/1334 ≈
        // 965.3.
        RoseHeight -= 27;
        return RoseHeight * containerHeight / 1334;
    }

    /**
     * 转换星星X的位移
     */
    private float convertCenterX(float StarWidth) {
        // Same scaling as the rose X, but with a +15 shift for star positions.
        StarWidth += 15;
        return StarWidth * containerWidth / 847;
    }

    /**
     * 转换星星Y的位移
     */
    private float convertCenterY(float StarHeight) {
        // Star Y shift of +9 design units, scaled to the layer height.
        StarHeight += 9;
        return StarHeight * containerHeight / 1334;
    }

    Timer timer;
    /**
     * Runs on the thread the instance was created on. The timer's background thread only sends
     * what=1 messages, so the animator sets start here instead of on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 35 + 35 = 70 animator sets. At one per tick the whole shower takes about seven
                // seconds to launch.
                int animcount = roseCurveX.length + listX.length;
                if (animIndex < animcount) {
                    animatorSets.get(animIndex).start();
                    animIndex += 1;
                } else {
                    // After the last set has started, the next tick stops the timer and resets the
                    // index so the next shower starts from set 0.
                    if (timer != null) {
                        timer.cancel();
                        animIndex = 0;
                    }
                }
            }
        }
    };
    List<AnimatorSet> animatorSets;
    List<ImageView> starViews;
    int animIndex;

    /**
     * 显示玫瑰雨
     */
    private void showRoseShower(final TLGiftCombo combo) {
        // Builds every rose view and animator up front. A timer then starts one animator set every
        // 100 ms, and the end of the last set triggers the heart, the stars and the cleanup.
        playing = true;
        roseLayer.setVisibility(View.VISIBLE);
        timer = new Timer();
        heartImage.setAlpha(0.0F);
        roseLayer.addView(heartImage, heartParams);
        ValueAnimator moveAnimator = createMoveAnimator(heartImage, new PointF(-48, 337));

        animatorSets = new ArrayList<>();
        starViews = new ArrayList<>();
        List<AnimatorSet> roseAnim = new ArrayList<>();
        List<AnimatorSet> roseRotateAnim = new ArrayList<>();
        // Both lists are built from the last point back to the first, so get(k) holds point 34-k.
        for (int i = listX.length - 1; i >= 0; i--) {
            roseRotateAnim.add(createRoseRotateAnimation(new PointF(convertLeftX(listX[i]), convertTopY(listY[i]))));
        }
        for (int i = roseCurveX.length - 1; i >= 0; i--) {
            roseAnim.add(createRoseAnimation(new PointF(convertLeftX(roseCurveX[i]), convertTopY(roseCurveY[i]))));
        }
        for (int i = 0; i < sparkX.length; i++) {
            starViews.add(createStarView(new PointF(convertCenterX(sparkX[i]), convertCenterY(sparkY[i])), sparkDelays[i]));
        }

        // Walking i downward undoes the reversal and interleaves the two kinds: curve[0], list[0],
        // curve[1], list[1], … list[34], giving 70 sets.
        for (int i = roseAnim.size() - 1; i >= 0; i--) {
            animatorSets.add(roseAnim.get(i));
            if (i < roseRotateAnim.size()) {
                animatorSets.add(roseRotateAnim.get(i));
            }
        }
        // First tick after 100 ms, then every 100 ms until the handler cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 100, 100);

        TLSpecialGiftTipView tipView = new TLSpecialGiftTipView(activity);
        tipView.setData(combo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = PixelsUtils.dip2px(activity, 220F);
        tipView.setLayoutParams(layoutParams);

        container.addView(tipView);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tipView, "Alpha", 0, 1);
        alphaAnim.setDuration(1000);
        alphaAnim.start();

        // Index 69 is the last set started (list[34]). Its end starts the finale: the heart fades
        // in over one second, then the stars fade in.
        animatorSets.get(roseCurveX.length + listX.length - 1).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(heartImage, "Alpha", 0, 1);
                alphaAnim.setDuration(1000);
                alphaAnim.start();
                alphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < starViews.size(); i++) {
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(starViews.get(i), "Alpha", 0, 1);
                            // Each star gets a random fade length from 0 to 1999 ms, so they
                            // appear one after another. nextInt(2000) can return 0, which makes
                            // that star appear at once.
                            objectAnimator.setDuration(roseRandom.nextInt(2000));
                            objectAnimator.start();
                        }

                        // The stars and heart stay for four seconds before the layer is cleared
                        // and hidden.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                container.removeView(tipView);
                                roseLayer.removeAllViews();
                                roseLayer.setVisibility(View.GONE);
                                //播放下个礼物
                                if (pendingCombos.size() > 0) {
                                    // The rose shower takes the oldest queued combo and removes
                                    // only that one; the rest stay queued for later presentations.
                                    TLGiftCombo nextCombo = pendingCombos.get(0);
                                    showGift(nextCombo);
                                    pendingCombos.remove(0);
                                } else {
                                    playing = false;
                                }

                            }
                        }, 4000);

                    }
                });

            }
        });


    }

    /**
     * 创建星星
     */
    private ImageView createStarView(PointF pointF, int delayTime) {
        // Adds an invisible star to the rose layer and starts its flight right away. Stars only
        // become visible when the finale animates their alpha.
        ImageView starView = new ImageView(activity);
        starView.setImageResource(R.drawable.star);
        starView.setColorFilter(Color.parseColor("#ffffff"));
        // The star is 312x305 design units. On a 1080x1701 layer that is 397x388 pixels.
        int starWidth = (containerWidth * 312) / 847;
        int starHeight = (containerHeight * 305) / 1334;
        RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(starWidth, starHeight);
        starView.setLayoutParams(starParams);
        starView.setAlpha(0.0F);
        roseLayer.addView(starView);
        ValueAnimator moveAnimator = createMoveAnimator(starView, pointF);
        moveAnimator.start();
        return starView;
    }


    /**
     * 创建玫瑰花雨动画
     */
    public AnimatorSet createRoseAnimation(PointF pointF) {
        // The rose stays invisible until its set starts, so roses appear one by one as the handler
        // launches them, not all at once when they are built.
        final ImageView roseView = new ImageView(activity);
        roseView.setImageResource(R.drawable.rose);
        roseView.setScaleType(ImageView.ScaleType.FIT_XY);
        roseView.setLayoutParams(roseParams);
        roseLayer.addView(roseView);
        roseView.setVisibility(View.INVISIBLE);


        AnimatorSet roseAnimatorSet = new AnimatorSet();


        ValueAnimator moveAnimator = createMoveAnimator(roseView, pointF);
        AnimatorSet scaleAnimatorSet = createScaleAnimation(roseView);
        roseAnimatorSet.playTogether(scaleAnimatorSet, moveAnimator);
        // Showing the view in onAnimationStart keeps it hidden at its layout origin until its move
        // begins.
        roseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                roseView.setVisibility(View.VISIBLE);
            }
        });
        return roseAnimatorSet;
    }

    /**
     * 创建玫瑰花摇摆动画
     */
    public AnimatorSet createRoseRotateAnimation(PointF pointF) {
        // Same as createRoseAnimation, except the scale part comes from
        // createScaleRotateAnimation.
        final ImageView roseView = new ImageView(activity);
        roseView.setImageResource(R.drawable.rose);
        roseView.setScaleType(ImageView.ScaleType.FIT_XY);
        roseView.setLayoutParams(roseParams);
        roseView.setVisibility(View.INVISIBLE);
        roseLayer.addView(roseView);
        AnimatorSet roseAnimatorSet = new AnimatorSet();

        ValueAnimator moveAnimator = createMoveAnimator(roseView, pointF);

        AnimatorSet scaleAnimatorSet = createScaleRotateAnimation(roseView);
        roseAnimatorSet.playTogether(scaleAnimatorSet, moveAnimator);
        roseAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                roseView.setVisibility(View.VISIBLE);
            }
        });
        return roseAnimatorSet;
    }


    /**
     * 创建玫瑰花放大动画
     */
    private AnimatorSet createScaleAnimation(View view) {
        // Both axes go 1 → 1.5 → 0.8 over 400 ms, so the rose pops and then settles at 80% size,
        // which it keeps afterwards.
        ObjectAnimator scaleAnimator = new ObjectAnimator();
        scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f, 0.8f);
        ObjectAnimator scaleAnimator2 = new ObjectAnimator();
        scaleAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f, 0.8f);
        AnimatorSet scaleYAnimatorSet = new AnimatorSet();
        scaleYAnimatorSet.setDuration(400);
        scaleYAnimatorSet.setTarget(view);
        scaleYAnimatorSet.playTogether(scaleAnimator, scaleAnimator2);
        return scaleYAnimatorSet;
    }

    /**
     * 创建玫瑰花缩放并且旋转动画
     */
    private AnimatorSet createScaleRotateAnimation(View view) {
        ObjectAnimator scaleAnimator = new ObjectAnimator();
        scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.5f, 0.8f);
        ObjectAnimator scaleAnimator2 = new ObjectAnimator();
        scaleAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.5f, 0.8f);

        // The Y-axis flip is skipped on low-end devices. When it runs, it starts immediately with
        // the default 300 ms duration and is not part of the returned set.
        if (!DeviceUtils.isLowEndDevice()) {
            ObjectAnimator rotateAnimator = new ObjectAnimator();
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0, 180);
            rotateAnimator.start();
        }
        AnimatorSet scaleYAnimatorSet = new AnimatorSet();
        scaleYAnimatorSet.setDuration(400);
        scaleYAnimatorSet.setTarget(view);
        scaleYAnimatorSet.playTogether(scaleAnimator,
                scaleAnimator2);
        return scaleYAnimatorSet;
    }

    /**
     * Removes the given view from the rose layer once the animation it listens to ends.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View view;

        public AnimEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            roseLayer.removeView(view);
        }
    }

    /**
     * Linear interpolation between two points. Because the move animators use an
     * OvershootInterpolator, the fraction can go past 1.
     */
    TypeEvaluator<PointF> roseEvaluator = new TypeEvaluator() {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolatePoint(fraction, (PointF) startValue, (PointF) endValue);
        }

        public PointF interpolatePoint(float fraction, PointF p0, PointF p1) {
            PointF point = new PointF();
            // Start (100,20), end (300,500) and fraction 1.1 give (320, 548), just past the target
            // before the view settles back.
            point.x = p0.x + (p1.x - p0.x) * fraction;
            point.y = p0.y + (p1.y - p0.y) * fraction;
            return point;
        }
    };

    /**
     * 创建玫瑰花自由路线动画
     */
    private ValueAnimator createMoveAnimator(View view, PointF pointF) {
        // Each view starts at a random x in [0, displayWidth) at y = 20 and reaches its target in
        // one second, overshooting slightly. The update listener sets x and y directly on each
        // frame.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(roseEvaluator, new PointF(roseRandom.nextInt(displayWidth), 20), pointF);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                view.setX(p.x);
                view.setY(p.y);
            }
        });
        return valueAnimator;
    }

    /**
     * Purges and cancels the rose timer and drops it, so no further ticks reach the handler.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 帧动画
     */
    FrameAnimation carFrame;
    /**
     * Frame of the most recently added effect node, kept so enqueueGift can stop it.
     */
    FrameAnimation effectFrame;

    public void initFrameAnimation() {

        // Creates the one reusable frame view for the frame gift, hidden until showFrameGift plays
        // it.
        carFrame = new FrameAnimation(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = TLWindowUtil.getScreenWidth(activity);
        // Full screen width at a 400:366 ratio. A width of 1080 gives a height of 988.
        layoutParams.height = layoutParams.width * 366 / 400;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        carFrame.setLayoutParams(layoutParams);
        container.addView(carFrame);
        carFrame.setVisibility(View.GONE);

        setupFrameGift();
    }

    /**
     * 显示帧动画
     */
    private void showFrameGift(final TLGiftCombo combo) {
        // The same carFrame is reused for every frame gift. Its finish listener is replaced on
        // each call, so only the current combo's tip is removed.
        playing = true;
        carFrame.setVisibility(View.VISIBLE);
        carFrame.play();

        //显示礼物信息提示
        final TLSpecialGiftTipView tipView = new TLSpecialGiftTipView(activity);

        tipView.setData(combo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = PixelsUtils.dip2px(activity, 220F);
        tipView.setLayoutParams(layoutParams);
        container.addView(tipView);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipView, "Alpha", 0, 1);
        alpha.setDuration(1000);
        alpha.start();
        int frameCount = cupidDrawableIds.length;
        // Cleanup runs 300 ms after the last frame: it removes the tip, hides the frame, then
        // takes the oldest queued combo or clears playing.
        carFrame.setOnFrameFinisedListener(new FrameAnimation.OnFrameFinishedListener() {
            @Override
            public void onFrameFinished() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(tipView);
                        carFrame.setVisibility(View.GONE);
                        if (pendingCombos.size() > 0) {
                            TLGiftCombo nextCombo = pendingCombos.get(0);
                            showGift(nextCombo);
                            pendingCombos.remove(0);
                        } else {
                            playing = false;
                        }
                    }
                }, 300);
            }

            @Override
            public void onFrameStart() {

            }
        });
    }

    private void setupFrameGift() {
        carFrame.setBitmapResoursID(cupidDrawableIds);
        // Integer division gives a 23 ms gap, roughly 43 frames per second.
        carFrame.setGapTime(1000 / 43);
    }

    /**
     * 小礼物
     */

    RelativeLayout slideLayer;
    private int slideWidth;
    Random slideRandom;

    /**
     * Builds a hidden, vertically centred box 250dp wide and 270dp high that the small gifts slide
     * through. It also records the screen width that the slide distances use.
     */
    public void initSlideLayer() {
        slideRandom = new Random();
        screenWidth = TLWindowUtil.getScreenWidth(activity);
        slideLayer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        slideWidth = PixelsUtils.dip2px(activity, 250F);
        slideParams.height = PixelsUtils.dip2px(activity, 270F);
        slideParams.width = slideWidth;
        slideParams.addRule(RelativeLayout.CENTER_VERTICAL);
        slideLayer.setLayoutParams(slideParams);
        container.addView(slideLayer);
        slideLayer.setVisibility(View.GONE);
    }

    /**
     * 礼物图片从左侧滑入，背后的星星渐显，
     * 停留一段时间后向右滑出
     */
    private void showSlideGift(final TLGiftCombo combo) {
        // The layer slides in from the left and pauses in the middle. Stars fly into place behind
        // the gift and fade in. Three seconds after the start, the layer slides out to the right
        // and the next gift runs.
        playing = true;
        slideLayer.setVisibility(View.VISIBLE);

        //显示礼物信息提示
        final TLSpecialGiftTipView tipView = new TLSpecialGiftTipView(activity);

        tipView.setData(combo);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipView.setLayoutParams(layoutParams);
        slideLayer.addView(tipView);

        ImageView giftImage = new ImageView(activity);
        TLImageShowUtil.loadImageCached(combo.giftUrl, giftImage);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(slideWidth, slideWidth);
        giftImage.setLayoutParams(imageParams);
        slideLayer.addView(giftImage);


        // With screenWidth 1080 and slideWidth 750, the layer moves from -750 (just off the left
        // edge) to 330 (flush right) in one second. It then moves back to 165, the centre, in half
        // a second.
        ObjectAnimator leftShow = ObjectAnimator.ofFloat(slideLayer, "translationX", -slideWidth, screenWidth - slideWidth);
        leftShow.setDuration(1000);
        ObjectAnimator centerHidde = ObjectAnimator.ofFloat(slideLayer, "translationX", screenWidth - slideWidth, (screenWidth - slideWidth) / 2);
        centerHidde.setDuration(500);

        // The list is emptied first so it only holds this gift's stars. The previous stars were
        // removed with removeAllViews at the end of the last slide.
        slideStars.clear();
        for (int i = 0; i < slideXs.length; i++) {
            slideStars.add(createSlideStar(new PointF(scaleSlideX(slideXs[i]), scaleSlideY(slideYs[i]))));
        }

        final ObjectAnimator centerShow = ObjectAnimator.ofFloat(slideLayer, "translationX", (screenWidth - slideWidth) / 2, 0);
        centerShow.setDuration(500);
        final ObjectAnimator rightHidde = ObjectAnimator.ofFloat(slideLayer, "translationX", 0, screenWidth);
        rightHidde.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        // The entry runs 1000 + 500 ms, and the exit below is scheduled 3000 ms from the start, so
        // the gift rests in the centre for about 1.5 seconds.
        animatorSet.playSequentially(leftShow, centerHidde);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The stars fade in only after the layer has stopped in the centre, each over a
                // random 0–1999 ms.
                for (int i = 0; i < slideStars.size(); i++) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(slideStars.get(i), "Alpha", 0, 1);
                    objectAnimator.setDuration(slideRandom.nextInt(2000));
                    objectAnimator.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // The exit moves the layer from centre (165 in the example) back to 0 over 500 ms, then to
        // the full screen width over one second. When it ends, the layer is cleared and the oldest
        // queued combo is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorHideSet = new AnimatorSet();
                animatorHideSet.playSequentially(centerShow, rightHidde);
                animatorHideSet.start();
                animatorHideSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slideLayer.removeAllViews();
                        slideLayer.setVisibility(View.GONE);
                        if (pendingCombos.size() > 0) {
                            TLGiftCombo nextCombo = pendingCombos.get(0);
                            showGift(nextCombo);
                            pendingCombos.remove(0);
                        } else {
                            playing = false;
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * 创建小礼物星星
     */
    private ImageView createSlideStar(PointF pointF) {
        ImageView starView = new ImageView(activity);
        starView.setImageResource(R.drawable.star);
        starView.setColorFilter(Color.parseColor("#ffffff"));
        // Stars are a third of slideWidth square, e.g. 250 pixels when slideWidth is 750.
        int starWidth = slideWidth * 150 / 450;
        int starHeight = slideWidth * 150 / 450;
        RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(starWidth, starHeight);
        starView.setLayoutParams(starParams);
        starView.setAlpha(0.0F);
        slideLayer.addView(starView);
        ValueAnimator moveAnimator = createSlideMoveAnimator(starView, pointF);
        moveAnimator.start();
        return starView;
    }

    List<ImageView> slideStars = new ArrayList<>();
    /**
     * Star centres in a 600-unit design box scaled to slideWidth, paired by index. The negative
     * entries place a star partly outside the layer.
     */
    float[] slideXs = {52, 106, -10, 302, 406, 380, 340};
    float[] slideYs = {24, 394, 226, 104, 192, -30, 334};

    /**
     * 创建小礼物星星动画
     */
    private ValueAnimator createSlideMoveAnimator(final View view, PointF pointF) {
        // Same flight as the rose stars, but the random start x lies within [0, screenWidth) in
        // slide-layer coordinates.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(slideEvaluator, new PointF(slideRandom.nextInt(screenWidth), 20), pointF);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                view.setX(p.x);
                view.setY(p.y);
            }
        });
        return valueAnimator;
    }

    /**
     * Typed twin of roseEvaluator. The overshoot interpolator can push the fraction past 1 here
     * too.
     */
    TypeEvaluator<PointF> slideEvaluator = new TypeEvaluator<PointF>() {
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            return interpolatePoint(fraction, startValue, endValue);
        }

        public PointF interpolatePoint(float fraction, PointF p0, PointF p1) {
            PointF point = new PointF();
            point.x = p0.x + (p1.x - p0.x) * fraction;
            point.y = p0.y + (p1.y - p0.y) * fraction;
            return point;
        }
    };

    /**
     * Maps 600 design units to slideWidth. For example, 406 with slideWidth 750 becomes 507.5.
     */
    private float scaleSlideX(float slideX) {
        return slideX * slideWidth / 600;
    }

    private float scaleSlideY(float slideY) {
        return slideY * slideWidth / 600;
    }


    LinearLayout bigGiftLayer;

    public void initBigGiftLayer() {
        // Bottom-aligned strip covering 47% of the screen height, which the big gift drives
        // across. It stays hidden between big gifts.
        bigGiftLayer = new LinearLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = TLWindowUtil.getScreenHeight(activity) * 47 / 100;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bigGiftLayer.setLayoutParams(layoutParams);
        container.addView(bigGiftLayer);
        bigGiftLayer.setVisibility(View.GONE);
    }

    /**
     * 大礼物
     */
    private void showBigGift(final TLGiftCombo combo) {
        // Drives the gift in from the upper left, then reverses it back across the strip from
        // right to left. Only the second pass advances the queue.
        playing = true;
        final TLBigGiftView bigView = new TLBigGiftView(activity);
        bigView.setData(combo);
        bigGiftLayer.setVisibility(View.VISIBLE);

        // false keeps each child's own interpolator, so the custom curve below applies only to the
        // translation and the loaded animation keeps its own.
        AnimationSet animationSet = new AnimationSet(false);
        Animation animator = AnimationUtils.loadAnimation(activity, R.anim.car);
        int screenWidth = TLWindowUtil.getScreenWidth(activity);
        int screenHeight = TLWindowUtil.getScreenHeight(activity) * 47 / 100;
        // Pixel deltas from (-700, -100) to (screenWidth+200, half the strip height). With a 1920
        // screen the strip is 902 high, so the end Y is 451.
        Animation fade = new TranslateAnimation(-700, screenWidth + 200, -100, screenHeight * 50 / 100);
        fade.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float progress) {
                // Two quarter-circle arcs. The first half rises from 0 to 0.5 and flattens out;
                // the second rises from 0.5 to 1 and steepens. At input 0.25 the output is 0.433,
                // and at 0.75 it is 0.567, so the gift slows almost to a stop mid-screen and then
                // speeds away.
                progress *= 2;
                if (progress < 1) {
                    return (float) Math.sqrt(1 - (progress - 1) * (progress - 1)) / 2;
                } else {
                    return (float) (-(Math.sqrt(1 - (progress - 1) * (progress - 1)) - 2) * 0.5);
                }
            }
        });
        fade.setDuration(3500);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set again when the animation actually starts, so playing stays true even if a
                // finish path cleared it in the meantime.
                playing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flip happens before the return pass starts, so the gift faces its new
                // direction for the trip back.
                bigView.flipGift();
                animateCarAcross(bigView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bigGiftLayer.addView(bigView);
        animationSet.addAnimation(fade);
        animationSet.addAnimation(animator);
        bigView.startAnimation(animationSet);
    }

    private void animateCarAcross(final View view) {
        final int screenWidth = TLWindowUtil.getScreenWidth(activity);
        int screenHeight = TLWindowUtil.getScreenHeight(activity) * 47 / 100;
        // The return pass runs from the right edge at 40% of the strip height to -700 with the
        // view's bottom on the strip's bottom edge, using the view's current measured height.
        final Animation animation = new TranslateAnimation(screenWidth + 200, -700, screenHeight * 40 / 100, screenHeight - view.getHeight());
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The removal is posted rather than done inside the animation callback, so the
                // view is detached after the callback returns. The strip is hidden only when no
                // combo is waiting.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bigGiftLayer.removeView(view);
                        if (pendingCombos.size() > 0) {
                            TLGiftCombo nextCombo = pendingCombos.get(0);
                            showGift(nextCombo);
                            pendingCombos.remove(0);
                        } else {
                            playing = false;
                            bigGiftLayer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

}
