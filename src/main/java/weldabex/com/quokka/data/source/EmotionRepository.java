/*
 * Keeps emotion lists per package id in an in-memory map tied to one user, in front of an HTTP
 * album request and a wrapped source. A load answers from the map when the map still belongs to
 * the current user and holds the package. Otherwise it requests the album over HTTP, stores the
 * image list through saveEmotions and returns it. On an HTTP error it passes the caller's callback
 * to the wrapped source. Saving writes through to the wrapped source before the map. One shared
 * instance is created on first request.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLAlbum;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;

public class EmotionRepository implements EmotionDataSource {
    private static final String TAG = "EmotionRepository";
    private static volatile EmotionRepository instance;

    EmotionDataSource remoteSource;
    Map<String, List<TLEmotion>> emotionCache;

    /**
     * The user the cache was filled for, passed to TLUserManager.isCurrentUin() to decide whether
     * the cache still holds.
     */
    private int userId = 0;
    private TLQuokkaHttpRequestManager httpManager;

    private EmotionRepository(@NonNull EmotionDataSource source){
        remoteSource = source;
        httpManager = new TLQuokkaHttpRequestManager();
    }

    /**
     * Double-checked locking over the volatile field; a source passed after the first call is
     * ignored.
     */
    public static EmotionRepository getInstance(@NonNull EmotionDataSource source){
        if(instance == null){
            synchronized (EmotionRepository.class){
                if(instance == null){
                    instance = new EmotionRepository(source);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadEmotions(@NonNull final String packageId, @NonNull final DataCallback<List<TLEmotion>> callback) {
        Preconditions.checkNotNull(packageId);
        Preconditions.checkNotNull(callback);

        List<TLEmotion> cacheEmoji;
        // The lookup inside the condition runs only when the map exists and is still valid. Saved
        // lists are never null, so a package stored as an empty list counts as a hit and skips the
        // request.
        if(emotionCache != null && !isCacheInvalid() && (cacheEmoji = emotionCache.get(packageId)) != null){
            callback.onSuccess(cacheEmoji);
        }else{
            httpManager.requestEmojiAlbumDefault(packageId, new TLHttpDefaultResponseHandler(){
                @Override
                protected void onDataSuccess(@NonNull String respcd, @NonNull JSONObject jsonObject) {
                    TLAlbum resp = GsonBinder.fromJsonData(jsonObject, TLAlbum.class);
                    // A missing album or missing image list becomes an empty list, so the callback
                    // never gets null and the package is cached as empty.
                    ArrayList<TLEmotion> emoticonArrayList = resp != null ? resp.getImgList() : null;
                    if(emoticonArrayList == null){
                        emoticonArrayList = new ArrayList<TLEmotion>();
                    }

                    saveEmotions(packageId, emoticonArrayList);

                    callback.onSuccess(emoticonArrayList);
                }

                @Override
                protected void onError2(String errMsg, int errCode, JSONObject jsonObject) {
                    super.onError2(errMsg, errCode, jsonObject);

                    // Request failed: let the wrapped source answer instead
                    remoteSource.loadEmotions(packageId, callback);
                }
            });
        }
    }

    @Override
    public void saveEmotions(@NonNull String packageId, List<TLEmotion> emotions) {
        Preconditions.checkNotNull(packageId);

        // An invalid cache loses every package, not just this one, and then belongs to the current
        // user.
        if(isCacheInvalid()){
            if(emotionCache != null){
                emotionCache.clear();
            }
            TLUserInfo user = TLUserManager.getUserInfo();
            // With no user info the owner is recorded as 0.
            userId = user != null ? user.numUin() : 0;
        }

        if(emotionCache == null){
            emotionCache = new LinkedHashMap<>();
        }

        if(emotions == null){
            emotions = new ArrayList<>();
        }

        // The wrapped source and the map receive the same list object, with the wrapped source
        // first.
        remoteSource.saveEmotions(packageId, emotions);

        emotionCache.put(packageId, emotions);
    }

    /**
     * The cache counts as invalid whenever TLUserManager.isCurrentUin does not accept the stored
     * userId.
     */
    private boolean isCacheInvalid(){
        boolean uinChanged = TLUserManager.isCurrentUin(userId);

        return !uinChanged;
    }
}
