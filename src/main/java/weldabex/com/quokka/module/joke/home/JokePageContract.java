/*
 * Declares the contract between a joke page presenter and its view. The presenter loads pages,
 * follows users and topics, and exposes its item list. The view shows loading, items, error, empty
 * and page states. It also acts as a JokeOptHelper item container.
 */
package weldabex.com.quokka.module.joke.home;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

import me.drakeet.multitype.Items;

import weldabex.com.quokka.module.joke.JokeOptHelper;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;

/**
 * 发现酷
 *
 */
public class JokePageContract {
    interface Presenter extends IPresenter {

        void loadPage(int page, boolean isForceRefresh);

        /**
         * The header holder is passed along so the presenter can update that row after the follow
         * request.
         */
        void onFollowUser(FunnyUser user, JokeUserPageHeadViewBinder.ViewHolder holder);

        void onFollowTopic(HotTopicBean topic, JokeTopicPageHeadViewBinder.ViewHolder holder);

        Items getItems();
    }

    /**
     * The type parameter lets a narrower contract tie the view to its own presenter type.
     */
    interface View<T extends Presenter> extends IMvpView<T>, JokeOptHelper.JokeItemViewContainer {
        void showLoading();

        void hideLoading2();

        void showItems(Items items);

        void setLoadingMore(boolean flag);

        void setRefreshing(boolean refreshing);

        void showError();

        void showEmpty();

        void setPageState(int state);
    }

}
