package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.UiDataCallback;

/**
 * Task for getColumns. It builds the column handler when run and sends requestFunnyColumn through
 * the request manager.
 */
class JokeRemoteDataSource$4 implements Runnable {
    final JokeRemoteDataSource source;
    final UiDataCallback callback;

    JokeRemoteDataSource$4(JokeRemoteDataSource dataSource, UiDataCallback uiDataCallback) {

        source = dataSource;
        callback = uiDataCallback;
    }

    @Override
    public void run() {
        JokeRemoteDataSource$4$1 handler = new JokeRemoteDataSource$4$1(this);
        source.requestManager.requestFunnyColumn(handler);
    }
}
