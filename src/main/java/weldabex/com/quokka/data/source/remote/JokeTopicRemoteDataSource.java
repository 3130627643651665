/*
 * Serves joke-topic data by passing requests to one HTTP request manager built in the constructor.
 * The two plain loaders hand the caller's response handler straight to the manager. The paged
 * loader builds its own handler on the main executor. That handler parses the body with Gson into
 * a TopicPageInfo and turns the outcome into a DataCallback success or failure. The single
 * instance is created lazily with double-checked locking, so executors passed on later calls are
 * ignored.
 */
package weldabex.com.quokka.data.source.remote;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.IJokeTopicDataSource;
import weldabex.com.quokka.module.joke.bean.TopicPageInfo;

public class JokeTopicRemoteDataSource implements IJokeTopicDataSource {
    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed instance.
     */
    private static volatile JokeTopicRemoteDataSource instance;

    private AppExecutors executors;

    TLQuokkaHttpRequestManager requestManager;

    /**
     * Only the first caller's executors are used; once the instance exists, the argument has no
     * effect.
     */
    public static JokeTopicRemoteDataSource getInstance(@NonNull AppExecutors executors)
    {
        if(instance == null)
        {
            synchronized (JokeTopicRemoteDataSource.class)
            {
                if( instance == null)
                {
                    instance = new JokeTopicRemoteDataSource(executors);
                }
            }
        }
        return instance;
    }

    private JokeTopicRemoteDataSource(@NonNull AppExecutors executors)
    {
        // executors goes through a not-null check on first construction, so the methods below use
        // it without checking.
        this.executors = Preconditions.checkNotNull(executors);
        requestManager = new TLQuokkaHttpRequestManager();
    }

    @Override
    public void loadTopicJokes(String topicId, int page, int pageSize, TLHttpDataResponseHandler tlHttpDataResponseHandler) {
        // All three arguments are forwarded unchanged, and the caller's handler receives the
        // response directly.
        requestManager.searchFunnyTopic(topicId, page, pageSize, tlHttpDataResponseHandler);
    }

    @Override
    public void loadTopicInfo(String topicId, TLHttpDataResponseHandler tlHttpDataResponseHandler) {
        // Only the topic id is forwarded, to the manager's createFunnyTopic call, with the
        // caller's handler.
        requestManager.createFunnyTopic(topicId, tlHttpDataResponseHandler);
    }

    @Override
    public void loadTopicPage(final int start, final int page, final int pageSize, @NonNull final DataCallback<TopicPageInfo> callback) {
        // Building the handler and issuing the request are both posted to the main executor rather
        // than done on the caller's thread.
        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TLHttpDataResponseHandler handler = new TLHttpDataResponseHandler(){

                    @Override
                    protected Object parseData(String s) {
                        // onData casts the object returned here back to TopicPageInfo, so the two
                        // overrides must agree on the type.
                        return parseTopicPage(s);
                    }

                    @Override
                    protected void onData(@NonNull String infoId, @NonNull TLApiResponse tlApiResponse, Object o) {
                        onTopicPage(infoId, tlApiResponse, (TopicPageInfo) o);
                    }

                    protected TopicPageInfo parseTopicPage(String jsonContent)
                    {
                        return GsonBinder.fromJson(jsonContent, TopicPageInfo.class);
                    }

                    protected void onTopicPage(@NonNull String infoId, @NonNull TLApiResponse tlApiResponse, TopicPageInfo topicPageInfo)
                    {
                        // A null parse result is reported to the callback as a failure.
                        if(topicPageInfo == null)
                        {
                            // -1 with a message is the code for a body that parsed to nothing,
                            // which keeps it apart from server status codes.
                            callback.onFailure(-1, "Empty topic page");
                            return;
                        }

                        callback.onSuccess(topicPageInfo);
                    }

                    @Override
                    protected void onError2(String infoId, int statusCode, JSONObject poJsonObject) {
                        super.onError2(infoId, statusCode, poJsonObject);
                        // Server errors pass their status code with a null message, unlike the
                        // parse-failure case above.
                        callback.onFailure(statusCode, null);
                    }
                };

                // start and page go to requestTopicInfo, and the response comes back through the
                // handler built above.
                requestManager.requestTopicInfo(start, page, handler);

            }
        });
    }
}
