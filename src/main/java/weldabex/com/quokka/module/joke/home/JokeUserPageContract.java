/*
 * Declares the view and presenter contracts for a user page, extending the shared JokePageContract
 * pair with showing the user, removing a row, a has-more flag, page-change events and access to
 * the user and its detail-page bean.
 */
package weldabex.com.quokka.module.joke.home;

import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.bean.FunnyUser;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;

public interface JokeUserPageContract {

    interface View extends JokePageContract.View<Presenter> {

        void showUser(FunnyUser user);

        void removeItemAt(int index);

        void setHasMore(boolean hasMore);
    }

    interface Presenter extends JokePageContract.Presenter {

        void onPageChanged(FunnyPageChangeEvent event);

        FunnyUser getUser();

        FunnyDetailPageBean getDetailPage();
    }
}
