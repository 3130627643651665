/*
 * Keeps the local copy of face stickers in step with the server's sticker list. The last server
 * response is stored in internal storage. Each sticker's audio file is stored at <external files
 * dir>/Sticker/<name>/<name>.mp3. updateStickers clears the sticker directory when the stored
 * version differs. checkStickerExistence builds a name-to-present map from the stored list.
 * downloadSticker and fetchSticker fetch missing files, and the names currently downloading are
 * tracked so a second request is refused. After release() the listener callbacks return early and
 * methods that read the cleared state should not be called.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.TLStickerResponse;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 负责对 人脸贴图的下载，使用等
 */

public class FaceHelper {

    private static final String TAG = "FaceHelper";
    private static final String STICKER_DIR_NAME = "Sticker";//贴图存储目录名
    private static final String STICKER_INFO_FILE_NAME = "sticker_info.dat";//贴图信息文件名

    private String filesDirPath;
    private String externalFilesDirPath;
    Handler mainHandler;
    OnStickerDownLoadCallback downloadCallback;
    /**
     * One entry per sticker in the stored list, rebuilt by each checkStickerExistence call. The
     * same map instance is returned to callers, so they see later rebuilds.
     */
    private HashMap<String, Boolean> stickerExistence = new HashMap<String, Boolean>();
    /**
     * Holds each name from the moment a download starts until its listener reports success or
     * error. It is what blocks duplicate downloads.
     */
    List<String> downloadingNames = new ArrayList<>();


    /**
     * If the external files directory is unavailable, externalFilesDirPath stays null while the
     * other paths still work.
     */
    public FaceHelper(){
        filesDirPath = QuokkaApp.initOnMainProcess().getFilesDir().getPath();
        File filesDir = QuokkaApp.initOnMainProcess().getExternalFilesDir(null);
        if (filesDir != null) {
            externalFilesDirPath = filesDir.getPath();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setDownLoadCallback(OnStickerDownLoadCallback callback){
        downloadCallback = callback;
    }

    /**
     * The version field gates a refresh. With no stored info or a different version, the whole
     * sticker directory is deleted and the new response is stored, so every sticker reads as
     * missing until it is downloaded again.
     */
    public void updateStickers(TLStickerResponse response) {
        TLStickerResponse oldInfo = loadStickerInfo();
        if (oldInfo == null || oldInfo.ver != response.ver) {
            //有更新 删除原贴图文件夹 保存新的info
            TLFileUtils.deletePath(externalFilesDirPath + File.separator + STICKER_DIR_NAME);
            saveStickerInfo(response);
        }
    }

    /**
     * 判断贴图是否存在
     */
    public HashMap<String, Boolean> checkStickerExistence(){
        // The map is cleared first, so a missing or unreadable info file yields an empty map
        // rather than stale entries.
        stickerExistence.clear();
        TLStickerResponse response = loadStickerInfo();
        if(null == response){
            return stickerExistence;
        }
        for(int i = 0; i < response.list.size(); i++){
            String filePath = externalFilesDirPath + File.separator + STICKER_DIR_NAME + File.separator + response.list.get(i).name
                    + File.separator + response.list.get(i).name + ".mp3";
            File file = new File(filePath);
            if(file.exists()){
                stickerExistence.put(response.list.get(i).name, true);
            }else{
                stickerExistence.put(response.list.get(i).name, false);
            }
        }
        return stickerExistence;
    }


    /**
     * Passing null deletes the stored info file. A write failure is only logged, which can leave
     * the old file in place.
     */
    public void saveStickerInfo(TLStickerResponse info) {
        String filePath = filesDirPath + File.separator + STICKER_INFO_FILE_NAME;
        File file = new File(filePath);
        if (null == info) {
            file.delete();
        } else {
            try {
                info.writeIntoFile(file);
            } catch (Exception e) {
                TLLogger.debug(TAG, "write sticker error: " + e.toString());
            }
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds some other type. Callers treat
     * null as "no sticker list yet".
     */
    public TLStickerResponse loadStickerInfo() {
        String oldFilePath = filesDirPath + File.separator + STICKER_INFO_FILE_NAME;
        File file = new File(oldFilePath);
        TLStickerResponse obj = null;
        try {
            Object o = TLUserBase.readObject(file);
            if (o instanceof TLStickerResponse) {
                obj = (TLStickerResponse) o;
            }
        } catch (Exception e) {
            TLLogger.debug(TAG, "read sticker error: " + e.toString());
        }
        return obj;
    }

    /**
     * A sticker that is downloading reports false even if an older file exists. A name that is not
     * in the map returns null, not false, because the value comes straight from HashMap.get.
     */
    public Boolean isStickerReady(String name) {
        if(downloadingNames.contains(name)){
            return false;
        }
        return stickerExistence.get(name);
    }

    /**
     * A null callback means the user started the download: toasts report start, duplicate, success
     * and failure. With a callback, no toast is shown and the result goes to the callback.
     */
    public void downloadSticker(final String name, final OnStickerDownOverCallback callback) {
        if(downloadingNames.contains(name)){
            //正在下载中则提示
            if(callback == null) {
                T.showToast(QuokkaApp.initOnMainProcess(), R.string.sticker_down_already);
            }
            return;
        }
        if(callback == null) {
            T.showToast(QuokkaApp.initOnMainProcess(), R.string.sticker_down_start);
        }
        // The name is marked before the info check, so the early onError below also un-marks it
        // and notifies listeners in the usual way.
        downloadingNames.add(name);
        //读取记录的TLStickerResponse 对象
        TLStickerResponse info = loadStickerInfo();

        DownLoadUtil.DownLoadListener listener = new DownLoadUtil.DownLoadListener() {

            @Override
            public void onStart() {

            }

            // Once release() has nulled the list, a late result is ignored. Otherwise the name is
            // un-marked and the existence map is rebuilt, so isStickerReady now reads true for
            // this sticker.
            @Override
            public void onSuccess(String filePath) {
                //下载成功后调用
                if (downloadingNames == null) {
                    return;
                }
                downloadingNames.remove(name);
                checkStickerExistence();
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFinished();
                }
                //有回调则回调 否则弹提示
                if(null != callback) {
                    callback.onDownloadSuccess(name, filePath);
                }else{
                    // The toast is posted to the main looper, so it is shown on the main thread
                    // whatever thread the listener runs on.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            T.showToast(QuokkaApp.initOnMainProcess(), R.string.sticker_down_success);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                //下载失败后调用
                if (downloadingNames == null) {
                    return;
                }
                downloadingNames.remove(name);
                TLLogger.debug(TAG, "errorMsg:" + errorMsg);
                if (downloadCallback != null) {
                    downloadCallback.onDownloadFinished();
                }
                //有回调则回调 否则弹提示
                if(null != callback) {
                    // A failure reaches a caller-supplied callback through onDownloadSuccess with
                    // a null path, not through onDownloadError, so callers must check the path.
                    callback.onDownloadSuccess(name, null);
                }else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            T.showToast(QuokkaApp.initOnMainProcess(), R.string.sticker_down_failure);
                        }
                    });
                }
            }
        };
        // Without stored info there is no bundle path for the URL, so the download fails at once
        // through the same listener path.
        if (info == null) {
            listener.onError("info == null");
            return;
        }
        //下载完成后 回调 onDownloadFinished 方法通知 完成下载
        String urlString = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + info.bundlePath + name + ".mp3";
        // For a sticker named "cat" with bundle path "b/", the URL ends in "/b/cat.mp3" and the
        // file goes to <external>/Sticker/cat/cat.mp3, the path that checkStickerExistence and
        // getStickerPath rebuild.
        String filePath = externalFilesDirPath + File.separator + STICKER_DIR_NAME + File.separator + name
                + File.separator + name + ".mp3";
        TLLogger.debugPlain(TAG, "startDownLoadSticker() called with: name = [" + name + "], downloadUrl:[" + urlString + "]. filePath:[" + filePath + "]");
        DownLoadUtil.getInstance().downloadByName(urlString, filePath, listener);
    }


