/*
 * Singleton that holds a NearbyRemoteRepository and declares no methods of its own. The first
 * getInstance call decides which remote repository it keeps.
 */
package weldabex.com.quokka.data.source;

import weldabex.com.quokka.data.source.remote.NearbyRemoteRepository;

public class NearbyRepository implements INearbyDataSource {
    private static final String TAG = "NearbyRepository";

    private static volatile NearbyRepository instance = null;
    private NearbyRemoteRepository remoteRepository;

    public static NearbyRepository getInstance(NearbyRemoteRepository remoteRepository) {
        if(instance == null) {
            synchronized (NearbyRepository.class) {
                if(instance == null) {
                    instance = new NearbyRepository(remoteRepository);
                }
            }
        }

        return instance;
    }

    /**
     * The remote repository is stored as given, with no null check.
     */
    private NearbyRepository(NearbyRemoteRepository remoteRepository) {
        this.remoteRepository = remoteRepository;
    }
}
