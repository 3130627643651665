package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.DataCallback;

class JokeConfigRemoteDataSource$1 implements Runnable {
    final JokeConfigRemoteDataSource source;
    final DataCallback callback;

    JokeConfigRemoteDataSource$1(JokeConfigRemoteDataSource dataSource, DataCallback dataCallback) {
        source = dataSource;
        callback = dataCallback;
    }

    @Override
    public void run() {
        // The three numbers are fixed here, so callers of loadAds cannot change them.
        source.requestManager.requestBannerList(5, 1, 10, new JokeConfigRemoteDataSource$1$1(this));
    }

}
