/*
 * Drives a topic page: it loads the topic header and its jokes page by page from
 * JokeTopicRepository into one shared Items list, and toggles follow state for topics and users
 * through JokeRepository. On a refresh the list is rebuilt with the HotTopicBean first, and each
 * load then appends its Funny entries. The page counter starts at 1 and moves forward after every
 * successful load, while the loading flag drops calls made while a request is still pending.
 * Follow changes redraw either the given holder or the matching row, and are posted on the default
 * EventBus. start must run before a load succeeds, because the delayed check in that callback
 * reads fragment.
 */
package weldabex.com.quokka.module.joke.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.drakeet.multitype.Items;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.data.source.JokeTopicRepository;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.bean.TopicPageInfo;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;
import weldabex.com.quokka.module.joke.event.FunnyTopicFollowChangedEvent;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public class JokeTopicPagePresenter implements JokeTopicPageContract.Presenter {

    private static final String TAG = "JokeUserPagePresenter";

    JokeTopicPageContract.View view;

    private final JokeTopicRepository topicRepository;

    private JokeRepository repository;

    /**
     * The same instance is handed to the view through showItems and getItems and is changed in
     * place by loads and page events.
     */
    Items items;

    JokeTopicPageFragment fragment;

    private int topicId;

    HotTopicBean topic;

    FunnyDetailPageBean detailPage;

    /**
     * Blocks overlapping loads and is cleared in both callbacks, so a request whose callback never
     * fires would block every later load.
     */
    private boolean loading;

    public final int pageSize = 20;

    /**
     * Next page index to request, counting from 1.
     */
    int page = 1;
    private int pageOffset = 0;

    public JokeTopicPagePresenter(@NonNull JokeTopicPageContract.View view,
            @NonNull JokeTopicRepository topicRepository, @NonNull JokeRepository jokeRepository, int topicId) {
        this.view = Preconditions.checkNotNull(view);
        this.topicRepository = Preconditions.checkNotNull(topicRepository);
        this.repository = Preconditions.checkNotNull(jokeRepository);
        this.topicId = topicId;
        // bindData runs before items is assigned, so getItems returns null if the view calls it
        // inside bindData.
        this.view.bindData(this);
        items = new Items();
        // The detail page bean starts at page 1 with page code 4097, the same code onPageChanged
        // accepts.
        detailPage = new FunnyDetailPageBean(4097, page, this.topicId);
    }

    @Override
    public void start() {
        fragment = (JokeTopicPageFragment) this.view;
    }

    @Override
    public void loadPage(int pageOffset, final boolean isRefresh) {
        if (loading) {
            return;
        }
        this.loading = true;
        // Saves the page before a refresh resets it, so onFailure can put it back.
        final int index = this.page;
        if (isRefresh) {
            this.page = 1;
        }

        topicRepository.loadTopicPage(topicId, this.page, pageSize, new DataCallback<TopicPageInfo>() {
            @Override
            public void onSuccess(@NonNull TopicPageInfo info) {
                loading = false;
                if (info == null) {
                    return;
                }
                // A refresh clears the list, releases all GSYVideoManager videos and puts the
                // fresh topic first, so stale rows and players do not carry over.
                if (isRefresh) {
                    items.clear();
                    GSYVideoManager.releaseAllVideos();
                    topic = info.getTopicInfo();
                    view.showTopic(topic);
                    items.add(topic);
                    view.showLoading();
                } else {
                    view.hideLoading2();
                }

                List<Funny> funnyList = info.getFunnyList();
                if (!TLListUtils.isEmpty(funnyList)) {
                    items.addAll(funnyList);
                    view.showItems(items);
                    // A full page counts as a sign that more may follow, and the result goes to
                    // view.setRefreshing; for example, 20 entries give true and 7 give false.
                    boolean hasMore = funnyList.size() >= pageSize;
                    view.setRefreshing(hasMore);
                    view.showEmpty();
                } else {
                    view.setRefreshing(false);
                }
                // After 100 ms on the main thread, view.showError runs only if the fragment is
                // still visible and its user-visible hint is set.
                HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断当前页面的状态
                        if (fragment.isVisible() && fragment.getUserVisibleHint()) {
                            view.showError();
                        }
                    }
                }, 100L);
                view.setLoadingMore(false);

                // The page moves forward after every successful response, empty ones included, and
                // detailPage follows it; for example, a refresh requests page 1 and leaves page at
                // 2.
                page++;
                detailPage.setPageIndex(page);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText) {
                loading = false;
                // A failed refresh keeps the shown list, so paging goes on from where it was.
                if (isRefresh) {
                    page = index;
                }
                view.showLoading();
                view.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onFollowTopic(final HotTopicBean bean, final JokeTopicPageHeadViewBinder.ViewHolder holder) {
        // followFlag is the target state: 1 follows an unfollowed topic and 0 unfollows a followed
        // one.
        final int followFlag = bean.isFollowed() ? 0 : 1;
        repository.getFollowResult(2, bean.getTopicId(), followFlag, new DataCallback<JokeFollowResult>() {
            @Override
            public void onSuccess(@NonNull JokeFollowResult result) {
                bean.setFollowFlag(followFlag);
                view.setTopicLoading(bean.isFollowed());
                // With a holder, only its follow button is redrawn; without one, the row is found
                // by items.indexOf and refreshed through notifyItemChanged.
                if (holder != null) {
                    holder.updateFollowState(bean.isFollowed());
                } else {
                    int index = items.indexOf(bean);
                    view.notifyItemChanged(index);
                }
                // Posted only on success; a failure leaves the bean, the view and the bus
                // untouched.
                EventBus.getDefault().post(new FunnyTopicFollowChangedEvent(bean.getTopicId(), bean, followFlag));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText) {

            }
        });
    }

    @Override
    public void onFollowUser(final FunnyUser user, final JokeUserPageHeadViewBinder.ViewHolder holder) {

        // Toggles on getIsFunnyFollow: 0 becomes 1, and any other value becomes 0.
        final int followFlag = user.getIsFunnyFollow() == 0 ? 1 : 0;

        repository.getFollowResult(1, user.numUin(), followFlag, new DataCallback<JokeFollowResult>() {
            @Override
            public void onSuccess(@NonNull JokeFollowResult result) {
                user.setIsFunnyFollow(followFlag);
                // Makes the same choice between holder and row as onFollowTopic, but uses
                // setFollowState on the user header holder.
                if (holder == null) {
                    final int index = items.indexOf(user);
                    view.notifyItemChanged(index);
                } else {
                    holder.setFollowState(user.isFunnyFollow());
                }

                EventBus.getDefault().post(new FunnyUserFollowChangedEvent(user.numUin(), user, followFlag));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText) {

            }
        });
    }

    @Override
    public Items getItems() {
        return items;
    }

    @Override
    public HotTopicBean getTopic() {
        return topic;
    }

    @Override
    public FunnyDetailPageBean getPageBean() {
        return detailPage;
    }

    @Override
    public void onPageChanged(FunnyPageChangeEvent event) {
        // Ignores events for any page code other than 4097, the code detailPage was built with.
        if (event.getPage() != 4097)
            return;
        // Without data, the event's page-size field is read as a funny id, and each Funny row with
        // that id moves the tab to its index; for example, id 42 at items index 3 calls
        // setTabPosition(3).
        if (!event.getHasData()) {
            int tabPosition = event.getPageSize();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof Funny) {
                    if (((Funny) item).getFunnyId() == tabPosition) {
                        view.setTabPosition(i);
                    }
                }
            }
        } else {
            List<Funny> list = event.getItems();
            // page is overwritten with the event's total before the list check, so even an empty
            // list changes the next page requested; a non-empty list is appended without calling
            // view.showItems.
            page = event.getTotal();
            if (TLListUtils.isEmpty(list))
                return;

            items.addAll(list);
        }
    }
}
