/*
 * Keeps one lazily created instance for nearby-people data, using double-checked locking. Only the
 * executors from the first getInstance call are stored, and unlike the other remote sources here
 * they are not null-checked.
 */
package weldabex.com.quokka.data.source.remote;

import com.weldabex.base.util.AppExecutors;

import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.source.INearbyDataSource;

/**
 * 附近的人
 */
public class NearbyRemoteRepository implements INearbyDataSource {

    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed instance.
     */
    private static volatile NearbyRemoteRepository instance;

    private TLQuokkaHttpRequestManager requestManager;

    private AppExecutors executors;

    private NearbyRemoteRepository(AppExecutors executors)
    {
        this.executors = executors;
    }

    public static NearbyRemoteRepository getInstance(AppExecutors executors)
    {
        if(instance == null)
        {
            synchronized (NearbyRemoteRepository.class)
            {
                if(instance == null)
                {
                    instance = new NearbyRemoteRepository(executors);
                }
            }
        }
        return instance;
    }
}
