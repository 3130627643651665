/*
 * Declares topic loading: a page of topics comes back through a DataCallback, while a topic's
 * jokes and its details go straight to a caller-supplied TLHttpDataResponseHandler.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpDataResponseHandler;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.TopicPageInfo;

public interface IJokeTopicDataSource {

    void loadTopicPage(int latest, int pageNum, int pageSize, @NonNull DataCallback<TopicPageInfo> callback);

    void loadTopicJokes(String topicId, int pageIndex, int pageSize, TLHttpDataResponseHandler responseHandler);

    void loadTopicInfo(String topicId, TLHttpDataResponseHandler responseHandler);
}
