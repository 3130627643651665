/*
 * Shows a queue of pending funny posts one at a time so a reviewer can pass, reject, skip or
 * report each one, rendering the text plus either an image grid or a video player. Posts are
 * fetched into funnyList. slideOutCurrent animates the scroll view upward, then showCurrentItem
 * renders the head of the list and that head is removed; a refetch starts when one post remains.
 * Pass, reject and skip go through submitAudit, whose success path either plays the pass
 * animation, whose end slides out, or slides out directly. The busy flag is raised when an action
 * starts and lowered on display, on error or when the report sheet closes, which keeps actions
 * from overlapping. Video playback follows fragment pause, resume and destroy through the shared
 * GSYVideoManager.
 */
package weldabex.com.quokka.module.joke;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.circle.utils.AnimUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.dynamic.adapter.PhotoContentsHelper;
import weldabex.com.quokka.module.joke.bean.AuditFunnyBean;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.bean.RuleBean;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.event.TLJokeMuteEvent;
import weldabex.com.quokka.module.joke.player.MuteUtil;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;
import weldabex.com.quokka.module.joke.viewholder.JokePhotoContentsHelper;
import weldabex.com.quokka.module.joke.widget.AuditScrollView;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * 快报审核主页（已弃用）
 */
@Deprecated
public class JokeAuditFunnyFragment extends TLParentFragment implements View.OnClickListener {
    /**
     * Becomes true once a fetch returns an empty list. After that loadAuditList returns at once,
     * and since only a completed fetch can reset it, no further request is made for the rest of
     * this fragment's life.
     */
    Boolean noMoreData = false;

    private View rootView;
    private LinearLayout emptyLayout;// 空页面
    private RelativeLayout auditLayout;
    RelativeLayout contentLayout;
    private ConstraintLayout bottomLayout;
    private FrameLayout contentContainer;
    private TextView contentText;
    private TextView dislikeText;
    private TextView likeText;
    TextView reportText;
    private TextView removeText;
    LottieAnimationView passAnimation;
    AuditScrollView scrollView;
    /**
     * Queue of posts still to show. Index 0 is the next post rendered by showCurrentItem, and the
     * slide-out end removes it right after it is shown, so the post on screen is no longer in the
     * list.
     */
    List<AuditFunnyBean> funnyList;
    /**
     * Report categories filled by loadRules in the same order as ruleNames, so the index picked in
     * the report sheet maps straight to an entry here.
     */
    List<RuleBean> ruleList;

    private String[] ruleNames;

    private TLQuokkaHttpRequestManager httpManager;
    /**
     * Post currently on screen. It is set by showCurrentItem and nulled on a successful audit, so
     * clicks and gestures are ignored between a submitted verdict and the next display.
     */
    AuditFunnyBean currentBean;

    private GestureDetector gestureDetector;

    /** 图片 板块 辅助类 */
    PhotoContentsHelper photoHelper;
    /** 图片 板块 视图 */
    private PhotoContents photoContents;

    /** 视频 板块 对象 播放器 */
    private SampleCoverVideo videoPlayer;
    /** 视频 板块 封面 视图 */
    private ImageView thumbImageView;
    /** 视频 板块 对象 配置 */
    private GSYVideoOptionBuilder videoOptionBuilder;
    /**
     * Set while an audit action, report or slide animation is in progress
     */
    boolean busy;
    /** "举报" 位置 布局监听 */
    private ViewTreeObserver.OnGlobalLayoutListener reportLayoutListener;
    /**
     * Verdict codes sent to checkFunny. On success only STATUS_LIKE is handled differently: it
     * plays the pass animation before sliding out.
     */
    public static final int STATUS_DISLIKE = 1;
    public static final int STATUS_SKIP = 2;
    public static final int STATUS_LIKE = 3;

