/*
 * Sizes each divider in the comment list from the fragment's items: a larger titleSize before a
 * comment title, none under the title, and itemSize everywhere else.
 */
package weldabex.com.quokka.module.joke;

import android.support.v7.widget.RecyclerView;

import com.weldabex.common.util.TLListUtils;

import weldabex.com.quokka.common.recycler.decoration.FlexibleDividerDecoration;
import weldabex.com.quokka.module.joke.bean.FunnyCommentTitle;

class CommentTitleSizeProvider implements FlexibleDividerDecoration.SizeProvider {

    final JokeDetailFragment fragment;
    final int titleSize;
    final int itemSize;

    CommentTitleSizeProvider(JokeDetailFragment fragment, int titleSize, int itemSize) {
        this.fragment = fragment;
        this.titleSize = titleSize;
        this.itemSize = itemSize;
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // The title gap applies only once funny is set and the theme is not 1. Otherwise a row
        // before a title falls through to the checks below and usually gets itemSize.
        if (fragment.funny != null && fragment.getFunnyTheme() != 1) {
            Object nextItem = TLListUtils.getItem(fragment.items, position + 1);
            if (nextItem instanceof FunnyCommentTitle) {
                return titleSize;
            }
        }

        Object item = TLListUtils.getItem(fragment.items, position);
        if (item instanceof FunnyCommentTitle) {
            return 0;
        }

        return itemSize;
    }
}
