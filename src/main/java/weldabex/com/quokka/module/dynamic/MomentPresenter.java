/*
 * Presents a moments feed. It loads pages of moments either from the local database or from the
 * server. Server pages are merged with pending local posts, sorted newest first and handed to the
 * view on the main thread. Likes, comments and deletions go through the request manager, and on
 * success an IM event describing the action is posted on the EventBus. The constructor registers
 * the presenter on the EventBus, so destroy must be called to unregister it and cancel requests.
 * The paging state (lastMomentId and refreshing) is set by loadDynamicIndex2 before a load and
 * read later by the response callbacks.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.natives.TLChatParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import weldabex.com.quokka.common.circle.widget.CommentWidget;
import weldabex.com.quokka.common.event.TLDynamicEvent;
import weldabex.com.quokka.common.event.TLDynamicRefreshedEvent;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendDynamicEvent;
import weldabex.com.quokka.module.publish.PublishManager;
import weldabex.com.quokka.module.publish.SendDynamicEvent;

public class MomentPresenter implements IMomentPresenter {
    private static final String TAG = "MomentPresenter";

    /**
     * Page size for both local and server loads. A page with fewer than 20 items means there are
     * no more pages.
     */
    public static final int pageSize = 20;

    IMomentView view;
    private TLQuokkaHttpRequestManager requestManager;
    private TLHttpDefaultResponseHandler responseHandler;
    /**
     * Paging cursor. It holds the id of the last moment in the most recent page, is reset to 0 on
     * refresh and is passed as the starting point for the next load. The server callback writes it
     * from a worker thread.
     */
    long lastMomentId;
    /**
     * Mode of the most recent load. The shared response handler reads it when the reply arrives,
     * so overlapping loads see whichever value was set last.
     */
    boolean refreshing;

    /**
     * Rejects a null view up front, because the callbacks dereference it. Registering on the
     * EventBus here keeps this instance reachable until destroy.
     */
    public MomentPresenter(IMomentView view) {
        if (view == null)
            throw new NullPointerException("view can't be null");
        this.view = view;
        requestManager = new TLQuokkaHttpRequestManager();
        initResponseHandler();
        EventBus.getDefault().register(this);
    }

    private void initResponseHandler() {
        // One handler is shared by every feed request. It reads refreshing when the reply arrives
        // instead of capturing it per request.
        responseHandler = new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull final JSONObject object) {
                // Parsing, database lookups and sorting run on a worker thread. Only the final
                // view call is posted back to the main thread.
                HandlerUtil.postToWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        Type mType = new TypeToken<ArrayList<MomentsInfo>>() {
                        }.getType();
                        final List<MomentsInfo> list = GsonBinder.fromJson(object.optString("retData"), mType);
                        boolean more = true;
                        if (!TLListUtils.isEmpty(list)) {
                            for (MomentsInfo momentsInfo : list) {
                                momentsInfo.valueRemark();
                                // Image paths already stored locally for the same moment id are
                                // copied onto the server copy before checkImages. A moment already
                                // in the database therefore keeps its local images.
                                MomentsInfo momentsInfo1 = TLDBDynamicDaoTool.getInstance().getMoment(momentsInfo.getMomentId());
                                if (momentsInfo1 != null) {
                                    momentsInfo.setImagePaths(momentsInfo1.getImagePaths());
                                }
                                momentsInfo.checkImages();
                            }

                            // The last item in the server's order becomes the cursor for the next
                            // page.
                            final MomentsInfo momentsInfo = TLListUtils.getItem(list, list.size() - 1);
                            if (momentsInfo != null)
                                lastMomentId = momentsInfo.getMomentId();
                        }

                        // 是否还有更多？
                        if (TLListUtils.size(list) < pageSize) {
                            more = false;
                        }

                        // 补充待发消息
                        final List<MomentsInfo> unSend = refreshing ? TLDBDynamicDaoTool.getInstance().getPendingMomentsSince(0) : new ArrayList<MomentsInfo>();
                        Log.d(TAG, "run: unSend:" + TLListUtils.size(unSend));
                        // Only on a refresh are pending moments fetched and a resend of pending
                        // posts started. Paging loads get an empty list, so pending posts are
                        // merged only into a fresh first page.
                        if (refreshing) PublishManager.getInstance().resendPending();

                        // The server page is written to the database before pending items are
                        // merged in, so this call stores only server moments.
                        TLDBDynamicDaoTool.getInstance().updateMoments(list);

                        TLListUtils.addAllIfNotEmpty(list, unSend);

                        // Sorts newest first by time, then by id descending when times are equal.
                        // Example: times 200 and 100 give -1, so the 200 moment comes first. Two
                        // moments both at time 100 with ids 7 and 5 put 7 first. A null item
                        // counts as time -1 and sorts after any item with a later time.
                        Collections.sort(list, new Comparator<MomentsInfo>() {
                            @Override
                            public int compare(MomentsInfo o1, MomentsInfo o2) {
                                return compareMoments(o1, o2);
                            }

                            private int compareMoments(MomentsInfo m1, MomentsInfo m2) {
                                long time1 = m1 == null ? -1 : m1.getTime();
                                long time2 = m2 == null ? -1 : m2.getTime();
                                int ret = 0;
                                if (time1 > time2) {
                                    return -1;
                                } else if (time1 < time2) {
                                    return 1;
                                }
                                // Two items that both have time -1 (nulls or that time value) are
                                // treated as equal without comparing ids. This also avoids
                                // dereferencing a null.
                                if (time1 == -1 || time2 == -1) {
                                    return 0;
                                }

                                long id1 = m1.getMomentId();
                                long id2 = m2.getMomentId();
                                if (id1 > id2) {
                                    ret = -1;
                                } else if (id1 < id2) {
                                    ret = 1;
                                }
                                return ret;
                            }
                        });

                        // After a refresh, dynamics are marked read and TLDynamicRefreshedEvent is
                        // posted from the worker thread.
                        if (refreshing) {
                            TLDBDynamicDaoTool.getInstance().markDynamicsAsRead();
                            EventBus.getDefault().post(new TLDynamicRefreshedEvent());
                        }

                        final boolean finalMore = more;
                        HandlerUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A refresh replaces the page through showMomentsPage with true as
                                // its third argument, while paging appends through showMoments.
                                // The local refresh path passes false instead.
                                if (refreshing) {
                                    view.showMomentsPage(list, finalMore, true);
                                } else {
                                    view.showMoments(list, finalMore);
                                }
                            }
                        });
                    }
                });

            }

            @Override
            protected void onError2(String url, int error, JSONObject json) {
                super.onError2(url, error, json);
                // On failure the view's refreshing state is set to the current mode flag.
                view.setRefreshing(refreshing);
            }
        };
    }

    /**
     * Reads up to count friend moments after lastId from the database on a worker thread and
     * delivers them on the main thread. It updates lastMomentId like the server path but does not
     * merge pending posts or sort. A null result only resets the view's refreshing state.
     */
    private void loadLocalMoments(final boolean refresh, final long lastId, final int count) {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                final List<MomentsInfo> list = TLDBDynamicDaoTool.getInstance().getFriendMoments(lastId, count);

                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null) {
                            view.setRefreshing(refresh);
                            return;
                        }
                        if (list.size() > 0) lastMomentId = list.get(list.size() - 1).getMomentId();
                        boolean more = true;
                        if (TLListUtils.size(list) < pageSize)
                            more = false;

                        if (refresh) {
                            view.showMomentsPage(list, more, false);
                        } else {
                            view.showMoments(list, more);
                        }
                    }
                });
            }
        });
    }

    /**
     * 加载朋友圈
     *
     * @param refresh 是否是加载最新数据
     */
    public void loadDynamicIndex2(final boolean refresh, boolean readLocal) {
        TLLogger.debug(TAG, "loadDynamicIndex() called with: refresh = [" + refresh + "], local = [" + readLocal + "]");
        // A refresh restarts paging from cursor 0. Otherwise the cursor left by the previous page
        // is used.
        if (refresh) lastMomentId = 0L;
        // Must be set before the request, because the shared handler reads it in the callback.
        refreshing = refresh;
        if (readLocal) {
            loadLocalMoments(refresh, lastMomentId, pageSize);
        } else
            requestManager.requestDynamicIndex(null, lastMomentId, pageSize, responseHandler);
    }

    /**
     * Call this when the view goes away. Without it the EventBus keeps this presenter and its view
     * alive, and in-flight replies still reach the view.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        requestManager.cancelAll();
    }

    /**
     * Both like callbacks share one path: show the likes list immediately, then send the praise
     * request.
     */
    @Override
    public void onLikesLoaded(int itemPos, long momentId, List<LikesInfo> praiseList) {
        notifyLikeChanged(itemPos, momentId, praiseList);
    }

    @Override
    public void onLikesUpdated(int itemPos, long momentId, List<LikesInfo> praiseList) {
        notifyLikeChanged(itemPos, momentId, praiseList);
    }

    @Override
    public void onCommentAdded(int itemPos, long momentsId, String replyTo, String replyContent, List<CommentInfo> commentInfoList) {
        // Empty replies are dropped without notifying the view.
        if (TextUtils.isEmpty(replyContent)) {
            return;
        }
        int to = 0;
        // A replyTo value that cannot be parsed as an int (null, empty or non-numeric) falls back
        // to 0.
        try {
            to = Integer.parseInt(replyTo);
        } catch (Exception ignore) {
        }
        view.onCommentReplied(itemPos, to, momentsId, replyContent);
    }

    /**
     * 发送评论给朋友圈动态
     *
     * @param itemPos        itempos
     * @param toUin          实际回复的uin，自己或他人
     * @param momentId       动态id
     * @param commentInfoId  评论id
     * @param commentContent 评论内容
     */
    public void sendComment(final int itemPos, final String toUin, final long momentId, final int commentInfoId, final String commentContent) {
        // The comment id is sent as a string. On success, retData.commentObjectId is handed to the
        // view along with itemPos and toUin, and a SEND_COMMENT action is posted. If retData is
        // missing, handling ends without notifying the view.
        requestManager.commentDynamic(momentId, commentInfoId + "", commentContent, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject object) {
                JSONObject retData = object.optJSONObject("retData");
                if (retData == null) return;
                String commentObjectId = retData.optString("commentObjectId");
                view.onShareResult(itemPos, toUin, commentObjectId);
                postCircleAction(TLChatParams.FriendCircleAction.SEND_COMMENT, commentInfoId, momentId, commentObjectId, commentContent);
                TLLogger.debug("comment", "评论成功 >>>  ");
            }
        });
    }

    /**
     * 删除评论，成功后发送删除通知
     *
     * @param positionAll
     * @param commentId
     * @param commentInfoList
     */
    @Override
    public void onCommentsLoaded(int positionAll, final String commentId, List<CommentInfo> commentInfoList) {

        // Works on a copy. A null or empty list leaves the copy empty, so no matching comment is
        // found.
        List<CommentInfo> list = new ArrayList<>();
        if (!TLListUtils.isEmpty(commentInfoList))
            list.addAll(commentInfoList);

        // The view is notified before the server confirms the delete.
        view.showMessage(positionAll, commentId);

        CommentInfo tmpCommentInfo = null;
        // The first comment with a matching id is kept so that its receiver, message id and text
        // can be reported after the delete succeeds. If none matches, the delete request still
        // runs but no DELE_COMMENT action is posted.
        for (CommentInfo commentInfo : list) {
            if (TextUtils.equals(commentInfo.getCommentId(), commentId)){
                tmpCommentInfo = commentInfo;
                break;
            }
        }
        final CommentInfo finalTmpCommentInfo = tmpCommentInfo;
        requestManager.deleteDynamicComment(commentId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject jsonData) {
                TLLogger.debug("comment", "删除评论成功 >>>  " + commentId);
                if (finalTmpCommentInfo != null)
                    postCircleAction(TLChatParams.FriendCircleAction.DELE_COMMENT, finalTmpCommentInfo.getDstUin(), finalTmpCommentInfo.getMsgId(), commentId, finalTmpCommentInfo.getCommentContent());
            }
        });
    }

    public void deleteDynamic(Context ctx, @NonNull final MomentsInfo momentsInfo) {
        assert momentsInfo != null : "momentsInfo为空";
        if (momentsInfo == null) return;
        // The view is updated before the server request. The DELE_DYNAMIC event is posted only on
        // success.
        this.view.showMoment(momentsInfo);
        requestManager.deleteDynamic(String.valueOf(momentsInfo.getMomentId()), new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject jsonData) {
                postDynamicEvent(TLChatParams.FriendCircleAction.DELE_DYNAMIC, momentsInfo);
            }
        });
    }

    @Override
    public void openMoment(Context context, @NonNull final MomentsInfo momentsInfo) {
        if (view != null) {
            view.onMomentLiked(momentsInfo);

        }
    }

    public void onCommentClicked(@Nullable View commentV, int itemPos, long momentId, @Nullable CommentWidget wComment) {
        if (view != null)
            view.showCommentBox(commentV, itemPos, momentId, wComment);
    }

    /**
     * Sends praiseDynamic for the moment, and the server's retData.status picks the action. Status
     * 0 posts UNDO_LAUD and any other value posts SEND_LAUD; a missing status reads as 0 through
     * optInt. A missing retData posts nothing.
     */
    private void notifyLikeChanged(int itemPos, final long momentId, List<LikesInfo> praiseList) {
        TLLogger.debug("Kakaka", "MomentPresenter:onLocalLikeChanged() called with: itemPos = [" + itemPos + "], likeUserList = [" + praiseList + "]");
        view.showLikes(itemPos, praiseList); // 显示点赞列表
        // 提交点赞信息
        requestManager.praiseDynamic(momentId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject jsonData) {
                TLChatParams.FriendCircleAction type = null;
                JSONObject retData = jsonData.optJSONObject("retData");
                if (retData == null) return;
                if (retData.optInt("status") == 0) {
                    type = TLChatParams.FriendCircleAction.UNDO_LAUD;
                } else {
                    type = TLChatParams.FriendCircleAction.SEND_LAUD;
                }
                postCircleAction(type, 0, momentId, null, null);
            }
        });
    }

    /**
     * Runs on the main thread. When the event carries a news record, the header is refreshed from
     * it together with the current unread count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLDynamicEvent event) {
        TLLogger.debugPlain(TAG, "onEvent() called with: event = [" + event + "]");
        int type = event.getType();
        if (type == TLChatParams.FriendCircleAction.SEND_DYNAMIC.VALUE || type == TLChatParams.FriendCircleAction.SEND_LAUD.VALUE || type == TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE) {

        }

        TLDBDynamicNews news = event.getNews();
        if (news != null) {
            updateNewsHeader(news.toUserBase());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendDynamicEvent event) {
        if (view != null) {
            MomentsInfo info = TLDBDynamicDaoTool.toMomentsInfo(event.getDynamic());
            if (info == null) {
                return;
            }

            // A converted moment with a negative id is removed from the view. Otherwise a
            // SEND_DYNAMIC event is posted, and the view replaces the entry matched by the event's
            // local id and message id.
            if (info.getMomentId() < 0)
                view.onMomentDeleted(info);
            else {
                postDynamicEvent(TLChatParams.FriendCircleAction.SEND_DYNAMIC, info);
                view.onMomentUpdated(event.getLocalId(), event.getMsgId(), info);
            }
        }
    }

    /**
     * Runs its database queries on the calling thread. With no unread news, the header gets null
     * plus the count.
     */
    public void loadLocalNews() {
        TLDBDynamicNews news = TLDBDynamicDaoTool.getInstance().getLatestUnreadNews();
        if (news != null) {
            updateNewsHeader(news.toUserBase());
        } else {
            updateNewsHeader(null);
        }
    }

    private void updateNewsHeader(TLUserBase userBase) {
        int count = TLDBDynamicDaoTool.getInstance().countUnreadNews();
        if (view != null) view.onFollowChanged(userBase, count);
    }

    /**
     * Posts synchronously with comment id 0, no attachment and the moment's message as the extra.
     * The recipient list comes from the moment's uin list.
     */
    private void postDynamicEvent(TLChatParams.FriendCircleAction type, MomentsInfo momentsInfo) {
        if (momentsInfo == null) return;
        TLIMSendDynamicEvent event = new TLIMSendDynamicEvent(0, type, momentsInfo.getMomentId(), null, momentsInfo.getMsg());
        event.setLocation(momentsInfo.getUinList());
        EventBus.getDefault().post(event);
    }

    /**
     * Looks up the moment in the database on a worker thread to fill in the recipient list. If the
     * moment is not stored locally, the event is posted without a location. A null type posts
     * nothing.
     */
    private void postCircleAction(final TLChatParams.FriendCircleAction type, final int commentId, final long momentsId, final String attachment, final String extra) {
        if (type == null) return;
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                TLIMSendDynamicEvent event = new TLIMSendDynamicEvent(commentId, type, momentsId, attachment, extra);
                MomentsInfo momentsInfo = TLDBDynamicDaoTool.getInstance().getMoment(momentsId);
                if (momentsInfo != null) {
                    event.setLocation(momentsInfo.getUinList());
                    if (type == TLChatParams.FriendCircleAction.SEND_LAUD || type == TLChatParams.FriendCircleAction.UNDO_LAUD) {
                        event.setType(momentsInfo.getUin());
                    }
                    if (TextUtil.isEmpty(extra))
                        event.setAttachment(extra);
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
