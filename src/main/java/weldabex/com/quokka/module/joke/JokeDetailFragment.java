/*
 * Shows one funny as a detail page: a RecyclerView whose MultiTypeAdapter draws the funny as a
 * head or video row, an optional text row, an action row, two comment-title rows and a paged
 * comment list, with a bottom input bar and a JokeInputDialog for writing comments that may carry
 * an image or video. On creation the arguments are read, binders and rows are registered and views
 * are wired. Then the funny, when it was not passed in, and the first page of comments are
 * requested, and their answers change the shared items list and notify the adapter. Praise, follow
 * and comment requests update the funny, its rows and EventBus listeners in their success
 * callbacks. Picked media is kept in mediaType, imagePath and videoPath until it is sent or
 * cleared.
 */
package weldabex.com.quokka.module.joke;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.weldabex.base.OnDoubleClickListener;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.MediaUtil;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.iwf.photopicker.PhotoPicker;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.INetCallback;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.OkHttpUpload;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.JokeInputDialog;
import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.chat.TLUserSelectEvent;
import weldabex.com.quokka.module.joke.bean.CommentEmpty;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyCommentEvent;
import weldabex.com.quokka.module.joke.bean.FunnyCommentListBean;
import weldabex.com.quokka.module.joke.bean.FunnyCommentTitle;
import weldabex.com.quokka.module.joke.bean.FunnyDetailActionBean;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.joke.event.TLJokeChangedEvent;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;
import weldabex.com.quokka.module.joke.player.SwitchUtil;
import weldabex.com.quokka.module.joke.theme.IJokeTheme;
import weldabex.com.quokka.module.joke.theme.JokeLightTheme;
import weldabex.com.quokka.module.joke.topic.JokeTopicEvent;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.viewholder.FunnyVideoContent;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailActionViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailActionViewHolder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailCommentEmptyViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailCommentTitleViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailCommentViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailHeadViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailVideoContentViewBinder;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailVideoViewBinder2;
import weldabex.com.quokka.module.joke.viewholder.JokeListBaseViewHolder;
import weldabex.com.quokka.module.joke.viewholder.PraiseCallback;
import weldabex.com.quokka.module.joke.widget.ImageText;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.joke.widget.JokeForwardDialog;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.joke.widget.JokeTopBarView;
import weldabex.com.quokka.module.login.LoginHelper;

/**
 * Hosts the detail page and is the click listener for the bar's edit text, send and delete views,
 * as well as the ItemButtonCallback for list holders. Most state is package-private fields that
 * helper callbacks such as DetailPraiseCallback, DetailScrollListener and DetailVideoCallBack can
 * reach, since each of them receives this fragment.
 */
