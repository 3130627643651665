/*
 * MVP contract for the topic search screen. The view renders the topic list it shares with the
 * presenter and shows or hides the new-topic row. The presenter holds that list and the launching
 * intent, and runs the search and create calls.
 */
package weldabex.com.quokka.module.joke.topic;

import android.content.Intent;

import com.weldabex.base.mvp.IMvpView;
import com.weldabex.base.mvp.IPresenter;

import java.util.List;

interface JokeTopicContract {

    interface View extends IMvpView<Presenter> {

        void showTopics();

        void onTopicSelected(HotTopicBean topic);

        void setNewTopicVisible(boolean visible);
    }


    interface Presenter extends IPresenter {

        void setIntent(Intent intent);

        void onSearchTextChanged(String text);

        /**
         * The view passes in the same list its adapter shows, and the presenter refills it.
         */
        void setTopics(List<HotTopicBean> topics);

        int getRequestCode();

        void createTopic(String topicName);
    }
}
