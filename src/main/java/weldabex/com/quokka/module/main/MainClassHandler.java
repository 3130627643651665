package weldabex.com.quokka.module.main;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.BaseApp;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AESUtil;
import com.weldabex.base.util.RobotUtil;
import com.weldabex.base.util.RootUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBRemarkDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.db.tool.TLDataVersionTool;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.TLVersionList;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.device.DeviceInfo;
import weldabex.com.quokka.module.device.GyroInfo;
import weldabex.com.quokka.module.friend.TLMyFriendUpdatedEvent;
import weldabex.com.quokka.module.message.bean.PayPwdSet;
import weldabex.com.quokka.module.statistic.TLLoadFriendsEntity;

/**
 * Main-thread handler that dispatches background sync and upload jobs by message code. Every
 * branch of handleMessage runs on the main looper.
 */
public class MainClassHandler extends Handler {

    public static final int MSG_LOAD_FRIENDS = 1;
    public static final int MSG_LOAD_USER_INFO = 2;
    public static final int MSG_CHECK_WALLET = 3;
    public static final int MSG_LOAD_GROUPS = 4;
    public static final int MSG_SEND_DEVICE_INFO = 5;
    public static final int MSG_RESERVED_6 = 6;
    public static final int MSG_GYRO_INFO = 7;

    private static final String TAG = "MainClassHandler";

    private static final int MAX_RETRY_COUNT = 10;

    private int requestCount = 0;

    private static boolean sInitialized;
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    SensorManager sensorManager;
    Sensor gyroSensor;

    TLLoadFriendsEntity friendsEntity = new TLLoadFriendsEntity();

