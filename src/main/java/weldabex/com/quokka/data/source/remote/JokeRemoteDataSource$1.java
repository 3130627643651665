package weldabex.com.quokka.data.source.remote;

import weldabex.com.quokka.data.UiDataCallback;

/**
 * Task for getUserPage. The caller's maker, page and user are stored as typeId, page and pageSize
 * and sent to requestFunnyOwnerInfo in that order.
 */
class JokeRemoteDataSource$1 implements Runnable {
    final int typeId;
    final int page;
    final int pageSize;
    final UiDataCallback callback;
    final JokeRemoteDataSource source;

    JokeRemoteDataSource$1(JokeRemoteDataSource dataSource, int i, int j, int k, UiDataCallback uiDataCallback) {

        source = dataSource;
        typeId = i;
        page = j;
        pageSize = k;
        callback = uiDataCallback;
    }

    @Override
    public void run() {
        source.requestManager.requestFunnyOwnerInfo(typeId, page, pageSize, new JokeRemoteDataSource$1$1(this));
    }
}
