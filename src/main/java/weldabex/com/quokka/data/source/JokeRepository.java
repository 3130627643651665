/*
 * Singleton repository for the joke feed that combines a remote source with a local one. Funny
 * pages are fetched remotely and kept in an in-memory map by request key. Concurrent requests for
 * the same key share one remote call through a pending CachedDataCallback. Columns are held in a
 * list: the local path loads once and then serves copies, the remote path refreshes the list and
 * writes it back locally. Other calls pass straight through to the remote source.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.common.util.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import weldabex.com.quokka.data.CachedDataCallback;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.local.JokeLocalDataSource;
import weldabex.com.quokka.data.source.remote.JokeRemoteDataSource;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

public class JokeRepository implements JokeDataSource {

    private final static String TAG = "JokeRepository";

    private JokeRemoteDataSource mRemoteSource;
    /**
     * Used for columns only: getColumns with fromLocal true reads it, and both getColumns from
     * remote and saveColumns write to it.
     */
    JokeDataSource mLocalSource;

    /*
        load funny cache
     */
    HashMap<String, List<Funny>> funnyCache;
    /**
     * Maps a cache key to the CachedDataCallback of a remote request still in flight. The entry is
     * removed when that request succeeds or fails.
     */
    HashMap<String, CachedDataCallback<List<Funny>>> pendingFunnies;

    /*
        Column cached data
     */
    List<FunnyColumn> columns;
    /**
     * Non-null only while a local column load is in flight. Callers arriving during that load are
     * queued on it.
     */
    CachedDataCallback<List<FunnyColumn>> columnsCallback;

    private static volatile JokeRepository instance = null;

    public static JokeRepository getInstance(@NonNull JokeRemoteDataSource remoteSource, @NonNull JokeLocalDataSource localSource) {
        if (instance == null) {
            synchronized (JokeRepository.class) {
                // Double-checked creation. Later calls return the first instance and ignore the
                // sources passed in.
                if (instance == null) {
                    instance = new JokeRepository(remoteSource, localSource);
                }
            }
        }
        return instance;
    }

    private JokeRepository(@NonNull JokeRemoteDataSource remoteSource, @NonNull JokeLocalDataSource localSource) {
        mRemoteSource = Preconditions.checkNotNull(remoteSource);
        mLocalSource = Preconditions.checkNotNull(localSource);
        funnyCache = new LinkedHashMap<String, List<Funny>>();
        pendingFunnies = new LinkedHashMap<String, CachedDataCallback<List<Funny>>>();
        columns = null;
    }

    @Override
    public void fetchDefault(TLHttpDataResponseHandler responseHandler) {
        mRemoteSource.fetchDefault(responseHandler);
    }

    @Override
    public void fetchFunnies(int category, int offset, int limit, TLHttpDataResponseHandler<ArrayList<Funny>> responseHandler) {
        mRemoteSource.fetchFunnies(category, offset, limit, responseHandler);
    }

    @Override
    public void fetchFunnyPage(int limit,int forward,boolean within,TLHttpDataResponseHandler responseHandler) {
        mRemoteSource.fetchFunnyPage(limit, forward,within, responseHandler);
    }

    @Override
    public void getUserPage(int uin, int vuin, int hidden, @NonNull DataCallback<JokeUserPageInfo> callback) {
        Preconditions.checkNotNull(callback);
        mRemoteSource.getUserPage(uin, vuin, hidden, callback);
    }

    @Override
    public void getFollowResult(int uin, int limit, int forward, @NonNull DataCallback<JokeFollowResult> callback) {
        Preconditions.checkNotNull(callback);
        mRemoteSource.getFollowResult(uin, limit, forward, callback);
    }

    @Override
    public void getFunnies(int category, int qid, int pn, int ps, DataCallback<List<Funny>> callback) {
        // first from cache
        final String key = buildCacheKey(category, qid, pn, ps);
        // A cache hit answers synchronously with the stored list itself, not a copy, and makes no
        // remote call.
        if (funnyCache.containsKey(key)) {
            callback.onSuccess(funnyCache.get(key));
            return;
        }

        // if cached data callback is pending ,add to this callback
        if (pendingFunnies.containsKey(key)) {
            // Another request for the same key is already running, so this caller waits on it
            // instead of issuing a duplicate remote call.
            pendingFunnies.get(key).addCallback(callback);
        } else {
            CachedDataCallback<List<Funny>> cachedCallback = new CachedDataCallback<List<Funny>>(key);
            pendingFunnies.put(key, cachedCallback);
            // Bookkeeping callback, added before the caller's. On success it clears the pending
            // entry and stores the page. On failure it only clears the pending entry, so the next
            // call retries remotely.
            cachedCallback.addCallback(new DataCallback<List<Funny>>() {
                @Override
                public void onSuccess(@NonNull List<Funny> data) {
                    pendingFunnies.remove(key);
                    // cache data
                    funnyCache.put(key, data);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String message) {
                    pendingFunnies.remove(key);
                }
            });
            cachedCallback.addCallback(callback);
            // The shared CachedDataCallback is what the remote source completes, which fans the
            // result out to every callback added for this key.
            mRemoteSource.getFunnies(category, qid, pn, ps, cachedCallback);
        }
    }

    @Override
    public void getColumns(boolean fromLocal, @NonNull final DataCallback<List<FunnyColumn>> callback) {
        Preconditions.checkNotNull(callback);
        // fromLocal true serves the in-memory list or loads once from the local source. False
        // always goes to the remote source.
        if(fromLocal) {
            // first deal with current data
            if (columns != null) {
                // Callers get a fresh copy, so changing it cannot alter the cached columns.
                callback.onSuccess(new ArrayList<FunnyColumn>(columns)); // return new list
            } else {
                if (columnsCallback == null) {
                    columnsCallback = new CachedDataCallback<List<FunnyColumn>>("FunnyColumn");
                    columnsCallback.addCallback(new DataCallback<List<FunnyColumn>>() {
                        @Override
                        public void onSuccess(@NonNull List<FunnyColumn> data) {
                            // Reset first so a later call with no cached columns can start a new
                            // load. On success the list is filled in place when it already exists.
                            columnsCallback = null;
                            if (columns == null) {
                                columns = new ArrayList<FunnyColumn>(data);
                            } else {
                                columns.clear();
                                columns.addAll(data);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String message) {
                            columnsCallback = null;
                        }
                    });
                    columnsCallback.addCallback(callback);
                    // Only the first caller triggers the local read. Callers arriving before it
                    // completes are queued at the else branch.
                    mLocalSource.getColumns(fromLocal, columnsCallback);
                } else {
                    // add to pending queue
                    columnsCallback.addCallback(callback);
                }
            }
        }else {
            // first from remote source
            mRemoteSource.getColumns(fromLocal, new DataCallback<List<FunnyColumn>>() {
                @Override
                public void onSuccess(@NonNull List<FunnyColumn> data) {
                    // cache data here
                    if (columns == null) {
                        columns = new ArrayList<FunnyColumn>(data);
                    } else {
                        columns.clear();
                        columns.addAll(data);
                    }
                    // save to local source
                    mLocalSource.saveColumns(data);
                    // On success the in-memory list is refreshed and the data saved locally, and
                    // only then is the caller notified. The caller receives the remote list itself
                    // rather than a copy.
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String message) {
                    callback.onFailure(errorCode, message);
                }
            });
        }
    }

    @Override
    public void saveColumns(List<FunnyColumn> columns) {
        // Null is ignored: neither the memory copy nor the local store changes.
        if(columns == null){
            return;
        }
        // cache data here
        if (this.columns == null) {
            // The incoming list is copied, so later changes by the caller do not reach the cache.
            this.columns = new ArrayList<FunnyColumn>(columns);
        } else {
            this.columns.clear();
            this.columns.addAll(columns);
        }
        // save to local source
        mLocalSource.saveColumns(columns);
    }


    @Override
    public void requestAction(int action, @NonNull DataCallback<Object> callback) {
        mRemoteSource.requestAction(action, callback);
    }

    public void removeCachedFunnies(int category, int qid, int pn, int ps) {
        // if cached
        final String key = buildCacheKey(category, qid, pn, ps);
        // Drops only the completed entry. A request still pending for this key is not cancelled
        // and stores its result when it succeeds.
        if (funnyCache.containsKey(key)) {
            funnyCache.remove(key);
        }
    }

    public void preloadFunnies() {
        DataCallback.SimpleDataCallback<List<Funny>> cb = new DataCallback.SimpleDataCallback<List<Funny>>();
        // Requests category 0, qid 0, page 1 with PAGE_SIZE2 items through DataHelper. The result
        // goes to a SimpleDataCallback, so the caller gets nothing back.
        DataHelper.getInstance().loadFunnies(0, 0, 1, JokeDataSource.PAGE_SIZE2, cb);
    }

    @NonNull
    public String buildCacheKey(int category, int qid, int pn, int ps) {
        // A fixed locale keeps %d formatting, and therefore the keys, the same on any device.
        // Example: (0, 0, 1, 10) gives "T0T0P1P10".
        return String.format(Locale.CHINA, "T%dT%dP%dP%d", category, qid, pn, ps);
    }
}
