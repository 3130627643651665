package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyMsg;

class JokeNoticeActivity$4 implements DataCallback<List<FunnyMsg>> {
    final JokeNoticeActivity activity;
    final int page;

    JokeNoticeActivity$4(JokeNoticeActivity activity, int page)
    {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(@NonNull List<FunnyMsg> data)
    {
        // An empty result ends paging and leaves the current items untouched, even on page 1.
        if (TLListUtils.isEmpty(data)) {
            activity.refreshLayout.finishLoadMoreWithNoMoreData();
            activity.refreshLayout.setLoadMoreEnabled(false);
            return;
        }
        // Page 1 replaces the items; later pages are appended.
        if (page == 1) {
            activity.items.clear();
            activity.refreshLayout.finishRefresh();
        } else {
            activity.refreshLayout.finishLoadMore();
        }
        activity.items.addAll(data);
        activity.adapter.notifyDataSetChanged();
        activity.refreshLayout.setLoadMoreEnabled(true);
        // For example, page 2 succeeds, so the next load-more asks for page 3.
        activity.page = page + 1;
    }

    @Override
    public void onFailure(int type, @Nullable String msg)
    {
        // A failure is handled like the end of the list, and load-more stays off.
        activity.refreshLayout.finishLoadMoreWithNoMoreData();
        activity.refreshLayout.setLoadMoreEnabled(false);
    }
}
