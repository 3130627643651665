/*
 * Fetches more comments when the refresh layout asks, passing the fragment's focus ids and its
 * current page index and size as they stand at that moment.
 */
package weldabex.com.quokka.module.joke;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {

    final JokeDetailFragment fragment;

    LoadMoreListener(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fragment.loadComments(
                fragment.focusFunnyId,
                fragment.focusCommentId,
                fragment.commentPageIndex,
                fragment.commentPageSize);
    }
}