public class JokeDetailFragment extends TLParentFragment implements View.OnClickListener,
        JokeListBaseViewHolder.ItemButtonCallback {
    /**
     * Selection codes matched against TLUserSelectEvent.getSelectType() and
     * JokeTopicEvent.getRequestCode() in the onEvent handlers. AT_USER inserts mentions into the
     * comment bar, while FORWARD and TOPIC feed the forward dialog.
     */
    public static final int REQUEST_TYPE_AT_USER = 0x20001;
    public static final int REQUEST_TYPE_TOPIC = 0x20002;
    public static final int REQUEST_TYPE_FORWARD = 0x20003;
    public static final int REQUEST_TYPE_EXTRA = 0x20004;

    /**
     * Request codes passed to startActivityForResult and PhotoPicker, and matched in
     * onActivityResult to tell an image pick from a video pick.
     */
    public static final int REQUEST_PICK_IMAGE = 5;
    public static final int REQUEST_PICK_VIDEO = 6;
    private static final String TAG = "JokeDetailFragment";
    /**
     * Values held by mediaType: MEDIA_NONE after clearCommentInput, MEDIA_IMAGE (1) set by
     * showVideoAttachment, and the literal 2 set by showImageAttachment. submitComment and
     * submitMediaComment choose the upload paths from this value.
     */
    public static final int MEDIA_NONE = 0;
    public static final int MEDIA_IMAGE = 1;
    /**
     * Source-only marker for the int theme passed to newInstance2, bindFunny and applyTheme. It
     * declares no allowed values, so any int compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JokeDetailTheme {
    }

    TextView sendView;
    private ImageText praiseView;
    private ImageView shareView;
    TLSwipeRefreshLayout swipeRefreshLayout;
    private View placeHolderView;
    private ImageView moreView;
    JokeInputDialog inputDialog;
    private ImageView deleteView;
    private ImageView mediaIconView;
    private ImageView playView;
    private RelativeLayout mediaContainer;
    TLQuokkaHttpRequestManager requestManager;
    /**
     * Cache of comment-bar hint texts, filled on the first updateHint call and picked from at
     * random afterwards.
     */
    private List<String> hints;

    /**
     * funnyId is the funny being shown. funny holds its data and stays null until requestFunny
     * succeeds when no funny was passed in.
     */
    int funnyId;
    Funny funny;
    /**
     * Rows in display order: the funny (index 0 once present), an optional FunnyVideoContent right
     * after it, actionBean, commentHeader, commentTitle, then comments or emptyComment.
     * loadComments relies on every row after commentTitle being a comment row.
     */
    Items items;
    MultiTypeAdapter adapter;
    /**
     * commentTitle's title type also serves as the comment count. loadComments sets it to the
     * server total and addNewComment adds one for each new comment.
     */
    FunnyCommentTitle commentHeader = null;
    FunnyCommentTitle commentTitle = null;
    FunnyDetailActionBean actionBean = null;
    CommentEmpty emptyComment = null;
    /**
     * Comment that the next sent comment replies to. When null, the comment goes to the funny or
     * to focusCommentId.
     */
    FunnyComment replyTarget = null;
    int commentPageIndex = 1;
    int commentPageSize = 20;
    IJokeTheme theme;
    int funnyTheme = 0;
    /**
     * requesting blocks overlapping loadComments calls, and sending blocks a second submitComment
     * until the upload answers. Both flags are reset in the success and error callbacks.
     */
    boolean requesting;
    boolean sending;
    JokeForwardDialog forwardDialog;

    /**
     * Users picked for mentions, and the mention texts mapped to their clickable spans. The
     * insertion-ordered map is turned into JSON as the comment's mention fields after any keys
     * missing from the text are dropped.
     */
    List<TLUserBase> selectedUsers;
    HashMap<String, JokeClickableText> atUsers;
    private int scrollOffset;
    JokeTopBarView topBarView;
    /**
     * Whether the page jumps to the comment rows once the funny or the first comment page is
     * bound.
     */
    boolean toComment = false;
    /**
     * verticalVideo and wideVideo are derived from the video's size in bindFunny. wideVideo
     * selects the transparent top bar style.
     */
    boolean verticalVideo;
    private LinearLayoutManager layoutManager;
    boolean wideVideo = false;
    View bottomPlaceHolder;
    private SampleCoverVideo videoPlayer;
    /**
     * Single-thread executor with an unbounded queue that records picked image paths off the main
     * thread. It is shut down in onDestroy.
     */
    private ThreadPoolExecutor executor;
    /**
     * Picked attachment paths. For a video, videoPath is the video file and imagePath a saved
     * frame. For an image, both hold the image path. Empty strings mean no attachment.
     */
    String imageDir;
    String videoPath;
    String imagePath;
    private int mediaType;
    /**
     * Target whose comments are loaded and answered. This is the funny itself with comment id 0,
     * or the source comment's funny and id when the passed funny carries a source comment.
     */
    int focusFunnyId;
    int focusCommentId;
    FunnyComment sourceComment;
    FrameLayout videoFullContainer;
    /**
     * videoHelper drives the single SampleCoverVideo player and its full-screen container. The
     * option builder is shared with videoBinder, so video rows play with the same settings.
     */
    GSYVideoHelper videoHelper;
    GSYVideoHelper.GSYVideoHelperBuilder videoOptionBuilder;
    JokeDetailVideoViewBinder2 videoBinder;
    JokeDetailCommentViewBinder commentBinder;
    /**
     * Last comment page loaded and the total reported with it; the load-more listener asks for
     * commentPage + 1.
     */
    int commentPage;
    int commentTotal;
    /**
     * The list's first and last visible positions, which the scroll listener DetailScrollListener
     * keeps for the bars and the floating video.
     */
    int firstVisibleItem;
    int lastVisibleItem;
    PraiseCallback praiseCallback;
    private TLAppTopBar topBar;
    private RecyclerView recyclerView;
    LinearLayout bottomBar;
    private View topDivider;
    private View divider;
    EditText commentEditText;

    public JokeDetailFragment() {
    }

    /**
     * Packs the arguments that initData reads back. funny may be null, in which case the page
     * fetches it by funnyId. toComment scrolls to the comment rows once they are loaded.
     */
    public static JokeDetailFragment newInstance2(int funnyId, Funny funny, @JokeDetailTheme int theme, boolean toComment) {
        JokeDetailFragment jokeDetailFragment = new JokeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("funny_id", funnyId);
        bundle.putSerializable("funny_info", funny);
        bundle.putBoolean("to_comment", toComment);
        bundle.putInt("funny_theme", theme);
        jokeDetailFragment.setArguments(bundle);
        return jokeDetailFragment;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here. Views are looked up later in initViews, after initData has built the
        // adapter and theme they depend on.
        rootView = inflater.inflate(R.layout.fragment_joke_deatail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initData creates the items, adapter, theme and binders that initViews
        // attaches, and loadData binds the funny into views that initViews found.
        initData();
        initViews(rootView);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered while attached, so the @Subscribe handlers receive user, topic and comment
        // events on the main thread; onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        Bundle arguments = this.getArguments();
        // The bundle from newInstance2 is required, since every value below is read from it.
        Preconditions.checkNotNull(arguments, "please use newInstance()");
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
        imageDir = FileUtil.getFilesSubDir(QuokkaApp.initOnMainProcess(), "weldabex/quokka/images").getAbsolutePath();
        funnyId = arguments.getInt("funny_id");
        funny = (Funny) arguments.getSerializable("funny_info");
        toComment = arguments.getBoolean("to_comment", false);
        // Example: a funny whose source comment has funny id 7 and comment id 42 makes the page
        // load and answer comments for 7 and 42, while funnyId keeps the shown funny's id.
        focusFunnyId = funnyId;
        focusCommentId = 0;
        if (funny != null) {
            sourceComment = funny.getSourceComment();
            if (sourceComment != null) {
                focusFunnyId = sourceComment.getFunnyId();
                focusCommentId = sourceComment.getCommentId();
            }
        }
        theme = new JokeLightTheme(activity);
        funnyTheme = arguments.getInt("funny_theme", 0);
        requestManager = new TLQuokkaHttpRequestManager();
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        selectedUsers = new ArrayList<>();
        atUsers = new LinkedHashMap<>();
        // A passed-in funny becomes the first row at once; otherwise requestFunny inserts it at
        // index 0 later.
        if (funny != null) {
            items.add(funny);
        }
        praiseCallback = new DetailPraiseCallback(this);
        videoBinder = new JokeDetailVideoViewBinder2();
        // The video and head binders share one praise callback with the list, so a praise from
        // either row goes through DetailPraiseCallback.
        videoBinder.setPraiseCallback(praiseCallback);
        JokeDetailHeadViewBinder headViewBinder = new JokeDetailHeadViewBinder();
        headViewBinder.setPraiseCallback(praiseCallback);
        // One Funny class maps to two binders. For each row, the linker picks the video binder for
        // video funnies and the head binder for the rest.
        adapter.register(Funny.class)
                .to(headViewBinder, videoBinder)
                .withClassLinker(new ClassLinker<Funny>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<Funny, ?>> index(int position, @NonNull Funny t) {
                        if (t.isVideoFunny()) {
                            return (Class) JokeDetailVideoViewBinder2.class;
                        }
                        return (Class) JokeDetailHeadViewBinder.class;
                    }
                });
        adapter.register(FunnyVideoContent.class, new JokeDetailVideoContentViewBinder());
        // The action row shares the funny object, which may still be null, and refreshActionItem
        // rebinds it in place after praise changes.
        actionBean = new FunnyDetailActionBean();
        actionBean.setFunny(funny);
        items.add(actionBean);
        JokeDetailActionViewHolder.ActionCallback callback = new JokeDetailActionViewHolder.ActionCallback() {
            @Override
            public void onPraiseClick() {
                togglePraise();
            }

            @Override
            public void onShareClick() {
                shareFunny(funny, null);
            }

            @Override
            public void onCommentClick() {
            }
        };
        JokeDetailActionViewBinder detailActionViewBinder =
                new JokeDetailActionViewBinder(callback);
        adapter.register(FunnyDetailActionBean.class, detailActionViewBinder);
        // Both title rows start with a count of 0 and always sit above the comment rows.
        // commentTitle's position is the cut point when comments are reloaded.
        commentHeader = new FunnyCommentTitle(2, 0);
        commentTitle = new FunnyCommentTitle(1, 0);
        emptyComment = new CommentEmpty();
        items.add(commentHeader);
        items.add(commentTitle);
        adapter.register(FunnyCommentTitle.class, new JokeDetailCommentTitleViewBinder(theme));
        commentBinder = new JokeDetailCommentViewBinder();
        // Comment row callbacks: a user tap opens the profile, and praise toggles that comment.
        // Share shares the funny together with the comment. A content or row tap sets the comment
        // as the reply target, and report opens the rule dialog with funnyId and the row position.
        commentBinder.setItemCallback(new JokeDetailCommentViewBinder.ViewHolder.ItemCallback() {
            public void onUserClick(FunnyComment comment, @NonNull TLUserBase v) {
                JokeUserPageActivity.start(activity, v.numUin());
            }

            @Override
            public void onPraiseClick(FunnyComment comment) {
                toggleCommentPraise(comment);
            }

            @Override
            public void onShareClick(JokeDetailCommentViewBinder.ViewHolder holder, FunnyComment comment) {
                shareFunny(funny, comment);
            }

            @Override
            public void onContentClick(int position, FunnyComment comment) {
                replyToComment(comment);
            }

            @Override
            public void onReportClick(int position, FunnyComment comment) {
                JokeShareUtil.getInstance().showRuleDialog(getContext(), funnyId, position);
            }

            @Override
            public void onMediaClick(JokeDetailCommentViewBinder.ViewHolder holder, @NonNull FunnyComment comment) {
                // a comment on this funny has it as source; a reply shown here has the source comment's
                if (funnyId == comment.getFunnyId()) {
                    comment.setSourceFunny(funny);
                } else if (comment.getSourceFunny() == null && sourceComment != null) {
                    comment.setSourceFunny(sourceComment.getSourceFunny());
                }
                JokeDetailActivity.startFromComment(activity, comment, comment.getSourceFunny());
            }
        });
        commentBinder.setOnItemClickListener(new JokeDetailCommentViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, @NonNull Object item) {
                replyToComment((FunnyComment) item);
            }
        });
        adapter.register(FunnyComment.class, commentBinder);
        adapter.register(CommentEmpty.class, new JokeDetailCommentEmptyViewBinder(theme));
    }

    private void replyToComment(FunnyComment comment) {
        // Visitors are sent to forced login, and the reply target stays unchanged.
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 10);
            return;
        }
        replyTarget = comment;
        if (comment != null) {
            TLUserBase user = comment.getUser();
            // The hint names the replied user, or uses an empty name when the comment has no user.
            // It is set on both the bar and the dialog.
            setCommentHint(getString(R.string.joke_comment_other_hint, user == null ? "" : user.toDisplayName()));
        }
    }

    private void initViews(View rootView) {
        bottomPlaceHolder = rootView.findViewById(R.id.v_bottom_place_holder);
        placeHolderView = rootView.findViewById(R.id.v_place_holder);
        videoFullContainer = rootView.findViewById(R.id.video_full_container);
        topBar = rootView.findViewById(R.id.tl_app_top_bar);
        recyclerView = rootView.findViewById(R.id.rv_joke_detail);
        bottomBar = rootView.findViewById(R.id.ll_bottom);
        topDivider = rootView.findViewById(R.id.v_top_divider);
        divider = rootView.findViewById(R.id.v_divider);
        commentEditText = rootView.findViewById(R.id.comment_edit_text);
        praiseView = rootView.findViewById(R.id.it_praise);
        shareView = rootView.findViewById(R.id.iv_share);
        sendView = rootView.findViewById(R.id.tv_send);
        topBarView = rootView.findViewById(R.id.joke_top_bar_view);
        moreView = rootView.findViewById(R.id.iv_more_info);
        mediaContainer = rootView.findViewById(R.id.rl_media);
        deleteView = rootView.findViewById(R.id.iv_delete);
        mediaIconView = rootView.findViewById(R.id.iv_icon);
        playView = rootView.findViewById(R.id.iv_play);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull refresh and automatic loading stay off. Load more is only enabled by loadComments
        // when the server total exceeds the pages loaded so far, and it then asks for the next
        // page of the same focus target.
        swipeRefreshLayout.setRefreshEnabled(false);
        swipeRefreshLayout.setLoadMoreEnabled(false);
        swipeRefreshLayout.setEnableAutoLoadMore(false);
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadComments(focusFunnyId, focusCommentId, commentPage + 1, commentPageSize);
            }
        });

        // Created here, before anything can call setCommentHint, which also writes to the dialog.
        initInputDialog();
        commentEditText.setOnClickListener(this);
        updateHint();

        final TLCatchExceptionLinearLayoutManager manager =
                new TLCatchExceptionLinearLayoutManager(activity);
        layoutManager = manager;
        recyclerView.setLayoutManager(manager);
        // Pixel sizes used by the divider: a 5 dp gap between the non-comment parts, a 1 dp line
        // between comments, and a 65 dp left inset for comment lines.
        final int vPadding = DisplayUtil.dip2px(activity, 5);
        final int dividerHeight = DisplayUtil.dip2px(activity, 1);
        final int dividerPadding = DisplayUtil.dip2px(activity, 65);
        HorizontalDividerItemDecoration divide =
                new HorizontalDividerItemDecoration.Builder(activity).sizeProvider(new HorizontalDividerItemDecoration.SizeProvider() {
                    @Override
                    public int dividerSize(int position, RecyclerView parent) {
                        // thin lines between comments, thick ones between the other parts
                        if (position < items.size() && items.get(position) instanceof FunnyComment) {
                            return dividerHeight;
                        }
                        return vPadding;
                    }
                }).marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        // Example: with items [funny, action, header, title, c1, c2], positions 4
                        // and 5 get a 1 dp line inset from the left, and positions 0 to 3 get a 5
                        // dp gap with no inset. The size check keeps positions past the end on the
                        // plain gap.
                        if (position < items.size() && items.get(position) instanceof FunnyComment) {
                            return dividerPadding;
                        }
                        return 0;
                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return 0;
                    }
                }).colorResId(theme.getDividerColor()).build();
        recyclerView.addItemDecoration(divide);
        recyclerView.setAdapter(adapter);

        sendView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // One player instance is reused by the video binder through videoHelper. It starts muted,
        // and a double tap on it toggles the funny's praise.
        videoPlayer = new SampleCoverVideo(activity);
        videoPlayer.applyMuted(true);
        videoPlayer.setDoubleClickListener(new OnDoubleClickListener() {
            @Override
            public boolean onDoubleClick(View v) {
                togglePraise();
                return true;
            }
        });
        videoHelper = new GSYVideoHelper(activity, videoPlayer);
        // Full-screen playback moves into videoFullContainer from the layout.
        videoHelper.setFullViewContainer(videoFullContainer);

        videoOptionBuilder = new GSYVideoHelper.GSYVideoHelperBuilder();

        // Full-screen settings: action and status bars hidden, lock and landscape lock on, caching
        // while playing, and full screen chosen by video size with an animation. Playback events
        // go to DetailVideoCallBack.
        videoOptionBuilder.setHideActionBar(true)
                .setHideStatusBar(true)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(true)
                .setLockLand(true)
                .setVideoAllCallBack(new DetailVideoCallBack(this));

        videoHelper.setGsyVideoOptionBuilder(videoOptionBuilder);
        videoBinder.setVideoHelper(videoHelper, videoOptionBuilder);

        // this listener is created but never attached to the list
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadComments(focusFunnyId, focusCommentId, commentPage + 1, commentPageSize);
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // show the author in the top bar once the funny head is scrolled away
                setTopBarVisible(manager.findFirstVisibleItemPosition() > 0);
            }
        });
        recyclerView.addOnScrollListener(new DetailScrollListener(this, manager));
        // Top bar actions: back finishes the host activity, and the follow or more button toggles
        // following the author. The avatar opens the author's page, and share opens the share
        // window for the funny.
        topBarView.setCallback(new JokeTopBarView.Callback() {
            public void onBack() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFollowOrMoreClick(@NonNull JokeTopBarView view, @NonNull View v) {
                if (funny != null) {
                    toggleFollow(funny.getUser());
                }
            }

            public void onUserClick(JokeTopBarView view) {
                if (funny != null && funny.getUser() != null) {
                    JokeUserPageActivity.start(activity, funny.getUser().numUin());
                }
            }

            @Override
            public void onShareClick(@NonNull JokeTopBarView view, @NonNull View v) {
                shareFunny(funny, null);
            }
        });
    }

    private void toggleFollow(final TLUserBase user) {
        final int type;
        // Flips the follow state: 0 becomes 1 and any other value becomes 0. The local user, the
        // bar and other screens change only after the server accepts the change.
        if (user.getIsFunnyFollow() == 0) {
            type = 1;
        } else {
            type = 0;
        }
        DataHelper.getInstance().updateFollow(1, user.numUin(), type, new INetCallback() {
            @Override
            public void onOK(Object obj, int offset, int pageSize, int total) {
                user.setIsFunnyFollow(type);
                topBarView.setFollowState(user.isFunnyFollow());
                // Follow listeners elsewhere receive the user's uin, the user and the new state.
                EventBus.getDefault().post(new FunnyUserFollowChangedEvent(user.numUin(), user, type));
            }

            // A failed request leaves the state and the bar as they were.
            @Override
            public void onError(int e, String command, String msg) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Leaving view returns a small floating video to its normal place. The null check
            // covers calls made before initViews has created the helper.
            if (videoHelper != null) videoHelper.smallVideoToNormal();
        }
    }

    private void sendComment() {
        // The trimmed bar text is passed on, but submitComment checks hasCommentContent and trims
        // the text again itself.
        String text = commentEditText.getText().toString().trim();
        submitComment(funnyId, replyTarget, text);
    }

    private void loadData() {
        // Without a passed funny, the detail is fetched first. The comment request starts at once
        // either way, so the two answers may arrive in any order.
        if (funny == null) {
            requestFunny(funnyId);
        } else {
            bindFunny(funny, funnyTheme, theme);
        }

        loadComments(focusFunnyId, focusCommentId, commentPageIndex, commentPageSize);
    }

    private void scrollToCommentTitle(boolean toComment) {
        if (!toComment) return;
        // commentHeader is preferred, and commentTitle is used only when the header row is absent.
        // scrollToPositionWithOffset with 0 puts the row at the top of the list rather than merely
        // on screen.
        int position = items.indexOf(commentHeader);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
            layoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            position = items.indexOf(commentTitle);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    private void scrollToComment(FunnyComment comment) {
        if (comment == null) {
            return;
        }
        // Only scrolls into view; a comment that is not in items is ignored.
        int index = items.indexOf(comment);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    private void bindFunny(@NonNull Funny funny, @JokeDetailTheme int type, @NonNull IJokeTheme theme) {
        VideoBean videoBean = funny.getVideo();
        // Example: a 1080 px screen and a 720x1280 video give verticalVideo true and a scaled
        // height of 1080 * 1280 / 720 = 1920 px, compared against widthPixels minus 56 dp. A
        // result at or above that makes wideVideo true. A 1280x720 video scales to 607.5 px and
        // stays below it on such a screen. A stored width of 0 makes the double division infinite,
        // or NaN when the height is also 0.
        if (videoBean != null) {
            int width = TLWindowUtil.getScreenWidth(activity);
            int originWidth = videoBean.getWidth();
            int originHeight = videoBean.getHeight();
            verticalVideo = originHeight > originWidth;
            double videoPhysicalHeight = width * originHeight;
            double videoWidth = originWidth;
            TLWindowUtil.getWindowManager(activity);
            TLWindowUtil.getDefaultDisplay(activity);
            wideVideo = videoPhysicalHeight / videoWidth >= getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(activity, 56);
        }
        // A FunnyVideoContent row is added only for type 1 funnies with content. A repost, with an
        // original id above 0, also needs original content.
        if (funny.getType() == 1 && TextUtil.isNotEmpty((CharSequence) funny.getContent())) {
            if (funny.getOriginalId() > 0) {
                if (TextUtil.isNotEmpty((CharSequence) funny.getOriginalContent())) {
                    addVideoContent(funny);
                }
            } else {
                if (TextUtil.isNotEmpty((CharSequence) funny.getContent())) {
                    addVideoContent(funny);
                }
            }
        }
        updatePraiseView(funny);
        applyTheme(wideVideo, type, theme);
        bindUserHeader(funny.getUser());
        // Comment rows use mode 1 when the loaded comments belong to another funny (the source
        // comment's), and mode 0 for the funny's own comments.
        commentBinder.setCommentMode(funnyId != focusFunnyId ? 1 : 0);
        videoPlayer.loadShareConfig(activity, funny);
    }

    private void addVideoContent(@NonNull Funny funny) {
        // Inserted directly below the funny row. If the funny is not in the list, the row goes at
        // the end.
        int position = items.indexOf(funny);
        FunnyVideoContent content = new FunnyVideoContent(funny);
        if (position >= 0) {
            position += 1;
            items.add(position, content);
            adapter.notifyItemInserted(position);
        } else {
            position = items.size();
            items.add(position, content);
            adapter.notifyItemInserted(position);
        }
    }

    // wideVideo: view the video at full screen
    // type : theme of the fragment, see JokeDetailTheme
    private void applyTheme(boolean wideVideo, @JokeDetailTheme int type,
                            IJokeTheme theme) {
        setTopBarStyle(wideVideo);

        // Theme colors go to the list and root backgrounds, the bar text and both dividers.
        int res = theme.getBackgroundColor();
        recyclerView.setBackgroundResource(res);
        rootView.setBackgroundResource(res);

        int textColor = theme.getTextColor();
        commentEditText.setTextColor(textColor);

        res = theme.getDividerColor();
        divider.setBackgroundResource(res);
        topDivider.setBackgroundResource(res);
    }

    final void setTopBarStyle(boolean wideVideo) {
        // Wide videos get a transparent overlay style: white icons over a shadow, no top divider
        // or placeholder, and a transparent input and bottom bar. Otherwise the bar is white with
        // dark icons, and the placeholder and divider show.
        if (wideVideo) {
            topDivider.setVisibility(View.GONE);
            topBar.setBackgroundResource(R.drawable.image_gallery_shadow_top);
            topBar.setLeftImageResource(R.drawable.img_arrow_left_white);
            topBarView.setTextColor(Color.WHITE);
            topBarView.setTransparent(true);
            shareView.setBackgroundResource(R.drawable.nav_share_white);
            moreView.setBackgroundResource(R.drawable.btn_drop_down_white);
            placeHolderView.setVisibility(View.GONE);
            commentEditText.setBackgroundColor(Color.TRANSPARENT);
            bottomBar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            topBar.setBackgroundResource(R.color.white);
            topBar.setLeftImageResource(R.drawable.img_arrow_left_black);
            shareView.setBackgroundResource(R.drawable.nav_share_black);
            topBarView.setTextColor(ContextCompat.getColor(activity, R.color.weldabex_base_title_text_color));
            moreView.setBackgroundResource(R.drawable.btn_drop_down);
            placeHolderView.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            bottomBar.setBackgroundColor(Color.WHITE);
            topBarView.setTransparent(false);
        }
    }

    private void requestFunny(int funnyId) {
        // NetCallbackHandler parses the detail answer as Funny. A null result leaves the page as
        // it is.
        requestManager.requestFunnyDetail(funnyId, new NetCallbackHandler(TLQuokkaHttpRequestManager.funnyDetail, Funny.class, new INetCallback() {
            @Override
            public void onOK(Object obj, int offset, int pageSize, int total) {
                Funny result = (Funny) obj;
                if (result == null) {
                    return;
                }
                // The fetched funny becomes the shared funny, the action row's funny and row 0.
                // Inserting row 0 shifts every row down by one, so the scroll to the comment rows
                // is repeated after binding.
                funny = result;
                actionBean.setFunny(result);
                items.add(0, result);
                adapter.notifyItemInserted(0);
                bindFunny(result, funnyTheme, theme);
                scrollToCommentTitle(toComment);
            }

            @Override
            public void onError(int e, String command, String msg) {
                // Failing to load the funny shows a non-cancelable message whose only button
                // finishes the activity.
                showMessageDialog(msg);
            }
        }));
    }

    private void showMessageDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }).create();
        dialog.show();
        // The positive button only exists once the dialog is shown, so its color is set after
        // show().
        int color = ContextCompat.getColor(activity, R.color.instead_primary);
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(color);
    }

    private void loadComments(int funnyId, int commentId, final int pageIndex, final int pageSize) {
        // A load already in flight wins. This call is dropped rather than queued, so a page
        // request made meanwhile does not happen.
        if (requesting) {
            return;
        }
        requesting = true;

        requestManager.requestFunnyComments(funnyId, commentId, pageIndex, pageSize,
                new NetCallbackHandler(TLQuokkaHttpRequestManager.funnyCommentList, FunnyCommentListBean.class, new INetCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onOK(Object data, int offset, int size, int total) {
                        requesting = false;
                        List<FunnyComment> lists = (List<FunnyComment>) data;
                        commentPage = pageIndex;
                        commentTotal = total;
                        // Page 1 is a full reload: the title count is reset to the total, and an
                        // empty result shows the emptyComment row. Later pages only append.
                        if (pageIndex == 1) {
                            // drop the comments of the previous load
                            int position = items.indexOf(commentTitle);
                            if (position >= 0) {
                                items.subList(position + 1, items.size()).clear();
                            }
                            commentTitle.setTitleType(total);
                        }
                        if (lists != null && !lists.isEmpty()) {
                            items.addAll(lists);
                        } else if (pageIndex == 1) {
                            items.add(emptyComment);
                        }
                        // notifyDataSetChanged is used because page 1 can remove and add any
                        // number of rows at once.
                        adapter.notifyDataSetChanged();
                        // Example: a total of 45 with page size 20 enables load more after page 1
                        // (45 > 20) and page 2 (45 > 40), but not after page 3 (45 > 60 is false).
                        swipeRefreshLayout.setLoadMoreEnabled(total > pageIndex * pageSize);
                        if (pageIndex == 1) {
                            scrollToCommentTitle(toComment);
                        }
                    }

                    @Override
                    public void onError(int e, String command, String msg) {
                        // Only the flag is reset, and rows and paging stay as they were, so the
                        // next load more asks for the same page again.
                        requesting = false;
                    }
                }));
    }

    private void submitComment(int funnyId, @Nullable FunnyComment comment, String content) {
        // Needs either text in the bar or a non-empty imagePath. A video pick sets imagePath to
        // its saved frame, so it counts too.
        if (!hasCommentContent()) return;
        if (sending) {
            return;
        }
        sending = true;
        int type;
        int id;
        // Target choice: a reply target gives type 2 with its comment id. Otherwise a focused
        // source comment gives type 2 with focusCommentId. Otherwise the type is 1 with funnyId.
        if (comment != null) {
            type = 2;
            id = comment.getCommentId();
        } else {
            if (focusCommentId > 0) {
                type = 2;
                id = focusCommentId;
            } else {
                type = 1;
                id = funnyId;
            }
        }

        // Example: with atUsers keys "@x" and "@y" and the content "hi @x", only "@x" is kept, so
        // only that mention is sent.
        if (!atUsers.isEmpty()) {
            // drop the mentions whose text is no longer in the content
            for (Iterator<String> iterator = atUsers.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (!content.contains(key)) {
                    iterator.remove();
                }
            }
        }

        // convert mentions into json string
        String fields = GsonBinder.toJson(new ArrayList<>(atUsers.values()));
        // Paths by mediaType: 1 (set by a video pick) sends the frame in imagePath, then the
        // video. 2 (set by an image pick) sends videoPath, which holds the image. Any other value
        // sends no files.
        if (mediaType == MEDIA_IMAGE) {
            uploadComment(comment, type, mediaType, id, imagePath, videoPath, content.trim(), fields, true);
        } else if (mediaType == 2) {
            uploadComment(comment, type, mediaType, id, videoPath, null, content.trim(), fields, true);
        } else {
            uploadComment(comment, type, mediaType, id, null, null, content.trim(), fields, true);
        }
    }

    private void submitMediaComment(String content, String fields) {
        // Called from the dialog's send, after onSend has copied the text into the bar, so the
        // content check sees it. Mention fields arrive ready-made from the dialog instead of being
        // built from atUsers.
        if (!hasCommentContent()) return;

        // post a comment to a funny
        int funnyId = this.funnyId;
        FunnyComment target = replyTarget;
        int type;
        int id;
        if (target != null) {
            type = 2;
            id = target.getCommentId();
        } else {
            if (focusCommentId > 0) {
                type = 2;
                id = focusCommentId;
            } else {
                type = 1;
                id = funnyId;
            }
        }

        if (mediaType == MEDIA_IMAGE) {
            uploadComment(target, type, mediaType, id, imagePath, videoPath, content.trim(), fields, true);
        } else if (mediaType == 2) {
            uploadComment(target, type, mediaType, id, videoPath, null, content.trim(), fields, true);
        } else {
            uploadComment(target, type, mediaType, id, null, null, content.trim(), fields, true);
        }
    }

    final boolean hasCommentContent() {
        String content = commentEditText.getText().toString().trim();
        // Any attachment counts because imagePath is also set for videos; an empty or null path
        // and blank text mean nothing to send.
        return !TLStringUtils.isNullOrEmpty(imagePath) || !TLStringUtils.isNullOrEmpty(content);
    }

    /**
     * @param target   reply target
     * @param type     comment type
     * @param mediaType media type
     * @param id       item id
     * @param path1    file1
     * @param path2    file2
     * @param content  content description
     * @param fields   mention data
     */
    private void uploadComment(@Nullable FunnyComment target, int type, int mediaType, int id, String path1, String path2, String content, String fields, boolean uploadWithRequest) {
        // upload a new comment with resources or text content
        setLoadingVisible(false);
        // publishComment receives the media type, target type and id, then the focus comment id
        // or, when there is none, funnyId. The answer is parsed as FunnyComment and logged under
        // this command name on failure.
        String command = "/pmapi/user/funny/comment";
        OkHttpUpload.publishComment(mediaType, type, id, this.focusCommentId <= 0 ? funnyId
                : this.focusCommentId, content, fields, path1,
                path2, new NetCallbackHandler(command, FunnyComment.class, new INetCallback() {
                    @Override
                    public void onOK(Object data, int offset, int pageSize, int total) {
                        // On success the bar text and attachment are cleared and the bar is shown
                        // again, since showCommentInput hid it. A null answer stops before the
                        // list is touched.
                        sending = false;
                        commentEditText.getText().clear();
                        clearCommentInput();
                        bottomBar.setVisibility(View.VISIBLE);
                        FunnyComment newComment = (FunnyComment) data;
                        if (newComment == null) {
                            return;
                        }
                        addNewComment(newComment);
                        refreshAfterComment(newComment, funny);
                    }

                    @Override
                    public void onError(int e, String cmd, String msg) {
                        // On failure the typed text and attachment are kept for another try; only
                        // the bar comes back.
                        sending = false;
                        bottomBar.setVisibility(View.VISIBLE);
                        Log.w(TAG, command + ": " + msg);
                    }
                }));
    }

    /**
     * Posts a text comment with an optional media URL through requestManager instead of
     * OkHttpUpload, then updates the list the same way uploadComment does.
     */
    @Deprecated
    private void postCommentLegacy(@Nullable final FunnyComment target, final String content,
                                   int funnyId, int type, String originalMediaUrl, boolean uploadWithRequest) {
        requestManager.commentFunny(type, funnyId, content, originalMediaUrl, new NetCallbackHandler(
                TLQuokkaHttpRequestManager.funnyComment, FunnyComment.class, new INetCallback() {
                    @Override
                    public void onOK(Object data, int offset, int pageSize, int total) {
                        addNewComment((FunnyComment) data);
                        refreshAfterComment((FunnyComment) data, funny);
                        sending = false;
                    }

                    @Override
                    public void onError(int e, String command, String msg) {
                        sending = false;
                    }
                }));
    }

    private void addNewComment(FunnyComment comment) {
        // Example: a title count of 3 becomes 4, the title row is redrawn, and the funny's comment
        // number is set to 4.
        int count = commentTitle.getTitleType() + 1;
        commentTitle.setTitleType(count);
        int index = items.indexOf(commentTitle);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }

        // The new comment is listed only when the page shows another funny's comments or when the
        // comment has no last comment. It replaces the empty placeholder if present, or else goes
        // directly below commentTitle, so the newest comment comes first. Without a title row,
        // index -1 + 1 places it at row 0.
        if (focusFunnyId != funnyId || comment.getLastComment() == null) {
            int emptyIndex = items.indexOf(emptyComment);
            if (emptyIndex >= 0) {
                items.set(emptyIndex, comment);
                adapter.notifyItemChanged(emptyIndex);
            } else {
                index += 1;
                items.add(index, comment);
                adapter.notifyItemInserted(index);
            }
        }

        funny.setCommentNum(count);
        index = items.indexOf(actionBean);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    private void postJokeChanged(Funny funny) {
        if (funny == null) return;
        TLJokeChangedEvent event = new TLJokeChangedEvent(funny);
        EventBus.getDefault().post(event);
    }

    private void refreshAfterComment(final FunnyComment comment, final Funny funny) {
        if (funny == null) return;
        // Deferred with post, so the scroll runs on a later turn of the main thread, after the
        // current insert and notify calls have returned. The change event then carries the updated
        // comment number.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToComment(comment);
                postJokeChanged(funny);
            }
        });
    }

    private void setCommentHint(String hint) {
        // Both inputs get the same hint, so the dialog matches the bar.
        commentEditText.setHint(hint);
        inputDialog.setHint(hint);
    }

    final void updateHint() {
        String defaultComment = "";
        // The first call builds the cache from the stored JokeTextBean defaults or, if there are
        // none, from the single default string. Later calls only pick again. Example: three stored
        // defaults give nextInt(3), so any one of them may show.
        if (hints == null) {
            hints = new ArrayList<>();
            JokeTextBean jokeBean = TLCommonVariables.getInstance().getObject("sp_joke_text",
                    JokeTextBean.class);
            if (jokeBean != null && !TLListUtils.isEmpty(jokeBean.getDefaultComments())) {
                hints.addAll(jokeBean.getDefaultComments());
                int index = new Random().nextInt(hints.size());
                defaultComment = hints.get(index);
            } else {
                defaultComment = getString(R.string.joke_comment_hint_default);
                hints.add(defaultComment);
            }
        } else {
            int index = new Random().nextInt(hints.size());
            defaultComment = hints.get(index);
        }
        commentEditText.setHint(defaultComment);
    }

    @Override
    public void onClick(View v) {
        // Click dispatch for the views registered in initViews: a bar tap opens the dialog, delete
        // clears the attachment, and send posts the bar text.
        switch (v.getId()) {
            case R.id.comment_edit_text:
                showCommentInput();
                break;
            case R.id.iv_delete:
                clearCommentInput();
                break;
            case R.id.tv_send:
                sendComment();
                break;
        }
    }

    final void showCommentInput() {
        // Visitors go to forced login. Otherwise the bar is hidden while the dialog is open, and
        // onSaveDraft or the upload callbacks show it again.
        if (TLUserManager.isVisitor()) {
            LoginHelper.startForceLogin(activity, 10);
            return;
        }
        bottomBar.setVisibility(View.GONE);
        inputDialog.show();
    }

    private void updatePraiseView(Funny funny) {
        // Skipped once the fragment is not added, since this runs from network callbacks that may
        // answer after the page has left its activity.
        if (!isAdded()) return;
        boolean praiseState = false;
        int count = 0;
        if (funny != null) {
            praiseState = funny.isPraise();
            count = funny.getZanNum();
        }
        // A null funny shows a count of 0 and the unpraised icon. The icon is sized to the
        // joke_detail_image_text_image_size dimension on both sides.
        praiseView.setText(TLStringUtils.formatWan(count));
        Drawable praiseDrawable = null;
        if (praiseState) {
            praiseDrawable = ContextCompat.getDrawable(activity, R.drawable.jokes_button_praise_s);
        } else {
            praiseDrawable = ContextCompat.getDrawable(activity, R.drawable.jokes_button_praise_n);
        }
        int imageSize = activity.getResources().getDimensionPixelOffset(R.dimen.joke_detail_image_text_image_size);
        praiseView.setLeftDrawable(praiseDrawable, imageSize, imageSize);
    }

    /**
     * toggle the funny praise state, does nothing while the funny is null
     */
    final void togglePraise() {
        if (funny == null) return;
        boolean praiseState = funny.isPraise();

        // to praise
        boolean add = !praiseState;
        int type = 1;
        int id = funny.getFunnyId();
        if (sourceComment != null) {
            // the detail shows a comment, so its praise is toggled instead
            add = !sourceComment.isZan();
            type = 2;
            id = sourceComment.getCommentId();
        }
        final boolean praiseAdd = add;
        // Example: a funny that is not praised, with zanNum 10, requests an add, and on success
        // shows as praised with 11. When a source comment drives the toggle, its state decides
        // add, but the funny's flag and count change too.
        INetCallback callback = new INetCallback() {
            @Override
            public void onOK(Object obj, int offset, int pageSize, int total) {
                funny.setZan(praiseAdd);
                if (sourceComment != null) {
                    sourceComment.setZan(praiseAdd);
                }
                funny.setZanNum(funny.getZanNum() + (praiseAdd ? 1 : -1));
                updatePraiseView(funny);
                refreshActionItem();
                postJokeChanged(funny);
            }

            // Errors change nothing, so the view keeps the old state.
            @Override
            public void onError(int e, String command, String msg) {

            }
        };
        requestManager.zanFunny(type, id, add, new NetCallbackHandler(TLQuokkaHttpRequestManager.funnyZan, null, callback));
    }

    /**
     * Rebinds the action row's holder in place when the row is laid out; otherwise nothing is
     * rebound.
     */
    final void refreshActionItem() {
        int position = items.indexOf(actionBean);
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
            if (holder instanceof JokeDetailActionViewHolder) {
                ((JokeDetailActionViewHolder) holder).bind(actionBean);
            }
        }
    }

    private void toggleCommentPraise(final FunnyComment comment) {
        // The request asks for the opposite of the current state, and the flag flips only after
        // success. The row is redrawn if it is still listed.
        INetCallback callback = new INetCallback() {
            @Override
            public void onOK(Object obj, int offset, int pageSize, int total) {
                comment.setZan(!comment.isZan());
                int index = items.indexOf(comment);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }

            @Override
            public void onError(int e, String command, String msg) {

            }
        };
        requestManager.zanFunny(2, comment.getCommentId(), !comment.isZan(), new NetCallbackHandler(TLQuokkaHttpRequestManager.funnyZan, null, callback));
    }

    private void shareFunny(Funny into, FunnyComment comment) {
        // When the page shows a source comment, that comment's source funny is shared instead, and
        // the comment becomes the shared comment unless one was given. A null funny ends without a
        // window.
        if (sourceComment != null) {
            into = sourceComment.getSourceFunny();
            if (comment == null) {
                comment = sourceComment;
            }
        }
        if (into == null) return;

        final JokeShareWindow shareWindow = new JokeShareWindow(getActivity());
        // Forwarding is hidden when a comment is shared, and download is offered only for video
        // funnies. Every action below only dismisses the window.
        shareWindow.setForwardHidden(comment != null);
        shareWindow.setDownloadVisible(into.isVideoFunny());
        shareWindow.setOnShareInteractionListener(new JokeShareWindow.OnShareInteractionListener() {
            @Override
            public void onPlatformShare(int id) {
                shareWindow.dismiss();
            }

            @Override
            public void onShareToFriend(JokeShareWindow window) {
                shareWindow.dismiss();
            }

            @Override
            public void onCopy() {
                shareWindow.dismiss();
            }

            @Override
            public void onForward(JokeShareWindow window) {
                shareWindow.dismiss();
            }

            @Override
            public void onReport() {
                shareWindow.dismiss();
            }

            @Override
            public void onShareCancelled() {
                shareWindow.dismiss();
            }

            @Override
            public void onDownload(JokeShareWindow window) {
                shareWindow.dismiss();
            }
        });
        shareWindow.show();
    }

    @Override
    public void onDelete(int position) {
    }

    @Override
    public void onUserClick(int position, @NonNull TLUserBase user) {
        // A user tap in a list holder opens that user's page by uin.
        JokeUserPageActivity.start(activity, user.numUin());
    }

    @Override
    public void onPraise(int position, JokeListBaseViewHolder holder) {
        togglePraise();
    }

    @Override
    public void onComment(int position, JokeListBaseViewHolder holder) {
    }

    @Override
    public void onShare(int position) {
        shareFunny(funny, null);
    }

    @Override
    public void onFollow(int position, JokeListBaseViewHolder holder) {
    }

    @Override
    public void onCommentPraise(int position, JokeListBaseViewHolder holder) {
    }

    /**
     * Theme int read from the arguments, or 0 when none was given.
     */
    public int getFunnyTheme() {
        return funnyTheme;
    }

    //页面销毁了记得调用是否所有的video
    @Override
    public void onResume() {
        super.onResume();
        // GSYVideoManager's static calls act on the library's shared player state, so resume and
        // pause follow this page's lifecycle.
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment itself is unregistered in onDetach; here only the input dialog is removed
        // from EventBus.
        EventBus.getDefault().unregister(inputDialog);
        // On API 21 and up, the current listener is sent onCompletion, then the previous listener
        // is put back as current and the last slot is cleared, before all videos are released.
        if (Build.VERSION.SDK_INT >= 21) {
            GSYMediaPlayerListener gsyMediaPlayerListener = GSYVideoManager.instance().lastListener();
            GSYMediaPlayerListener listener = GSYVideoManager.instance().listener();
            if (listener != null) listener.onCompletion();
            GSYVideoManager.instance().setListener(gsyMediaPlayerListener);
            GSYVideoManager.instance().setLastListener(null);
        }
        GSYVideoManager.releaseAllVideos();
        SwitchUtil.clearSaved();
        // shutdown stops new work, but tasks already queued by onActivityResult still run.
        if (executor != null) executor.shutdown();

    }

    private void initInputDialog() {
        inputDialog = new JokeInputDialog(getContext());
        inputDialog.setCallback(new JokeInputDialog.InputDialogCallBack() {
            @Override
            public void onVideoClick() {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
            }

            @Override
            public void onDeleteMedia() {
                clearCommentInput();
            }

            @Override
            public void onSend(String content, String fields) {
                // the dialog empties its own field on send: the bar holds the text being sent
                // (hasCommentContent reads it; a sent comment clears it)
                commentEditText.setText(content);
                submitMediaComment(content, fields);
            }

            @Override
            public void onPictureClick() {
                PhotoPicker.builder().setShowCamera(false).setPhotoCount(1).setMediaType(1).setShowGif(true)
                        .setBurnOption(false).start(getContext(), JokeDetailFragment.this, REQUEST_PICK_IMAGE);
            }

            @Override
            public void onSaveDraft(String content, List<TLUserBase> selectList, HashMap<String, JokeClickableText> mentions) {
                // the dialog closed without sending: its text and mentions go back to the bar
                bottomBar.setVisibility(View.VISIBLE);
                selectedUsers = selectList;
                atUsers = mentions;
                // Mentions are turned back into clickable text using the returned map, and send
                // shows only if text or an attachment remains.
                commentEditText.setText(JokeTextUtil.linkify(getContext(), content, mentions));
                sendView.setVisibility(hasCommentContent() ? View.VISIBLE : View.GONE);
            }
        });
    }

    final void clearCommentInput() {
        // Resets the attachment to none in both the dialog and the bar, so the send button then
        // depends on text alone.
        mediaType = MEDIA_NONE;
        imagePath = "";
        videoPath = "";
        inputDialog.hideMedia();
        mediaContainer.setVisibility(View.GONE);
        mediaIconView.setBackground(null);
        if (hasCommentContent()) {
            sendView.setVisibility(View.VISIBLE);
        } else {
            sendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, or results without data, leave the current attachment untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            final ArrayList<String> images = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (TLListUtils.isEmpty(images)) {
                return;
            }
            // Paths are set on the executor thread, and the view update is posted back through the
            // edit text, since views may only be touched on the main thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the first path is used, matching the picker's photo count of 1.
                    String path = images.get(0);
                    // the upload of an image attachment reads its file from videoPath
                    videoPath = path;
                    imagePath = path;
                    commentEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            showImageAttachment();
                        }
                    });
                }
            });
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            Uri sourceVideo = data.getData();

            // Columns read from the picked video's content URI: _data gives its file path and
            // _size its length in bytes.
            String[] proj = {"_data", "_size", "_id"};

            Cursor cursor = getContext().getContentResolver().query(sourceVideo, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            long videoSize;
            try {
                cursor.moveToFirst();
                videoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                // A frame of the video is saved as a new jpg named by the current time. That frame
                // becomes imagePath, which is used for the preview and for hasCommentContent's
                // attachment check.
                File mediaTemp =
                        TLFileUtils.getAppFile("weldabex/quokka/images", System.currentTimeMillis() + ".jpg");
                imagePath = mediaTemp.getAbsolutePath();
                MediaUtil.saveVideoFrame(videoPath, mediaTemp);
                int i = cursor.getColumnIndexOrThrow("_size");
                videoSize = cursor.getLong(i);
            } finally {
                cursor.close();
            }
            // Videos of 52428800 bytes or more are refused: a size tip string is shown and both
            // paths are emptied. mediaType and the preview are not touched here.
            if (videoSize >= 52428800L) {
                T.showToast(getContext(), R.string.joke_video_size_limit_tip);
                imagePath = "";
                videoPath = "";
            } else {
                showVideoAttachment();
            }
        }
    }

    final void showImageAttachment() {
        // An image pick sets mediaType to 2 and shows the image without a play badge. Send shows
        // as long as imagePath is not empty.
        mediaType = 2;
        inputDialog.showMedia(imagePath, false);
        mediaContainer.setVisibility(View.VISIBLE);
        TLImageShowUtil.loadImageCached(imagePath, mediaIconView);
        playView.setVisibility(View.GONE);
        if (hasCommentContent()) {
            sendView.setVisibility(View.VISIBLE);
        } else {
            sendView.setVisibility(View.GONE);
        }
    }

    private void showVideoAttachment() {
        // A video pick sets mediaType to 1 and previews its saved frame with the play badge. It
        // passes true to the dialog's showMedia to mark the attachment as a video.
        mediaType = MEDIA_IMAGE;
        inputDialog.showMedia(imagePath, true);
        mediaContainer.setVisibility(View.VISIBLE);
        TLImageShowUtil.loadImageCached(imagePath, mediaIconView);
        playView.setVisibility(View.VISIBLE);
        if (hasCommentContent()) {
            sendView.setVisibility(View.VISIBLE);
        } else {
            sendView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUserSelectEvent event) {
        // Mention picks replace the stored selection and insert the picked users into the bar
        // text, recording their spans in atUsers. Forward picks go to the forward dialog if one
        // exists.
        if (event.getSelectType() == REQUEST_TYPE_AT_USER) {
            selectedUsers.clear();
            List<TLUserBase> selectedUsers = event.getUsers();
            TLListUtils.addAllIfNotEmpty(this.selectedUsers, selectedUsers);
            JokeTextUtil.insertMentions(commentEditText, selectedUsers, atUsers);
        } else if (event.getSelectType() == REQUEST_TYPE_FORWARD) {
            List<TLUserBase> selectedUsers = event.getUsers();
            if (forwardDialog != null) {
                forwardDialog.addAtUsers(selectedUsers);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JokeTopicEvent event) {
        // Only topic picks made with this page's code are taken, and only while a forward dialog
        // exists.
        if (event.getRequestCode() != REQUEST_TYPE_TOPIC) {
            return;
        }
        if (forwardDialog != null) {
            forwardDialog.addTopic(event.getTopic());
        }
    }

    public void setTopBarVisible(boolean state) {
        // Receives from the scroll listener whether the head row is off screen, and passes that to
        // setFollowed on the top bar.
        topBarView.setFollowed(state);
    }

    public void bindUserHeader(final TLUserBase user) {
        if (user == null) return;
        // Follow is hidden when the author is the current user, and the avatar falls back to a
        // default chosen from the uin.
        topBarView.setFollowHide(TLUserManager.isCurrentUser(user));
        topBarView.setShareVisible(View.VISIBLE);
        topBarView.loadCover(user.getAvatarUrl(), TLHeadUtil.getDefaultAvatar(user.numUin()));
        topBarView.setText(user.toDisplayName());
        topBarView.setFollowState(user.isFunnyFollow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FunnyCommentEvent event) {
        // Events for other funnies are ignored. For this one, the count goes up, the action row is
        // rebound and the comment is added; addNewComment then sets the funny's number from the
        // title count.
        if (event.getFunny() == null || event.getFunny().getFunnyId() != funnyId) {
            return;
        }
        funny.setCommentNum(funny.getCommentNum() + 1);
        refreshActionItem();
        addNewComment(event.getComment());
    }
}
