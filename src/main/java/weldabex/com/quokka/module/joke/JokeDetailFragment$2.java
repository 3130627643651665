/*
 * Chooses the view type for a joke in the multitype adapter: jokes of type 1 use view type 1 and
 * every other type uses 0.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import me.drakeet.multitype.Linker;

import weldabex.com.quokka.module.joke.bean.Funny;

class JokeDetailFragment$2 implements Linker {
    final JokeDetailFragment fragment;

    JokeDetailFragment$2(JokeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int index(int position, @NonNull Object funny) {
        // The item is cast to Funny, so this linker fits only lists whose items are Funny.
        return viewTypeFor(position, (Funny) funny);
    }

    public int viewTypeFor(int position, @NonNull Funny funny) {
        if (funny.getType() == 1) {
            return 1;
        }
        return 0;
    }
}
