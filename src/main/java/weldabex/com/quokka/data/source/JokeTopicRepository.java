/*
 * Singleton for joke topics that forwards every call to one JokeTopicRemoteDataSource. It covers
 * the jokes in a topic by page, topic info by name, and a topic page by id, version and limit. The
 * first two report through a TLHttpDataResponseHandler, the third through a DataCallback.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.remote.JokeTopicRemoteDataSource;
import weldabex.com.quokka.module.joke.bean.TopicPageInfo;

public class JokeTopicRepository implements IJokeTopicDataSource {
    public final static String TAG = "JokeTopicRepository";
    private static volatile JokeTopicRepository instance = null;
    private JokeTopicRemoteDataSource remoteSource;

    @Override
    public void loadTopicJokes(String topicName, int pn, int ps, TLHttpDataResponseHandler responseHandler) {
        // Forwarded as given; neither the name nor the handler is checked here.
        remoteSource.loadTopicJokes(topicName, pn, ps, responseHandler);
    }

    @Override
    public void loadTopicInfo(String topicName, TLHttpDataResponseHandler responseHandler) {
        remoteSource.loadTopicInfo(topicName, responseHandler);
    }

    @Override
    public void loadTopicPage(int tid, int ver, int limit, @NonNull DataCallback<TopicPageInfo> callback) {
        // Only this method checks its callback, so a null one fails here before any request
        // starts.
        Preconditions.checkNotNull(callback);
        remoteSource.loadTopicPage(tid, ver, limit, callback);
    }

    public static JokeTopicRepository getInstance(JokeTopicRemoteDataSource remoteSource) {
        if(instance == null) {
            synchronized (JokeTopicRepository.class) {
                if(instance == null) {
                    // Created once. Later calls return this instance whatever source they pass.
                    instance = new JokeTopicRepository(remoteSource);
                }
            }
        }

        return instance;
    }

    private JokeTopicRepository(JokeTopicRemoteDataSource remoteSource) {
        // Stored as given; a null source fails only when a load method is first called.
        this.remoteSource = remoteSource;
    }
}
