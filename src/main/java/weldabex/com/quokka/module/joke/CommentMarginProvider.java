/*
 * Indents the divider under a list row by the given margin only when the row after it is a
 * FunnyComment; the right edge is never indented.
 */
package weldabex.com.quokka.module.joke;

import android.support.v7.widget.RecyclerView;

import com.weldabex.common.util.TLListUtils;

import weldabex.com.quokka.common.recycler.decoration.HorizontalDividerItemDecoration;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

class CommentMarginProvider implements HorizontalDividerItemDecoration.MarginProvider {

    final JokeDetailFragment fragment;
    final int margin;

    CommentMarginProvider(JokeDetailFragment fragment, int margin) {
        this.fragment = fragment;
        this.margin = margin;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // For example, with rows [comment, title, comment], the divider under position 0 gets 0
        // because a title follows, while the divider under position 1 gets margin.
        Object nextItem = TLListUtils.getItem(fragment.items, position + 1);
        return nextItem instanceof FunnyComment ? margin : 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }
}
