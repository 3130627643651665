/*
 * Callbacks through which CircleDetailPresenter reports like, comment, delete and detail-load
 * results to its view; onDetailLoaded receives null when the detail could not be loaded or parsed.
 */
package weldabex.com.quokka.module.circle.detail;

import android.support.annotation.Nullable;
import android.view.View;

import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.MomentsInfo;

public interface ICircleDetailViewCallback {
    void onLikeUpdated();

    void onUnlikeUpdated();

    void onCommentAdded(String commentId);

    void onCommentsLoaded(String commentId);

    void onDeleteStarted();

    void onDetailLoaded(MomentsInfo moments);

    void onCommentClicked(@Nullable View anchorView,
                          int friendUin,
                          long momentId,
                          @Nullable CommentInfo commentInfo);
}