    /**
     * Source-retained marker that lets tools flag ints outside these three values passed to
     * submitAudit; it has no effect at runtime.
     */
    @IntDef({STATUS_DISLIKE, STATUS_SKIP, STATUS_LIKE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Status {
    }

    /**
     * new an instance
     *
     * @return return {@link JokeAuditFunnyFragment} instance
     */
    public static JokeAuditFunnyFragment newInstance() {
        // Arguments are an empty bundle; all data comes from the network and from stored settings.
        Bundle arguments = new Bundle();
        JokeAuditFunnyFragment fragment = new JokeAuditFunnyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept so bindViews can look up its children later in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.joke_audit_funny_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters here. initData creates the lists, request manager and gesture detector
        // before bindViews wires listeners that use them. Views are bound before the first fetch,
        // whose callback slides out and renders. setupPassAnimation needs passAnimation already
        // bound.
        super.onActivityCreated(savedInstanceState);
        initData();
        bindViews();
        loadAuditList(true);
        loadRules();
        setupPassAnimation();
    }

    private void initData() {
        httpManager = new TLQuokkaHttpRequestManager();
        funnyList = new ArrayList<>();
        ruleList = new ArrayList<>();

        // 手势识别器
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only while a post is shown and nothing else is running. busy is
                // raised first so a second fling cannot submit the same post twice.
                if (currentBean != null && !busy) {
                    busy = true;
                    // Vertical travel must exceed 150 dp, converted to pixels by PixelsUtils;
                    // shorter flings release busy and do nothing else.
                    int minDistance = PixelsUtils.dpToPx(getContext(), 150.0F);
                    // 上下滑动
                    if (Math.abs(e1.getY() - e2.getY()) > minDistance) {
                        submitAudit(STATUS_SKIP, currentBean.getFunnyId());
                    } else {
                        busy = false;
                    }
                    // Both branches return the default listener result, so the fling is not
                    // reported as consumed.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Long-press detection is off, so holding a finger on the bottom area produces no
        // long-press callback before a fling.
        gestureDetector.setIsLongpressEnabled(false);

        // 播放器控件全局设置
        videoOptionBuilder = new GSYVideoOptionBuilder();
    }

    private void bindViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        bottomLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_bottom);
        dislikeText = (TextView) rootView.findViewById(R.id.tv_dislike);
        likeText = (TextView) rootView.findViewById(R.id.tv_like);
        reportText = (TextView) rootView.findViewById(R.id.tv_report);
        passAnimation = (LottieAnimationView) rootView.findViewById(R.id.lav_pass);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        auditLayout = (RelativeLayout) rootView.findViewById(R.id.rl_audit);
        scrollView = (AuditScrollView) rootView.findViewById(R.id.sv_audit);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_container);
        removeText = (TextView) rootView.findViewById(R.id.tv_remove);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        // 空页面按键点击事件
        TextView publish = (TextView) rootView.findViewById(R.id.tv_joke_audit_empty);
        // The empty-page button and the three audit buttons all route to onClick, which switches
        // on the view id.
        publish.setOnClickListener(this);
        dislikeText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        reportText.setOnClickListener(this);

        // 手势事件
        bottomLayout.setClickable(true);
        // The bottom area is made clickable so it keeps receiving the rest of a touch sequence
        // after the down event, and every event is passed to the gesture detector for fling
        // detection.
        bottomLayout.setOnTouchListener(this::handleTouch);
        // An upward scroll of the scroll view counts as a skip, using the same guard and busy flag
        // as the fling path.
        scrollView.setOnChangeListener(new AuditScrollView.OnChangeListener() {
            @Override
            public void onScrollUp() {
                if (currentBean != null && !busy) {
                    busy = true;
                    submitAudit(STATUS_SKIP, currentBean.getFunnyId());
                }
            }
        });
    }

