/*
 * Presenter for a moment's detail screen: it issues dynamic-feed HTTP calls through one
 * TLQuokkaHttpRequestManager and routes every reply through a single handler that dispatches on
 * the request path. Comment and detail replies are reported to the ICircleDetailViewCallback, and
 * a successful detail reply is written to the local moment store first. Comments, deletions and
 * lauds are broadcast as TLIMSendDynamicEvent instances on the default EventBus. sendComment keeps
 * the comment in pendingComment and pendingUin until its reply arrives, and it relies on momentId,
 * which setMomentId must set beforehand.
 */
package weldabex.com.quokka.module.circle.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.natives.TLChatParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendDynamicEvent;
import weldabex.com.quokka.module.dynamic.IMomentPresenter;

public class CircleDetailPresenter implements IMomentPresenter {
    private Context context;
    private TLQuokkaHttpRequestManager requestManager;
    private TLHttpResponseHandler responseHandler;
    ICircleDetailViewCallback viewCallback;
    /**
     * Set by sendComment and read when the comment reply arrives; a later sendComment overwrites
     * it, so only the most recent comment's data is used.
     */
    private CommentInfo pendingComment;
    private String pendingUin;
    /**
     * The moment being viewed. Comment and delete events use it as their timestamp, so it must be
     * set through setMomentId before sendComment or the delete dialog.
     */
    long momentId;

    // region 生命周期

    public CircleDetailPresenter(Context context, ICircleDetailViewCallback viewCallback) {
        this.context = context;
        this.viewCallback = viewCallback;
        this.requestManager = new TLQuokkaHttpRequestManager();
        // One handler is shared by all requests, and handleResponse tells them apart by request
        // path.
        this.responseHandler = new TLHttpResponseHandler() {
            @Override public void handleResult(@NonNull String reqUrl, int retCode, JSONObject data) {
                handleResponse(reqUrl, retCode, data);
            }
        };
    }

    // endregion 生命周期


    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    // region dynamicHttp

    private void handleResponse(String reqUrl, int retCode, JSONObject data) {
        if ("/mapi/dynamic/praise.html".equals(reqUrl)) {

        } else if ("/mapi/dynamic/comment.html".equals(reqUrl)) {
            // Only retCode 0 is handled here; any other code on a comment reply produces no
            // callback.
            if (retCode == 0) {
                JSONObject retData = data.optJSONObject("retData");
                String commentId = retData.optString("commentObjectId");
                // The IM event is posted only if sendComment stored a comment, but the view is
                // notified either way.
                if (pendingComment != null) {
                    TLIMSendDynamicEvent imSendDynamicEvent = new TLIMSendDynamicEvent();
                    imSendDynamicEvent.setAction(TLChatParams.FriendCircleAction.SEND_COMMENT);
                    // Event fields: timestamp holds momentId, content holds the server's comment
                    // id, attachment holds getCommentContent() of the pending comment, type holds
                    // the uin being replied to, and location holds the uin passed to sendComment.
                    imSendDynamicEvent.setTimestamp(momentId);
                    imSendDynamicEvent.setContent(commentId);
                    imSendDynamicEvent.setAttachment(pendingComment.getCommentContent());
                    imSendDynamicEvent.setType(pendingComment.getDstUin());//评论别人的uin
                    imSendDynamicEvent.setLocation(pendingUin);
                    EventBus.getDefault().post(imSendDynamicEvent);
                }
                viewCallback.onCommentAdded(commentId);
            }
        } else if ("/mapi/dynamic/commentDel.html".equals(reqUrl)) {

        } else if ("/mapi/dynamic/detail.html".equals(reqUrl)) {
            if (retCode == 0) {
                // retData is read as a string and parsed with Gson; an empty string or a parse
                // that yields null reports null to the view.
                String momentStr = data.optString("retData");
                if (TextUtil.isEmpty(momentStr)) {
                    viewCallback.onDetailLoaded(null);
                    return;
                }
                MomentsInfo moments = GsonBinder.fromJson(momentStr, MomentsInfo.class);
                if (moments == null) {
                    viewCallback.onDetailLoaded(null);
                    return;
                }

                // valueRemark is called before the moment is stored and handed to the view, so
                // both the store and the view see its effect.
                moments.valueRemark();

                // The cached copy is refreshed before the view is told, so anything that reads the
                // store after onDetailLoaded sees the new data.
                TLDBDynamicDaoTool.getInstance().updateMoment(moments);

                viewCallback.onDetailLoaded(moments);
            } else {
                // A non-zero retCode also reports null, so each detail reply ends in exactly one
                // onDetailLoaded call.
                viewCallback.onDetailLoaded(null);
            }
        }
    }

    public void fetchMoment(long momentId) {
        requestManager.praiseDynamic(momentId, responseHandler);
    }

