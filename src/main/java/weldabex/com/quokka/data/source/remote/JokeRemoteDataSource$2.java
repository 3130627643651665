package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.UiDataCallback;

/**
 * Task for getFollowResult. maker, page and user are stored as typeId, page and pageSize and sent
 * to updateFunnyFollow in that order.
 */
class JokeRemoteDataSource$2 implements Runnable {
    final int typeId;
    final int page;
    final int pageSize;
    final UiDataCallback callback;
    final JokeRemoteDataSource source;

    JokeRemoteDataSource$2(JokeRemoteDataSource dataSource, int i, int j, int k, UiDataCallback uiDataCallback) {
        source = dataSource;
        typeId = i;
        page = j;
        pageSize = k;
        callback = uiDataCallback;
    }

    @Override
    public void run() {
        source.requestManager.updateFunnyFollow(typeId, page, pageSize, new JokeRemoteDataSource$2$1(this));
    }
}