    // 手势
    private boolean handleTouch(View v, MotionEvent event) {
        // Returns whatever the detector reports as consumed, leaving the rest to the clickable
        // view's own handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * update the state when empty
     *
     * @return return true is empty

     */
    final boolean updateEmptyState() {
        // Switches between the empty page and the audit page based only on the queue, and callers
        // use a true result to stop rendering. Because the head is removed after it is rendered,
        // the last post still displays, and the empty page appears on the following slide-out.
        if (TLListUtils.isEmpty(funnyList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            auditLayout.setVisibility(View.GONE);
            return true;
        }
        emptyLayout.setVisibility(View.GONE);
        auditLayout.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 不通过
            case R.id.tv_dislike:
                // Reject, pass and report are all ignored when no post is shown or while busy.
                // busy stays raised until the next post is shown or the request fails.
                if (currentBean == null || busy) {
                    return;
                }
                busy = true;
                // 滑动动画
                submitAudit(STATUS_DISLIKE, currentBean.getFunnyId());
                break;
            // 通过
            case R.id.tv_like:
                if (currentBean == null || busy) {
                    return;
                }
                busy = true;
                // 通过动画
                submitAudit(STATUS_LIKE, currentBean.getFunnyId());
                break;
            // 举报
            case R.id.tv_report:
                if (currentBean == null || busy) {
                    return;
                }
                // busy is held while the report sheet is open and released when it is dismissed or
                // when the report request finishes.
                busy = true;
                // Sheet items come from ruleNames, which loadRules builds in the same order as
                // ruleList.
                new ActionSheetDialog.Builder(getContext())
                            .setItems(ruleNames)
                            .setCancelable(true)
                            .setCancelText(R.string.cancel)
                            .setStyle(R.style.ActionSheetDialogStyleIOS9)
                            .setListener(new ActionSheetDialog.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheetDialog dialog, boolean isCancel) {
                                    busy = false;
                                }

                                @Override
                                public void onItemClick(ActionSheetDialog dialog, int position) {
                                    // The chosen position indexes ruleList, and that entry's type,
                                    // not the position, is sent as the report category.
                                    reportJoke(ruleList.get(position).getType(), currentBean.getFunnyId());
                                }
                            })
                            .build().show();
                break;
            // 空页面，发快报
            case R.id.tv_joke_audit_empty:
                // Visitors are sent to forced login. Signed-in users get the submit screen, and
                // the host activity is finished, which closes this page.
                if (TLUserManager.isVisitor()) {
                    LoginHelper.startForceLogin(activity, 2);
                } else {
                    SubmitJokeActivity.start(getContext());
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Renders the head of funnyList as the current post: the text always, plus an image grid for
     * type 2 or a video for type 1; any other type shows text only. It also reinstalls the layout
     * listener that positions the report link.
     */
    final void showCurrentItem() {
        if (updateEmptyState()) {
            return;
        }
        // Old text and media views are cleared first so nothing from the previous post remains
        // under the new one.
        contentText.setText("");
        contentContainer.removeAllViews();
        if (!TLListUtils.isEmpty(funnyList)) {

            // The head is read but not removed here; the slide-out animation removes it once this
            // method returns.
            currentBean = funnyList.get(0);

            // A null entry releases busy and leaves the cleared page blank.
            if (currentBean == null) {
                busy = false;
                return;
            }

            // 文字
            contentText.setText(currentBean.getContent());

            // 图片
            if (currentBean.getType() == 2) {

                // 图片 视图
                View view = getLayoutInflater().inflate(R.layout.item_joke_image_content, null, false);
                // The image layout is inflated without a parent and then added. Its item clicks
                // open the image viewer only while no action is running.
                contentContainer.addView(view);

                // 图片 控件
                photoContents = (PhotoContents) view.findViewById(R.id.photo_contents);
                // 图片监听
                photoContents.setmOnItemClickListener(new PhotoContents.OnItemClickListener() {
                    @Override
                    public void onItemClick(ImageView view, int position) {
                        if (!busy) {
                            // 查看图片
                            photoHelper.showImageDialog(view, position, currentBean.getImgList());
                        }
                    }
                });
                // 图片 代理
                photoHelper = new JokePhotoContentsHelper(photoContents);
                // 设置图片
                photoHelper.bindImages(currentBean.getImgList());

            }

            // 视频
            else if (currentBean.getType() == 1) {

                // 视频 视图
                View view = getLayoutInflater().inflate(R.layout.item_joke_video_content, null, false);
                // The video layout is added to the container. Inside this branch the local
                // contentLayout (fl_content) shadows the field, while the report listener below
                // still measures the field's layout.
                contentContainer.addView(view);

                // 视频 容器
                FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fl_content);

                // 视频 控件
                videoPlayer = (SampleCoverVideo) view.findViewById(R.id.video_item_player);
                // 缩略图
                thumbImageView = new ImageView(getContext());
                // A new cover image is built for each post, white behind the picture and sized to
                // fill the player.
                thumbImageView.setBackgroundColor(Color.WHITE); // 白色
                ViewGroup.LayoutParams thumbLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                thumbImageView.setLayoutParams(thumbLayoutParams);
                thumbImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // 静音
                videoPlayer.setMute(MuteUtil.isMuteSaved());
                // Mute starts from the saved preference, and the player's mute button switches it
                // through toggleMute.
                videoPlayer.setOnMuteClickListener(v -> toggleMute(v));

                VideoBean videoBean = currentBean.getVideo();

                // check null
                if (videoBean == null) {
                    // With no video data, busy is released and the method returns before the
                    // report listener is installed.
                    busy = false;
                    return;
                }

                // 更改播放容器的宽高
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                // The player box is always as wide as the screen; its height depends on the
                // video's proportions.
                int screenWidth = TLWindowUtil.getScreenWidth(getContext());
                layoutParams.width = screenWidth;
                int videoWidth = videoBean.getWidth();
                int videoHeight = videoBean.getHeight();
                int height ;
                // Portrait videos (height above width) get height = screenWidth × videoWidth /
                // videoHeight with the cover stretched; for example, a 1080 px screen and a
                // 720×1280 video give 1080×720/1280 = 607 px. Landscape, square or zero-width
                // sizes get a square box of screen width with the cover fitted.
                if (videoWidth > 0 && videoHeight > videoWidth) {
                    // The cast to double makes the division floating-point, and the result is
                    // truncated only once at the end.
                    height = (int) ((screenWidth * videoWidth) / (double) videoHeight);
                    thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    height = screenWidth;
                    // 缩放方式: 原始大小,按比例放大(小于屏幕显示为屏幕大小)
                    thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                layoutParams.height = height;
                contentLayout.setLayoutParams(layoutParams);

                // 加载缩略图
                TLImageShowUtil.loadImageCached(videoBean.getFaceImg(), thumbImageView);

                // Remove duplicated parent
                if (thumbImageView.getParent() != null)  // Make sure has parent be removed
                {
                    ((ViewGroup) thumbImageView.getParent()).removeView(thumbImageView);
                }

                // 设置播放控件
                setupVideo(videoBean.getUrl());

            }

            // 显示刷新完成
            busy = false;
            // The previous post's listener is removed before a new one is added, so only one
            // listener positions the report link at a time.
            if (reportLayoutListener != null) {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(reportLayoutListener);
            }
            reportLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 获取"举报"的布局属性
                    RelativeLayout.LayoutParams reportLayoutParams = (RelativeLayout.LayoutParams) reportText.getLayoutParams();
                    // The report link sits 10 px below the content but never lower than the scroll
                    // view's height; for example, content 900 px tall in an 800 px scroll view
                    // gives a top margin of 800.
                    int newReportTop = contentLayout.getHeight() + 10; // 10: 偏移位置
                    // 获取 滚动视图 的高度
                    final int nestedSVHeight = scrollView.getHeight();
                    // 控制"举报"的位置
                    int marginValue = (newReportTop > nestedSVHeight ? nestedSVHeight : newReportTop);
                    reportLayoutParams.topMargin = marginValue;
                    reportText.setLayoutParams(reportLayoutParams);
                }
            };
            // The listener runs on every global layout pass, so the link follows later changes in
            // the content's height.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(reportLayoutListener);
        } else {
            busy = false;
        }
    }

