/*
 * Stores the joke channel's column list as a JSON string through TLUserSpHelper under the key
 * "joke_page" and reads it back. getColumns and saveColumns run on the disk I/O executor.
 * getColumns reports through a UiDataCallback and falls back to default columns when nothing is
 * cached. One instance is created lazily and keeps the executors from the first call.
 */
package weldabex.com.quokka.data.source.local;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppExecutors;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.UiDataCallback;
import weldabex.com.quokka.data.source.JokeDataSource;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyColumn;
import weldabex.com.quokka.module.joke.bean.JokeUserPageInfo;
import weldabex.com.quokka.module.usercenter.myjoke.JokeFollowResult;

/**
 * 段子本地数据
 */

public class JokeLocalDataSource implements JokeDataSource {

    /**
     * volatile so the unlocked check in getInstance never sees a partly built instance.
     */
    private static volatile JokeLocalDataSource instance;
    private AppExecutors executors;

    private JokeLocalDataSource(@NonNull AppExecutors executors) {
        this.executors = Preconditions.checkNotNull(executors);
    }

    /**
     * Only the first call builds the instance; the executors passed later are ignored.
     */
    public static JokeLocalDataSource getInstance(@NonNull AppExecutors executors) {
        if (instance == null) {
            synchronized (JokeLocalDataSource.class) {
                if (instance == null) {
                    instance = new JokeLocalDataSource(executors);
                }
            }
        }
        return instance;
    }

    @Override
    public void getFunnies(int type, int topicId, int offset, int count, DataCallback<List<Funny>> callback) {
    }

    @Override
    public void getUserPage(final int type, final int uin, final int index, @NonNull final DataCallback<JokeUserPageInfo> callback) {

    }

    @Override
    public void getColumns(final boolean refresh, @NonNull final DataCallback<List<FunnyColumn>> callback) {
        final UiDataCallback<List<FunnyColumn>> callback1 = new UiDataCallback<>(executors, callback);
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //先加载缓存
                String jokePage = TLUserSpHelper.getInstance().getString("joke_page", null);
                // A missing or empty cache is not an error: the default columns from
                // FunnyColumn.createDefaultColumns are returned as success.
                if (TextUtil.isEmpty(jokePage)) {
                    callback1.onSuccess(FunnyColumn.createDefaultColumns());
                } else {
                    // The anonymous TypeToken subclass keeps the ArrayList<FunnyColumn> element
                    // type at runtime, so Gson builds FunnyColumn objects rather than generic
                    // maps.
                    List<FunnyColumn> columns = (List<FunnyColumn>) GsonBinder.fromJson(jokePage, new TypeToken<ArrayList<FunnyColumn>>() {
                    }.getType());
                    // A parse that yields null is reported as failure code -1001. That code sets
                    // it apart from the -1 the other local sources use when data is missing.
                    if (columns == null) {
                        callback1.onFailure(-1001, null);
                    } else {
                        callback1.onSuccess(columns);
                    }
                }
            }
        });
    }

    @Override
    public void saveColumns(final List<FunnyColumn> columns) {
        executors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Written with the same GsonBinder and key that getColumns reads, so a saved list
                // comes back as the same columns on the next load.
                String content = GsonBinder.toJson(columns);
                TLUserSpHelper.getInstance().putString("joke_page", content);
            }
        });
    }

    @Override
    public void getFollowResult(final int uin, final int action, final int type, @NonNull DataCallback<JokeFollowResult> callback) {

    }

    @Override
    public void requestAction(final int funnyId, @NonNull DataCallback<Object> callback) {

    }

    @Override
    public void fetchFunnies(int offset, int count, int type, TLHttpDataResponseHandler<ArrayList<Funny>> handler) {

    }

    @Override
    public void fetchDefault(TLHttpDataResponseHandler handler) {

    }

    @Override
    public void fetchFunnyPage(int appid, int m, boolean hotFirst, TLHttpDataResponseHandler handler) {

    }
}
