/*
 * Routes a tap on a comment row to the detail fragment. It first scrolls the list to that comment,
 * then opens the comment input, in that order.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

class CommentClickListener implements TLItemViewBinder.OnItemClickListener<FunnyComment> {

    final JokeDetailFragment fragment;

    CommentClickListener(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(int index, @NonNull FunnyComment item) {
        fragment.scrollToComment(item);
        fragment.showCommentInput();
    }
}
