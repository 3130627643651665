/*
 * Shows one joke awaiting audit and turns the auditor's taps into callbacks to its host.
 * newInstance stores the bean in the arguments, and onStart reads it back. initViews then fills
 * the text and adds a video player or an image grid into the container according to the joke type,
 * or swaps to the empty layout for type 0. Like plays a Lottie animation and reports through
 * JokeAuditCallback when it ends, dislike reports at once, and report opens a sheet built from
 * cached rule data. Playback runs through the shared GSYVideoManager, which the lifecycle
 * overrides pause, resume and release.
 */
package weldabex.com.quokka.module.joke;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.dynamic.adapter.PhotoContentsHelper;
import weldabex.com.quokka.module.joke.bean.AuditFunnyBean;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.bean.RuleBean;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.event.TLJokeMuteEvent;
import weldabex.com.quokka.module.joke.player.MuteUtil;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;
import weldabex.com.quokka.module.joke.viewholder.JokePhotoContentsHelper;
import weldabex.com.quokka.module.joke.widget.JokePageScrollView;

public class JokeAuditItemFragment extends TLParentFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the serialized joke and onStart reads it back.
     */
    public static final String CURRENT_JOKE_KEY = "current joke";
    private View rootView;
    private TextView likeView;
    private TextView dislikeView;
    TextView reportView;
    private TextView contentView;
    private FrameLayout container;
    RelativeLayout contentLayout;
    private TextView emptyView;
    private RelativeLayout auditLayout;
    private LinearLayout emptyLayout;
    LottieAnimationView passAnimation;
    JokePageScrollView scrollView;

    /**
     * Kept parallel with ruleNames: the sheet item at index i maps to rules.get(i), whose type is
     * sent when a report is chosen.
     */
    List<RuleBean> rules;
    private String[] ruleNames;

    AuditFunnyBean joke;

    PhotoContentsHelper photoHelper;

    JokeAuditCallback callback;
    private PhotoContents photoContents;
    private GSYVideoOptionBuilder videoOptionBuilder;
    private ImageView coverView;
    private SampleCoverVideo videoPlayer;

    /**
     * Cleared by the first accepted like or dislike tap and never set back in this class, so each
     * page gives its verdict at most once.
     */
    private boolean clickable = true;

    /**
     * Passing the bean through arguments lets the framework recreate the fragment with the same
     * joke.
     */
    public static JokeAuditItemFragment newInstance(AuditFunnyBean jokeBean) {
        Bundle args = new Bundle();
        args.putSerializable(CURRENT_JOKE_KEY, jokeBean);
        JokeAuditItemFragment fragment = new JokeAuditItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.joke_audit_funny_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start, so the joke always comes from the arguments.
        joke = (AuditFunnyBean) getArguments().getSerializable(CURRENT_JOKE_KEY);
        // Views already set up for this rootView are kept as they are.
        if (joke == null || auditLayout == rootView.findViewById(R.id.rl_audit)) {
            return;
        }
        initViews();
    }

    /**
     * The empty view's click listener is set before the type switch because the type 0 branch
     * returns early and the empty page relies on that tap.
     */
    private void initViews() {
        auditLayout = rootView.findViewById(R.id.rl_audit);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        dislikeView = rootView.findViewById(R.id.tv_dislike);
        likeView = rootView.findViewById(R.id.tv_like);
        reportView = rootView.findViewById(R.id.tv_report);
        passAnimation = rootView.findViewById(R.id.lav_pass);
        contentView = rootView.findViewById(R.id.tv_content);
        container = rootView.findViewById(R.id.fl_container);
        scrollView = rootView.findViewById(R.id.sv_audit);
        contentLayout = rootView.findViewById(R.id.rl_content);
        emptyView = rootView.findViewById(R.id.tv_joke_audit_empty);
        emptyView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        // Rules start empty and are only filled when the report sheet is opened.
        rules = new ArrayList<>();
        contentView.setText(joke.getContent());
        switch (joke.getType()) {
            // Type 0 shows the empty layout instead of the audit layout and returns before the
            // report button is positioned.
            case 0: // Empty
                auditLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            case 1: // Video
                setupVideoContent();
                break;
            case 2: // Images
                setupImageContent();
                break;
            default:
                break;
        }

        // Place the report button below the content, but never beyond the scroll view's height
        final ViewTreeObserver vto = contentLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the margin is computed once, after the first layout pass has
                // given the content its real height.
                vto.removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) reportView.getLayoutParams();
                int topMargin = contentLayout.getHeight() + 10;
                int height = scrollView.getHeight();
                // Example: content 800 px tall inside a 600 px scroll view gives 810, clamped to
                // 600; content of 300 px gives 310.
                topMargin = topMargin > height ? height : topMargin;
                lp.topMargin = topMargin;
                reportView.setLayoutParams(lp);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dislike:
                if (clickable) {
                    clickable = false;
                    onDislikeClick();
                }
                break;
            case R.id.tv_like:
                if (clickable) {
                    clickable = false;
                    playLikeAnimation();
                }
                break;
            case R.id.tv_report:
                showReportDialog();
                break;
            case R.id.tv_joke_audit_empty:
                // Tapping the empty page's prompt leaves the audit screen for the submit screen.
                SubmitJokeActivity.start(getContext());
                getActivity().finish();
            default:
                break;
        }
    }

    private void setupImageContent() {
        View imageContentView = getLayoutInflater().inflate(R.layout.item_joke_image_content, null, false);
        container.addView(imageContentView);
        photoContents = imageContentView.findViewById(R.id.photo_contents);
        // The handler reads photoHelper when tapped, and photoHelper is assigned just below,
        // before any tap can arrive.
        photoContents.setmOnItemClickListener(new PhotoContents.OnItemClickListener() {
            @Override
            public void onItemClick(ImageView imageView, int i) {
                photoHelper.showImageDialog(imageView, i, joke.getImgList());
            }
        });
        photoHelper = new JokePhotoContentsHelper(photoContents);
        // The same image list is handed to the viewer on tap, so the tapped index i lines up with
        // the bound images.
        photoHelper.bindImages(joke.getImgList());
    }

    private void setupVideoContent() {
        videoOptionBuilder = new GSYVideoOptionBuilder();
        View videoContentView = getLayoutInflater().inflate(R.layout.item_joke_video_content, null, false);
        container.addView(videoContentView);
        final FrameLayout mediaContainer = videoContentView.findViewById(R.id.fl_content);
        videoPlayer = videoContentView.findViewById(R.id.video_item_player);
        // Starts with the persisted mute choice that onMuteClick and the prepared callback also
        // use.
        videoPlayer.setMute(MuteUtil.isMuteSaved());
        coverView = new ImageView(getContext());
        coverView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        videoPlayer.setOnMuteClickListener(this::onMuteClick);

        VideoBean video = joke.getVideo();
        // Without video data the player stays unconfigured: no size, cover or URL is set.
        if (video == null) {
            return;
        }

        ViewGroup.LayoutParams params = mediaContainer.getLayoutParams();
        int screenWidth = TLWindowUtil.getScreenWidth(getContext());
        params.width = screenWidth;
        int imgH = video.getHeight();
        int imgW = video.getWidth();
        int fullHeight = screenWidth;
        // Portrait, square or unknown-height videos get a square box as wide as the screen, and
        // only wider ones keep their ratio, so imgW is a divisor only when it exceeds a positive
        // imgH. Example: on a 1080 px screen a 1920x1080 video gives 1080*1080/1920 = 607 px, with
        // the cover stretched by FIT_XY to fill it.
        if (imgH <= 0 || imgW <= imgH) {
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            fullHeight = (int) ((double) (screenWidth * imgH) / imgW);
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        params.height = fullHeight;
        mediaContainer.setLayoutParams(params);

        // coverView is later given to the player as its thumbnail in playVideo.
        TLImageShowUtil.loadImageCached(video.getFaceImg(), coverView);

        if (coverView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) coverView.getParent();
            viewGroup.removeView(coverView);
        }

        playVideo(video.getUrl());

    }

    /**
     * Toggles and persists the mute flag, applies it to this player and posts TLJokeMuteEvent so
     * other subscribers can follow the new state.
     */
    private void onMuteClick(View muteView) {
        boolean isMuted = MuteUtil.toggleMute();
        videoPlayer.setMute(isMuted);
        EventBus.getDefault().post(new TLJokeMuteEvent(isMuted));
    }

    private void playVideo(String videoUrl) {
        GSYSampleCallBack videoCallBack = new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Reapplies the saved mute flag on the shared manager once the media is prepared,
                // so a toggle made on another page still holds at playback.
                GSYVideoManager.instance().setNeedMute(MuteUtil.isMuteSaved());
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
            }
        };

        // Sets up lazily with caching while playing, turns off touch gestures, uses the cover as
        // thumbnail and tags playback with className before attaching it all to videoPlayer
        // through build.
        videoOptionBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(coverView)
                .setUrl(videoUrl)
                .setSetUpLazy(true)
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setPlayTag(className)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setVideoAllCallBack(videoCallBack)
                .build(videoPlayer);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);

    }

    /**
     * Reads the report types cached under "sp_joke_text"; when absent or empty it returns without
     * touching rules or ruleNames, leaving whatever an earlier call built.
     */
    private void loadRules() {
        JokeTextBean simpleRules = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        if (simpleRules == null || TLListUtils.isEmpty(simpleRules.getReportTypes())) {
            return;
        }

        rules.clear();
        rules.addAll(simpleRules.getReportTypes());
        // Names are copied in list order so the sheet index matches the position in rules.
        ruleNames = new String[rules.size()];
        for (int i = 0; i < rules.size(); i++) {
            ruleNames[i] = rules.get(i).getContent();
        }
    }


    public void setCallback(JokeAuditCallback callback) {
        this.callback = callback;
    }

    /**
     * These overrides call the static GSYVideoManager, so they act on the shared manager rather
     * than on videoPlayer alone.
     */
    @Override
    public void onPause() {
        super.onPause();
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
        GSYVideoManager.releaseAllVideos();
    }

    private void showReportDialog() {
        if (joke == null) {
            return;
        }
        // Rules are reloaded on every open, so changes to the cached report types show up the next
        // time the sheet opens.
        loadRules();

        new ActionSheetDialog.Builder(getContext())
                .setItems(ruleNames)
                .setCancelable(true)
                .setCancelText(R.string.cancel)
                .setStyle(R.style.ActionSheetDialogStyleIOS9)
                .setListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheetDialog actionSheetDialog, boolean isCancelled) {
                        // Do nothing
                    }

                    @Override
                    public void onItemClick(ActionSheetDialog actionSheetDialog, int i) {
                        // The selected rule's type is passed as the action argument; reporting
                        // changes neither the page nor clickable.
                        if (callback != null) {
                            callback.onReport(rules.get(i).getType(), joke.getFunnyId());
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends action 1, matching the pager's ACTION_DISLIKE; with no callback the tap has still
     * cleared clickable in onClick.
     */
    private void onDislikeClick() {

        if (callback == null) {
            return;
        }
        callback.onDislike(1, joke.getFunnyId());
    }

    /**
     * With no callback the animation is skipped, but clickable has already been cleared in
     * onClick.
     */
    private void playLikeAnimation() {
        if (callback == null) {
            return;
        }

        passAnimation.setScaleX(1.5f);
        passAnimation.setScaleY(1.5f);
        passAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                passAnimation.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                passAnimation.setVisibility(View.INVISIBLE);
                // Listeners are cleared before the callback so that a later playAnimation cannot
                // report this like a second time.
                passAnimation.removeAllAnimatorListeners();
                // Action 3 matches the pager's ACTION_LIKE; since it is sent only when the
                // animation ends, the pager advances after the animation finishes.
                callback.onLike(3, joke.getFunnyId());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        passAnimation.playAnimation();
    }

    /**
     * Implemented by the pager, which turns each call into a server request; action is the code
     * sent to the server and jokeId is the bean's funny id.
     */
    public interface JokeAuditCallback {
        void onLike(int action, int jokeId);

        void onReport(int action, int jokeId);

        void onDislike(int action, int jokeId);
    }
}
