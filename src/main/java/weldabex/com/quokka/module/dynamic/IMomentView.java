/*
 * View contract driven by the moment presenter. It covers rendering moment lists and single
 * moments, reacting to updates, deletions, likes, shares, replies and follow changes, and
 * controlling refresh state and unread counts.
 */
package weldabex.com.quokka.module.dynamic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

import weldabex.com.quokka.common.circle.widget.CommentWidget;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLUserBase;

public interface IMomentView {

    void showMoments(List<MomentsInfo> moments, boolean isRefresh);

    /**
     * Unlike showMoments, this also receives whether another page exists.
     */
    void showMomentsPage(List<MomentsInfo> moments, boolean hasMore, boolean isRefresh);

    void showMoment(@NonNull MomentsInfo momentsInfo);

    /**
     * Passes the moment's previous id alongside the updated moment.
     */
    void onMomentUpdated(long errorCode, long oldId, MomentsInfo momentsInfo);

    void onMomentDeleted(MomentsInfo momentsInfo);

    void onMomentLiked(MomentsInfo momentsInfo);

    void showMessage(int errorCode, String message);

    void onShareResult(int errorCode, String type, String data);

    /**
     * Reports the reply result with its tag and moment id, and returns the outcome as a raw
     * string.
     */
    void onCommentReplied(int errorCode, int tag, long momentId, String strResult);

    /**
     * 显示信息提示框<br/>
     * ＊（点赞，评论）
     */
    void showLikes(int errorCode, List<LikesInfo> list);

    /**
     * @param anchorView 点击View
     * @param type       类型
     * @param position   当前点击ItemPosition
     * @param widget     被点击的评论控件
     */
    void showCommentBox(@Nullable View anchorView, int type, long position, CommentWidget widget);

    void onFollowChanged(TLUserBase user, int isFollow);

    void setRefreshing(boolean refreshing);

    /**
     * Receives the count of unread items to display.
     */
    void setUnreadCount(int count);
}
