/*
 * Abstract base for joke view holders. It makes each subclass handle both a Funny post and a
 * FunnyComment through bindFunny and bindComment.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.view.View;

import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

public abstract class JokeBaseViewHolder extends TLViewHolder {

    public abstract void bindFunny(Funny funny);
    public abstract void bindComment(FunnyComment comment);

    public JokeBaseViewHolder(View rootView) {
        super(rootView);
    }
}
