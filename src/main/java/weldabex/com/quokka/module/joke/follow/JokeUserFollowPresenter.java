/*
 * Loads the followed-users or fans list page by page into one Items list, and keeps a second list
 * for search results. The view shows whichever list was last passed to setItems. While searching,
 * refresh is disabled, and pages loaded by load-more are still appended to the main list but are
 * not announced to the view. An empty keyword switches back to the main list and redraws it. A
 * follow click sends the toggled state to the repository, then updates the user in place, redraws
 * the list and posts an EventBus event. The shared loading flag allows only one page request at a
 * time.
 */
package weldabex.com.quokka.module.joke.follow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.JokeRepository;
import weldabex.com.quokka.data.source.JokeUserRepository;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.event.FunnyUserFollowChangedEvent;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public class JokeUserFollowPresenter implements JokeUserFollowContract.Presenter {

    private JokeUserRepository userRepository;
    private JokeRepository repository;
    JokeUserFollowContract.View view;

    /**
     * The view keeps references to these lists, so the presenter mutates them in place and never
     * replaces them.
     */
    Items items;
    Items searchItems;
    /**
     * When true, the view is showing searchItems. This flag also tells late search callbacks
     * whether their results still apply.
     */
    boolean searching;

    /**
     * This is the page that loadMore requests. It is set to page+1 after each successful load, so
     * a refresh resets it to 2.
     */
    int nextPage = 1;
    int pageSize = 20;
    /**
     * This is true from the moment a page request is sent until its callback runs. It covers both
     * refresh and load-more.
     */
    boolean loading;

    @JokeUserFollowActivity.Type
    int type;

    public JokeUserFollowPresenter(@NonNull JokeUserRepository userRepository, @NonNull JokeRepository repository, @NonNull JokeUserFollowContract.View view, @JokeUserFollowActivity.Type int type) {
        this.userRepository = Preconditions.checkNotNull(userRepository);
        this.repository = Preconditions.checkNotNull(repository);
        this.view = Preconditions.checkNotNull(view);
        this.type = type;

        items = new Items();
        searchItems = new Items();

        // The view gets its presenter here, so the view must not use the presenter before this
        // constructor returns.
        this.view.bindData(this);
    }

    @Override
    public void start() {
        // Only the follow list has a search bar, and the fans list hides it.
        boolean isFollow = type == JokeUserFollowActivity.TYPE_FOLLOW;
        view.setSearchVisible(isFollow);
        // The empty main list is handed to the view before the first refresh fills it.
        view.setItems(items);
        updateTitle();
        refresh();
    }

    private void updateTitle() {
        // Any type other than TYPE_FANS shows the follow title.
        int resId = type == JokeUserFollowActivity.TYPE_FANS ? R.string.fans : R.string.follow;
        view.setTitle(resId);
    }

    public int getType() {
        return type;
    }

    @Override
    public void refresh() {
        loadPage(1);
    }

    private void loadPage(final int page) {
        // A pull-to-refresh during a pending load-more is dropped, and the other way round. A
        // dropped refresh stops its spinner at once.
        if (loading) {
            if (page == 1) {
                view.finishRefresh();
            }
            return;
        }
        // The flag is cleared only inside the callback, in finishLoad. A callback that never
        // arrives leaves every later refresh and load-more ignored.
        loading = true;
        userRepository.getFollows(type, page, pageSize, new DataCallback<List<FunnyFollow>>() {
            @Override
            public void onSuccess(@NonNull List<FunnyFollow> data) {
                int len = TLListUtils.size(data);
                // A full page suggests more may exist. With pageSize 20, a page of 20 enables
                // load-more, while a page of 7 disables it and ends the footer with no more data.
                boolean hasMore = len >= pageSize;
                finishLoad(hasMore);
                nextPage = page + 1;
                view.setLoadMoreEnabled(hasMore);
                // Page 1 replaces the whole list, so a refresh drops pages loaded earlier.
                if (isFirstPage()) {
                    items.clear();
                    items.addAll(data);
                    view.notifyDataChanged();
                } else {
                    if (len > 0) {
                        int lastIndex = items.size();
                        items.addAll(data);
                        // While searching, the adapter holds searchItems, so an insert notice for
                        // the main list would point at the wrong rows. The appended rows appear
                        // later, when search ends and the full redraw runs.
                        if (!searching) {
                            view.notifyItemRangeInserted(lastIndex, len);
                        }
                    }
                }
            }

            public boolean isFirstPage() {
                return page == 1;
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                // A failed page leaves nextPage and the list unchanged, so the next load-more asks
                // for the same page again.
                finishLoad(false);
            }

            // Page 1 always ends the refresh spinner. For other pages, false ends the footer with
            // no more data.
            public void finishLoad(boolean success) {
                loading = false;
                if (isFirstPage()) {
                    view.finishRefresh();
                } else {
                    view.finishLoadMore(success);
                }
            }
        });
    }

    @Override
    public void loadMore() {
        loadPage(nextPage);
    }

    @Override
    public void search(String keyword) {
        // An empty keyword leaves search mode, makes the main list visible again and redraws it in
        // full.
        if (TextUtil.isEmpty(keyword)) {
            searching = false;
            view.setRefreshEnabled(true);
            view.setItems(items);
            view.notifyDataChanged();
        } else {
            searching = true;
            view.setRefreshEnabled(false);
            userRepository.getFollowsByUser(keyword, new DataCallback<List<FunnyFollow>>() {
                @Override
                public void onSuccess(@NonNull List<FunnyFollow> data) {
                    // Results that arrive after search mode ended are dropped, so they cannot
                    // replace the restored main list. Overlapping searches are not told apart, and
                    // whichever callback arrives last wins.
                    if (!searching) {
                        return;
                    }
                    searchItems.clear();
                    searchItems.addAll(data);
                    view.setItems(searchItems);
                    view.notifyDataChanged();
                }

                @Override
                public void onFailure(int code, @Nullable String message) {
                    if (!searching) {
                        return;
                    }
                    // A failed search shows an empty result list.
                    searchItems.clear();
                    view.setItems(searchItems);
                    view.notifyDataChanged();
                }
            });
        }
    }

    @Override
    public void onFollowClick(final JokeUserFollowViewBinder.ViewHolder holder, final FunnyFollow item, int status) {
        if (holder == null || item == null) {
            return;
        }
        final FunnyUser user = item.getUser();
        if (user == null) {
            return;
        }
        int number = user.numUin();
        // This toggles the state: 0 becomes 1, and any other status becomes 0.
        final int type = status == 0 ? 1 : 0;
        repository.getFollowResult(1, number, type, new DataCallback<JokeFollowResult>() {
            @Override
            public void onSuccess(@NonNull JokeFollowResult result) {
                // This local status shadows the parameter and starts from the requested value.
                int status = type;
                // following back from the fans list is stored as status 2
                if (JokeUserFollowPresenter.this.type == JokeUserFollowActivity.TYPE_FANS) {
                    if (type == 1) {
                        status = 2;
                    }
                }
                // The user object is shared with the list rows, so changing it updates the row on
                // the next redraw.
                user.setIsFunnyFollow(status);
                // The list is notified, since the holder may now show another row.
                view.notifyDataChanged();
                // The event carries the requested 0 or 1, not the stored value, which may be 2.
                EventBus.getDefault().post(new FunnyUserFollowChangedEvent(user.numUin(), user, type));
            }

            // On failure the user and the row are left unchanged, so the button keeps its old
            // state.
            @Override
            public void onFailure(int code, @Nullable String message) {

            }
        });
    }
}
