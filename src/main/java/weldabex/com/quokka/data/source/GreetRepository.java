package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.base.util.AppExecutors;
import com.weldabex.db.TLDBGreet;
import com.weldabex.db.tool.TLDBGreetDaoTool;

import weldabex.com.quokka.data.BaseDataManager;

/**
 * Greetings stored on this device, read on the disk thread.
 */
public class GreetRepository extends BaseDataManager {

    private static volatile GreetRepository instance;

    public static GreetRepository getInstance(@NonNull AppExecutors executors) {
        if (instance == null) {
            synchronized (GreetRepository.class) {
                if (instance == null) {
                    instance = new GreetRepository(executors);
                }
            }
        }
        return instance;
    }

    private GreetRepository(AppExecutors executors) {
        super(executors);
    }

    /**
     * The newest greeting from fromUin to toUin; the callback gets null when there is none.
     */
    public void loadGreet(final int fromUin, final int toUin, @NonNull IDataManagerCallback<TLDBGreet> callback) {
        load(new Loader<TLDBGreet>() {
            @Override
            public TLDBGreet load() {
                return TLDBGreetDaoTool.getInstance().findLatestGreet(fromUin, toUin);
            }
        }, callback);
    }
}
