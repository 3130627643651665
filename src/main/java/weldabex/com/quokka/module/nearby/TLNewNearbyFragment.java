/*
 * Nearby tab screen built around a pull-to-refresh list. onCreateView inflates fragment_nearby and
 * keeps the root view, which onActivityCreated then relies on to find its children and wire the
 * swipe layout. Pulling down runs refreshData, which asks the presenter for the first page.
 * Pulling up runs loadMoreData, which asks for the next page. The refreshing flag records which of
 * the two requests went out last, and the scroll listener's loading flag keeps load-more requests
 * from overlapping.
 */
package weldabex.com.quokka.module.nearby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weldabex.base.IClickableFragment;
import com.weldabex.common.util.TLLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.common.recycler.TLAutoLoadOnScrollListener;
import weldabex.com.quokka.common.widgets.TLRefreshFoot;
import weldabex.com.quokka.common.widgets.TLRefreshHead;
import weldabex.com.quokka.common.widgets.TLSwipeRefreshLayout;
import weldabex.com.quokka.module.seeking.bean.Seeking;

public class TLNewNearbyFragment extends TLParentFragment implements View.OnClickListener,
        IClickableFragment, INearbyViewCallback, TLNearbyAdapter.OnNearbyClickCallback,
        TLNearbySelectDialog.OnSelectCallback{

    private static final String TAG = "TLNearbyFragment";

    private View rootView;
    private ImageView sexImageView;
    private TextView titleView;
    private TLSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TLNearbyAdapter adapter;
    private TLNearbySelectDialog selectDialog;
    private LinearLayout contentLayout;
    private FrameLayout emptyLayout, errorLayout;
    private ScaleAnimation scaleAnimation;
    private SelectableRoundedImageView avatarImage;
    private TextView timeView, distanceView, nameView;
    private ImageView avatarView;
    private View emptyView;
    private TLNearbyPresenter presenter;

    private String selectedSex;

    private boolean isSelectMode;

    private final int viewTypeItem = 10, viewTypeHeader = 11, viewTypeFooter = 12;
    /**
     * Both are passed unchanged to loadFirstPage and loadMore, and nothing shown here changes them
     * from 0.
     */
    private int offset = 0, limit = 0;
    /**
     * True after a first-page request and false after a load-more request; it starts as true.
     */
    private boolean refreshing = true;
    private boolean hasPendingLoad;
    private TLRefreshHead refreshHead;
    /**
     * Milliseconds since the epoch, taken at the start of each refreshData call; it stays 0 until
     * the first pull.
     */
    private long lastRefreshTime = 0;
    private TLAutoLoadOnScrollListener scrollListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself;
        // rootView must be set here before onActivityCreated calls initViews.
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment with the default bus before the views are set up, so it can
        // receive posted events.
        EventBus.getDefault().register(this);
        initViews();
        initAdapter();
        initData();
    }

    private void initViews() {
        sexImageView = rootView.findViewById(R.id.nearby_sex_iv);
        titleView = rootView.findViewById(R.id.nearby_title_tv);
        rootView.findViewById(R.id.nearby_select_iv).setOnClickListener(this);
        swipeRefreshLayout = rootView.findViewById(R.id.nearby_swipe_lay);
        // The header is kept in a field so each refresh can change its text.
        refreshHead = new TLRefreshHead(context, true);
        swipeRefreshLayout.setRefreshHeader(refreshHead);
        // Load-more starts switched off, so loadMoreData returns early until something enables it.
        // Auto load-more is also off, so reaching the list end alone does not start a load.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setRefreshFooter(new TLRefreshFoot(context));
        swipeRefreshLayout.setEnableAutoLoadMore(false);
        swipeRefreshLayout.setEnableOverScrollBounce(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshFoot) {
                refreshData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshfoot) {
                loadMoreData();
            }
        });
    }

    public void refreshData() {
        TLLogger.debug(TAG, "onRefresh() called");
        lastRefreshTime = System.currentTimeMillis();
        // Each pull shows a randomly chosen title from TLRefreshTitleManager; that list always
        // holds at least one default entry.
        refreshHead.setText(TLRefreshTitleManager.getInstance().randomTitle());
        refreshing = true;
        presenter.loadFirstPage(offset, limit);
    }

    public void loadMoreData() {
        // Skips the call while a page request is still in flight. The flag is set below, before
        // the presenter is called, so a second pull-up made during a load sends nothing.
        if (scrollListener.isLoading()) {
            return;
        }

        if(!swipeRefreshLayout.isEnableLoadMore()){
            return;
        }

        scrollListener.setLoading(true);
        // Marks the outgoing request as an append, so results handled later can tell it apart from
        // a first-page refresh.
        refreshing = false;
        presenter.loadMore(offset, limit);
    }


    private void initAdapter() {

    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentClick() {

    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onSelect(int value) {

    }

    @Override
    public void onItemChanged(int position, TLNearbyResponse.TLNearbyListResponse user) {

    }

    @Override
    public void onSeekingLoaded(@Nullable Seeking seeking) {

    }

    @Override
    public void onNearbyLoaded(boolean success, List<TLNearbyResponse.TLNearbyListResponse> newData) {

    }

    @Override
    public void onItemClick(int position, TLNearbyResponse.TLNearbyListResponse user) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading5() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onRefreshDone() {

    }
}
