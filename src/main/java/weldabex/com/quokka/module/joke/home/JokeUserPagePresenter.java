/*
 * Drives a user's joke page by fetching the owner and their jokes from JokeRepository twenty at a
 * time. It keeps them in one Items list, with the owner first and Funny entries after, and pushes
 * that list and the loading states to the view. The page counter and the loading flag are shared
 * by the async callbacks, and each successful load advances the page and the detail-page bean
 * together. Follow toggles for topics and users go through the repository and are broadcast on
 * EventBus only after success. start must run before a load finishes, since the delayed visibility
 * check reads the fragment it sets.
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
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;
import weldabex.com.quokka.module.joke.event.FunnyTopicFollowChangedEvent;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public class JokeUserPagePresenter implements JokeUserPageContract.Presenter {

    /**
     * Also the threshold for more data: a batch with fewer than 20 jokes is treated as the last
     * one.
     */
    public final int pageSize = 20;

    /**
     * Shared with the view through getItems; after a refresh, index 0 holds the owner FunnyUser.
     */
    Items items;
    int page = 1;
    boolean loading;
    JokeUserPageFragment fragment;
    private final JokeRepository repository;
    JokeUserPageContract.View view;
    private int offset = 0;
    private static final String TAG = "JokeUserPagePresenter";
    FunnyUser user;
    FunnyDetailPageBean pageBean;
    private int userId;
    public JokeUserPagePresenter(@NonNull JokeUserPageContract.View view, @NonNull JokeRepository repository, int userId) {

        this.view = Preconditions.checkNotNull(view);
        this.repository = Preconditions.checkNotNull(repository);
        this.userId = userId;
        this.view.bindData(this);
        items = new Items();
        // The page id 4096 given here is the same value that onPageChanged filters on.
        pageBean = new FunnyDetailPageBean(4096, page, userId);
    }


    @Override
    public void start() {
        // The view is assumed to be a JokeUserPageFragment; any other View implementation fails
        // this cast.
        fragment = (JokeUserPageFragment) view;
    }

    @Override
    public void loadPage(int loadAction, final boolean refresh) {
        // Calls are dropped while a request is in flight, so a refresh and a load-more never
        // overlap.
        if (loading) return;
        loading = true;
        // Keeps the page number from before a refresh so that onFailure can restore it.
        final int index = page;
        if (refresh) page = 1;
        repository.getUserPage(userId, page, pageSize, new DataCallback<JokeUserPageInfo>() {
            @Override
            public void onSuccess(@NonNull JokeUserPageInfo userPageInfo) {
                if (refresh) {
                    items.clear();
                    // Any playing videos are released because the rows that held them are cleared.
                    GSYVideoManager.releaseAllVideos();
                    user = userPageInfo.getOwner();
                    view.showUser(user);
                    items.add(user);
                    view.showLoading();
                } else {
                    view.hideLoading2();
                }
                // This local list shadows the field, which is why the field is reached through
                // JokeUserPagePresenter.this.
                List<Funny> items = userPageInfo.getFunnyList();
                if (!TLListUtils.isEmpty(items)) {
                    JokeUserPagePresenter.this.items.addAll(items);
                    view.showItems(JokeUserPagePresenter.this.items);

                    view.showEmpty();
                    // For example, with pageSize 20 a batch of 20 passes true and a batch of 13
                    // passes false.
                    boolean hasData = items.size() >= pageSize;
                    view.setRefreshing(hasData);
                } else {

                        // On an empty refresh the list is still shown, so the header row with the
                        // owner appears.
                        if (refresh) {
                            view.showItems(JokeUserPagePresenter.this.items);
                        }

                    view.setRefreshing(false);
                }



                // 100 ms later, the view's showError runs only if the fragment is both visible and
                // marked visible to the user.
                HandlerUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewActive()) {
                            view.showError();
                        }
                    }
                }, 100);

                view.setLoadingMore(false);
                loading = false;
                // The page advances after every success, even an empty batch, and pageBean is kept
                // in step with it.
                page++;
                pageBean.setPageIndex(page);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String description) {
                // A failed refresh keeps the shown list, so paging goes on from where it was.
                if (refresh) page = index;
                // A failed load-more leaves page unchanged, so the same page is requested again
                // next time.
                view.showLoading();
                view.setLoadingMore(false);
                loading = false;
            }

            private boolean isViewActive() {
                return fragment.isVisible() && fragment.getUserVisibleHint();
            }
        });
    }


    @Override
    public void onFollowTopic(final HotTopicBean topic, final JokeTopicPageHeadViewBinder.ViewHolder holder) {
        // The status toggles: 0 becomes 1 and any other value becomes 0. The topic is updated only
        // once the server call succeeds; a failure changes nothing.
        final int followStatus = topic.getFollowStatus() == 0 ? 1 : 0;
        repository.getFollowResult(2, topic.getTopicId(), followStatus, new DataCallback<JokeFollowResult>() {
            @Override
            public void onSuccess(@NonNull JokeFollowResult result) {
                topic.setFollowStatus(followStatus);
                // Without a holder, the row is found by its position in items and redrawn through
                // the view.
                if (null == holder) {
                    int position = items.indexOf(topic);
                    view.notifyItemChanged(position);
                } else {
                    holder.updateFollowState(topic.isFollowed());
                }
                EventBus.getDefault().post(new FunnyTopicFollowChangedEvent(topic.getTopicId(), topic, followStatus));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String description) {

            }
        });
    }

    @Override
    public void onFollowUser(final FunnyUser user, final JokeUserPageHeadViewBinder.ViewHolder holder) {

        // Same toggle as for topics; the new status is applied to the user object only on success.
        final int followStatus = user.getIsFunnyFollow() == 0 ? 1 : 0;
        repository.getFollowResult(1, user.numUin(), followStatus, new DataCallback<JokeFollowResult>() {
            @Override
            public void onSuccess(@NonNull JokeFollowResult result) {
                user.setIsFunnyFollow(followStatus);
                if (null == holder) {
                    // This looks up the page owner field, not the user argument, so this path
                    // redraws the header row.
                    int position = items.indexOf(JokeUserPagePresenter.this.user);
                    view.notifyItemChanged(position);
                } else {
                    holder.setFollowState(user.isFunnyFollow());
                }
                // The view's has-more state follows the new follow status.
                view.setHasMore(user.isFunnyFollow());
                EventBus.getDefault().post(new FunnyUserFollowChangedEvent(user.numUin(), user, followStatus));
            }

            @Override
            public void onFailure(int errorCode, @Nullable String description) {

            }
        });
    }

    @Override
    public Items getItems() {
        return items;
    }

    @Override
    public FunnyUser getUser() {
        return user;
    }



    @Override
    public void onPageChanged(FunnyPageChangeEvent event) {
        // Only events for page id 4096, the id given to pageBean, are handled.
        if (4096 != event.getPage()) return;
        if (!event.getHasData()) {
            // When hasData is false, the event's page size field carries the id of a joke to drop,
            // and each Funny row with that id is passed to the view for removal by its index.
            int funnyId = event.getPageSize();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if ( item instanceof Funny) {
                    if ((((Funny) item).getFunnyId() == funnyId)) {
                        this.view.removeItemAt(i);
                    }
                }
            }

        } else {
            List<Funny> funnies = event.getItems();
            // Otherwise the page counter takes the event's total, and the event's jokes are
            // appended to items without notifying the view here.
            page = event.getTotal();
            if (TLListUtils.isEmpty(funnies)) return;
            items.addAll(funnies);
        }
    }

    @Override
    public FunnyDetailPageBean getDetailPage() {
        return pageBean;
    }
}
