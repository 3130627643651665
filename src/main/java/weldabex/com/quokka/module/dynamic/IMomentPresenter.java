/*
 * Callback surface that a moment presenter exposes for opening a moment and for receiving likes
 * and comments results. Each result carries a tag that identifies how the data was requested and
 * an error code. The error code is a long everywhere except onCommentsLoaded, which receives it as
 * a String. onCommentAdded also passes a message and the moment id.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;

public interface IMomentPresenter {

    /**
     * 打开动态
     */
    void openMoment(Context context, @NonNull MomentsInfo momentsInfo);

    /**
     * 点赞信息已经加载完成
     *
     * @param tag 数据获取方式标识, 用于区分 加载更多
     */
    void onLikesLoaded(int tag, long errorCode, List<LikesInfo> likesList);

    /**
     * 点赞信息已经被修改（用于更新UI）
     */
    void onLikesUpdated(int tag, long errorCode, List<LikesInfo> likesList);

    /**
     * 评论信息已经加载完成
     */
    void onCommentsLoaded(int tag, String errCode, List<CommentInfo> commentsList);

    /**
     * 发布评论成功
     */
    void onCommentAdded(int tag, long errorCode, String errMsg, String momentId, List<CommentInfo> commentsList);


}