    /**
     * 静音切换
     *
     * @param view {@link View}
     */
    private void toggleMute(View view) {
        // MuteUtil.toggleMute returns the new state, which is applied to this player and posted on
        // EventBus so other subscribers can follow it.
        boolean isMuted = MuteUtil.toggleMute();
        videoPlayer.setMute(isMuted);
        EventBus.getDefault().post(new TLJokeMuteEvent(isMuted));
    }

    /**
     * 设置播放控件
     *
     * @param url 播放地址
     */
    private void setupVideo(String url) {

        // One builder is shared across posts and reconfigured on each call before build attaches
        // it to the current player. Touch gestures on the player are off and setup is lazy.
        videoOptionBuilder.setIsTouchWiget(false)
                .setThumbImageView(thumbImageView)                              // 封面
                .setUrl(url)                                                    // 播放地址
                .setSetUpLazy(true)                                             // 延迟加载
                .setCacheWithPlay(true)                                         // 是否边播放边缓存
                .setRotateViewAuto(true)                                        // 横竖方向切换
                .setLockLand(true)                                  // 锁定横屏
                .setPlayTag(className)                                                // 播放标识
                .setShowFullAnimation(true)                                     // 是否使用全屏动画效果
                .setNeedLockFull(true)                                          // 全屏锁定
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String s, Object... objects) {
                        super.onPrepared(s, objects);
                        // When playback is prepared, the global manager applies the saved mute
                        // setting, so each video starts muted or not according to the preference.
                        GSYVideoManager videoManager = GSYVideoManager.instance();
                        videoManager.setNeedMute(MuteUtil.isMuteSaved());
                    }