    /**
     * Stores the target uin and text before the request so the reply handler can build the IM
     * event. The uin is sent as its decimal string, so 1024 becomes "1024".
     */
    public void sendComment(int commentedUin, String commentContent, String uin) {
        pendingComment = new CommentInfo();
        pendingComment.setDstUin(commentedUin);
        pendingComment.setContent(commentContent);
        pendingUin = uin;
        requestManager.commentDynamic(momentId, commentedUin + "", commentContent, responseHandler);
    }

    public void fetchComments(String id) {
        requestManager.deleteDynamicComment(id, responseHandler);
    }

    public void deleteMoment(String momentId) {
        requestManager.deleteDynamic(momentId, responseHandler);
    }

    public void sendPraise(long timestamp, int uin) {
        requestManager.requestDynamicDetail(uin, timestamp + "", responseHandler);
    }

    // endregion dynamicHttp

    // region IMomentPresenter 接口

    @Override public void onLikesLoaded(int friendUin, long timestamp, List<LikesInfo> list) {
        viewCallback.onLikeUpdated();
        fetchMoment(timestamp);
    }

    @Override public void onLikesUpdated(int friendUin, long timestamp, List<LikesInfo> list) {
        viewCallback.onUnlikeUpdated();
        fetchMoment(timestamp);
    }

    @Override public void onCommentAdded(int friendUin, long timestamp, String commentId, String content, List<CommentInfo> list) {

    }

    @Override public void onCommentsLoaded(int friendUin, String momentId, List<CommentInfo> list) {
        viewCallback.onCommentsLoaded(momentId);
        fetchComments(momentId);
    }

    /**
     * Asks for confirmation before deleting. Cancel only closes the dialog; the positive button
     * removes the moment locally, requests deletion on the server and broadcasts a delete event.
     */
    @Override
    public void openMoment(Context ctx, @NonNull final MomentsInfo momentsInfo) {
        // Java assertions are off unless explicitly enabled, so this check normally does nothing,
        // and callers must keep the @NonNull contract.
        assert (momentsInfo != null) : "momentsInfo为空";
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.circle_delete_dynamic);
        builder.setMessage(R.string.circle_confirm_delete);
        builder.setNegativeButton(R.string.info_cancel, null);
        builder.setPositiveButton(R.string.circle_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The view is told first, and the local copy is deleted before the server request,
                // so the moment disappears locally whatever the request's outcome.
                viewCallback.onDeleteStarted();
                TLDBDynamicDaoTool.getInstance().deleteMoment(momentsInfo);
                deleteMoment("" + momentsInfo.getMomentId());
                TLIMSendDynamicEvent dynamicEvent = new TLIMSendDynamicEvent();
                dynamicEvent.setAction(TLChatParams.FriendCircleAction.DELE_DYNAMIC);
                // The timestamp comes from the momentId field set by setMomentId, and location
                // carries the moment's uin list.
                dynamicEvent.setTimestamp(momentId);
                dynamicEvent.setLocation(momentsInfo.getUinList());
                EventBus.getDefault().post(dynamicEvent);
            }
        });
        builder.show();
    }

    // endregion IMomentPresenter 接口

    public void onCommentClicked(@Nullable View anchorView,
                                 int friendUin,
                                 long momentId,
                                 @Nullable CommentInfo commentInfo) {
        // Only forwards to the view callback; the presenter keeps no state for the click.
        viewCallback.onCommentClicked(anchorView, friendUin, momentId, commentInfo);
    }

    // region 广播

    public void sendLaud(long momentId, String location, boolean isSend) {
        // One event covers both directions: isSend picks SEND_LAUD or UNDO_LAUD, and momentId goes
        // into the timestamp slot as in the other events.
        TLIMSendDynamicEvent momentEvent = new TLIMSendDynamicEvent();
        momentEvent.setTimestamp(momentId);
        momentEvent.setLocation(location);
        if (isSend) {
            momentEvent.setAction(TLChatParams.FriendCircleAction.SEND_LAUD);
        } else {
            momentEvent.setAction(TLChatParams.FriendCircleAction.UNDO_LAUD);
        }
        EventBus.getDefault().post(momentEvent);
    }

    /**
     * No HTTP request is made here; it only posts a DELE_COMMENT event that carries the comment id
     * as its content.
     */
    public void deleteComment(long momentId, String commentId, String location) {
        TLIMSendDynamicEvent eventDyanmic = new TLIMSendDynamicEvent();
        eventDyanmic.setAction(TLChatParams.FriendCircleAction.DELE_COMMENT);
        eventDyanmic.setTimestamp(momentId);
        eventDyanmic.setContent(commentId);
        eventDyanmic.setLocation(location);
        EventBus.getDefault().post(eventDyanmic);
    }

    // endregion 广播
}
