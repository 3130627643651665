/*
 * Shows an animated search screen: a background ring turns three times while avatars from three
 * relationship rings pop in at set angles. After each turn the finished ring's avatars shrink
 * toward fixed spots or fade out, and at the end they fly into the user's central avatar before an
 * enter button appears. Callers must call setData with a non-null relationship and then startSeek:
 * setData builds the avatar views and animators, and startSeek starts the background scale, the
 * top-message timer and the rotation. The rotation listener drives every later step through the
 * shared shrinkStep and currentRotation fields. Detaching from the window cancels pending steps,
 * the message timer and the alpha pulses kept in view tags.
 */
package weldabex.com.quokka.module.seek;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.EmptyAnimationListener;
import weldabex.com.quokka.common.EmptyAnimatorListener;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.seek.model.UserRelationship;

public class SeekView extends FrameLayout implements View.OnClickListener {

    /**
     * One full 0-to-360 turn of the background ring; with ROTATE_REPEAT_COUNT at 2 the animator
     * runs three turns, 12000 ms in all before any pauses.
     */
    public static final long ROTATE_DURATION_MS = 4000L;

    /**
     * Repeats after the first turn, giving three turns, one per ring; onAnimationRepeat fires
     * twice and moves shrinkStep from 0 to 2.
     */
    public static final int ROTATE_REPEAT_COUNT = 2;

    /**
     * Length of each ring fade and shrink, and the start delay of the central avatar frame
     * scale-up.
     */
    public static final long FADE_DURATION_MS = 400L;

    /**
     * Wait after each turn ends on API 19 and later, and after the last turn before avatars gather
     * at the center.
     */
    public static final long LINE_PAUSE_MS = 2000L;

    /**
     * Length of each pop-in and pulse, and the stagger between chained pulses in showRingAvatar.
     */
    public static final long LINE_ANIMATION_MS = 200L;

    /**
     * How long rotation stays paused while a sub-line view shows, and the usual wait before a
     * popped-in avatar starts its alpha pulse.
     */
    public static final long RESUME_DELAY_MS = 1500L;

    /**
     * 每隔多久切换顶部消息 单位:毫秒
     */
    public static final long MESSAGE_PERIOD_MS = 2000L;

    private static final String TAG = "SeekView";

    protected View rootView;

    protected LottieAnimationView starView;

    protected LottieAnimationView topRightRoundView;

    protected LottieAnimationView bottomLeftRoundView;

    protected ImageView bgRoundView;

    protected FrameLayout contentLayout;

    protected ImageView bgAvatarView;

    protected SelectableRoundedImageView avatarView;

    protected FrameLayout avatarFrame;

    protected TextView topText;

    protected TextView bottomMainText;

    protected View bottomView;

    protected TextView bottomTextTwo;

    protected LinearLayout bottomLayout;

    protected TextView bottomTextThree;

    protected TextView enterText;

    protected View subLineTwoView;

    protected View subLineThreeView;

    private Context context;

    private LinearLayout loadingLayout;

    private FrameLayout seekContent;

    private ArrayList<SelectableRoundedImageView> ringOneViews;

    private ArrayList<SelectableRoundedImageView> ringTwoViews;

    private ArrayList<SelectableRoundedImageView> ringThreeViews;

    /**
     * Ring lists indexed by shrinkStep, with 0 for the first ring; index k in a list matches index
     * k in the same ring's AvatarOpt array, because addAvatars fills both in slot order.
     */
    private ArrayList<SelectableRoundedImageView>[] ringViews;

    /**
     * Per-ring slot tables, parallel to ringViews.
     */
    private AvatarOpt[][] ringOpts;

    /**
     * Slot tables sized 10, 5 and 7; addAvatars shows at most that many users per ring.
     */
    private final AvatarOpt[] ringOneOpts = new AvatarOpt[10];

    private final AvatarOpt[] ringTwoOpts = new AvatarOpt[5];

    private final AvatarOpt[] ringThreeOpts = new AvatarOpt[7];

    /**
     * Final avatar size, 30 dp in pixels: the shrink target and the size that gathered avatars are
     * centered for.
     */
    private int avatarSizePx;

    private static final int DESIGN_HEIGHT = 298;

    private static final int DESIGN_WIDTH = 375;

    private static final int LAYOUT_BOTTOM = 668;

    private static final int MAX_AVATAR_INDEX = 6;

    /**
     * Ring currently being revealed; reset when rotation starts and raised on each repeat, so it
     * reaches 2 on the last turn.
     */
    int shrinkStep = 0;

    /**
     * Last rotation angle in degrees, 0 to 360, read by the text and reveal checks.
     */
    float currentRotation = 0;

