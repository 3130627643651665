/*
 * Serves user profiles from three tiers: an in-memory map, the wrapped UserInfoDataSource, and a
 * person-info HTTP request. At each tier it only asks for users whose cached version is lower than
 * the requested one. getUserInfos and getUserInfo check the map first and pass misses to
 * dataSource. They copy whatever dataSource returns into the map and send users that are still
 * stale to the server. Each server result goes through saveUserInfo, which writes both dataSource
 * and the map, so later calls are served without a request.
 */
package weldabex.com.quokka.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.data.DataCallback;

/**
 * 客户端可能很频繁地调用该方法获取用户信息，缓存最新的一些用户信息可以避免不必要的请求，提升用户体验
 */
public class UserInfoRepository implements UserInfoDataSource {
  /**
   * Shared by all callers: getInstance builds it once under double-checked locking, and later
   * calls ignore their argument and return the first instance.
   */
  private static volatile UserInfoRepository instance;
  private UserInfoDataSource dataSource;
  /**
   * Keyed by numUin and created lazily on the first write, so it stays null until something is
   * stored; getCachedUserInfo allows for that.
   */
  Map<Integer, TLUserInfo> userInfoCache;
  TLQuokkaHttpRequestManager httpManager;

  //使用单例模式
  public static UserInfoRepository getInstance(UserInfoDataSource userInfoDataSource) {
    if (instance == null) {
      synchronized (UserInfoRepository.class) {
        if (instance == null) {
          instance = new UserInfoRepository(userInfoDataSource);
        }
      }
    }
    return instance;
  }

  //避免new UserInfoRepository
  private UserInfoRepository(@NonNull UserInfoDataSource userInfoDataSource) {
    dataSource = Preconditions.checkNotNull(userInfoDataSource);
    httpManager = new TLQuokkaHttpRequestManager();
  }

  /**
   * Returns one entry per input VerUser, in input order, each read back from the cache after the
   * tiers have filled it. Example: asked for A v3 and B v5 with A v3 and B v4 cached, only B goes
   * to dataSource; if it still returns B v4, B is fetched remotely, then A and B are both read
   * from the cache.
   */
  @Override
  public void getUserInfos(@NonNull List<VerUser> list, @NonNull DataCallback<List<TLUserInfo>> callback) {
    Preconditions.checkNotNull(list);
    Preconditions.checkNotNull(callback);

    // Each branch below fills this list once from the full input list, just before calling
    // onSuccess.
    final ArrayList<TLUserInfo> resultInfos = new ArrayList<>(TLListUtils.size(list));
    final List<VerUser> requestList = filterStaleUsers(list);

    //已经全部有最新版本本地数据,直接返回成功
    if (TLListUtils.isEmpty(requestList)) {
      for (VerUser verUser : list) {
        TLUserInfo userInfo = getCachedUserInfo(verUser.uin);
        resultInfos.add(userInfo);
      }
      callback.onSuccess(resultInfos);
      return;
    }

    dataSource.getUserInfos(requestList, new DataCallback<List<TLUserInfo>>() {
      @Override
      public void onSuccess(@NonNull List<TLUserInfo> local) {
        if (userInfoCache == null) {
          userInfoCache = new LinkedHashMap<>();
        }

        //先全部保存下来
        for (TLUserInfo userInfo : local) {
          userInfoCache.put(userInfo.numUin(), userInfo);
        }

        //本地数据仍然过时的用户，从服务器请求
        final List<VerUser> staleList = filterStaleUsers(requestList);
        if (TLListUtils.isEmpty(staleList)) {
          for (VerUser verUser : list) {
            TLUserInfo userInfo = getCachedUserInfo(verUser.uin);
            resultInfos.add(userInfo);
          }
          callback.onSuccess(resultInfos);
          return;
        }

        fetchRemoteUsers(staleList);
      }

      @Override
      public void onFailure(int errorCode, @Nullable String msg) {    //本地读取失败，直接从服务器请求
        // When the local read fails, every user that was stale in the cache is requested, not just
        // some.
        fetchRemoteUsers(requestList);
      }

      public void fetchRemoteUsers(@NonNull List<VerUser> verUsers) {
        // The request body is the JSON array of uin/version pairs.
        String json = GsonBinder.toJson(verUsers);
        httpManager.requestPersonInfoList(new TLHttpDefaultResponseHandler() {
          @Override
          protected void onDataSuccess(@NonNull String responseTag, JSONObject body) {
            ArrayList<UserInfoResponse> userInfoResponses = GsonBinder.fromJsonData(body,
                    new TypeToken<ArrayList<UserInfoResponse>>() {
                    }.getType());

            // A null or empty response list is routed to onError2, so the caller gets onFailure
            // and never onSuccess.
            if (TLListUtils.isEmpty(userInfoResponses)) {
              onError2(responseTag, -4003, body);
              return;
            }

            // A null element aborts with failure, but responses before it have already been saved.
            for (UserInfoResponse response : userInfoResponses) {
              if (response == null) {
                onError2(responseTag, -10, body);
                return;
              }

              TLUserInfo userInfo = new TLUserInfo(response);
              saveUserInfo(userInfo);
            }

            //保证客户端得到数据，接口不能省略不返回数据的用户
            for (VerUser verUser : list) {
              // A user missing from both the cache and the response adds null at its position.
              TLUserInfo userInfo = getCachedUserInfo(verUser.uin);
              resultInfos.add(userInfo);
            }
            callback.onSuccess(resultInfos);
          }

          @Override
          protected void onError2(String responseTag, int errorCode, JSONObject errorBody) {
            super.onError2(responseTag, errorCode, errorBody);
            // Runs the base handling first, then passes the error code and the message extracted
            // from the body to the caller.
            callback.onFailure(errorCode, extractMessage(errorBody));
          }
        }, json);
      }
    });
  }

