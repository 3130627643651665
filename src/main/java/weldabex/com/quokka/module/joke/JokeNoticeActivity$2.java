package weldabex.com.quokka.module.joke;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

class JokeNoticeActivity$2 implements OnLoadMoreListener {
    final JokeNoticeActivity activity;

    JokeNoticeActivity$2(JokeNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout)
    {
        // Load-more is only enabled after a non-empty page, so page is at least 2 here.
        JokeNoticeActivity.startLoadPage(activity, activity.page);
    }
}