    /**
     * Guards the single pause on the second turn at 230 degrees; lineTwoShown does the same for
     * the third turn at 170 degrees.
     */
    private boolean lineOneShown;

    private boolean lineTwoShown;

    private Callback callback;

    private UserRelationship relationship;

    /**
     * Background timer that cycles the top message; cancelled on detach.
     */
    private Timer timer;

    /**
     * Created once in setData and reused; started by startTopMessages.
     */
    private Animator rotationAnimator;

    /**
     * Main-looper handler for delayed steps; the timer thread posts text updates through it, and
     * its queue is cleared on detach.
     */
    Handler mainHandler;

    /**
     * Makes startTopMessages run only once per view instance.
     */
    private boolean started;

    /**
     * Found counts for rings one to three, indexed 0 to 2; updateTexts reads them, so setData with
     * non-null data must come first.
     */
    private int[] relationCounts;

    /**
     * Builds the ring tables. Coordinates are design units that buildLayoutParams halves into dp,
     * showAngle is the rotation angle at which the avatar appears, and a shrink point of 0,0 means
     * the avatar fades out when its ring ends instead of moving.
     */
    private void seekInit() {
        mainHandler = new Handler(Looper.getMainLooper());
        avatarSizePx = DisplayUtil.dpToPx(context, 30);
        ringOneViews = new ArrayList<>(10);
        ringTwoViews = new ArrayList<>(5);
        ringThreeViews = new ArrayList<>(7);
        ringOpts = new AvatarOpt[][]{ringOneOpts, ringTwoOpts, ringThreeOpts};
        ringViews = new ArrayList[] {ringOneViews, ringTwoViews, ringThreeViews};
        // Example: slot 0 is 96 units wide, so 48 dp, placed at left 274 dp and top (572 - 298) /
        // 2 = 137 dp; it appears at 0 degrees and later shrinks toward 484,611.
        ringOneOpts[0] = new AvatarOpt(96, 96, 548, 572, 0, 484, 611);
        ringOneOpts[1] = new AvatarOpt(96, 96, 586, 764, 40, 507, 731);
        ringOneOpts[2] = new AvatarOpt(96, 96, 490, 927, 70, 0, 0);
        ringOneOpts[3] = new AvatarOpt(80, 80, 377, 829, 90, 345, 765);
        ringOneOpts[4] = new AvatarOpt(96, 96, 118, 860, 140, 185, 795);
        ringOneOpts[5] = new AvatarOpt(80, 80, 70, 630, 190, 0, 0);
        ringOneOpts[6] = new AvatarOpt(96, 96, 156, 500, 230, 220, 566);
        ringOneOpts[7] = new AvatarOpt(96, 96, 118, 330, 250, 215, 460);
        ringOneOpts[8] = new AvatarOpt(80, 80, 375, 403, 290, 345, 520);
        ringOneOpts[9] = new AvatarOpt(96, 96, 548, 355, 320, 0, 0);
        ringTwoOpts[0] = new AvatarOpt(100, 100, 545, 861, 60, 447, 833);
        ringTwoOpts[1] = new AvatarOpt(80, 80, 325, 911, 100, 0, 0);
        ringTwoOpts[2] = new AvatarOpt(100, 100, 85, 568, 210, 185, 671);
        ringTwoOpts[3] = new AvatarOpt(80, 80, 325, 360, 280, 0, 0);
        ringTwoOpts[4] = new AvatarOpt(100, 100, 567, 568, 340, 484, 476);
        ringThreeOpts[0] = new AvatarOpt(100, 100, 613, 668, 20, 0, 0);
        ringThreeOpts[1] = new AvatarOpt(100, 100, 550, 875, 60, 0, 0);
        ringThreeOpts[2] = new AvatarOpt(80, 80, 247, 893, 120, 0, 0);
        ringThreeOpts[3] = new AvatarOpt(100, 100, 35, 743, 170, 0, 0);
        ringThreeOpts[4] = new AvatarOpt(80, 80, 85, 489, 220, 0, 0);
        ringThreeOpts[5] = new AvatarOpt(100, 100, 325, 328, 280, 0, 0);
        ringThreeOpts[6] = new AvatarOpt(80, 80, 650, 466, 340, 0, 0);
    }

    public SeekView(@NonNull Context context) {
        this(context, null);
    }

