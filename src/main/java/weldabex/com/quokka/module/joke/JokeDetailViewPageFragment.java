/*
 * Shows a horizontally swipeable pager of joke detail pages built from a list passed in the
 * arguments, opening at a chosen item and optionally jumping that item straight to its comments.
 * Arguments are read in onActivityCreated, which builds the adapter, page listener and
 * swipe-to-close touch listener in that order. When the last page is selected, dispatchLoad asks
 * one of three data sources for the next page, and appendFunnies adds the results and refreshes
 * the pager. Page changes and loaded batches are posted on the default EventBus as
 * FunnyPageChangeEvent, but only when a page type came from the column bean.
 */
package weldabex.com.quokka.module.joke;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.joke.bean.TopicPageInfo;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;

public class JokeDetailViewPageFragment extends TLParentFragment {
    private static final String TAG = "JokeDetailViewPageFragm";
    private ViewPager viewPager;

    /**
     * 数据对象
     */
    List<Funny> funnyList;
    /**
     * Source of pageId, columnId and page; when it is null, no further pages are ever requested.
     */
    FunnyDetailPageBean pageBean;

    /**
     * 第几个条目（初始点击条目）
     */
    int position;

    /**
     * 是否直接跳转到评论
     */
    boolean toComment;

    /**
     * 整个页面加载分页主要数据
     */
    int page;
    int columnId;

    /**
     * 共用的一个页面适配器
     */
    private PagerAdapter pagerAdapter;

    /**
     * A response with fewer than this many items is treated as the last page.
     */
    final private int PAGE_SIZE = 20;

    /**
     * 当前页面的ID
     */
    int pageId = -1;

    /**
     * Stores the given item as a one-element "funny_list", so the pager starts with that item.
     */
    public static JokeDetailViewPageFragment newInstanceForFunny(FunnyDetailPageBean funnyPage, int pageType, Funny funny, boolean toComment) {
        JokeDetailViewPageFragment jokeDetailViewPageFragment = new JokeDetailViewPageFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("funny_column", funnyPage);
        bundle1.putInt("funny_id", pageType);
        bundle1.putSerializable("funny_info", funny);
        ArrayList<Funny> singleList = new ArrayList<>();
        singleList.add(funny);
        bundle1.putSerializable("funny_list", singleList);
        bundle1.putBoolean("to_comment", toComment);
        jokeDetailViewPageFragment.setArguments(bundle1);
        return jokeDetailViewPageFragment;
    }

    public static JokeDetailViewPageFragment newInstanceForList(FunnyDetailPageBean funnyPage, List<Funny> funnyList, int position, boolean toComment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("to_comment", toComment);
        // The cast assumes the caller's list implementation is Serializable, such as ArrayList;
        // the Bundle stores it under the same key the single-item factory uses.
        bundle.putSerializable("funny_list", (Serializable) funnyList);
        bundle.putInt("position", position);
        bundle.putSerializable("funny_column", funnyPage);
        JokeDetailViewPageFragment jokeDetailViewPageFragment = new JokeDetailViewPageFragment();
        jokeDetailViewPageFragment.setArguments(bundle);
        return jokeDetailViewPageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.joke_fragment_detail_view_pager, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments there is nothing to page through, so the host activity is closed
        // instead.
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        pageBean = (FunnyDetailPageBean) bundle.getSerializable("funny_column");
        funnyList = (List<Funny>) bundle.getSerializable("funny_list");
        if (pageBean != null) {
            pageId = pageBean.getPageType();
            columnId = pageBean.getPageSize();
            page = pageBean.getPageIndex();
        }
        // An empty list keeps getCount and the later addAll from failing when no list was passed.
        if (funnyList == null) {
            funnyList = new ArrayList<>();
        }
        position = bundle.getInt("position");
        toComment = bundle.getBoolean("to_comment", false);

        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Funny funny = funnyList.get(position);
                // toComment is cleared on first use, so only the first page built for the initial
                // position opens at the comments; pages rebuilt later at that index open normally.
                if (position == JokeDetailViewPageFragment.this.position && toComment) {
                    toComment = false;
                    return JokeDetailFragment.newInstance2(funny.getFunnyId(), funny, 0, true);
                }
                return JokeDetailFragment.newInstance2(funny.getFunnyId(), funny, 0, false);
            }

