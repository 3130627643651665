/*
 * Contract for reading follow lists, either paged with a gender filter or for a single user
 * identified by a string.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.module.joke.bean.FunnyFollow;

public interface JokeUserDataSource extends IDataSource {

    /**
     * 获取关注列表
     */
    void getFollows(int offset, int limit, int gender, @NonNull DataCallback<List<FunnyFollow>> callback);

    /**
     * JokeUserRepository names this parameter uin and passes it through unchanged.
     */
    void getFollowsByUser(String userID, @NonNull DataCallback<List<FunnyFollow>> callback);
}