    public SeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init(context);
    }

    private void init(Context context) {
        Log.d(TAG, "init() called with: context = [" + context + "]");
        // Inflation must come before bindViews, which looks up the children it adds.
        inflate(this.context, R.layout.view_seek, this);
        seekInit();
        bindViews(this);
    }

    private void bindViews(FrameLayout rootView) {
        starView = rootView.findViewById(R.id.lav_star);
        topRightRoundView = rootView.findViewById(R.id.lav_right_top_round);
        bottomLeftRoundView = rootView.findViewById(R.id.lav_left_bottom_round);
        bgRoundView = rootView.findViewById(R.id.iv_bg_round);
        contentLayout = rootView.findViewById(R.id.fl_content);
        bgAvatarView = rootView.findViewById(R.id.iv_bg_avatar);
        avatarView = findViewById(R.id.sriv_avatar);
        avatarFrame = findViewById(R.id.fl_avatar);
        loadingLayout = findViewById(R.id.ll_loading);
        seekContent = findViewById(R.id.view_seek_content);
        topText = findViewById(R.id.tv_top);
        bottomMainText = findViewById(R.id.tv_bottom_main);
        bottomView = findViewById(R.id.v_bottom);
        bottomTextTwo = findViewById(R.id.tv_bottom_2);
        bottomLayout = findViewById(R.id.ll_bottom);
        bottomTextThree = findViewById(R.id.tv_bottom_3);
        enterText = findViewById(R.id.tv_enter);
        // The enter button is the only view wired to onClick.
        enterText.setOnClickListener(this);
        subLineTwoView = findViewById(R.id.v_sub_line_2);
        subLineThreeView = findViewById(R.id.v_sub_line_3);
    }

    /**
     * Ring avatars are round, center-cropped and edged in 1 dp white.
     */
    private SelectableRoundedImageView createAvatarView() {
        SelectableRoundedImageView avatarView = new SelectableRoundedImageView(context);
        avatarView.setOval(true);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setBorderColor(Color.WHITE);
        avatarView.setBorderWidthDP(1);
        return avatarView;
    }

    /**
     * Stores the data and rebuilds the ring avatars. A null argument returns right after being
     * stored, which leaves startSeek refusing to run. The animators are made only on the first
     * call, while every call clears contentLayout and re-adds avatars, reusing the views already
     * held in the ring lists.
     */
    public void setData(UserRelationship userRelationship) {
        this.relationship = userRelationship;

        if (relationship == null) {
            return;
        }

        relationCounts = new int[]{0, 0, 0};
        relationCounts[0] = relationship.getOneNum();
        relationCounts[1] = relationship.getTwoNum();
        relationCounts[2] = relationship.getThreeNum();

        TLUserInfo userInfo = TLUserManager.getUserInfo();
        if (userInfo != null) {
            TLImageShowUtil.loadAvatarSimple(userInfo.getAvatarUrl(), avatarView, userInfo.numUin());
        }

        // Starts the reveal texts and avatars at the first ring again.
        shrinkStep = 0;

        if (rotationAnimator == null) {
            rotationAnimator = createRotationAnimator();
        }
        if (avatarBgAnimation == null) {
            avatarBgAnimation = loadBgAnimation();
        }
        // Removing all children first lets addAvatars re-add reused views, which would otherwise
        // still have a parent.
        contentLayout.removeAllViews();
        addAvatars(ringOneOpts, ringOneViews, relationship.getOne());
        addAvatars(ringTwoOpts, ringTwoViews, relationship.getTwo());
        addAvatars(ringThreeOpts, ringThreeViews, relationship.getThree());
    }

    /**
     * Places one hidden avatar per slot until slots, users or table entries run out. An empty list
     * clears the ring's views, so later steps skip that ring. Views are reused by index from the
     * ring list and appended when missing, and debug padding changes the caller's list in place.
     */
    private void addAvatars(@NonNull AvatarOpt[] opts,
            @NonNull ArrayList<SelectableRoundedImageView> views, List<TLUserBase> userData) {
        if (TLListUtils.isEmpty(userData)) {
            views.clear();
            return;
        }

        // debug builds repeat the first user so that every slot gets an avatar
        if (TLGlobalDefineProxy.isDebug()) {
            int userSize = TLListUtils.size(userData);
            int viewsSize = opts.length;
            if (userSize < viewsSize) {
                int diff = viewsSize - userSize;
                for (int i = 0; i < diff; i++) {
                    userData.add(TLListUtils.getItem(userData, 0));
                }
            }
        }

        // Stops at the first null slot or missing user, so a ring with 3 users in a 10-slot table
        // shows 3 avatars.
        for (int avatarIndex = 0; avatarIndex < opts.length; avatarIndex++) {
            AvatarOpt opt = opts[avatarIndex];
            if (opt == null) {
                return;
            }
            TLUserBase userBase = TLListUtils.getItem(userData, avatarIndex);
            if (userBase == null) {
                return;
            }
            SelectableRoundedImageView avatarView = TLListUtils.getItem(views, avatarIndex);
            userBase.platformId = String.valueOf(1);
            if (avatarView == null) {
                avatarView = createAvatarView();
                views.add(avatarView);
            }
            contentLayout.addView(avatarView, opt.buildLayoutParams(context));
            TLImageShowUtil.loadAvatarSimple(userBase.getAvatarUrl(), avatarView, userBase.numUin());
            // Stays hidden until the rotation passes the slot's showAngle in
            // updateAvatarVisibility.
            avatarView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires an earlier setData with a non-null relationship; otherwise it logs an error and
     * nothing starts. It swaps the loading layout for the content and starts the sequence.
     */
    public void startSeek() {
        if (relationship == null) {
            TLLogger.log(TAG, "startAnimal: please setData first.", Log.ERROR);
            return;
        }
        loadingLayout.setVisibility(GONE);
        seekContent.setVisibility(VISIBLE);

        startTopMessages();
    }

    /**
     * Rotates the background ring linearly, and its listener drives the whole sequence. On API 19
     * and later each turn ends in a LINE_PAUSE_MS pause before the next.
     */
    private Animator createRotationAnimator() {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(bgRoundView, "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ROTATE_DURATION_MS);
        animator.setRepeatCount(ROTATE_REPEAT_COUNT);
        animator.addUpdateListener(this::onRotationUpdate);
        animator.addListener(new EmptyAnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resetting here keeps the texts at level 1 when the animator starts.
                shrinkStep = 0;
                currentRotation = 0;
                bgRoundView.setVisibility(VISIBLE);
                updateTexts(shrinkStep, currentRotation);
            }

            // After the third turn, waits LINE_PAUSE_MS, then gathers the ring avatars at the
            // center and scales up the central avatar frame.
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bgRoundView.setVisibility(View.INVISIBLE);
                mainHandler.postDelayed(this::runStep, LINE_PAUSE_MS);
            }

            private void runStep() {
                moveAvatarsToCenter();
                pulseAvatarFrame();
            }

            // Shrinks the ring just revealed, then moves on to the next one. Animator pause and
            // resume exist from API 19, so newer devices hide the ring and hold for LINE_PAUSE_MS;
            // older ones update the texts and keep turning.
            @Override public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                setAvatarShrink(shrinkStep);
                shrinkStep++;
                if (isSdkAtLeast(19)) {
                    bgRoundView.setVisibility(View.INVISIBLE);
                    animation.pause();
                    mainHandler.postDelayed(() -> resumeRotation(animation), LINE_PAUSE_MS);
                } else {
                    updateTexts(shrinkStep, currentRotation);
                }
            }

            private void resumeRotation(Animator animation) {
                // During the pause the texts still show the finished ring's count; they switch to
                // the next level only here.
                updateTexts(shrinkStep, currentRotation);
                bgRoundView.setVisibility(VISIBLE);
                animation.resume();
            }
        });
        return animator;
    }

    /**
     * Runs every frame: it stores the angle, reveals the current ring's avatars whose showAngle
     * has passed, and refreshes the texts. Once per view, the second turn past 230 degrees and the
     * third past 170 degrees each pause rotation for RESUME_DELAY_MS while a sub-line view shows.
     * This happens only on API 19 and later; older devices just set the flag.
     */
    private void onRotationUpdate(ValueAnimator animator) {
        Log.d(TAG, "onAnimationUpdate: " + animator.getAnimatedValue());
        currentRotation = (float) animator.getAnimatedValue();
        updateAvatarVisibility(shrinkStep, currentRotation);
        updateTexts(shrinkStep, currentRotation);

        if (shrinkStep == 1 && !lineOneShown && currentRotation > 230) {
            lineOneShown = true;
            if (isSdkAtLeast(19)) {
                subLineTwoView.setVisibility(VISIBLE);
                bgRoundView.setVisibility(View.INVISIBLE);
                animator.pause();
                postDelayed(new Runnable() {
                    @RequiresApi(19)
                    @Override
                    public void run() {
                        bgRoundView.setVisibility(VISIBLE);
                        subLineTwoView.setVisibility(GONE);
                        animator.resume();
                    }
                }, RESUME_DELAY_MS);
            }
        }
        if (shrinkStep == 2 && !lineTwoShown && currentRotation > 170) {
            lineTwoShown = true;
            if (isSdkAtLeast(19)) {
                subLineThreeView.setVisibility(VISIBLE);
                bgRoundView.setVisibility(View.INVISIBLE);
                animator.pause();
                postDelayed(new Runnable() {
                    @RequiresApi(19)
                    @Override
                    public void run() {
                        bgRoundView.setVisibility(VISIBLE);
                        subLineThreeView.setVisibility(GONE);
                        animator.resume();
                    }
                }, RESUME_DELAY_MS);
            }
        }
    }

    /**
     * Scales the central avatar frame to 1.5x over 500 ms after a FADE_DURATION_MS delay, then
     * gives the background scale animation to the avatar and swaps in the enter button.
     */
    final void pulseAvatarFrame() {
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 1.5f);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 1.5f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(avatarFrame, pScaleX, pScaleY);
        animator.setDuration(500);
        animator.setStartDelay(FADE_DURATION_MS);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                avatarView.setAnimation(avatarBgAnimation);
                showEnterButton();
            }
        });
        animator.start();
    }

    /**
     * Replaces the bottom text block with the enter button, whose taps onClick forwards.
     */
    final void showEnterButton() {
        bottomLayout.setVisibility(GONE);
        enterText.setVisibility(VISIBLE);
    }

    /**
     * Ends a ring: slots with shrink point 0,0 fade out and go GONE, and the others move and scale
     * toward their shrink point. Levels past the last ring are ignored, and the loop stops at the
     * first slot without a table entry or view.
     */
    final void setAvatarShrink(int level) {
        if (level > ringViews.length - 1) {
            return;
        }

        AvatarOpt[] opts = ringOpts[level];
        ArrayList<SelectableRoundedImageView> views = ringViews[level];

        for (int avatarIndex = 0; avatarIndex < opts.length; avatarIndex++) {
            AvatarOpt opt = opts[avatarIndex];
            if (opt == null) {
                return;
            }
            SelectableRoundedImageView avatarView = TLListUtils.getItem(views, avatarIndex);
            if (avatarView == null) {
                return;
            }

            if (opt.shrinkX == 0 && opt.shrinkY == 0) {
                fadeOutAndHide(avatarView);
            } else {
                animateAvatarShrink(avatarView, opt);
            }
        }
    }

    /**
     * Translation is the halved design-unit offset in dp, and the scale brings the slot's dp width
     * down to avatarSizePx. Example: ring one slot 0 moves by (484 - 548) / 2 = -32 dp and (611 -
     * 572) / 2 = 19.5 dp, and shrinks from 48 dp to 30 dp, a factor of 0.625.
     */
    private void animateAvatarShrink(@NonNull SelectableRoundedImageView view,
            @NonNull AvatarOpt opt) {
        int tx = DisplayUtil.dpToPx(context, (opt.shrinkX - opt.x) / 2f);
        int ty = DisplayUtil.dpToPx(context, (opt.shrinkY - opt.y) / 2f);
        float viewSize = DisplayUtil.dpToPxFloat(context, opt.width / 2f);
        float targetScale = avatarSizePx / viewSize;
        PropertyValuesHolder pX = PropertyValuesHolder.ofFloat("translationX", 0, tx);
        PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("translationY", 0, ty);
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, targetScale);
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, targetScale);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pX, pY, pScaleX, pScaleY);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setDuration(FADE_DURATION_MS);

        animator.start();
    }

    /**
     * An AlphaAnimation changes only how the view is drawn, not its alpha property, so setting
     * GONE at the end is what keeps the view hidden.
     */
    private void fadeOutAndHide(@NonNull View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(FADE_DURATION_MS);
        alphaAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(GONE);
            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * Moves every ring avatar so that a 30 dp square would sit centered on the main avatar,
     * spinning once over 1000 ms, then hides it. The target is the main avatar's screen position
     * plus half its size minus half avatarSizePx. For example, at x 100 with width 80 and
     * avatarSizePx 90, the target x is 100 + 40 - 45 = 95.
     */
    final void moveAvatarsToCenter() {
        int[] center = new int[2];
        avatarView.getLocationOnScreen(center);
        center[0] += avatarView.getWidth() / 2 - avatarSizePx / 2;
        center[1] += avatarView.getHeight() / 2 - avatarSizePx / 2;

        Log.d(TAG, "viewToCenter() called center:" + Arrays.toString(center));

        int[] location = new int[2];
        for (ArrayList<SelectableRoundedImageView> views : ringViews) {
            if (views == null) {
                continue;
            }
            for (SelectableRoundedImageView view : views) {
                if (view == null) {
                    continue;
                }

                view.getLocationOnScreen(location);

                // Starting from the current translation keeps any shrink offset, so the delta is
                // added to it instead of replacing it.
                float translationX = view.getTranslationX();
                float translationY = view.getTranslationY();

                float deltaX = center[0] - location[0];
                float deltaY = center[1] - location[1];

                PropertyValuesHolder pX = PropertyValuesHolder
                        .ofFloat("translationX", translationX, translationX + deltaX);
                PropertyValuesHolder pY = PropertyValuesHolder
                        .ofFloat("translationY", translationY, translationY + deltaY);
                PropertyValuesHolder pR = PropertyValuesHolder
                        .ofFloat("rotation", 0, 360);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pX, pY, pR);
                animator.setDuration(1000);
                animator.addListener(new EmptyAnimatorListener() {
                    @Override public void onAnimationEnd(Animator animation) {
                        view.setVisibility(GONE);
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Shows each slot of ring i whose showAngle the angle has passed and hides the rest, stopping
     * at the first slot without a table entry or view. Only a change to VISIBLE starts an
     * entrance, so later frames past the angle do not restart it. Ring two slot 2 and ring three
     * slot 3 enter through showRingAvatar; the others pop in and pulse at once.
     */
    private void updateAvatarVisibility(int i, float progress) {
        if (i > ringOpts.length - 1) {
            return;
        }
        AvatarOpt[] opts = ringOpts[i];
        ArrayList<SelectableRoundedImageView> views = ringViews[i];

        for (int avatarIndex = 0; avatarIndex < opts.length; avatarIndex++) {
            AvatarOpt opt = opts[avatarIndex];
            if (opt == null) {
                return;
            }
            SelectableRoundedImageView avatarView = TLListUtils.getItem(views, avatarIndex);
            if (avatarView == null) {
                return;
            }

            if (progress >= opt.showAngle) {
                int oldVisibility = avatarView.getVisibility();
                avatarView.setVisibility(VISIBLE);
                if (oldVisibility != VISIBLE) {
                    if ((i == 1 && avatarIndex == 2)
                            || (i == 2 && avatarIndex == 3)) {
                        showRingAvatar(i, avatarView);
                    } else {
                        popIn(avatarView, 0);
                    }
                }
            } else {
                avatarView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Before a linked avatar enters, briefly pulses the earlier avatars it follows and holds their
     * alpha pulse at full opacity for RESUME_DELAY_MS. In ring two it follows ring one slot 6; in
     * ring three it follows ring one slot 4 and then ring two slot 2. If none of those is visible,
     * the avatar just pops in.
     */
    private void showRingAvatar(int i, @NonNull SelectableRoundedImageView avatarView) {
        if (i == 1) {
            SelectableRoundedImageView avatarView5 = TLListUtils.getItem(ringOneViews, 6);
            if (avatarView5 == null || avatarView5.getVisibility() != View.VISIBLE) {
                popIn(avatarView, RESUME_DELAY_MS);
            } else {
                ObjectAnimator animator = createPulseAnimator(avatarView5);
                animator.addListener(new EmptyAnimatorListener() {
                    // Read when the listener is created: the pulse popIn stored on that view, or
                    // null if it has not started yet.
                    ObjectAnimator alphaAnimator = (ObjectAnimator) avatarView5
                            .getTag(R.id.seek_alpha);

                    @Override public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        resumeAfterDelay(avatarView5, alphaAnimator, RESUME_DELAY_MS);
                    }
                });
                animator.start();
                mainHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        popIn(avatarView, RESUME_DELAY_MS);
                    }
                }, LINE_ANIMATION_MS);
            }
        } else if (i == 2) {
            SelectableRoundedImageView avatarView1 = TLListUtils.getItem(ringOneViews, 4);
            SelectableRoundedImageView avatarView2 = TLListUtils.getItem(ringTwoViews, 2);
            if ((avatarView1 == null || avatarView1.getVisibility() != View.VISIBLE)
                    && (avatarView2 == null || avatarView2.getVisibility() != View.VISIBLE)) {
                popIn(avatarView, 1500);
            } else {
                // Grows by LINE_ANIMATION_MS for each visible predecessor: with both visible, the
                // second pulse starts at 200 ms and the new avatar pops in at 400 ms.
                long delay = 0;
                if (avatarView1 != null && avatarView1.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = createPulseAnimator(avatarView1);
                    animator.addListener(new EmptyAnimatorListener() {
                        ObjectAnimator alphaAnimator = (ObjectAnimator) avatarView1
                                .getTag(R.id.seek_alpha);

                        @Override public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            resumeAfterDelay(avatarView1, alphaAnimator, RESUME_DELAY_MS);
                        }
                    });
                    animator.start();
                    delay += LINE_ANIMATION_MS;
                }
                if (avatarView2 != null && avatarView2.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator = createPulseAnimator(avatarView2);
                    animator.addListener(new EmptyAnimatorListener() {
                        ObjectAnimator alphaAnimator = (ObjectAnimator) avatarView2
                                .getTag(R.id.seek_alpha);

                        @Override public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            resumeAfterDelay(avatarView2, alphaAnimator, RESUME_DELAY_MS);
                        }
                    });
                    mainHandler.postDelayed(() -> startAnimator(animator), delay);
                    delay += LINE_ANIMATION_MS;
                }
                mainHandler.postDelayed(() -> popInAvatar(avatarView),
                        delay);
            }
        }
    }

    private static void startAnimator(ObjectAnimator animator) {
        animator.start();
    }

    private void popInAvatar(SelectableRoundedImageView avatarView) {
        popIn(avatarView, RESUME_DELAY_MS);
    }

    /**
     * Holds a running alpha pulse at full opacity for delay ms. It needs API 19 for pause and
     * resume; with no pulse, or on an older API, it does nothing.
     */
    private void resumeAfterDelay(View avatarView, ObjectAnimator animator, long delay) {
        if (isSdkAtLeast(19) && animator != null) {
            animator.pause();
            avatarView.setAlpha(1);
            postDelayed(new Runnable() {
                @RequiresApi(19) @Override public void run() {
                    animator.resume();
                }
            }, delay);
        }
    }

    /**
     * Jumps the view to 1.1 times its current scale and eases back over LINE_ANIMATION_MS, so a
     * shrunken avatar pulses relative to its own size.
     */
    private ObjectAnimator createPulseAnimator(@NonNull View view) {
        float oldScaleX = view.getScaleX();
        float oldScaleY = view.getScaleY();
        Log.d(TAG, "initLineAnimator() oldScaleX = [" + oldScaleX + "]");

        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", oldScaleX * 1.1f, oldScaleX);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", oldScaleY * 1.1f, oldScaleY);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        animator.setDuration(LINE_ANIMATION_MS);

        return animator;
    }

    /**
     * Scales from 0.5 through 1.1 to 1.0 over LINE_ANIMATION_MS, then starts the endless alpha
     * pulse after period ms.
     */
    private void popIn(@NonNull View view, final long period) {
        PropertyValuesHolder pX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.1f, 1.0f);
        PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.1f, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pX, pY);
        animator.setDuration(LINE_ANIMATION_MS);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                postDelayed(() -> startPulse(view), period);
            }

            private void startPulse(View view) {
                startAlphaPulse(view);
            }
        });
        animator.start();
    }

    /**
     * Fades between 1 and 0.7 every second without end. The animator is stored under
     * R.id.seek_alpha so showRingAvatar can pause it and onDetachedFromWindow can cancel it.
     */
    final void startAlphaPulse(@NonNull View view) {
        ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.7f);
        pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setDuration(1000);
        pulseAnimator.start();
        view.setTag(R.id.seek_alpha, pulseAnimator);
    }

    /**
     * Level is shrinkStep + 1, capped at 3. The main line names the current level until the angle
     * passes 340 degrees, then shows that ring's count; the lower lines show the counts of earlier
     * rings. Example: shrinkStep 2 at 350 degrees gives relationCounts[2] for level 3, then
     * relationCounts[1] for level 2, then relationCounts[0] for level 1.
     */
    final void updateTexts(int shrinkStep, float progress) {
        int level = shrinkStep + 1;
        if (level > 3) {
            level = 3;
        }
        String first = context.getString(R.string.seek_seek_friends, level);

        String firstAlready = null;
        String secondAlready = null;
        String thirdAlready = null;

        if (progress > 340) {
            firstAlready = context.getString(R.string.seek_already_seek_count, relationCounts[level - 1], level);
        } else {
            firstAlready = first;
        }

        if (level > 1) {
            secondAlready = context.getString(R.string.seek_already_seek_count, relationCounts[level - 2], level - 1);
        }

        if (level > 2) {
            thirdAlready = context.getString(R.string.seek_already_seek_count, relationCounts[0], 1);
        }

        bottomMainText.setText(firstAlready);
        bottomTextTwo.setText(secondAlready);
        bottomTextThree.setText(thirdAlready);
    }

    /**
     * Loaded once in setData; it runs on the background avatar at start and is set on the main
     * avatar at the end.
     */
    ScaleAnimation avatarBgAnimation;

    private ScaleAnimation loadBgAnimation() {
        return (ScaleAnimation) AnimationUtils.loadAnimation(context, R.anim.scale_found_bg_avatar);
    }

    /**
     * Runs once: starts the background avatar animation, shows the first top message and starts
     * rotation. With two or more messages, a timer ticks every MESSAGE_PERIOD_MS on its own thread
     * and posts text changes to the main thread.
     */
    private void startTopMessages() {
        if (started) {
            return;
        }
        started = true;

        bgAvatarView.startAnimation(avatarBgAnimation);

        List<String> topMsg = relationship.getTopMsg();
        topText.setText(TLListUtils.getItem(topMsg, 0));
        int messageCount = TLListUtils.size(topMsg);
        if (messageCount > 1) {
            long startTime = System.currentTimeMillis();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The index comes from elapsed time, not a tick count; the extra 10 ms keeps a
                    // tick that fires slightly early from landing on the previous index, e.g. 1995
                    // ms gives 2005 / 2000 = 1. Only a non-empty result is posted, so a missing
                    // entry leaves the text unchanged.
                    int messageIndex = (int) ((10 + currentTimeMillis - startTime) / MESSAGE_PERIOD_MS);
                    String topString = TLListUtils.getItem(topMsg, messageIndex);
                    if (TextUtil.isNotEmpty(topString)) {
                        mainHandler.post(() -> showTopMessage(topString));
                    }
                }

                private void showTopMessage(String topString) {
                    topText.setText(topString);
                }
            }, MESSAGE_PERIOD_MS, MESSAGE_PERIOD_MS);
        }
        // Depends on setData having created rotationAnimator.
        rotationAnimator.start();
    }

    /**
     * Passes enter-button taps to the callback if one is set.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_enter) {
            if (callback != null) {
                callback.onEnterClick(v);
            }
        }
    }

    /**
     * Layout of one ring slot in design units that are halved into dp, with y measured from
     * DESIGN_HEIGHT. showAngle is in rotation degrees, and a shrink point of 0,0 means the slot
     * has no shrink target.
     */
    public static class AvatarOpt {
        public int width;

        public int height;

        public int x;

        public int y;

        public float showAngle;

        public int shrinkX;

        public int shrinkY;

        public AvatarOpt() {
        }

        public AvatarOpt(int width, int height, int x, int y, float showAngle, int shrinkX,
                int shrinkY) {
            this.width = width;
            this.height = height;
            this.x = x;
            this.y = y;
            this.showAngle = showAngle;
            this.shrinkX = shrinkX;
            this.shrinkY = shrinkY;
        }

        /**
         * Places the slot by its top-left margins; e.g. width 80 becomes 40 dp, x 377 becomes
         * 188.5 dp and y 829 becomes (829 - 298) / 2 = 265.5 dp from the top.
         */
        public FrameLayout.LayoutParams buildLayoutParams(Context context) {
            int widthPx = DisplayUtil.dpToPx(context, width / 2f);
            int heightPx = DisplayUtil.dpToPx(context, height / 2f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx,
                    Gravity.TOP | Gravity.LEFT);
            int leftPx = DisplayUtil.dpToPx(context, x / 2f);
            int topPx = DisplayUtil.dpToPx(context, (y - DESIGN_HEIGHT) / 2f);
            params.setMargins(leftPx, topPx, 0, 0);
            return params;
        }

        /**
         * Applies the same conversion to the shrink point, with a square of avatarSizePx pixels;
         * returns null when the slot has no shrink target.
         */
        public FrameLayout.LayoutParams buildShrinkParams(Context context, int avatarSizePx) {
            if (shrinkX == 0 && shrinkY == 0) {
                return null;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(avatarSizePx,
                    avatarSizePx, Gravity.TOP | Gravity.LEFT);
            int leftPx = DisplayUtil.dpToPx(context, shrinkX / 2f);
            int topPx = DisplayUtil.dpToPx(context, (shrinkY - DESIGN_HEIGHT) / 2f);
            params.setMargins(leftPx, topPx, 0, 0);
            return params;
        }
    }

    /**
     * Compares against the device's API level; callers pass 19, the level where Animator pause and
     * resume begin.
     */
    public boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the screen on only while the view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setKeepScreenOn(true);
    }

    /**
     * Stops work that outlives the view: pending mainHandler steps, the message timer and every
     * stored alpha pulse, then releases keep-screen-on. The constructor sets ringViews, so the
     * loop needs no null check.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        for (ArrayList<SelectableRoundedImageView> views : ringViews) {
            for (SelectableRoundedImageView view : views) {
                Object pulse = view.getTag(R.id.seek_alpha);
                if (pulse instanceof Animator) {
                    ((Animator) pulse).cancel();
                }
            }
        }
        setKeepScreenOn(false);
    }

    /**
     * Receives taps on the enter button shown at the end of the sequence.
     */
    public interface Callback {

        void onEnterClick(View v);
    }
}
