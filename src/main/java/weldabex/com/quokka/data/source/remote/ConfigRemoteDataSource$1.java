package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.DataCallback;

/**
 * Reads the source's request manager only when run, so loadConfig must set that manager before
 * executing this task.
 */
class ConfigRemoteDataSource$1 implements Runnable{
    final ConfigRemoteDataSource source;
    final DataCallback callback;

    ConfigRemoteDataSource$1(ConfigRemoteDataSource dataSource, DataCallback dataCallback) {
        source = dataSource;
        callback = dataCallback;
    }

    @Override
    public void run() {
        source.requestManager.requestConfig(new ConfigRemoteDataSource$1$1(this));
    }
}
