/*
 * Contract for the joke feed: paged lists of Funny items, user pages, follow results, actions and
 * the column list. Methods report through either a DataCallback or a TLHttpDataResponseHandler.
 * JokeRepository implements it by sending network calls to a remote source and persisting columns
 * to a local source.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpDataResponseHandler;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public interface JokeDataSource extends IDataSource {
    /**
     * Page size that JokeRepository.preloadFunnies passes when it loads the first page.
     */
    int PAGE_SIZE2 = 10;

    /**
     * JokeRepository caches results under a key built from all four arguments, so each distinct
     * combination is a separate cache entry.
     */
    void getFunnies(int category, int qid, int pn, int ps, DataCallback<List<Funny>> callback);

    void fetchFunnies(int category, int offset, int limit, TLHttpDataResponseHandler<ArrayList<Funny>> responseHandler);

    void getUserPage(int uin, int vuin, int hidden, @NonNull DataCallback<JokeUserPageInfo> callback);

    void fetchFunnyPage(int limit,int forward,boolean within,TLHttpDataResponseHandler responseHandler);

    void requestAction(int action, @NonNull DataCallback<Object> callback);

    void fetchDefault(TLHttpDataResponseHandler responseHandler);

    void saveColumns(List<FunnyColumn> columns);

    void getColumns(boolean fromLocal, @NonNull DataCallback<List<FunnyColumn>> callback);

    void getFollowResult(int uin, int limit, int forward, @NonNull DataCallback<JokeFollowResult> callback);
}