                    @Override
                    public void onClickStop(String s, Object... objects) {
                        super.onClickStop(s, objects);
                    }

                    @Override
                    public void onClickStartIcon(String s, Object... objects) {
                        super.onClickStartIcon(s, objects);
                    }
                }).build(videoPlayer);

        // Title, back and fullscreen controls are hidden after build.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
    }

    /**
     * 获取待审文章 list
     */
    private void loadAuditList(final boolean isSlideOut) {
        // Once an empty result has been seen, no further fetch is made.
        if (noMoreData) {
            return;
        }

        // The request completes asynchronously: parseData turns the body into a list of
        // AuditFunnyBean through Gson, and onData hands it to saveAuditList.
        httpManager.requestUncheckedFunny(null, new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String data) {
                return parseAuditList(data);
            }

            @Override
            protected void onData(@NonNull String data, @NonNull TLApiResponse rlt, Object parsedData) {
                saveAuditList(data, rlt, (List<AuditFunnyBean>) parsedData);
            }

            protected List<AuditFunnyBean> parseAuditList(String data) {
                return (List<AuditFunnyBean>) GsonBinder.fromJson(data, new TypeToken<List<AuditFunnyBean>>() {
                }.getType());
            }

            protected void saveAuditList(@NonNull String data, @NonNull TLApiResponse rlt, List<AuditFunnyBean> jokeList) {
                synchronized (funnyList) {
                    // Appends under the list's lock. With isSlideOut the first post is then
                    // animated in; the refetch from slideOutCurrent passes false because that
                    // call's own animation already shows the next post.
                    noMoreData = TLListUtils.isEmpty(jokeList);
                    if (!noMoreData) {
                        funnyList.addAll(jokeList);
                    }
                    if (isSlideOut) {
                        slideOutCurrent();
                    }
                }
            }

            @Override
            protected void onError2(String url, int statusCode, JSONObject rltJo) {
                super.onError2(url, statusCode, rltJo);
                // On failure busy is released. For the initial load the queue is cleared and the
                // empty page is shown, while a background refetch leaves the remaining posts in
                // place.
                busy = false;
                if (isSlideOut) {
                    // 清空缓存"待审快报"列表
                    funnyList.clear();
                    // 界面跳转到空页面
                    updateEmptyState();
                }
            }
        });
    }

    /**
     * send audit request with callback
     *
     * @param type    {@link #STATUS_DISLIKE}, {@link #STATUS_SKIP} or {@link #STATUS_LIKE};
     *                on success {@link #STATUS_LIKE} plays the pass animation before sliding out,
     *                the others slide out directly.
     * @param funnyId id
     */
    private synchronized void submitAudit(@Status final int type, int funnyId) {
        // The verdict is sent for the given id, and nothing is parsed from the reply.
        httpManager.checkFunny(funnyId, type, new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String data) {
                return null;
            }

            @Override
            protected void onData(@NonNull String data, @NonNull TLApiResponse rlt, Object parsedData) {
                // currentBean is cleared at once, so no further action can target the judged post
                // while its exit animation runs.
                currentBean = null;
                // 通过
                if (type == STATUS_LIKE) {
                    // A pass waits for the Lottie animation, whose end listener in
                    // setupPassAnimation calls slideOutCurrent; reject and skip slide out
                    // immediately.
                    passAnimation.playAnimation();
                }
                // 不通过 或 跳过
                else {
                    slideOutCurrent();
                }
            }

            @Override
            protected void onError2(String url, int statusCode, JSONObject rltJo) {
                super.onError2(url, statusCode, rltJo);
                // On failure the post stays on screen with busy lowered, so the reviewer can try
                // again.
                T.showToast(getContext(), R.string.server_error);
                busy = false;
            }
        });

    }

    /**
     * get reportType list from "TLCommonVariables"
     */
    private void loadRules() {
        // Categories come from the stored "sp_joke_text" object. If it or its report list is
        // missing, ruleList and ruleNames keep their previous contents.
        final JokeTextBean jokeTextBean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        if (jokeTextBean == null || TLListUtils.isEmpty(jokeTextBean.getReportTypes())) {
            return;
        }

        ruleList.clear();
        ruleList.addAll(jokeTextBean.getReportTypes());

        // Names are copied index for index, so sheet positions line up with ruleList.
        ruleNames = new String[ruleList.size()];
        for (int i = 0; i < ruleList.size(); i++) {
            ruleNames[i] = ruleList.get(i).getContent();
        }
    }

    /**
     * report a joke
     *
     * @param reportTypeId 举报类型 id
     * @param funnyId      id
     */
    final void reportJoke(int reportTypeId, int funnyId) {
        // The fixed first argument 2 and both ids go to reportFunny. Success shows a toast and
        // failure shows a message, and both release busy.
        httpManager.reportFunny(2, reportTypeId, funnyId, (TLHttpResponseHandler) new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String data) {
                return null;
            }

            @Override
            protected void onData(@NonNull String data, @NonNull TLApiResponse rlt, Object parsedData) {
                // 举报完成
                T.showToast(getContext(), R.string.joke_audit_report_succes);
                busy = false;
            }

            @Override
            protected void onError2(String url, int statusCode, JSONObject rltJo) {
                // 举报失败
                super.onError2(url, statusCode, rltJo);
                T.showMessage(getContext(), getString(R.string.joke_audit_report_fail));
                busy = false;
            }
        });
    }


    /**
     * set up pass lottie animation
     */
    private void setupPassAnimation() {
        // The animation is drawn at 1.5 times its size on both axes.
        passAnimation.setScaleX(1.5f);
        passAnimation.setScaleY(1.5f);
        // The view is visible only while the animation plays. On end it is hidden and the
        // slide-out moves to the next post, which completes the pass flow started in submitAudit.
        passAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                passAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                passAnimation.setVisibility(View.INVISIBLE);
                // 滑动动画
                slideOutCurrent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * slide the current funny up and out, then show the next one
     */
    final void slideOutCurrent() {

        // 停止所有播放
        GSYVideoManager.releaseAllVideos();

        // 如果列表只有 1 个
        if (TLListUtils.size(funnyList) == 1) {
            // 重新获取列表
            loadAuditList(false);
        }

        // When only the post about to show remains, a refetch without slide-out has already
        // started above so more posts can arrive. The travel equals the scroll view's height, so
        // the content fully leaves the visible area within 300 ms.
        final int height = scrollView.getHeight();

        Animation animation = new TranslateAnimation(0, 0, 0, -height);
        animation.setDuration(300);
        animation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Rendering happens before removal, so showCurrentItem finds the next post at
                // index 0.
                super.onAnimationEnd(animation);
                // 更换内容
                showCurrentItem();
                // 删除第一个
                if (funnyList.size() > 0) {
                    // Removes the post just rendered; the size check keeps this from running on an
                    // empty queue.
                    TLListUtils.removeAt(funnyList, 0);
                }
            }
        });

        // The animation moves only the scroll view's drawing and does not keep its end position,
        // so the view snaps back in place holding the new content.
        scrollView.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed to the shared player manager, so video stops while the
        // fragment is in the background and continues on return.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All players are released when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }
}