            @Override
            public int getCount() {
                return funnyList.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes every notifyDataSetChanged rebuild the live pages,
                // so appended items appear without the adapter tracking identities.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The change listener is added only after this jump, so the initial selection triggers
        // neither an event nor a load.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                notifyPageChanged();
                // Reaching the last loaded item starts the next page load; dispatchLoad drops
                // repeats for the same page.
                if (position == funnyList.size() - 1 && pageBean != null) {//加载更多
                    dispatchLoad(pageId, columnId, page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false from every branch leaves the event to the ViewPager, so normal
                // swiping keeps working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (actionDownCallback == null) return false;
                    // For example, with a threshold of 40 and slideDistance of 300, a move past x
                    // = 340 closes the screen.
                    if (event.getX() - actionDownCallback.getSlideThreshold() > slideDistance) {
                        // Cleared first so no page-change event is posted while the screen is
                        // being closed.
                        pageReady = false;

                        finishActivity(getActivity());

                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                }
                return false;
            }
        });
        slideDistance = PixelsUtils.dpToPx(getContext(), 100.0F);
        // Set last, so notifyPageChanged ignores anything fired during setup.
        pageReady = true;
    }

    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    /**
     * 滑动最新关闭此页面的阈值
     */
    int slideDistance;

    /**
     * 加载分页渠道判断
     *
     * @param pageId   分页ID
     * @param columnId 栏目菜单ID
     * @param page     页码
     */
    private void dispatchLoad(int pageId, int columnId, int page) {
        // Once any response is short, empty or failed, hasMore stays false and no page is
        // requested again.
        if (pageId == -1 || !hasMore) return;
        // A page already requested is not asked for again.
        if (page == requestedPage) return;
        requestedPage = page;
        // Each page type picks its own data call; every other value goes to the generic loader
        // with pageId passed along.
        if (pageId == 4096) {
            loadUserPage(columnId, page);
        } else if (pageId == 4097) {
            loadFunnyPage(columnId, page);
        } else {
            loadTopicPage(pageId, columnId, page);
        }
    }

    private void loadFunnyPage(int columnId, int page) {
        DataHelper.getTopicData().loadTopicPage(columnId, page, PAGE_SIZE, new DataCallback<TopicPageInfo>() {
            @Override
            public void onSuccess(@NonNull TopicPageInfo topicPageInfo) {
                if (topicPageInfo == null) {
                    hasMore = false;
                    return;
                }
                // For example, 20 items keep paging on, while 13 mark this as the last page.
                hasMore = topicPageInfo.getFunnyList().size() >= PAGE_SIZE;
                appendFunnies(topicPageInfo.getFunnyList());
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                hasMore = false;
            }
        });
    }

    private void loadUserPage(int columnId, int page) {
        DataHelper.getJokeData().getUserPage(columnId, page, PAGE_SIZE, new DataCallback<JokeUserPageInfo>() {
            @Override
            public void onSuccess(@NonNull JokeUserPageInfo jokeUserPageInfo) {
                if (jokeUserPageInfo == null) {
                    hasMore = false;
                    return;
                }
                hasMore = jokeUserPageInfo.getFunnyList().size() >= PAGE_SIZE;
                appendFunnies(jokeUserPageInfo.getFunnyList());
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                hasMore = false;
            }
        });
    }

    private void loadTopicPage(int pageId, int columnId, int page) {
        DataHelper.getJokeData().getFunnies(pageId, columnId, page, PAGE_SIZE, new DataCallback<List<Funny>>() {
            @Override
            public void onSuccess(@NonNull List<Funny> result) {
                if (result == null) {
                    hasMore = false;
                    return;
                }
                hasMore = result.size() >= PAGE_SIZE;
                appendFunnies(result);
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                hasMore = false;
            }
        });
    }

    boolean pageReady;

    private void appendFunnies(List<Funny> funnies) {
        if (TLListUtils.isEmpty(funnies)) return;
        // page only advances when items actually arrive, which is what lets requestedPage block a
        // repeat of an empty page.
        page++;
        funnyList.addAll(funnies);
        pagerAdapter.notifyDataSetChanged();
        notifyPageLoaded(funnies);
    }

    /**
     * 是否还有更多
     */
    boolean hasMore = true;

    /**
     * Page index of the last request sent, -1 before any.
     */
    int requestedPage = -1;

    /**
     * Posts the id of the currently shown item together with the page type, reading the position
     * straight from the pager.
     */
    final void notifyPageChanged() {
        if (pageId == -1) return;
        if (!pageReady) return;
        int position = viewPager.getCurrentItem();
        Funny funny = funnyList.get(position);


        FunnyPageChangeEvent funnyPageChangeEvent = new FunnyPageChangeEvent(pageId, funny.getFunnyId());
        EventBus.getDefault().post(funnyPageChangeEvent);
    }

    /**
     * 通知加载
     *
     * @param funnies 翻页加载的数据
     */
    private void notifyPageLoaded(List<Funny> funnies) {
        if (pageId == -1) return;

        List<Funny> tempList = new ArrayList<>();
        for (Funny funny : funnies) {
            //类型4和类型5不需要Post出去。
            if (funny.getType() == 4 || funny.getType() == 5) continue;
            tempList.add(funny);
        }

        // The event carries the already-incremented page number and the batch with types 4 and 5
        // removed, possibly empty.
        FunnyPageChangeEvent event = new FunnyPageChangeEvent(pageId, page, tempList);
        EventBus.getDefault().post(event);
    }

    OnActionDownCallback actionDownCallback;

    public void setOnActionDownCallback(OnActionDownCallback callback) {
        actionDownCallback = callback;
    }

    public interface OnActionDownCallback {
        /**
         * Subtracted from the touch x before comparing with slideDistance; with no callback set,
         * the swipe-to-close check is skipped.
         */
        int getSlideThreshold();
    }
}
