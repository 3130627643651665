/*
 * Defines the view and presenter roles for the follow and fans list. The presenter drives the view
 * through the View methods: it sets the list, enables or disables refresh, load-more and search,
 * and ends the refresh and load-more indicators. The view forwards user gestures to the Presenter
 * methods.
 */
package weldabex.com.quokka.module.joke.follow;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

import me.drakeet.multitype.Items;

import weldabex.com.quokka.module.joke.bean.FunnyFollow;

public interface JokeUserFollowContract {

    /**
     * The implementation owns the list widgets and shows whatever Items list it was last given.
     * The presenter must call a notify method after it changes that list.
     */
    interface View extends IMvpView<Presenter> {
        void finishRefresh();

        void setTitle(@StringRes int resId);

        /**
         * Passing false tells the view that no more pages exist.
         */
        void finishLoadMore(boolean success);

        void setLoadMoreEnabled(boolean enabled);

        void setItems(@NonNull Items items);

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyDataChanged();

        void setSearchVisible(boolean visible);

        void setRefreshEnabled(boolean enabled);
    }

    /**
     * Each call here comes from a view gesture: pull to refresh, scrolling to the end, debounced
     * search input, or a follow button.
     */
    interface Presenter extends IPresenter {

        void refresh();

        void loadMore();

        void search(String keyword);

        /**
         * The status value is the item's current follow state as shown by the row, and the
         * presenter toggles it.
         */
        void onFollowClick(JokeUserFollowViewBinder.ViewHolder holder, FunnyFollow follow, int status);
    }
}
