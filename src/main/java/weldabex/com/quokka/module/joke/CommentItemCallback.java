/*
 * Forwards the buttons on each comment row to JokeDetailFragment, which owns the praise, reply,
 * share and list state. Report opens the rule dialog, and a media tap opens a new detail screen
 * for the comment.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailCommentViewBinder;

class CommentItemCallback implements JokeDetailCommentViewBinder.ViewHolder.ItemCallback {

    final JokeDetailFragment fragment;

    CommentItemCallback(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onPraiseClick(FunnyComment comment) {
        fragment.toggleCommentPraise(comment);
    }

    @Override
    public void onContentClick(int position, FunnyComment comment) {
        fragment.replyToComment(comment);
    }

    @Override
    public void onReportClick(int position, FunnyComment comment) {
        // Reports use the fragment's funnyId and the row position, not an id taken from the
        // comment itself.
        JokeShareUtil.getInstance().showRuleDialog(fragment.getContext(), fragment.funnyId, position);
    }

    @Override
    public void onShareClick(JokeDetailCommentViewBinder.ViewHolder holder, FunnyComment comment) {
        fragment.shareFunny(fragment.funny, comment);
    }

    @Override
    public void onMediaClick(JokeDetailCommentViewBinder.ViewHolder holder, @NonNull FunnyComment comment) {
        // Picks the funny to attach before navigating. If the comment belongs to the fragment's
        // own funny, that funny is used. Otherwise, if the comment has no source funny yet, it
        // takes the source funny of the fragment's sourceComment.
        if (fragment.funnyId == comment.getFunnyId()) {
            comment.setSourceFunny(fragment.funny);
        } else if (comment.getSourceFunny() == null
                && fragment.sourceComment != null) {
            comment.setSourceFunny(fragment.sourceComment.getSourceFunny());
        }

        JokeDetailActivity.startFromComment(fragment.activity, comment, comment.getSourceFunny());
    }
}
