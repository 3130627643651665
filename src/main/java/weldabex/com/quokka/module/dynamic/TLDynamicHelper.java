/*
 * Drives a moments feed screen: it wires a swipe-to-refresh list, a comment input box and a
 * MomentPresenter together, and turns the presenter's IMomentView callbacks into adapter updates.
 * The constructor builds the adapter, registers this object as the refresh, pre-touch and
 * comment-send listener, and attaches a keyboard listener. Callers then add a header with
 * setHeaderView, call bindAdapter and then firstRefresh. For comments, showCommentBox stores the
 * target view and item offset in circleViewHelper, and onCommentSend later reads that offset back
 * to find the moment. registerEventBus should be paired with onDestroy, which destroys the
 * presenter and unregisters from EventBus.
 */
package weldabex.com.quokka.module.dynamic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.weldabex.common.manager.KeyboardControlMnanager;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.db.tool.TLDBDynamicDaoTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.circle.interfaces.OnRefreshListener;
import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.common.circle.widget.CommentWidget;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.dynamic.adapter.CircleMomentsAdapter;
import weldabex.com.quokka.module.dynamic.adapter.EmptyMomentsVH;
import weldabex.com.quokka.module.dynamic.adapter.HostViewHolder;
import weldabex.com.quokka.module.dynamic.adapter.MultiImageMomentsVH;
import weldabex.com.quokka.module.dynamic.adapter.TextOnlyMomentsVH;
import weldabex.com.quokka.module.dynamic.adapter.WebMomentsVH;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.usercenter.TLUpdateUserDetailEvent;
import weldabex.com.quokka.module.usercenter.TLUserAvatarEvent;

/**
 * Serves as the swipe view's refresh and pre-touch listener, the comment box's send listener, and
 * the presenter's view.
 */
