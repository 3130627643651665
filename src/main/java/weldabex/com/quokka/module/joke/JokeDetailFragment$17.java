/*
 * Handles one page of comments for the joke. Page 1 is a refresh: it updates the comment total and
 * puts the good list right after the loading row, or removes that row when the good list is empty.
 * When both lists are empty on page 1, it adds an empty-comment row instead. Each page appends its
 * regular comments to the end of the list and sets whether more can be loaded. onFinish clears the
 * fragment's requesting flag on success and on failure.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyCommentListBean;

class JokeDetailFragment$17 extends TLHttpDefaultResponseHandler {
    final JokeDetailFragment fragment;
    final int page;
    final int pageSize;

    JokeDetailFragment$17(JokeDetailFragment fragment, int page, int pageSize) {
        this.fragment = fragment;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected void onDataSuccess(@NonNull String requestUrl, @NonNull JSONObject rawData) {
        boolean refresh = this.page == 1;
        FunnyCommentListBean bean = GsonBinder.fromJsonData(rawData, FunnyCommentListBean.class);
        if (bean == null) {
            // A body that fails to parse goes through the error path with code -10, so later pages
            // still get loadMoreComplete.
            onError2(requestUrl, -10, rawData);
            return;
        }
        this.fragment.commentTitle.setTotal(bean.getTotal());
        int index = this.fragment.items.indexOf(this.fragment.commentTitle);
        if (index >= 0) {
            this.fragment.adapter.notifyItemChanged(index);
        }

        List<FunnyComment> goodList = bean.getGoodList();

        if (refresh) {
            int gindex = this.fragment.items.indexOf(this.fragment.commentLoading);
            // The loading row is touched only when found above index 0. Good comments go right
            // after it, so it stays in the list when there are some.
            if (TLListUtils.isEmpty(goodList) && gindex > 0) {
                this.fragment.items.remove(gindex);
                this.fragment.adapter.notifyItemRemoved(gindex);
            } else if (gindex > 0) {
                this.fragment.items.addAll(gindex + 1, goodList);
                this.fragment.adapter.notifyItemRangeInserted(gindex + 1, goodList.size());
            }
        }

        List<FunnyComment> list = bean.getList();

        //检查有没有加载更多
        boolean hasLoadMore = TLListUtils.size(list) >= this.pageSize;

        if (TLListUtils.isEmpty(list) && TLListUtils.isEmpty(goodList)) {
            if (refresh) {
                this.fragment.items.add(this.fragment.emptyComment);
                this.fragment.adapter.notifyItemInserted(this.fragment.items.size() - 1);
                this.fragment.swipeRefreshLayout.setLoadMoreEnabled(false);
                this.fragment.hideView(this.fragment.toComment);
            }
            return;
        }
        if (refresh) {
            this.fragment.hideView(this.fragment.toComment);
        }
        // New rows go at the end, so the insert range starts at the old size; with 12 rows and 5
        // new comments, positions 12 to 16 are announced.
        int oldSize = TLListUtils.size(this.fragment.items);
        int size = TLListUtils.size(list);

        if (list != null) this.fragment.items.addAll(list);
        this.fragment.adapter.notifyItemRangeInserted(oldSize, size);

        // The page index advances only after a full page.
        if (size >= this.pageSize) this.fragment.commentPageIndex += 1;

        // A full page means more may exist: with pageSize 20, a page of 20 keeps load-more on and
        // a page of 19 ends it.
        this.fragment.swipeRefreshLayout.setLoadMoreEnabled(hasLoadMore);
        if (hasLoadMore)
            this.fragment.swipeRefreshLayout.loadMoreComplete();
        else
            this.fragment.swipeRefreshLayout.loadMoreEnd();
    }

    @Override
    protected void onError2(String requestUrl, final int errorCode, JSONObject data) {
        super.onError2(requestUrl, errorCode, data);
        if (!this.fragment.isAdded()) {
            return;
        }
        // Only load-more pages need loadMoreComplete to end the pending load.
        if (this.page > 1) {
            this.fragment.swipeRefreshLayout.loadMoreComplete();
        }
    }

    @Override
    protected void onFinish(String requestUrl) {
        super.onFinish(requestUrl);
        this.fragment.requesting = false;
    }
}
