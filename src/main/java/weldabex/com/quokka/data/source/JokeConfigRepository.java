/*
 * Serves the advertisement list from a shared in-memory list, then the remote source, then the
 * local source, in that order. A successful remote load refills the memory list and persists the
 * same entries locally. A remote failure hands the caller's callback straight to the local source.
 * saveAds writes to both the memory list and local storage, so later loadAds calls answer from
 * memory without a request.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.source.local.JokeConfigLocalDataSource;
import weldabex.com.quokka.data.source.remote.JokeConfigRemoteDataSource;

public class JokeConfigRepository implements JokeConfigDataSource {
    private static final String TAG = "JokeConfigRepository";

    private static volatile JokeConfigRepository instance;
    JokeConfigDataSource localSource;
    /**
     * Never null, since the constructor creates it. An empty list means loadAds must go to the
     * remote source.
     */
    List<TLADInfo> adCache;
    private JokeConfigDataSource remoteSource;

    private JokeConfigRepository(JokeConfigDataSource localSource, JokeConfigDataSource remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        adCache = new ArrayList<>();
    }

    /**
     * The arguments matter only on the first call; after that the existing instance is returned
     * unchanged.
     */
    public static JokeConfigRepository getInstance(JokeConfigLocalDataSource localSource, JokeConfigRemoteDataSource remoteSource) {
        if (instance == null) {
            synchronized (JokeConfigRepository.class) {
                if (instance == null) {
                    instance = new JokeConfigRepository(localSource, remoteSource);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAds(@NonNull final DataCallback<List<TLADInfo>> callback) {
        Preconditions.checkNotNull(callback);
        if (!TLListUtils.isEmpty(adCache)) {
            // Hands out the shared list itself, so later clear and addAll calls change what this
            // caller holds.
            callback.onSuccess(adCache);
            return;
        }
        remoteSource.loadAds(new DataCallback<List<TLADInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLADInfo> entry) {
                // Clearing first makes the memory list mirror this remote response instead of
                // accumulating entries across loads.
                adCache.clear();
                adCache.addAll(entry);
                localSource.saveAds(entry);
                callback.onSuccess(entry);
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                // Local results bypass adCache, so it stays empty and the next loadAds tries the
                // remote source again.
                localSource.loadAds(callback);
            }
        });
    }

    @Override
    public void saveAds(@NonNull List<TLADInfo> adList) {
        Preconditions.checkNotNull(adList);
        // Replaces the memory copy, then persists the same entries locally.
        List<TLADInfo> copy = new ArrayList<>(adList);
        adCache.clear();
        adCache.addAll(copy);
        localSource.saveAds(copy);
    }
}
