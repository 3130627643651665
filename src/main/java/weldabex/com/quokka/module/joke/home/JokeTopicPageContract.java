/*
 * Extends the general joke page contract for a single topic. The presenter adds the topic, page
 * bean and page-change handling. The view adds the topic header, tab position and topic loading
 * state.
 */
package weldabex.com.quokka.module.joke.home;

import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.event.FunnyPageChangeEvent;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;

/**
 * 话题
 *
 */
public interface JokeTopicPageContract {

    interface Presenter extends JokePageContract.Presenter {
        HotTopicBean getTopic();

        void onPageChanged(FunnyPageChangeEvent event);

        FunnyDetailPageBean getPageBean();
    }

    interface View extends JokePageContract.View<Presenter> {
        void showTopic(HotTopicBean hotTopic);

        void setTabPosition(int position);

        void setTopicLoading(boolean flag);
    }
}
