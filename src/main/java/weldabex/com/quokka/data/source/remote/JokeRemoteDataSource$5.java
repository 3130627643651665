package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.DataCallback;

/**
 * Task for requestAction. The action code is sent to deleteFunnyComment as type, and the callback
 * is used unwrapped.
 */
class JokeRemoteDataSource$5 implements Runnable {
    final int type;
    final DataCallback callback;
    final JokeRemoteDataSource source;

    JokeRemoteDataSource$5(JokeRemoteDataSource dataSource, int i, DataCallback dataCallback) {
        source = dataSource;
        type = i;
        callback = dataCallback;
    }

    @Override
    public void run() {
        JokeRemoteDataSource$5$1 handler = new JokeRemoteDataSource$5$1(this);
        source.requestManager.deleteFunnyComment(type, handler);
    }
}
