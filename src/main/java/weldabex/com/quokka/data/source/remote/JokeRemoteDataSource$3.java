package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.UiDataCallback;

/**
 * Task for getFunnies. The caller's maker is stored as index and sent last to getFunnyList, which
 * goes through the OkHttp manager rather than the request manager.
 */
class JokeRemoteDataSource$3 implements Runnable {
    final int channel;
    final int page;
    final int pageSize;
    final int index;
    final UiDataCallback callback;
    final JokeRemoteDataSource source;

    JokeRemoteDataSource$3(JokeRemoteDataSource dataSource, UiDataCallback uiDataCallback, int i, int j, int k, int l) {

        source = dataSource;
        callback = uiDataCallback;
        channel = i;
        page = j;
        pageSize = k;
        index = l;
    }

    @Override
    public void run() {
        JokeRemoteDataSource$3$1 requestCallback = new JokeRemoteDataSource$3$1(this);
        source.okHttpManager.getFunnyList(channel, page, pageSize, index, requestCallback);
    }
}
