/*
 * MVP pair for a list of the user's jokes of one type. The view, generic in its item type, also
 * acts as a JokeOptHelper.JokeItemViewContainer and exposes refresh, load-more, empty, error and
 * deletion feedback. The presenter handles praise, deletion, type switching and filling the list.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

import java.util.ArrayList;

import weldabex.com.quokka.module.joke.JokeOptHelper;
import weldabex.com.quokka.module.joke.bean.Funny;

public interface MyJokeItemContract {
    interface View<E> extends IMvpView<Presenter>, JokeOptHelper.JokeItemViewContainer<E> {

        void setLoadMoreEnabled(boolean enabled);

        void showEmpty();

        void showError();

        void onLoadComplete();

        void setRefreshing(boolean isRefreshing);

        void setEmptyVisible(boolean isVisible);

        void hideLoading6();

        void onDeleteSuccess(int position);

    }

    interface Presenter extends IPresenter {
        void setPraised(int position, boolean zan);

        void showJokes(ArrayList<Funny> fromCache);

        /**
         * Receives the comment row's holder so the presenter can update its praise display for
         * that position.
         */
        void onPraise(int position, MyJokeCommentViewBinder.MyJokeCommentViewHolder holder);

        void deleteJoke(int position);

        void changeType(int type, int index);

        void openTypeList(int type, Context context);

    }
}
