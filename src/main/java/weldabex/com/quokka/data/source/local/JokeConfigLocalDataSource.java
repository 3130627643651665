/*
 * Caches the joke channel's ad list in shared preferences under one fixed key. Both calls run on
 * the disk I/O executor. loadAds reports through a UiDataCallback, and saveAds writes without any
 * completion signal. One instance is created lazily and keeps the executors from the first call.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;

import com.weldabex.base.BaseApp;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.Preconditions;

import java.util.List;

import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeConfigDataSource;

/**
 * 段子频道配置数据
 */

public class JokeConfigLocalDataSource implements JokeConfigDataSource {

    /**
     * saveAds and loadAds must use this same key for stored ads to be read back.
     */
    public static final String ADINFO_KEY = "new_global_config_adinfo";

    private static volatile JokeConfigLocalDataSource instance;
    private AppExecutors executors;

    /**
     * Only the first call's executors are kept; later arguments are ignored.
     */
    public static JokeConfigLocalDataSource getInstance(AppExecutors executors) {
        if (instance == null) {
            synchronized (JokeConfigLocalDataSource.class) {
                if (instance == null) {
                    instance = new JokeConfigLocalDataSource(executors);
                }
            }
        }
        return instance;
    }

    private JokeConfigLocalDataSource(AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    @Override
    public void loadAds(@NonNull final DataCallback<List<TLADInfo>> callback) {
        final UiDataCallback<List<TLADInfo>> callback1 = new UiDataCallback<>(executors, callback);
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The stored object is cast to a list without a type check; when nothing has been
                // stored the result is null and is reported as failure code -1.
                List<TLADInfo> data = (List<TLADInfo>) SharedPreferencesUtil.getObject(BaseApp.getInstance(), ADINFO_KEY);
                if (data != null) {
                    callback1.onSuccess(data);
                } else {
                    callback1.onFailure(-1, null);
                }
            }
        });
    }

    @Override
    public void saveAds(@NonNull final List<TLADInfo> data) {
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The write is queued, not done on the calling thread, so whether a loadAds that
                // follows sees it depends on the order in which the disk executor runs tasks.
                SharedPreferencesUtil.putObject(BaseApp.getInstance(), ADINFO_KEY, data);
            }
        });
    }
}