    /**
     * 获取贴图的绝对路径
     *
     * @param name 贴图名称， 若名称为空 则返回 "none"
     * @return 贴图的绝对路径
     */
    public String getStickerPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return "none";
        }
        String filePath = externalFilesDirPath + File.separator + STICKER_DIR_NAME + File.separator + name
                + File.separator + name + ".mp3";
        return filePath;
    }

    /**
     * After this call the listener callbacks return early. isStickerReady, downloadSticker and
     * checkStickerExistence would throw on the nulled fields.
     */
    public void release(){
        stickerExistence.clear();
        stickerExistence = null;
        downloadingNames.clear();
        downloadingNames = null;
        mainHandler = null;
    }

    /**
     * 查询是否已经下载 该资源
     */
    public boolean isStickerDownloaded(String name){
        // Checks the disk directly instead of the cached map, so it sees files written since the
        // last existence check.
        if(TextUtils.isEmpty(name)){
            return false;
        }
        String filePath = externalFilesDirPath + File.separator + STICKER_DIR_NAME + File.separator + name
                + File.separator + name + ".mp3";
        File file = new File(filePath);
        if(file.exists()){
            return true;
        }
        return false;
    }

    /**
     * An empty name goes to onDownloadError. A file already on disk goes to onDownloadSuccess at
     * once with its path. Anything else starts a download with the same callback, which means no
     * toasts are shown.
     */
    public void fetchSticker(String name, final OnStickerDownOverCallback callback){
        if(TextUtils.isEmpty(name)){
            if(callback != null) {
                callback.onDownloadError(OnStickerDownOverCallback.ERROR_EMPTY_NAME, "name must not empty");
            }
        }else{
            if(isStickerDownloaded(name)) {
                if(callback != null) {
                    callback.onDownloadSuccess(name, getStickerPath(name));
                }
            }else{
                downloadSticker(name, callback);
            }
        }
    }


    /**
     * 贴图下载完成接口
     */
    public interface OnStickerDownLoadCallback {
        void onDownloadFinished();
    }

    /**
     * 贴图下载完成接口
     */
    public interface OnStickerDownOverCallback {
        /**
         * The only error code the shown code sends, used by fetchSticker for an empty name.
         */
        int ERROR_EMPTY_NAME = -1;
        void onDownloadSuccess(String name, String filePath);
        void onDownloadError(int errorCode, String errorMessage);
    }
}