  /**
   * 将verUsers中版本有过时的信息过滤出来
   *
   * @param verUsers
   * @return 过时用户列表
   */
  private List<VerUser> filterStaleUsers(@NonNull List<VerUser> verUsers) {
    // A user is stale when uncached or when the cached version is strictly lower; for a request of
    // version 5, a cached 4 is stale and a cached 5 is not.
    ArrayList<VerUser> staleList = new ArrayList<>();

    for (VerUser user : verUsers) {
      TLUserInfo info = getCachedUserInfo(user.uin);
      if (info == null || info.getVersion() < user.version) {
        staleList.add(user);
      }
    }
    return staleList;
  }

  /**
   * A cache hit at or above the version answers synchronously. An older cached entry goes straight
   * to the server and skips dataSource; only a full cache miss asks dataSource first.
   */
  @Override
  public void getUserInfo(int uin, int version, @NonNull DataCallback<TLUserInfo> callback) {
    Preconditions.checkNotNull(callback);

    TLUserInfo userInfo = getCachedUserInfo(uin);

    //获取缓存中最新的数据，如果有，就立即返回
    if (userInfo != null && userInfo.getVersion() >= version) {
      callback.onSuccess(userInfo);
      return;
    }

    if (userInfo != null) {
      fetchUserInfo(uin, version, callback);
    } else {        //本地缓存没有该用户
      dataSource.getUserInfo(uin, version, new DataCallback<TLUserInfo>() {
        @Override
        public void onSuccess(@NonNull TLUserInfo local) {
          if (userInfoCache == null) {
            userInfoCache = new LinkedHashMap<>();
          }

          //先保存下来
          userInfoCache.put(local.numUin(), local);
          if (local.getVersion() < version) {
            fetchUserInfo(uin, version, callback);
            return;
          }
          callback.onSuccess(local);
        }

        @Override
        public void onFailure(int errorCode, @Nullable String msg) {
          fetchUserInfo(uin, version, callback);
        }
      });
    }
  }

  /**
   * Wraps the single user in a one-element list because it uses the same list endpoint as
   * getUserInfos; only the first response element is used.
   */
  final void fetchUserInfo(int uin, int version, @NonNull final DataCallback<TLUserInfo> callback) {
    VerUser verUser = new VerUser(uin, version);
    ArrayList<VerUser> verUsers = new ArrayList<>(1);
    verUsers.add(verUser);
    String json = GsonBinder.toJson(verUsers);

    httpManager.requestPersonInfoList(new TLHttpDefaultResponseHandler() {
      @Override
      protected void onDataSuccess(@NonNull String responseTag, JSONObject body) {
        ArrayList<UserInfoResponse> userInfoResponses = GsonBinder.fromJsonData(body,
                new TypeToken<ArrayList<UserInfoResponse>>() {
                }.getType());

        UserInfoResponse response = TLListUtils.getItem(userInfoResponses, 0);

        // Covers both an empty or missing list and a null first element, and reports either as a
        // failure.
        if (response == null) {
          onError2(responseTag, -10, body);
          return;
        }
        TLUserInfo userInfo = new TLUserInfo(response);
        saveUserInfo(userInfo);
        callback.onSuccess(userInfo);
      }

      @Override
      protected void onError2(String responseTag, int errorCode, JSONObject errorBody) {
        super.onError2(responseTag, errorCode, errorBody);
        callback.onFailure(errorCode, extractMessage(errorBody));
      }
    }, json);
  }

  @Override
  public void saveUserInfo(TLUserInfo userInfo) {
    if (userInfo == null) {
      return;
    }

    // Persisted before being cached; a null userInfo was already ignored above.
    dataSource.saveUserInfo(userInfo);

    if (userInfoCache == null) {
      userInfoCache = new LinkedHashMap<>();
    }

    userInfoCache.put(userInfo.numUin(), userInfo);
  }

  @Nullable
  private TLUserInfo getCachedUserInfo(int uin) {
    TLUserInfo userInfo = null;

    // Returns null when the map is unset, empty, or lacks the uin.
    if (userInfoCache != null && !userInfoCache.isEmpty()) {
      userInfo = userInfoCache.get(uin);
    }
    return userInfo;
  }
}
