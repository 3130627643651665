package weldabex.com.quokka.common.util.network.http.okhttp.listener;

/**
 * @Description: Download文件的监听
 */

public interface DisposeDownloadListener<T> extends DisposeDataListener<T> {

    /**
     * 下载
     *
     * @param progress 进度
     */
    void onProgress(int progress);

}
