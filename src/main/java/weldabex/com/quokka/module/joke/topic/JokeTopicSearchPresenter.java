/*
 * Presenter for topic search. For a keyword it fetches topics from the repository, writes them
 * into the list shared with the view, and decides whether to offer creating a new topic. Typing is
 * debounced through a Handler built on the thread that creates the presenter, with at most one
 * pending search message. Creating a topic loads it by name and, when a topic comes back, passes
 * it to the view as the selection. setTopics must come before start, and setIntent before
 * getRequestCode.
 */
package weldabex.com.quokka.module.joke.topic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.data.source.JokeTopicRepository;

public class JokeTopicSearchPresenter implements JokeTopicContract.Presenter {

    public static final int MSG_SEARCH = 2000;

    JokeTopicContract.View view;
    List<HotTopicBean> topics;
    private JokeTopicRepository repository;
    private Handler handler;
    private Intent intent;

    JokeTopicSearchPresenter(
            JokeTopicContract.View view,
            JokeTopicRepository repository) {
        this.repository = Preconditions.checkNotNull(repository);
        this.view = Preconditions.checkNotNull(view);
        // Binding here gives the view its presenter before the fragment's onActivityCreated uses
        // it.
        this.view.bindData(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only MSG_SEARCH is acted on; its obj carries the keyword string.
                if (message.what == MSG_SEARCH) {
                    searchTopics((String) message.obj);
                }
            }
        };
    }

    @Override
    public void start() {
        // An empty keyword loads the initial list shown before any typing.
        searchTopics("");
    }

    public void searchTopics(String keyword) {
        // The two numeric arguments are fixed, so every search asks the repository for the same
        // range whatever the keyword.
        repository.loadTopicJokes(keyword, 1, 10, new TLHttpDataResponseHandler() {

            @Override
            protected Object parseData(String data) {
                return parseTopicList(data);
            }

            @Override
            protected void onData(
                    @NonNull String data,
                    @NonNull TLApiResponse response,
                    Object object) {
                @SuppressWarnings("unchecked") List<HotTopicBean> topics = (List<HotTopicBean>) object;
                showResults(data, response, topics);
            }

            @SuppressWarnings("unchecked")
            protected List<HotTopicBean> parseTopicList(String data) {
                List<HotTopicBean> topics = (List<HotTopicBean>) GsonBinder.fromJson(
                        data,
                        new TypeToken<List<HotTopicBean>>() {
                        }.getType());
                // A null or empty parse becomes an empty list, so showResults never receives null.
                return TLListUtils.isEmpty(topics) ? new ArrayList<>() : topics;
            }

            protected void showResults(
                    @NonNull String data,
                    @NonNull TLApiResponse response,
                    List<HotTopicBean> topics) {
                // Refills the shared list in place rather than replacing it, so the adapter
                // holding the same instance sees the new items.
                JokeTopicSearchPresenter.this.topics.clear();
                JokeTopicSearchPresenter.this.topics.addAll(topics);
                view.showTopics();
                // With no results, the view is asked to offer creating the keyword as a topic. It
                // ignores this when the input is blank, as on the initial empty-keyword load.
                if (topics.isEmpty()) {
                    view.setNewTopicVisible(true);
                } else {
                    // Only offer a new topic when no result matches the keyword exactly
                    for (HotTopicBean t : topics) {
                        // The match is exact and case-sensitive. For keyword "cat", results "cat"
                        // and "cats" hide the row, while "Cat" and "cats" show it.
                        if (t.getTitle().equals(keyword)) {
                            view.setNewTopicVisible(false);
                            return;
                        }
                    }
                    view.setNewTopicVisible(true);
                }
            }
        });
    }

    @Override
    public void setTopics(List<HotTopicBean> topics) {
        this.topics = topics;
    }

    @Override
    public void onSearchTextChanged(String text) {
        // Drops any pending search, so only text unchanged for 500 ms is searched. Typing "c",
        // "ca", "cat" quickly sends a single search for "cat", 500 ms after the last change.
        if (handler.hasMessages(MSG_SEARCH)) {
            handler.removeMessages(MSG_SEARCH);
        }
        Message message = Message.obtain();
        message.what = MSG_SEARCH;
        message.obj = text;
        handler.sendMessageDelayed(message, 500);
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int getRequestCode() {
        // Returns 0 when the extra is absent. setIntent must have been called first.
        return intent.getIntExtra(JokeTopicSearchActivity.EXTRA_REQUEST_CODE, 0);
    }

    @Override
    public void createTopic(String topicName) {
        view.setLoadingVisible(false);
        // Looks the topic up by the typed name; only a parsed, non-null result leads to a
        // selection.
        repository.loadTopicInfo(topicName, new TLHttpDataResponseHandler() {
            @Override
            protected Object parseData(String data) {
                return parseTopic(data);
            }

            @Override
            protected void onData(
                    @NonNull String data,
                    @NonNull TLApiResponse response,
                    Object object) {
                HotTopicBean topic = (HotTopicBean) object;
                onTopicLoaded(data, response, topic);
            }

            @Override
            protected void onStart2(String data) {
                super.onStart2(data);
                view.hideLoading();
            }

            protected HotTopicBean parseTopic(String data) {
                HotTopicBean topic = (HotTopicBean) GsonBinder.fromJson(data, HotTopicBean.class);
                return topic;
            }

            protected void onTopicLoaded(
                    @NonNull String data,
                    @NonNull TLApiResponse response,
                    HotTopicBean topic) {
                // A null topic posts no event and leaves the screen open.
                if (topic != null) {
                    view.onTopicSelected(topic);
                }
            }
        });
    }
}
