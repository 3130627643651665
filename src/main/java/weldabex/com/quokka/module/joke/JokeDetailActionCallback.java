/*
 * Sends the action bar of the joke detail to the fragment. Share shares the whole funny with no
 * comment, praise toggles its praise, and comment does nothing.
 */
package weldabex.com.quokka.module.joke;

import weldabex.com.quokka.module.joke.viewholder.JokeDetailActionViewHolder;

class JokeDetailActionCallback implements JokeDetailActionViewHolder.ActionCallback {

    final JokeDetailFragment fragment;

    JokeDetailActionCallback(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onShareClick() {
        fragment.shareFunny(fragment.funny, null);
    }

    @Override
    public void onPraiseClick() {
        fragment.togglePraise();
    }

    @Override
    public void onCommentClick() {
        // Do nothing.
    }
}
