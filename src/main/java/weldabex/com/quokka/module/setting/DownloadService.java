/*
 * A background service that keeps role resources (an XML role list and a zip bundle) and gift data
 * (the gift list, effect zips, fly-screen images and stickers) in line with versions reported by
 * the server. Each start command asks the server for version fields. Role files whose stored
 * version is lower than the server's are downloaded, and the gift list is fetched and, on wifi,
 * parsed so each gift's assets can be downloaded. EventBus events trigger role redownloads, gift
 * version checks (routed through a Handler) and on-demand effect or drawable downloads, which
 * repost their event when done. Plain fields shared by all these callbacks (pending gates, ready
 * flags, retry counters, the in-flight gift set) coordinate them.
 */
package weldabex.com.quokka.module.setting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.model.FlyScreenConfig;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.common.model.TLStickerResponse;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.common.util.TLZipUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.stream.TLGiftDrawableEvent;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;
import weldabex.com.quokka.module.stream.chatpanel.FaceHelper;
import weldabex.com.quokka.module.stream.chatpanel.TLGiftUtil;
import weldabex.com.quokka.module.stream.event.TLGiftVerEvent;
import weldabex.com.quokka.module.stream.event.TLRoleVersionEvent;
import weldabex.com.quokka.module.usercenter.city.XmlManager;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    Context context;
    /**
     * Delay in milliseconds (10 seconds) slept before retrying a failed role download, on whatever
     * thread delivers the download's onError.
     */
    final int downloadTimeout = 10000;
    /**
     * Shared cap for both role downloads: zip retries are counted in retryCount and xml retries in
     * xmlRetryCount. Neither counter is reset when a download succeeds, so each file gets at most
     * six retries over the service's lifetime.
     */
    private final int maxRetries = 6; // 最大重试数
    int xmlRetryCount = 0;
    int retryCount = 0;
    /**
     * Set when the xml list and the zip have each been loaded; checkRoleReady needs both before it
     * clears the role "updated" flag.
     */
    boolean xmlReady = false;
    boolean zipReady = false;

    /**
     * Gates for starting a role download. Each is true when a download may start, false while one
     * is in flight, and true again in the callbacks, so a request made mid-download is dropped,
     * not queued.
     */
    boolean xmlPending = true;
    boolean zipPending  = true;
    /**
     * Server paths and versions used to build the role download URLs. It is replaced on each
     * successful version response.
     */
    TLRoleVersionEvent roleVersionEvent = null;

    /**
     * Effect events that arrived while their gift's effect was already downloading, keyed by gift
     * id. A later event for the same id replaces the earlier one. The parked event is reposted
     * once the zip is unpacked.
     */
    Hashtable<Integer, TLGiftEffectEvent> pendingGiftEffects = new Hashtable<>();
    /**
     * Gifts whose effect zip is being downloaded. contains and remove match entries through
     * Gift.equals.
     */
    Vector<Gift> downloadingGifts = new Vector<>();
    /**
     * Last gift version read from the server; it is persisted as "gift_version" when a gift list
     * arrives.
     */
    int giftVersion;
    private final int maxSyncRetries = 5;//最大同步重试次数
    int syncRetryCount = 0; //重试计数
    /**
     * Milliseconds between retries of a failed version request. syncRetryCount is incremented by
     * the MSG_SYNC handler after each retry, and retries stop once it reaches maxSyncRetries.
     */
    int syncRetryDelay = 10000; //延时
    /**
     * Keeps only one gift list request in flight. It is cleared in the success handler's finally
     * block and in onError2.
     */
    boolean giftRequesting = false; //禮物请求中
    FaceHelper faceHelper;
    /**
     * Attempt counts per gift id for sticker downloads, created lazily in downloadSticker.
     */
    private SparseIntArray stickerRetryCounts;
    /**
     * Once true, every later effect URL is built in its retry form. It is one flag for the whole
     * service, not one per gift.
     */
    boolean giftRetried;

    private final int MSG_GIFT_VERSION = 1;//礼物
    private final int MSG_RESERVED = 2;//预留
    private final int MSG_SYNC = 3;//同步

    /**
     * Created during service construction, so it uses that thread's Looper. Returning false lets
     * the base Handler.handleMessage run as well, and that method does nothing here.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_GIFT_VERSION:
                    TLLogger.debug(TAG, TLChatServerBinder.LanguageSync("EN") + "");
                    TLGiftVerEvent giftVerEvent = (TLGiftVerEvent) message.obj;
                    handleGiftVerEvent(giftVerEvent);
                    break;

                case MSG_SYNC:
                    // The count rises after the request is issued. requestDownloadVersions only
                    // schedules another MSG_SYNC while the count is below maxSyncRetries, so at
                    // most five delayed retries happen.
                    requestDownloadVersions();
                    syncRetryCount ++;
                    break;
            }
            return false;
        }
    });

    /**
     * Starts the service (or delivers another start command to it). A SecurityException from
     * startService is logged and swallowed.
     */
    public static void start(Context context) {
        Intent startServiceIntent = new Intent(context, DownloadService.class);
        try {
            context.startService(startServiceIntent);
        } catch (SecurityException e) {
            TLLogger.logWithThrowable(TAG, "startDownloadService(): error. context:" + context, Log.ERROR, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for XmlManager.loadRoleList and DeviceUtils.getNetworkType, which run inside
        // callbacks.
        context = this;
        // Registered here and unregistered in onDestroy, so the subscribers below receive events
        // only while the service exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only as a started service.
        return null;
    }

    /**
     * BACKGROUND mode keeps this off the main thread. The incoming event's fields are not read:
     * the downloads use the roleVersionEvent from the last version response. An empty one is
     * created only so the URL builders have an object to read when no response has arrived yet.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TLRoleVersionEvent event) {
        if (roleVersionEvent == null) {
            roleVersionEvent = new TLRoleVersionEvent();
        }

        //文件变更前，需要清空角色对象数据并重置标记位
        TLRoleConstant.getInstance().reset();
        resetRoleFlag();

        // Each call returns at once if its pending gate is false, that is, if that file is already
        // downloading.
        downloadRoleXml();
        downloadRoleZip();
    }

    /**
     * Hands the event to the Handler so that handleGiftVerEvent runs on the Handler's thread
     * instead of the EventBus thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final TLGiftVerEvent event) {
        Message message = new Message();
        message.what = MSG_GIFT_VERSION;
        message.obj = event;
        handler.sendMessage(message);
    }

    /**
     * If this gift's effect is already downloading, the event is parked and reposted after the
     * unzip succeeds. Otherwise downloadGiftEffect may return without downloading, when the gift's
     * version is 0 or its effect is already loaded, and then the event is not reposted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TLGiftEffectEvent giftEffectEvent) {
        if (downloadingGifts.contains(giftEffectEvent.getGift())){
            pendingGiftEffects.put(giftEffectEvent.getGift().giftId, giftEffectEvent);
            return;
        }
        downloadGiftEffect(giftEffectEvent.getGift(), giftEffectEvent);
    }

    /**
     * Only type 1 requests a download. On success the same event is set to type 2 and reposted, so
     * this subscriber receives it again and ignores it, which prevents a download loop.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TLGiftDrawableEvent drawableEvent){
        if (1 == drawableEvent.getType()){
            downloadGiftDrawable(drawableEvent.getGift(), drawableEvent);
        }
    }

    /**
     * Every start command, including the first one, triggers a version check.
     * START_REDELIVER_INTENT asks the system to restart the service with the last intent if it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLLogger.debug(TAG,"   onStartCommand");

        requestDownloadVersions();
        return START_REDELIVER_INTENT;
    }

    /**
     * The file is saved as roleSrc.zip in the role directory. For example, a zip path P and
     * zipVersion 12 give the URL joinAvatarUrl(P) + "?ver=12".
     */
    final void downloadRoleZip(){
        if (!zipPending){
            return;
        }

        zipPending = false;
        String url = TLUrlManager.joinAvatarUrl(roleVersionEvent.getZipPath()) + "?ver=" + roleVersionEvent.getZipVersion();
        TLLogger.debug(TAG, url);

        DownLoadUtil.getInstance().downloadFile(this, TLRoleConstant.roleDirPath, "roleSrc.zip", url, new DownLoadUtil.DownLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String filePath) {
                TLLogger.debug(TAG, filePath);
                final File zipFile = new File(filePath);
                // The gate reopens before unpacking, so a later request can start a new download
                // even if unpacking fails.
                zipPending = true;
                try {
                    // The root path becomes the zip's directory with a trailing slash, and it is
                    // persisted for later runs.
                    TLRoleConstant.rootPath = zipFile.getParentFile().getPath() + "/";
                    TLCommonVariables.getInstance().putString("role_root_path", TLRoleConstant.rootPath);
                    // The archive is unpacked beside itself. The returned name of the text file
                    // inside it serves as the zip version.
                    String zipVerName = TLZipUtil.unzipAndFindTxtName(zipFile, zipFile.getParentFile().getPath());
                    File fff = new File(TLRoleConstant.rootPath + "topbg_h.png");
                    // An IOException from unzipping skips all of these steps. Readiness is set
                    // before the version is parsed, so a bad version name does not undo it.
                    zipReady = true;
                    checkRoleReady();
                    TLRoleConstant.getInstance().setChecked(true);
                    TLLogger.debug(TAG, fff.exists() + ":" + fff.getPath());
                    // For example, "15.txt" becomes "15" and is stored as role_zip_version 15. A
                    // non-numeric name throws inside the inner try, nothing is stored, and the
                    // next version check sees an older stored version and downloads again.
                    if (zipVerName.endsWith(".txt")){
                        zipVerName = zipVerName.replace(".txt", "");
                    }
                    try {
                        int zipVer = Integer.valueOf(zipVerName);
                        TLCommonVariables.getInstance().putInt("role_zip_version", zipVer);
                        TLLogger.debug(TAG, fff.exists() + ":" + fff.getPath() + ":" + "zip:" + zipVerName);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the gate reopens, the thread sleeps 10 seconds, and the download
                // retries while retryCount is below maxRetries.
                zipPending = true;
                try {
                    Thread.sleep(downloadTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //下载失败
                if(retryCount < maxRetries){
                    retryCount ++;
                    downloadRoleZip();
                }
            }
        });
    }

    /**
     * Mirrors downloadRoleZip for the role list, saved as roleSrc.xml, with its own retry counter
     * xmlRetryCount.
     */
    final void downloadRoleXml(){
        if (!xmlPending){
            return;
        }

        xmlPending = false;
        String url = TLUrlManager.joinAvatarUrl(roleVersionEvent.getXmlPath()) + "?ver=" + roleVersionEvent.getXmlVersion();
        TLLogger.debug(TAG, url);

        DownLoadUtil.getInstance().downloadFile(this, TLRoleConstant.roleDirPath, "roleSrc.xml", url, new DownLoadUtil.DownLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath) {
                TLLogger.debug(TAG, filePath);

                // The file path is persisted before parsing, so it is stored even when the list
                // turns out empty.
                TLCommonVariables.getInstance().putString("role_root_xml_path", filePath);
                XmlManager.getInstance().loadRoleList(context, new XmlManager.XmlCallbackListener(){

                    @Override
                    public void onResult(Object result) {
                        // The xml gate reopens only here, once XmlManager reports a result, not
                        // when the file download finishes.
                        xmlPending = true;
                        ArrayList<TLRoleNode> roleNodes = (ArrayList<TLRoleNode>) result;
                        //解析出错
                        if (roleNodes == null || roleNodes.size() == 0){
                            return;
                        }

                        TLLogger.debug(TAG, "size:"+ roleNodes.size());
                        // The first node's version is stored as the version of the whole file.
                        TLCommonVariables.getInstance().putInt("role_xml_version", roleNodes.get(0).getVersion());
                        TLLogger.debug(TAG,"xml:"+roleNodes.get(0).getVersion());

                        TLRoleConstant.getInstance().addRoleNodes(roleNodes);
                        xmlReady = true;
                        checkRoleReady();
                    }

                    @Override
                    public void onFinish() {
                    }
                }, filePath);
            }

            @Override
            public void onError(String errorMsg) {
                xmlPending = true;
                try {
                    Thread.sleep(downloadTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //下载失败
                if (xmlRetryCount < maxRetries ){
                    xmlRetryCount ++;
                    downloadRoleXml();
                }
            }
        });
    }

    /**
     * Marks the role data as not checked; only a successful zip unpack sets it back to true.
     */
    private void resetRoleFlag() {
        TLRoleConstant.getInstance().setChecked(false);
    }

    /**
     * Clears the updated flag only when both the xml and the zip have been loaded. Otherwise the
     * flag is left unchanged.
     */
    final void checkRoleReady(){
        if (xmlReady && zipReady){
            TLRoleConstant.getInstance().setUpdated(false);
            return;
        }
    }

    /**
     * Requests the version fields for "gift", "role" and "logTime", sent as the JSON array string
     * ["gift","role","logTime"].
     */
    final void requestDownloadVersions() {
        JSONArray array = new JSONArray();
        array.put("gift");
        array.put("role");
        array.put("logTime");

        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestVerConfigField(array.toString(), new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String requestTag, int code, JSONObject resultData) {
                if (code == 0) {
                    try {
                        // getJSONObject throws when a key is missing, so a response without "role"
                        // or "gift" goes straight to the catch. In that case neither the role
                        // downloads nor the gift list request happen.
                        JSONObject retData = resultData.getJSONObject("retData");
                        JSONObject roleVer = retData.getJSONObject("role");
                        JSONObject giftVer = retData.getJSONObject("gift");

                        //区分下载角色
                        if (roleVer != null){
                            // Stored versions default to -1, so on a first run both files are
                            // downloaded for any server version of 0 or more. For example, a
                            // stored xml version of 3 against a server version of 4 triggers a
                            // download.
                            int xmlVersion = TLCommonVariables.getInstance().getInt("role_xml_version", -1);
                            int zipVersion = TLCommonVariables.getInstance().getInt("role_zip_version", -1);
                            //servicePack && local
                            roleVersionEvent = new TLRoleVersionEvent();
                            roleVersionEvent.setXmlVersion(roleVer.optInt("xmlVersion"));
                            roleVersionEvent.setZipVersion(roleVer.optInt("zipVersion"));
                            roleVersionEvent.setXmlPath(roleVer.optString("roleXml"));
                            roleVersionEvent.setZipPath(roleVer.optString("roleZip"));
                            if (xmlVersion < roleVersionEvent.getXmlVersion()) {
                                // A newer xml clears the loaded role data before downloading. A
                                // newer zip only marks the roles as updated.
                                TLRoleConstant.getInstance().setUpdated(true);
                                TLRoleConstant.getInstance().reset();
                                downloadRoleXml();
                            }
                            if (zipVersion < roleVersionEvent.getZipVersion()){
                                TLRoleConstant.getInstance().setUpdated(true);
                                downloadRoleZip();
                            }
                        }

                        //获取礼物版本
                        if (giftVer != null) {
                            // A missing "version" field gives 0. Both branches request the gift
                            // list.
                            giftVersion = giftVer.optInt("version", 0);
                            TLLogger.debug(TAG,"gift----" + giftVersion);
                            requestGiftList();
                        }else{
                            requestGiftList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero code schedules MSG_SYNC after 10 seconds, and the Handler then
                    // repeats this request.
                    if (syncRetryCount < maxSyncRetries){
                        handler.sendEmptyMessageDelayed(MSG_SYNC, syncRetryDelay);
                    }
                }
            }
        });
    }

    /**
     * Skips the call when a list request is already in flight.
     */
    final void requestGiftList(){
        if (giftRequesting) {
            return;
        }

        giftRequesting = true;
        TLQuokkaHttpRequestManager threadHttpRequestManager = new TLQuokkaHttpRequestManager();
        threadHttpRequestManager.requestAllGiftList(new TLHttpDefaultResponseHandler() {

            @Override
            protected void onDataSuccess(@NonNull String requestTag, JSONObject retData) {
                try {
                    // The expected shape is retData.data, an array whose elements are themselves
                    // arrays of gift objects.
                    JSONObject jsonObject = retData.optJSONObject("retData");
                    // Returning early still reaches the finally block, so giftRequesting is
                    // cleared.
                    if (jsonObject == null){
                        return;
                    }

                    final JSONArray giftArray = jsonObject.optJSONArray("data");
                    if (giftArray != null) {
                        TLLogger.debug(TAG, "gifts---" + giftArray.toString());
                        // The version and the raw array are saved on every response. Parsing,
                        // TLGiftUtil.setGifts and the asset downloads happen only on wifi.
                        TLCommonVariables.getInstance().putInt("gift_version", giftVersion);
                        TLSystemMsgUtil.saveGiftRes(giftArray.toString());
                        if ("wifi".equals(DeviceUtils.getNetworkType(context))){
                            parseGifts(giftArray);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    giftRequesting = false;
                }
            }

            // Flattens the nested arrays into one list, saving each parsed gift to TLIMMsgManager
            // along the way.
            private void parseGifts(JSONArray giftArray) throws JSONException {
                if (giftArray == null){
                    return;
                }

                final ArrayList<Gift> gifts = new ArrayList<>();
                for (int i = 0; i < giftArray.length(); i++) {
                    JSONArray jsonArray = (JSONArray) giftArray.get(i);
                    ArrayList<Gift> gifts1 = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject giftO = (JSONObject) jsonArray.get(j);
                        Gift gift = Gift.parseJson(giftO);
                        gifts1.add(gift);
                        TLIMMsgManager.getInstance().saveGift(gift);
                        gifts.add(gift);
                    }
                }

                long start = System.currentTimeMillis();
                // The gift list is published and sticker downloads start on the current thread,
                // with the time taken logged. Effect and drawable downloads run on a worker
                // thread.
                TLGiftUtil.setGifts(gifts);
                downloadStickers(gifts);
                TLLogger.debugPlain(TAG, "dealGiftMsg() downLoadStickers duration = [" + (System.currentTimeMillis() - start) + "]");
                //下载礼物效果
                HandlerUtil.postToWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < gifts.size(); i++) {
                            Gift gift = gifts.get(i);
                            downloadGiftEffect(gift, null);
                            downloadGiftDrawable(gift, null);
                        }
                    }
                });
            }

            @Override
            protected void onError2(String s, int i, JSONObject body) {
                super.onError2(s, i, body);
                postSystemMsgUpdate();
                giftRequesting = false;
            }

            private void postSystemMsgUpdate() {
                HandlerUtil.postToWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = TLSystemMsgUtil.loadGiftRes();
                        if (!TextUtils.isEmpty(json)) {
                            initGiftsFromJson(json);
                        }
                    }
                });
            }

            final void initGiftsFromJson(final String json) {
                HandlerUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cached list is parsed only when no gifts are loaded yet, so the
                        // cache never replaces a list already in TLGiftUtil. It has the same
                        // nested shape that parseGifts expects.
                        if (TextUtil.isNotEmpty(json) && TLListUtils.isEmpty(TLGiftUtil.getGifts())) {
                            try {
                                JSONArray legacyArray = new JSONArray(json);
                                parseGifts(legacyArray);
                            } catch (JSONException e) {
                                TLLogger.logWithThrowable(TAG, "DownloadService run: initGiftFromFile error", Log.ERROR, e);
                                CrashReport.postCatchedException(new TLAppException("DownloadService run: initGiftFromFile error", e));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks only the gift version. The list is fetched when the server version is newer than the
     * event's version, or when the event's version is 0. For example, event 7 with server 8
     * fetches; event 7 with server 7 does not. A non-zero code is not retried.
     */
    private void handleGiftVerEvent(final TLGiftVerEvent event) {

        JSONArray array = new JSONArray();
        array.put("gift");
        array.put("logTime");

        TLQuokkaHttpRequestManager httpRequestManager = new TLQuokkaHttpRequestManager();
        httpRequestManager.requestVerConfigField(array.toString(), new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String requestTag, int code, JSONObject resultData) {
                if (code == 0) {
                    try {
                        JSONObject retData = resultData.getJSONObject("retData");
                        JSONObject giftVer = retData.getJSONObject("gift");

                        //获取礼物版本
                        if (giftVer != null) {
                            giftVersion = giftVer.optInt("version", 0);
                            TLLogger.debug(TAG,"gift----" + giftVersion);

                            if (giftVersion > event.getVersion() || event.getVersion() == 0) {
                                requestGiftList();
                            }
                        }else{
                            requestGiftList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When no sticker info is stored, the sticker list is requested first, and this method runs
     * again once the response updates faceHelper. Per-gift downloads start only in a pass that
     * finds sticker info.
     */
    private void downloadStickers(final List<Gift> gifts){

        if (TLListUtils.isEmpty(gifts)){
            return;
        }

        if (faceHelper == null) {
            faceHelper = new FaceHelper();
        }

        boolean isInitiative = true;
        if (faceHelper.loadStickerInfo() == null) {
            TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
            requestManager.requestSticker(new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String requestTag, JSONObject resultData) {
                    TLStickerResponse response = (TLStickerResponse) GsonBinder.fromJson(resultData.optString("retData"), TLStickerResponse.class);
                    faceHelper.updateStickers(response);
                    downloadStickers(gifts);  //启动sticker更新
                }
            });
            isInitiative = false;
        }

        if (isInitiative){
            for (Gift gift : gifts) {
                //已经下载的获取贴纸路径
                downloadSticker(gift);
            }
        }
    }

    /**
     * Each gift id gets at most three fetches over the service's lifetime, counted before each
     * fetch. For example, counts go 1, 2 and 3 across two empty-path retries, and a fourth call
     * returns because 4 > 3. Creating a new FaceHelper also clears the counts.
     */
    private void downloadSticker(final Gift gift){
        if (gift == null || TextUtils.isEmpty(gift.stickerName)) {
            return;
        }

        if (faceHelper == null) {
            this.faceHelper = new FaceHelper();
            stickerRetryCounts = null;
        }

        if (stickerRetryCounts == null) {
            stickerRetryCounts = new SparseIntArray();
        }

        int retryTimes = stickerRetryCounts.get(gift.giftId, 0) + 1;
        //保证只尝试三次
        if (retryTimes > 3){
            return;
        }

        stickerRetryCounts.put(gift.giftId, retryTimes);

        faceHelper.fetchSticker(gift.stickerName, new FaceHelper.OnStickerDownOverCallback() {
            @Override
            public void onDownloadSuccess(String itemName, String path) {
                TLLogger.debugPlain(TAG, "onStickerDownOverCallback() called with: id:["
                        + gift.giftId + "]" + ".name = [" + itemName + "], path = [" + path + "]");
                // A success with an empty path counts as a failure and tries again, subject to the
                // three-attempt limit. onDownloadError only logs and does not retry.
                if (TextUtils.isEmpty(path)) {
                    //重试
                    downloadSticker(gift);
                } else {
                    gift.setStickerPath(path);
                }
            }

            @Override
            public void onDownloadError(int statusCode, String message) {
                TLLogger.debugFormat(TAG, "onError() called with: code = [" + statusCode + "], msg = ["
                        + message + "]", Log.ERROR);
            }
        });
    }

    /**
     * Version 0 means the gift has no effect, and an effect that loadGiftEffect already returns is
     * not downloaded again. Otherwise the zip is saved in the gift directory under the gift id,
     * and the gift is marked in-flight until a callback clears it.
     */
    private void downloadGiftEffect(final Gift gift, final TLGiftEffectEvent giftEffectEvent){

        if (gift.getVer() == 0) {
            return;
        }

        TLGiftEffectUtils giftEffectUtils = TLGiftEffectUtils.getInstance();
        if (giftEffectUtils.loadGiftEffect(gift) != null) {
            return;
        }

        downloadingGifts.add(gift);

        String giftUrl = TLUrlManager.getGiftZipUrl(gift, giftRetried);
        TLLogger.debug(TAG,  "gift---" + giftUrl);
        DownLoadUtil.getInstance().downloadZip(DownloadService.this, TLGiftEffectUtils.getInstance().getGiftDir(), String.valueOf(gift.giftId), giftUrl,
                new TLGiftDownLoadCallback(giftUrl) {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String s) {
                        File zipFile = new File(s);
                        updateDuration();
                        try {
                            TLZipUtil.unzipAndFindTxtName(zipFile, zipFile.getParentFile().getPath());
                            // When a caller's event is given, it is posted and any parked event is
                            // dropped. Otherwise the parked event, if any, is posted, so waiting
                            // subscribers see it again after the files are unpacked.
                            TLGiftEffectEvent parkedEvent = pendingGiftEffects.remove(gift.giftId);
                            downloadingGifts.remove(gift);
                            if (giftEffectEvent != null) {
                                EventBus.getDefault().post(giftEffectEvent);
                            }else{
                                if (parkedEvent != null){
                                    EventBus.getDefault().post(parkedEvent);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingGiftEffects.remove(gift.giftId);
                            downloadingGifts.remove(gift);
                            setUrl(e.getMessage());
                        }
                        finishStatistic();
                    }

                    @Override
                    public void onError(String message) {
                        pendingGiftEffects.remove(gift.giftId);
                        downloadingGifts.remove(gift);
                        setUrl(message);
                        finishStatistic();
                        // Each failure clears the in-flight state. The first failure anywhere in
                        // the service sets giftRetried and retries once, so later failures of any
                        // gift do not retry.
                        if (!giftRetried){
                            giftRetried = true;
                            downloadGiftEffect(gift, giftEffectEvent);
                        }
                    }
                });
    }

    /**
     * Downloads the fly-screen icon from urlImageDownLoad plus the configured relative path, saved
     * under the gift's drawable root with the gift id as its name. A gift with no config or no
     * icon path is skipped.
     */
    private void downloadGiftDrawable(Gift gift, final TLGiftDrawableEvent giftDrawableEvent){
        if (gift == null) {
            return;
        }

        FlyScreenConfig config = gift.getFlyScreenConfig();

        if (config == null) {
            return;
        }

        String flyDrawable = config.getFlyScreenIconAndroid();
        if (TextUtil.isEmpty(flyDrawable)) {
            return;
        }
        flyDrawable = TLUrlManager.getUrlEntity().urlImageDownLoad + flyDrawable;
        TLLogger.debug(TAG, "gift .drawable---" + flyDrawable);
        DownLoadUtil.getInstance().downloadPng(flyDrawable,gift.getDrawableRoot(),String.valueOf(gift.giftId),new DownLoadUtil.DownLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePath) {
                TLLogger.debug(TAG, "downloadSuc() called with: filePath = [" + filePath + "]");
                // A caller's event is retyped to 2 and reposted so subscribers learn the image is
                // ready. Downloads started from parseGifts pass no event, and errors are only
                // logged.
                if (giftDrawableEvent !=null){
                    giftDrawableEvent.setType(2);
                    EventBus.getDefault().post(giftDrawableEvent);
                }
            }

            @Override
            public void onError(String errorMsg) {
                TLLogger.log(TAG, "downloadFail() called with: errorMsg = [" + errorMsg + "]", Log.ERROR);
            }
        });
    }
}
