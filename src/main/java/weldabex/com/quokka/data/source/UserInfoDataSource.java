/*
 * Contract for loading user info, singly or as a batch of VerUser entries, and for saving one
 * record.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;

import java.util.List;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.data.DataCallback;

public interface UserInfoDataSource {
    /**
     * expireInterval is passed along with the id and a callback.
     */
    void getUserInfo(int userId, int expireInterval, @NonNull DataCallback<TLUserInfo> callback);
    void getUserInfos(@NonNull List<VerUser> users, @NonNull DataCallback<List<TLUserInfo>> callback);
    void saveUserInfo(@NonNull TLUserInfo info);
}