public class TLDynamicHelper implements OnRefreshListener, CommentBox.OnCommentSendClickListener,
        TLDynamicSwipeView.OnPreDispatchTouchListener, IMomentView {

    private static final String TAG = "TLDynamicHelper";

    /**
     * Keeps the comment target view and the item offset between showCommentBox and onCommentSend.
     * The keyboard listener also reads from it.
     */
    CircleViewHelper circleViewHelper;

    /**
     * When this is set, onRefresh and onLoadMore2 forward to it and skip the presenter.
     */
    private OnRefreshListener refreshListener;

    Activity activity;
    TLDynamicSwipeView swipeView;
    CommentBox commentBox;
    MomentPresenter presenter;

    /**
     * Passed to the adapter builder as the initial data. Later setData calls replace what the
     * adapter shows.
     */
    private List<MomentsInfo> moments;
    private CircleMomentsAdapter adapter;

    /**
     * Created only by setHeaderView(null). It stays null when the caller supplies its own header,
     * so header rebinding and follow updates are then skipped.
     */
    private HostViewHolder holder;
    /**
     * Built on the first onMomentLiked and reused afterward. Its positive callback is replaced on
     * each call, so it acts on the latest moment.
     */
    private TLCommonDialog dialog;

    /**
     * Holds the flag from the last showMomentsPage. onLoadMore2 passes its negation to the
     * presenter.
     */
    private boolean local = false;
    private boolean allowDelete;

    /**
     * Set by the user avatar and user-detail events. The next onRefresh consumes it.
     */
    private boolean pendingUserRefresh;

    public TLDynamicHelper(@NonNull Activity activity,
                           @NonNull TLDynamicSwipeView swipeView,
                           @NonNull CommentBox commentBox, boolean allowDelete) {
        TLLogger.debug(TAG, "TLDynamicHelper() called with: activity = [" + activity +
                "]");
        this.activity = activity;
        this.swipeView = swipeView;
        this.commentBox = commentBox;
        this.allowDelete = allowDelete;
        // initComponents runs first so that presenter and circleViewHelper exist before any
        // listener registered afterward can call into them.
        initComponents();
        bindListeners();
        initKeyboardListener();
        initExtra();
    }

    private void initExtra() {

    }

    private void initComponents() {
        circleViewHelper = new CircleViewHelper(activity);
        presenter = new MomentPresenter(this);

        moments = new ArrayList<>();
        // Each addType pairs a view holder class with a type key and a layout. The builder also
        // receives the shared moments list, the allowDelete flag and the presenter.
        CircleMomentsAdapter.Builder builder = new CircleMomentsAdapter.Builder<>(activity);
        adapter = builder
                .addType(EmptyMomentsVH.class, 0, R.layout.layout_moments_empty_content)
                .addType(MultiImageMomentsVH.class, 2, R
                        .layout.layout_moments_multi_image)
                .addType(TextOnlyMomentsVH.class, 1, R.layout
                        .layout_moments_only_text)
                .addType(WebMomentsVH.class, 4, R.layout.layout_moments_web)
                .setData(moments)
                .setDeletable(allowDelete)
                .setPresenter(presenter)
                .build();
    }

    private void bindListeners() {
        swipeView.setOnRefreshListener(this);
        swipeView.setOnPreDispatchTouchListener(this);
        commentBox.setOnCommentSendClickListener(this);
    }

    public void setRecycleBackground(int recycleBackground) {
        swipeView.setRecycleViewBg(recycleBackground);
    }

    /**
     * A null view selects the default HostViewHolder, bound to the current user. This is the only
     * path that sets holder.
     */
    public void setHeaderView(@Nullable View view) {
        if (view == null) {
            holder = new HostViewHolder(activity);
            view = holder.getView();
            holder.bindUser(TLUserManager.getUserInfo());
        }
        swipeView.addHeaderView(view);
    }

    /**
     * Load-more stays off until a page result turns it on through hasMore.
     */
    public void bindAdapter() {
        swipeView.setAdapter(adapter);
        swipeView.setLoadMoreEnabled(false);
    }

    /**
     * The unread count decides the local argument: 0 unread gives local true, and 3 unread gives
     * false. Here local is a method variable; the field is set only by showMomentsPage.
     */
    public void firstRefresh() {
        final int count = TLDBDynamicDaoTool.getInstance().countUnreadDynamics();
        boolean local = count < 1;
        TLLogger.debug(TAG, "firstRefresh: count:" + count + ".local:" + local);
        presenter.loadDynamicIndex2(true, local);
        presenter.loadLocalNews();
    }

    private void initKeyboardListener() {
        // When the keyboard shows, the comment target is resolved for the box's current comment
        // type. When it hides, the box is dismissed with false.
        KeyboardControlMnanager.attach(activity, new KeyboardControlMnanager.OnKeyboardStateChangeListener() {

            View commentView;

            @Override
            public void onKeyboardChange(int keyboardHeight, boolean isShow) {
                int commentType = commentBox.getCommentType();
                if (isShow) {
                    commentView = circleViewHelper.resolveCommentTarget(swipeView, commentBox,
                            commentType);
                }
                else {
                    commentBox.dismissCommentBox(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
            return;
        }

        if (presenter == null) {
            return;
        }
        presenter.loadDynamicIndex2(true, false);
        if (pendingUserRefresh) {
            // holder only exists when the default header view is used
            if (holder != null) {
                holder.bindUser(TLUserManager.getUserInfo());
            }
            pendingUserRefresh = false;
        }
    }

    @Override
    public void onLoadMore2() {
        if (refreshListener != null) {
            refreshListener.onLoadMore2();
            return;
        }
        if (presenter == null) {
            return;
        }
        // Passes false and the negation of the last page's local flag: if the last page had local
        // true, this passes false.
        presenter.loadDynamicIndex2(false, !local);
    }

    @Override
    public boolean onPreDispatchTouch(MotionEvent ev) {
        if (commentBox != null && commentBox.isShowing()) {
            commentBox.dismissCommentBox(false);
            return true;
        }
        return false;
    }

    @Override
    public void onCommentSend(View v, long uin, String nickname, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        int offset = circleViewHelper.getOffset();
        if (offset < 0 || offset >= adapter.getItemCount()) {
            return;
        }

        MomentsInfo item = (MomentsInfo) adapter.getItem(offset);
        List<CommentInfo> list = item.getCommentList();

        presenter.onCommentAdded(offset, uin, nickname, message, list);

        commentBox.clearDraft();
        commentBox.dismissCommentBox(true);
    }

    @Override
    public void showLikes(final int itemPos, List<LikesInfo> likeUserList) {
        TLLogger.debug("Kakaka", "TLDynamicHelper:onLikeChange() called with: itemPos = [" +
                itemPos + "], likeUserList = [" + likeUserList + "]");
        MomentsInfo moment = (MomentsInfo) adapter.getItem(itemPos);
        if (moment == null) {
            return;
        }

        boolean hasPraise = moment.hasPraise();
        if (hasPraise) {
            ((MomentsInfo) adapter.getItem(itemPos)).removePraise();
        }
        else {
            ((MomentsInfo) adapter.getItem(itemPos)).addPraise();
        }

        adapter.notifyItemChanged(itemPos);
    }

    @Override
    public void onCommentReplied(int offset, int replyType, long replyUin, String replyName) {
        String commentId = ((MomentsInfo) adapter.getItem(offset)).addComment(replyType, replyUin,
                replyName);
        adapter.notifyItemChanged(offset);
        presenter.sendComment(offset, commentId, replyUin, replyType, replyName);
    }

    @Override
    public void onShareResult(int offset, String oldCommentId, String newCommentId) {
        ((MomentsInfo) adapter.getItem(offset)).updateCommentId(oldCommentId, newCommentId);
    }

    @Override
    public void showMessage(int offset, String msgId) {
        ((MomentsInfo) adapter.getItem(offset)).removeComment(msgId);
        adapter.notifyItemChanged(offset);
    }

    @Override
    public void showCommentBox(@Nullable View view, int offset, long userId,
                               CommentWidget widget) {
        if (view != null) {
            circleViewHelper.setCurrentView(view);
        }
        else if (widget != null) {
            circleViewHelper.setCurrentView(widget);
        }
        circleViewHelper.setOffset(offset);
        commentBox.showCommentBox(userId, (widget == null) ? null : widget.getData(), false);
    }

    @Override
    public void showMoment(@NonNull MomentsInfo moment) {
        int index = adapter.getData().indexOf(moment);
        if (index < 0) {
            return;
        }
        TLDBDynamicDaoTool.getInstance().deleteMoment(moment);
        adapter.removeItem(index);
    }

    @Override
    public void showMomentsPage(List<MomentsInfo> mMoments, boolean hasMore, boolean local) {
        swipeView.complete();
        swipeView.setLoadMoreEnabled(hasMore);
        this.local = local;
        if (adapter != null) {
            adapter.setData(mMoments);
        }
        if (!local && TLListUtils.isEmpty(mMoments)) {
            TLLogger.debug(TAG, "updateList: autoRefresh.");
            swipeView.startRefresh();
        }
    }

    @Override
    public void showMoments(List<MomentsInfo> mMoments, boolean hasMore) {
        swipeView.complete();
        swipeView.setLoadMoreEnabled(hasMore);
        if (adapter != null) {
            adapter.addData(mMoments);
        }
    }

    @Override
    public void setRefreshing(boolean b) {
        swipeView.complete();
    }

    @Override
    public void onMomentLiked(final MomentsInfo moment) {
        if (moment == null) {
            return;
        }

        TLCommonDialog dialog = this.dialog;
        if (dialog == null) {
            dialog = this.dialog = new TLCommonDialog
                    .Builder(activity)
                    .setTitle(getString(R.string.dynamic_delete_moment))
                    .setContent((CharSequence) getString(R.string.dynamic_delete_moment_tip))
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveText(getString(R.string.dynamic_delete))
                    .build();
        }
        dialog.setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
            @Override
            public void onPositiveClick() {
                presenter.deleteDynamic(activity, moment);
            }
        });
        dialog.show();
    }

    private String getString(@StringRes int resId) {
        return activity.getString(resId);
    }

    @Override
    public void setUnreadCount(int momentCount) {
        TLDetailInfoActivity.start(activity, momentCount);
    }

    @Override
    public void onFollowChanged(TLUserBase userBase, int state) {
        HostViewHolder holder = this.holder;
        if (holder == null) {
            return;
        }
        holder.updateFollowState(userBase, state);
    }

    @Override
    public void onMomentDeleted(MomentsInfo m) {
        if (adapter == null) {
            return;
        }
        if (m == null) {
            return;
        }
        adapter.addItem(0, m);
    }

    @Override
    public void onMomentUpdated(long start, long end, MomentsInfo m) {
        if (adapter == null) {
            return;
        }

        adapter.updateMoment(start, end, m);
    }

    @Subscribe
    public void onEvent(TLUserAvatarEvent event) {
        pendingUserRefresh = true;
    }

    @Subscribe
    public void onEvent(TLUpdateUserDetailEvent event) {
        pendingUserRefresh = true;
    }

    /**
     * Scrolls to the top, then starts a refresh 50 ms later through postDelayed on the swipe view.
     */
    public void refreshWithDelay() {
        swipeView.scrollToTop();
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRefresh();
            }
        }, 50);
    }

    private void doRefresh() {
        swipeView.startRefresh();
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        // Destroys the presenter before unregistering. The helper should not be reused afterward.
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    public void reloadMoments() {
        presenter.loadLocalNews();
    }

    public void setRefreshEnabled2(boolean enabled) {
        swipeView.setRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled2(boolean enabled) {
        swipeView.setLoadMoreEnabled(enabled);
    }

    public void finishRefresh() {
        if (swipeView != null) {
            swipeView.complete();
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setList(List<MomentsInfo> list, boolean hasMore) {
        // A null list is ignored; otherwise the adapter's data is replaced and hasMore is not
        // applied.
        if (list == null) {
            return;
        }
        adapter.setData(list);
    }

    public void clearMoments() {
        adapter.clear();
    }
}
