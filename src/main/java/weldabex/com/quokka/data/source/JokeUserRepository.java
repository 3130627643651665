/*
 * Singleton that validates each callback and then forwards follow-list requests to one wrapped
 * JokeUserDataSource. The wrapped source is fixed by the first getInstance call and must not be
 * null. Both methods pass their arguments through unchanged.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;

import java.util.List;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;

public class JokeUserRepository implements JokeUserDataSource {
    private static volatile JokeUserRepository instance = null;
    private JokeUserDataSource mDataSource;

    public static JokeUserRepository getInstance(@NonNull JokeUserDataSource dataSource) {
        if(instance == null) {
            synchronized (JokeUserRepository.class) {
                // Double-checked creation. After the first call the argument is ignored.
                if(instance == null) {
                    instance = new JokeUserRepository(dataSource);
                }
            }
        }

        return instance;
    }

    private JokeUserRepository(@NonNull JokeUserDataSource dataSource) {
        mDataSource = Preconditions.checkNotNull(dataSource);
    }

    @Override
    public void getFollows(int offset, int limit, int gender, @NonNull DataCallback<List<FunnyFollow>> callback) {
        // A null callback fails here, before the wrapped source is called.
        Preconditions.checkNotNull(callback);
        mDataSource.getFollows(offset, limit, gender, callback);
    }

    @Override
    public void getFollowsByUser(String uin, @NonNull DataCallback<List<FunnyFollow>> callback) {
        Preconditions.checkNotNull(callback);
        mDataSource.getFollowsByUser(uin, callback);
    }
}
