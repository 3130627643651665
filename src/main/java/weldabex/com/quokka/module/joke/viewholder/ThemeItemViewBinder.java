/*
 * Item binder base that requires a theme at construction and rejects null through Preconditions.
 * The theme is held for the binder's lifetime, so subclasses read it through getTheme when
 * binding.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.theme.IJokeTheme;

public abstract class ThemeItemViewBinder<T, VH extends TLViewHolder, TH extends IJokeTheme> extends TLItemViewBinder<T, VH> {
    private TH theme;

    public ThemeItemViewBinder(@NonNull TH theme) {
        super();
        Preconditions.checkNotNull(theme);
        this.theme = theme;
    }

    public TH getTheme() {
        return theme;
    }

}