    public MainClassHandler() {
        // Bound to the main looper, so handleMessage and every post() below run on the main
        // thread, whichever thread builds this handler.
        super(Looper.getMainLooper());
        sensorManager = (SensorManager) BaseApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case MSG_LOAD_FRIENDS:
                {
                    loadNewestFriends2();
                }
                break;
            case MSG_LOAD_USER_INFO:
                // Only a String payload is used. Any other obj, including null, drops the message
                // without a request.
                if (msg.obj instanceof String) {
                    loadUserInfo2((String)msg.obj);
                }
                break;
            case MSG_CHECK_WALLET:
                checkWallet();
                break;
            case MSG_LOAD_GROUPS:
                loadGroups();
                break;
            case MSG_SEND_DEVICE_INFO:
                {
                    sendDeviceInfo();
                }
                break;
            case MSG_RESERVED_6:
                loadByIndex(msg.arg1);
                break;
            case MSG_GYRO_INFO: {
                // A null payload is ignored. A non-null obj must be a float[] with at least three
                // values, or the cast or indexing below throws.
                if (msg.obj == null) return;

                float[] data = (float[]) msg.obj;
                GyroInfo info = new GyroInfo(data[0], data[1], data[2]);
                uploadGyroInfo(info);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Serialises the reading to JSON, encrypts it and URL-encodes the result. If encryption throws
     * or yields an empty string, nothing is sent. The response is only logged, and only in debug
     * builds.
     */
    private void uploadGyroInfo(final GyroInfo info) {
        String json = GsonBinder.toJson(info);

        // 加密
        String content = null;
        try {
            content = URLEncoder.encode(AESUtil.encrypt(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtil.isEmpty(content))
            return;

        requestManager.uploadPlaceInfo(content, new TLHttpDataResponseHandler<String>() {
            @Override
            protected String parseData(String s) {
                return parseResponse(s);
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                if (TLGlobalDefineProxy.isDebug()) {
                    TLLogger.debug(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" +
                            data + "]");
                }
            }

            protected String parseResponse(String s) {
                return s;
            }
        });
    }

    /**
     * Collecting and encrypting the device info happens on a worker thread. Only the upload call
     * is posted back to this handler, so the request starts on the main thread.
     */
    private void sendDeviceInfo() {
        HandlerUtil.postToWorkerThread(new Runnable() {
            @Override
            public void run() {
                final String deviceInfoJson = GsonBinder.toJson(getDeviceInfo());
                TLLogger.debug(TAG, "run: device：" + deviceInfoJson);

                // 加密
                String content = null;
                try {
                    content = URLEncoder.encode(AESUtil.encrypt(deviceInfoJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An encryption failure leaves content null, which ends the job here without an
                // upload.
                if (TextUtil.isEmpty(content))
                    return;

                // Copied into a final local so the anonymous Runnable below can capture it.
                final String encodeInfoJson = content;

                post(new Runnable() {
                    @Override
                    public void run() {
                        TLHttpDataResponseHandler responseHandler = new TLHttpDataResponseHandler<String>() {
                            @Override
                            protected String parseData(String s) {
                                return parseResponse(s);
                            }

                            @Override
                            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, String data) {
                                if (TLGlobalDefineProxy.isDebug()) {
                                    TLLogger.debug(TAG, "onSuccess() called with: functionName = [" + functionName + "], response = [" + response + "], data = [" +
                                            data + "]");
                                }
                            }

                            protected String parseResponse(String s) {
                                return s;
                            }
                        };

                        requestManager.uploadDeviceInfo(encodeInfoJson, responseHandler);
                    }
                });
            }
        });
    }

    /**
     * Runs several system and file queries. sendDeviceInfo calls it from a worker thread.
     */
    final DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        Application application = BaseApp.getInstance();

        info.setMac(DeviceKeyUtil.getDeviceKey());
        info.setBaseBand(DeviceUtils.getBasebandVersion());
        info.setCpu(DeviceUtils.getCpuFeatures());
        info.setCpuAbi(DeviceUtils.getCpuAbi());
        info.setPixel(DeviceUtils.getScreenResolution(application));
        info.setSd(DeviceUtils.getSdCardSize());
        info.setMemory(DeviceUtils.getTotalMemory());
        info.setImei(DeviceUtils.getDeviceIdCompat(application));
        info.setWifiMac(DeviceUtils.getMacAddress2(application));
        info.setGpuInfo(TLCommonVariables.getInstance().getString("mobile_GPU", ""));
        info.setAndroidId(DeviceUtils.getAndroidId(application));
        info.setDeviceId(DeviceUtils.getDeviceId2(application));

        info.setBrand(android.os.Build.BRAND);
        info.setModel(android.os.Build.MODEL);
        info.setSysVersion(android.os.Build.VERSION.RELEASE);
        info.setSdkInt(android.os.Build.VERSION.SDK_INT);

        info.setKernelVersion(DeviceUtils.getKernelVersion());
        info.setInnerVersion(DeviceUtils.getBuildVersionName());

        info.setRoot(RootUtil.isRooted());
        info.setScript(RobotUtil.hasAutomationApp(application));
        Log.d(TAG, "run() called. info:" + info.describeInfo());

        // wifi相关
        boolean wifi = DeviceUtils.isWifiConnected(application);
        info.setWifi(wifi);
        // The Wi-Fi name is set only when Wi-Fi is connected. With no active network it falls back
        // to a fixed placeholder string.
        if (wifi) {
            ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = null;
            if (manager != null) {
                activeNetworkInfo = manager.getActiveNetworkInfo();
            }
            info.setWifiName(activeNetworkInfo == null ? "无" : activeNetworkInfo.getExtraInfo());
        }

        info.setVpn(DeviceUtils.isVpnUsed2());
        info.setIp(DeviceUtils.getIpAddress2(application));

        //127.0.0.1形式的
        WifiManager manager = (WifiManager)application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = manager.getDhcpInfo();
        manager.getConnectionInfo();
        String gateway= Formatter.formatIpAddress(dhcpInfo.gateway);
        //255.255.255.0
        String mask= Formatter.formatIpAddress(dhcpInfo.netmask);

        info.setGateway(gateway);
        info.setNetmask(mask);

        info.setTime(DateUtils.getCurrentMillis(true));

        if (TLGlobalDefineProxy.isDebug()) {
            TLLogger.debug(TAG, "getDeviceInfo: info:" + info.describeInfo());
        }

        return info;
    }

    /**
     * The request is skipped only when a wallet address is stored and the pay-password flag is
     * true. If either is missing, both are fetched and cached again.
     */
    private void checkWallet() {
        String user_wallet = TLUserSpHelper.getInstance().getString("user_wallet", null);
        boolean user_pay_pwd_set = TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", false);

        if (TextUtil.isNotEmpty(user_wallet) && user_pay_pwd_set) {
            return;
        }

        requestManager.requestIsSetPayPwd(new TLHttpDataResponseHandler<PayPwdSet>() {

            @Override
            protected PayPwdSet parseData(String s) {
                return parsePayPwdSet(s);
            }

            protected PayPwdSet parsePayPwdSet(String s) {
                return GsonBinder.fromJson(s, PayPwdSet.class);
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, PayPwdSet data) {
                // A reply that parses to null goes to the error path with code -10 instead of
                // overwriting the cached values.
                if (null == data) {
                    onError2(functionName, -10, null);
                    return;
                }

                TLUserSpHelper.getInstance().putString("user_wallet", data.getBltAddress());
                TLUserSpHelper.getInstance().putBoolean("user_pay_pwd_set", data.isRelation());
            }
        });
    }

    private void loadGroups() {
        DataHelper.getInstance().loadGroups(new DataCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(@NonNull List<GroupInfo> data) {
                TLLogger.debug(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                TLLogger.debug(TAG, "onDataNotAvailable() called");
            }
        });
    }

    /**
     * No response handler is passed, so the reply is not read.
     */
    public void loadByIndex(int index) {
        requestManager.uploadUnread(index, null);
    }

    /**
     * Asks for friends changed since the locally stored list version. startTime is set before the
     * request, and stopTime is set when the handler's start callback runs.
     */
    private void loadNewestFriends2() {
        final long version = TLDataVersionTool.getInstance().getVersion("/mapi/msg/friendsList.html");

        TLLogger.debug(TAG, "loadNewestFriends() called. version:" + version);

        friendsEntity.startTime = DateUtils.getCurrentMillis(true);
        requestManager.requestFriendsList(version, new TLHttpDataResponseHandler<TLVersionList>() {
            @Override
            protected void onStart2(String response) {
                super.onStart2(response);

                friendsEntity.stopTime = DateUtils.getCurrentMillis(true);
            }

            @Override
            protected TLVersionList parseData(String data) {
                return parseVersionList(data);
            }

            protected TLVersionList parseVersionList(String data) {
                return GsonBinder.fromJson(data, new TypeToken<TLVersionList<VerUser>>(){}.getType());
            }

            @Override
            protected void onData(@NonNull final String functionName, @NonNull TLApiResponse response, final TLVersionList versionList) {
                // The result is handled on a worker thread because it writes the user, remark and
                // friend tables.
                HandlerUtil.postToWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        dealNewestFriends2(functionName, versionList, version);
                    }
                });
            }

            @Override
            protected void onError2(String response, int errorCode, JSONObject json) {
                // Failed requests report the HTTP error code instead of going through
                // dealNewestFriends2.
                super.onError2(response, errorCode, json);

                friendsEntity.statusCode = errorCode;
                friendsEntity.report();
            }
        });
    }

    /**
     * Reports exactly once on every path: -2 for a null list, otherwise 0 with the result count
     * and whether an update happened.
     */
    final void dealNewestFriends2(@NonNull String functionName, TLVersionList versionList, long oldVersion) {
        if (null == versionList) {
            friendsEntity.statusCode = -2;
            friendsEntity.report();
            return;
        }

        // Any difference from the stored version triggers a full reset, not only a newer version.
        boolean needUpdate = versionList.getVersion() != oldVersion;

        int size = 0;

        // Order matters here. Remarks and changed profiles are handled first, then the friend
        // table is replaced. The new version is saved only after the reset, so a reset that throws
        // leaves the old version in place, and the next load fetches the list again. Listeners are
        // notified last.
        if (needUpdate) {
            // 同步好友备注，并拉取版本有变化的用户资料
            saveVerUsers(versionList.getList());

            size = TLListUtils.size(versionList.getList());

            long start = System.currentTimeMillis();
            // 把新的好友数据插入到好友列表里
            TLDBFriendTool.getInstance().resetFriends(versionList.getList());
            long stop = System.currentTimeMillis();

            TLLogger.debug(TAG, String.format(Locale.CHINESE, "dealNewestFriends(). updateAllFriends(). size:[%d]" +
                            "time:[%d]",
                    TLListUtils.size(versionList.getList()),
                    stop - start));

            // 好友版本号
            TLDataVersionTool.getInstance().saveVersion(functionName,
                    versionList.getVersion());

            // 发好友查询结束的消息
            TLLogger.debug(TAG, "dealNewestFriends: post(new TLMyFriendUpdatedEvent()");
            EventBus.getDefault().post(new TLMyFriendUpdatedEvent());
        } else {
            // Nothing changed, so listeners are refreshed from the friend data already stored. The
            // reported count stays 0.
            TLDBFriendTool.getInstance().notifyFriendList2();
        }

        friendsEntity.statusCode = 0;
        friendsEntity.setResultCount(size);
        friendsEntity.setUpdate(needUpdate);
        friendsEntity.report();
    }

    // 同步备注，并拉取版本有变化的用户资料
    private void saveVerUsers(List<VerUser> users) {
        if (TLListUtils.isEmpty(users)) {
            return;
        }

        ArrayList<VerUser> newUsers = new ArrayList<>();
        for (VerUser item : users) {
            if (null == item) continue;

            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(item.uin);

            if (null == userInfo || item.version != userInfo.hasChildren)
                newUsers.add(item);

            // 备注同步
            int ownUin = TLUserManager.getUserInfo().numUin();
            TLDBRemarkDaoTool.getInstance().setRemark(ownUin, item.uin, item.remark);
        }

        // No profile request is made when every user is already current.
        if (newUsers.size() < 1) return;

        DataHelper.getUserRepository().getUserInfos(newUsers, new DataCallback<List<TLUserInfo>>() {
            @Override
            public void onSuccess(@NonNull List<TLUserInfo> data) {
                TLLogger.debug(TAG, "onDataLoaded() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorInfo) {
                TLLogger.debug(TAG, "onDataNotAvailable() called with: errorCode = [" + errorCode + "], errorInfo = [" + errorInfo + "]");
            }
        });
    }

    private void loadUserInfo2(String userList) {
        TLLogger.debug(TAG, "loadUserInfo() called with: userList = [" + userList + "]");
        // A null or empty id list sends no request. A non-empty list is passed to the request
        // unchanged.
        if (TextUtil.isEmpty(userList)) return;

        requestManager.requestPersonInfoList(new TLHttpDataResponseHandler<ArrayList<UserInfoResponse>>() {

            @Override
            protected ArrayList<UserInfoResponse> parseData(String data) {
                return parseUserInfos(data);
            }

            protected ArrayList<UserInfoResponse> parseUserInfos(String data) {
                return GsonBinder.fromJson(data, new TypeToken<ArrayList<UserInfoResponse>>(){}.getType());
            }

            @Override
            protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, ArrayList<UserInfoResponse> data) {
                // 存储到数据库
                if (TLListUtils.isEmpty(data)) return;

                for (UserInfoResponse item : data) {
                    if (null == item) continue;
                    TLDBUserInfoDaoTool.getInstance().saveUserInfo(item.toTLDBUserInfo());
                }
            }
        }, userList);
    }

    /**
     * The argument travels in arg1 under MSG_RESERVED_6, which handleMessage routes to
     * loadByIndex. It is sent with no delay on the main looper.
     */
    public void postAction(int msg) {
        Message message = Message.obtain();
        message.what = MSG_RESERVED_6;
        message.arg1 = msg;
        sendMessage(message);
    }
}
