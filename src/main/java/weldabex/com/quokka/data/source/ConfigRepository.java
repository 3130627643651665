/*
 * Serves the config from a memory copy, then a remote source, then a local source. A load with no
 * memory copy asks the remote source; on success the result is kept in memory, written to the
 * local source and handed to the caller, and on failure the caller's callback goes straight to the
 * local source. A save sets the memory copy and writes through to the local source. One shared
 * instance is created on first request.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.common.util.Preconditions;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.earnings.ConfigBean;

public class ConfigRepository implements ConfigDataSource {
    private static final String TAG = "ConfigRepository";
    private ConfigDataSource remoteSource;
    ConfigDataSource localSource;

    private static volatile ConfigRepository instance;

    /**
     * Double-checked locking over the volatile field; once the instance exists, the sources passed
     * to later calls are ignored.
     */
    public static ConfigRepository getInstance(@NonNull ConfigDataSource remoteSource,
                                               @NonNull ConfigDataSource localSource){
        if(instance == null){
            synchronized (ConfigRepository.class){
                if(instance == null){
                    instance = new ConfigRepository(remoteSource, localSource);
                }
            }
        }

        return instance;
    }

    private ConfigRepository(ConfigDataSource remoteSource, ConfigDataSource localSource){
        this.remoteSource = Preconditions.checkNotNull(remoteSource);
        this.localSource = Preconditions.checkNotNull(localSource);
    }

    ConfigBean config;

    @Override
    public void loadConfig(@NonNull final DataCallback<ConfigBean> callback) {
        Preconditions.checkNotNull(callback);

        if(config != null){
            callback.onSuccess(config);
        }else{
            this.remoteSource.loadConfig(new DataCallback<ConfigBean>() {
                @Override
                public void onSuccess(@NonNull ConfigBean bean) {
                    config = bean;
                    // The local copy is refreshed only by a successful remote load or a save, so a
                    // failed remote load leaves it as it was.
                    localSource.saveConfig(config);
                    callback.onSuccess(config);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage) {
                    // Fall back to the locally stored config
                    localSource.loadConfig(callback);
                }
            });
        }
    }

    @Override
    public void saveConfig(@NonNull ConfigBean config) {
        Preconditions.checkNotNull(config);

        this.config = config;
        this.localSource.saveConfig(config);
    }
}
