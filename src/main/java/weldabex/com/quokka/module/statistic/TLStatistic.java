/*
 * Collects statistic records as JSON lines, keeps them in memory, and appends them to size-capped
 * files named by timestamp in an app-specific "statistics" folder. The files are later posted to a
 * signed HTTP endpoint, but only over Wi-Fi. Normal-level records go to pendingFileLines and a
 * TLStatisticFlieWriterJob is scheduled; flushPending drains that queue into currentFile and
 * rotates to a new file at the size cap. LOW-level entities go to lowLevelBuffer instead;
 * flushLowLevel sends them as one request body and saves them to a new file if sending fails.
 * requestUpload routes through a main-looper handler to uploadFiles, which posts every older file
 * on a background thread. Uploads and line writes share the instance monitor, and each upload's
 * outcome is reported through a TLFileStatisticEntity.
 */
package weldabex.com.quokka.module.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.statistic.TLStatisticFlieWriterJob;
import weldabex.com.quokka.common.job.statistic.TLStatisticStrWriterJob;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLStatistic {
    /**
     * Eager singleton: the private constructor runs when the class is first used, so that first
     * use touches the app context and the file system.
     */
    private static TLStatistic instance = new TLStatistic();
    public static boolean enabled = false;

    private final String tag = "TLStatistic";

    /**
     * Set by the private constructor and read by getStatisticsPath to resolve the external or
     * internal files directory.
     */
    private static Context appContext;//用来获取与app相关的资源地址

    private final int writeMessage = 10000;
    /**
     * The only message code the handler acts on; messages with any other what value fall through
     * the switch and do nothing.
     */
    private final int uploadMessage = 10001;

    /**
     * A Vector, so each add from reporting threads and each get/remove in flushPending is
     * synchronized on its own; lines are written oldest first.
     */
    private Vector<String> pendingFileLines = new Vector<>();//待写入文件的内容
    /**
     * Volatile because flushPending replaces it on rotation while the upload thread reads its name
     * to skip the file still being written.
     */
    volatile File currentFile;

    boolean flushing = true;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private TLStatisticStrWriterJob writerJob;
    /**
     * Every add and drain is wrapped in synchronized on this list, so a drain in flushLowLevel
     * cannot lose an entry added at the same moment.
     */
    private volatile ArrayList<String> lowLevelBuffer = new ArrayList<String>();

    /**
     * Delay for writerJob in seconds; the default of 2 gives 2000 ms through getFlushIntervalMs.
     */
    private volatile int flushIntervalSeconds = 2;

    /**
     * 统计日志文件保存路径
     */
    private String statisticsDir = "";
    /**
     * The cap is compared with File.length() plus the character count of the next line, so a file
     * stops growing just below 204800.
     */
    private final long maxFileSize = 204800;//200*1024

    /**
     * Package-private gate: the handler clears it before each run, so later upload messages return
     * early until something sets it true again.
     */
    boolean canUpload = true;

    /**
     * Reported as the extension in upload statistics; the files themselves are created with a
     * lowercase "dat" suffix.
     */
    private final String fileType = "DAT";//统计文件的格式


    /**
     * Bound to the main looper, so uploadFiles starts on the main thread; it lists the directory
     * there and moves the network work to a new thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case uploadMessage:
                    if (!canUpload) {
                        return;
                    }
                    canUpload = false;
                    uploadFiles();
                    break;
            }

        }
    };


    /**
     * 最近的统计文件顺序排列（文件名为时间戳）
     */
    public class FileComparer implements Comparator {
        /**
         * Plain string order on names of the form <currentTimeMillis>.dat; this matches creation
         * order while all timestamps have the same digit count.
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByName((File) obj1, (File) obj2);
        }

        public int compareByName(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }
    }


    public static TLStatistic getInstance() {
        return instance;
    }


    /**
     * appContext must be set first, because getOrCreateStatisticFile calls getStatisticsPath,
     * which reads it and also fills statisticsDir for later flushPending and uploadFiles calls.
     */
    private TLStatistic() {
        appContext = QuokkaApp.initOnMainProcess();
        currentFile = getOrCreateStatisticFile();//如果当前统计文件不存在，就新建一个文件

        // The job is built with the current interval; flushLowLevel later replaces it only when
        // the interval has changed.
        writerJob = new TLStatisticStrWriterJob(getFlushIntervalMs());
        TLLogger.debug(tag, "" + TLChatServerBinder.LanguageSync("EN"));
        TLJobManager.addJob(writerJob);
    }


    /**
     * 判断当前统计文件路径是否存在
     *
     * @return true为文件可用，false为不可用
     */
    private boolean hasWritableFile() {
        // Both checks are needed: createStatisticFile can return a File object whose createNewFile
        // failed, which is non-null yet does not exist.
        return currentFile != null && currentFile.exists();
    }

    /**
     * 获取当前统计文件：沿用最新的未写满的文件，否则新建一个
     *
     * @return 存储不可用时为null
     */
    private File getOrCreateStatisticFile() {
        // Returns null when external storage is not mounted, even though getStatisticsPath could
        // fall back to internal storage.
        File file = null;
        if (TLFileUtils.isExternalStorageMounted()) {//判断SD卡是否挂载
            String filePath = getStatisticsPath();
            TLLogger.debug(tag, "path:" + filePath);
            File dirFile = new File(filePath);
            dirFile.mkdirs();//文件夹
            File[] files = dirFile.listFiles();
            // The newest file is reused only when at least two files exist; with zero or one file,
            // a new timestamped file is always created.
            if (files != null && files.length > 1) {
                Arrays.sort(files, new FileComparer());//按文件名字从小到大排序，即按时间顺序排列
                file = files[files.length - 1];//取最后一个，也就是最新的那个
                // Example: if the newest file is 150 KB it keeps being appended to; at 200 KB or
                // more a fresh file is started.
                if (file == null || file.length() >= maxFileSize) {//如果文件超过200K就新建一个
                    file = createStatisticFile(filePath);
                } else {//用上次的一样
                    TLLogger.debug(tag, "getStatisticFile 继上次的文件继续写");
                }
            } else {
                file = createStatisticFile(filePath);
            }
        }
        return file;
    }

    /**
     * Names the file after the current millisecond; if that name already exists, the existing file
     * is returned as is, so two calls in the same millisecond share one file.
     */
    private File createStatisticFile(String filePath) {
        TLLogger.debug(tag, "creatStatisticFile:path:" + filePath);
        File file = null;
        if (TLFileUtils.isExternalStorageMounted()) {
            long currentTime = System.currentTimeMillis();
            String fileName = currentTime + "." + "dat";
            try {
                file = new File(filePath, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                    TLLogger.debug(tag, "creatFile  createNewFile 成功");
                }
            } catch (IOException e) {
                // On IOException the File object is still returned, so callers that only check for
                // null may get a path that does not exist.
                e.printStackTrace();
                TLLogger.debug(tag, "creatFile error 失败");
            }
        }
        return file;
    }

    /**
     * Besides returning the folder, this assigns statisticsDir, which flushPending and uploadFiles
     * read without recomputing it. Example result: <external files dir>/statistics/.
     */
    private String getStatisticsPath() {
        File outFile = appContext.getExternalFilesDir(null);
        String rootDir = "";
        // getExternalFilesDir returns null when shared storage is unavailable, so the app-private
        // internal files directory is used instead.
        if (outFile == null) {// if external storage device absent
            rootDir = appContext.getFilesDir().getPath();
        } else {// use external storage device
            rootDir = outFile.getPath();
        }
        TLLogger.debug(tag, "getFilePath:" + rootDir);


        statisticsDir = rootDir + File.separator + "statistics/";
        return rootDir + File.separator + "statistics/";
    }


    /**
     * Drops entities whose level is above the threshold stored under key_statistic_level (default
     * 2); e.g. with threshold 2, level 3 is dropped and level 2 is kept.
     */
    public void reportEntity(TLStatisticBaseEntity entity) {
        int level = TLCommonVariables.getInstance().getInt("key_statistic_level", 2);
        if (entity.level > level) {
            return;
        }
        String logStr = entity.toJson();
        if (!TextUtils.isEmpty(logStr)) {
            TLLogger.debug(tag, logStr);
            // LOW entries are buffered separately and sent by flushLowLevel; every other level
            // goes to the file queue. The writer job is scheduled in both cases.
            if (entity.level == TLStatisticEnum.LogLevel.LOW.getValue()) {
                synchronized (lowLevelBuffer) {
                    lowLevelBuffer.add(logStr);
                }
            } else {
                pendingFileLines.add(logStr);
            }
            TLJobManager.addJob(new TLStatisticFlieWriterJob());
        }
    }

    /**
     * Shared tail of the report*Event methods: empty strings are ignored, and everything else
     * joins the same queue as non-LOW entities.
     */
    private void enqueue(String json) {
        if (!TextUtils.isEmpty(json)) {
            TLLogger.debug(tag, json);
            pendingFileLines.add(json);
            TLJobManager.addJob(new TLStatisticFlieWriterJob());
        }
    }


    /**
     * Wraps content in the common envelope with type "Oren". level is fixed at 1, and the
     * reportEntity threshold is not applied here.
     */
    public void reportEvent(String content, int eventId) {
        JSONObject para = new JSONObject();
        TLUserBase userInfo = TLUserManager.getUserInfo();
        long uin = 0;
        int pid = 1;
        if (userInfo != null) {
            // A non-numeric identifier or platformId throws NumberFormatException out of this
            // method, because only JSONException is caught below.
            uin = Long.valueOf(userInfo.identifier);
            pid = Integer.valueOf(userInfo.platformId);
        }
        try {
            para.put("level", 1);
            para.put("version", AppUtils.getVersionName2(QuokkaApp.initOnMainProcess().getApplicationContext()));
            para.put("uin", uin);
            para.put("pid", pid);
            para.put("serTime", DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", DateUtils.getCurrentMillis(true)));
            para.put("module", 0);
            para.put("eventId", eventId);
            para.put("ver", 10);
            para.put("type", "Oren");
            // content must parse as a JSON object; otherwise JSONException is caught and the event
            // is dropped without being queued.
            para.put("content", new JSONObject(content));
            enqueue(para.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope and failure behaviour as reportEvent, but with type "H264".
     */
    public void reportH264Event(String content, int eventId) {
        JSONObject para = new JSONObject();
        TLUserBase userInfo = TLUserManager.getUserInfo();
        long uin = 0;
        int pid = 1;
        if (userInfo != null) {
            uin = Long.valueOf(userInfo.identifier);
            pid = Integer.valueOf(userInfo.platformId);
        }
        try {
            para.put("level", 1);
            para.put("version", AppUtils.getVersionName2(QuokkaApp.initOnMainProcess().getApplicationContext()));
            para.put("uin", uin);
            para.put("pid", pid);
            para.put("serTime", DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", DateUtils.getCurrentMillis(true)));
            para.put("module", 0);
            para.put("eventId", eventId);
            para.put("ver", 10);
            para.put("type", "H264");
            para.put("content", new JSONObject(content));
            enqueue(para.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as reportEvent, except eventId is always 0 and the type string comes from the
     * caller.
     */
    public void reportTypedEvent(String content, @NonNull String type) {
        JSONObject para = new JSONObject();
        TLUserBase userInfo = TLUserManager.getUserInfo();
        long uin = 0;
        int pid = 1;
        if (userInfo != null) {
            uin = Long.valueOf(userInfo.identifier);
            pid = Integer.valueOf(userInfo.platformId);
        }
        try {
            para.put("level", 1);
            para.put("version", AppUtils.getVersionName2(QuokkaApp.initOnMainProcess().getApplicationContext()));
            para.put("uin", uin);
            para.put("pid", pid);
            para.put("serTime", DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", DateUtils.getCurrentMillis(true)));
            para.put("module", 0);
            para.put("eventId", 0);
            para.put("ver", 10);
            para.put("type", type);
            para.put("content", new JSONObject(content));
            enqueue(para.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 当前写的文件是否已经达到大小上限
     *
     * @return true为还没达到上限,可以继续写
     */
    private boolean hasSpaceFor(long length) {
        // A null currentFile counts as full, which sends flushPending into its rotation branch.
        // Example: 204000 bytes plus an 800-character line gives 204800, so this returns false.
        if (currentFile == null) {
            return false;
        }
        long actualLength = currentFile.length() + length;
        return actualLength >= maxFileSize ? false : true;
    }

    /**
     * Safe to call from any thread, because the work is posted to the main-looper handler, which
     * applies the canUpload gate.
     */
    public void requestUpload() {
        handler.sendEmptyMessage(uploadMessage);
    }


    /**
     * Needs Wi-Fi and mounted storage, and reads statisticsDir as last set by getStatisticsPath.
     */
    final void uploadFiles() {
        TLLogger.debug(tag, "upload");

        Context context = QuokkaApp.initOnMainProcess().getApplicationContext();
        if (!DeviceUtils.isWifiConnected(context)) {//如果网络状态是wifi的时候再上传
            return;
        }

        if (!TLFileUtils.isExternalStorageMounted()) return;


        String path = statisticsDir;
        File dirFile = new File(path);
        if (dirFile.isDirectory() && !dirFile.exists()) dirFile.mkdirs();
        final File[] files = dirFile.listFiles();

        if (files != null) {
            Arrays.sort(files, new FileComparer());//按文件名字从小到大排序，即按时间 顺序排列
            final int length = files.length;
            TLLogger.debug(tag, "文件个数：" + length);
            // With zero or one file there is nothing older than the newest file, so nothing is
            // sent.
            if (length <= 1) return;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Example: with three sorted files, only the first two are posted, and any of
                    // them whose name matches currentFile is skipped as well.
                    for (int i = 0; i < length - 1; i++) {//为什么要减一呢，因为有个文件可能写了一半，文件总是保存最后一个
                        File file = files[i];
                        if (currentFile != null && currentFile.getName().equals(file.getName())) {
                            TLLogger.debug(tag, "意图去上传正在写的文件");
                        } else {
                            uploadFile(file);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Synchronized on this, so file uploads, string uploads and writeLine run one at a time. A
     * line write can therefore wait up to the 60 s timeouts.
     */
    private void uploadFile(File file) {
        synchronized (this) {
            String url = TLUrlManager.getUrlEntity().urlDynamicAPI + "/mapi/statistics/reportNew/index.html?";

            TLFileStatisticEntity fileStatisticEntity = new TLFileStatisticEntity(TLStatisticEnum.Performance.DATA_UPLOAD.getValue());
            fileStatisticEntity.size = file.length();
            fileStatisticEntity.extension = fileType;

            TLLogger.debug(tag, "upLoadToServer" + file.getName());
            List<TLBasicNameValuePair> basicPairs = new ArrayList<>();
            TLUserInfo myInfo = TLUserManager.getUserInfo();
            String uin = myInfo == null ? "" : myInfo.identifier;
            basicPairs.add(new TLBasicNameValuePair("pid", "1"));
            long requestTime = DateUtils.getCurrentMillis(true);
            TLChatServerBinder.getAPIKey(requestTime);
            basicPairs.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
            basicPairs.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
            basicPairs.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
            basicPairs.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
            basicPairs.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
            basicPairs.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
            String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", "");
            basicPairs.add(new TLBasicNameValuePair("sessionkey", sessionKey));
            basicPairs.add(new TLBasicNameValuePair("uin", uin));
            basicPairs.add(new TLBasicNameValuePair("ver", "3"));
            // The signature is computed over the pairs added so far, and "sign" is appended
            // afterwards, so it is not part of its own input.
            String sign = ApiUtil.computeSignature(basicPairs); // 计算请求参数的签名
            basicPairs.add(new TLBasicNameValuePair("sign", sign));
            StringBuffer stringBuffer = new StringBuffer(url);
            // Joins the pairs with "&" after the "?" already at the end of url, using each pair's
            // toString as the key=value text.
            for (int i = 0; i < basicPairs.size(); i++) {
                TLBasicNameValuePair basicNameValuePair = basicPairs.get(i);
                if (i != 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(basicNameValuePair.toString());
            }
            String urlAll = stringBuffer.toString();
            TLLogger.debug(tag, "上传的url为：" + url);

            // Only the base URL without the query is recorded in the statistics entity.
            fileStatisticEntity.url = url;

            stringBuffer.delete(0, stringBuffer.length());
            stringBuffer.reverse();

            int retCode = 0;
            InputStream is = null;
            DefaultHttpClient mHttpClient = null;
            try {
                HttpPost httpPost = new HttpPost(urlAll);
                is = new FileInputStream(file);
                // Streams the file as the request body with its exact length, so the file is not
                // loaded into memory.
                httpPost.setEntity(new InputStreamEntity(is, file.length()));

                mHttpClient = new DefaultHttpClient();
                mHttpClient.getParams().setParameter("http.connection.timeout", 60 * 1000);
                mHttpClient.getParams().setParameter("http.socket.timeout", 60 * 1000);//添加超时处理
                HttpResponse response = mHttpClient.execute(httpPost);
                fileStatisticEntity.ack = DateUtils.getCurrentMillis(true);
                int statusCode = response.getStatusLine().getStatusCode();
                fileStatisticEntity.statusCode = statusCode;
                if (statusCode != HttpStatus.SC_OK) {
                    fileStatisticEntity.response = DateUtils.getCurrentMillis(true);
                    TLLogger.debug("TEST_Statistic File", "上传统计文件失败,code为：" + statusCode);
                    TLLogger.debug(tag, "上传统计文件失败,code为：" + statusCode);
                } else {
                    HttpEntity resEntity = response.getEntity();
                    fileStatisticEntity.response = DateUtils.getCurrentMillis(true);
                    String inFile = EntityUtils.toString(resEntity);
                    TLLogger.debug(tag, inFile);
                    JSONObject localJSONObject2;
                    // On HTTP 200 with an empty body, retCode stays 0 but the file is neither
                    // deleted nor logged as uploaded.
                    if (!TextUtils.isEmpty(inFile)) {
                        localJSONObject2 = new JSONObject(inFile);
                        retCode = localJSONObject2.getInt("retCode");//0为正常
                        // The file is deleted only on retCode 0 or -200503; any other result keeps
                        // it on disk, so the next uploadFiles run picks it up again.
                        if (retCode == 0) {
                            TLLogger.debug("TEST_Statistic File", "上传成功");
                            TLLogger.debug(tag, "上传成功，删除文件：" + file.getPath() + ";fileName:" + file.getName());
                            file.delete();//上传成功删除文件
                        } else {
                            if (-200503 == retCode) {
                                file.delete();
                            }
                            String msg = localJSONObject2.getString("retMsg");
                            TLLogger.debug("TEST_Statistic File", "上传失败：" + retCode + ";msg:" + msg);
                            TLLogger.debug(tag, "上传失败：" + retCode + ";msg:" + msg);
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                TLLogger.debug(tag, "MalformedURLException:" + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                if (e instanceof SocketTimeoutException) {
                    fileStatisticEntity.statusCode = TLStatisticEnum.StatusCode.UPLOAD_TIMEOUT.getValue();
                } else {
                    fileStatisticEntity.statusCode = TLStatisticEnum.StatusCode.UPLOAD_EXCEPTION.getValue();
                }
                TLLogger.debug(tag, "IOException:" + e.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                TLLogger.debug(tag, "JSONException:" + e.toString());
            } finally {
                closeQuietly(is);
                // Shutting down the connection manager releases the client's connections, whether
                // the request succeeded or threw.
                if (mHttpClient != null) mHttpClient.getConnectionManager().shutdown();
            }

            // An HTTP 200 is reported as statusCode 0 with the server's retCode; any other code,
            // including the exception codes set above, is reported with retCode -888.
            if (fileStatisticEntity.statusCode == 200) {
                fileStatisticEntity.statusCode = 0;
                fileStatisticEntity.retCode = retCode;
            } else {
                fileStatisticEntity.retCode = -888;

            }
            fileStatisticEntity.report();
        }
    }


    /**
     * 由于有可能向服务器传输失败，但还是需要把文件内容存在本地，之后文件再上传
     */
    private void uploadString(String content) {
        // Sends content as the request body with the same signed query as uploadFile, holding the
        // same monitor.
        synchronized (this) {
            String url = TLUrlManager.getUrlEntity().urlDynamicAPI + "/mapi/statistics/reportNew/index.html?";

            TLFileStatisticEntity fileStatisticEntity = new TLFileStatisticEntity(TLStatisticEnum.Performance.DATA_UPLOAD.getValue());
            fileStatisticEntity.size = content.length();
            fileStatisticEntity.extension = fileType;

            TLLogger.debug(tag, "upLoadToServer" + content);
            List<TLBasicNameValuePair> basicPairs = new ArrayList<>();
            TLUserInfo myInfo = TLUserManager.getUserInfo();
            String uin = myInfo == null ? "" : myInfo.identifier;
            basicPairs.add(new TLBasicNameValuePair("pid", "1"));
            long requestTime = DateUtils.getCurrentMillis(true);
            TLChatServerBinder.getAPIKey(requestTime);
            basicPairs.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
            basicPairs.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
            basicPairs.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
            basicPairs.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
            basicPairs.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
            basicPairs.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
            String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", "");
            basicPairs.add(new TLBasicNameValuePair("sessionkey", sessionKey));
            basicPairs.add(new TLBasicNameValuePair("uin", uin));
            basicPairs.add(new TLBasicNameValuePair("ver", "3"));
            String sign = ApiUtil.computeSignature(basicPairs); // 计算请求参数的签名
            basicPairs.add(new TLBasicNameValuePair("sign", sign));
            StringBuffer stringBuffer = new StringBuffer(url);
            for (int i = 0; i < basicPairs.size(); i++) {
                TLBasicNameValuePair basicNameValuePair = basicPairs.get(i);
                if (i != 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(basicNameValuePair.toString());
            }
            String urlAll = stringBuffer.toString();
            TLLogger.debug(tag, "上传的url为：" + url);

            fileStatisticEntity.url = url;

            stringBuffer.delete(0, stringBuffer.length());
            stringBuffer.reverse();

            int retCode = 0;
            try {
                HttpPost httpPost = new HttpPost(urlAll);
                StringEntity body = new StringEntity(content);
                httpPost.setEntity(body);
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                mHttpClient.getParams().setParameter("http.connection.timeout", 60 * 1000);
                mHttpClient.getParams().setParameter("http.socket.timeout", 60 * 1000);//添加超时处理
                HttpResponse response = mHttpClient.execute(httpPost);
                fileStatisticEntity.ack = DateUtils.getCurrentMillis(true);
                int statusCode = response.getStatusLine().getStatusCode();
                fileStatisticEntity.statusCode = statusCode;
                if (statusCode != HttpStatus.SC_OK) {
                    fileStatisticEntity.response = DateUtils.getCurrentMillis(true);
                    TLLogger.debug("TEST_Statistic String", "上传统计文件失败,code为：" + statusCode);
                    TLLogger.debug(tag, "上传统计文件失败,code为：" + statusCode);
                } else {
                    HttpEntity resEntity = response.getEntity();
                    fileStatisticEntity.response = DateUtils.getCurrentMillis(true);
                    String inFile = EntityUtils.toString(resEntity);
                    TLLogger.debug(tag, inFile);
                    JSONObject localJSONObject2;
                    if (!TextUtils.isEmpty(inFile)) {
                        localJSONObject2 = new JSONObject(inFile);
                        retCode = localJSONObject2.getInt("retCode");//0为正常
                        if (retCode == 0) {
                            TLLogger.debug("TEST_Statistic String", "上传成功");
                            TLLogger.debug(tag, "上传成功");
                        } else {
                            String msg = localJSONObject2.getString("retMsg");
                            TLLogger.debug("TEST_Statistic String", "上传失败：" + retCode + ";msg:" + msg);
                            TLLogger.debug(tag, "上传失败：" + retCode + ";msg:" + msg);
                            //把文件内容写到文件中
                            TLLogger.debug(tag, "writeNewFile：" + content);
                            // A 200 response with a non-zero retCode saves the content here, and
                            // statusCode stays 200, so the branch below does not save it a second
                            // time.
                            appendToNewFile(content);
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                TLLogger.debug(tag, "MalformedURLException:" + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                if (e instanceof SocketTimeoutException) {
                    fileStatisticEntity.statusCode = TLStatisticEnum.StatusCode.UPLOAD_TIMEOUT.getValue();
                } else {
                    fileStatisticEntity.statusCode = TLStatisticEnum.StatusCode.UPLOAD_EXCEPTION.getValue();
                }
                TLLogger.debug(tag, "IOException:" + e.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                TLLogger.debug(tag, "JSONException:" + e.toString());
            }

            // A non-200 status or an IOException leaves statusCode different from 200, so the
            // content is kept in a new file for a later uploadFiles run. A JSONException after a
            // 200 does not trigger this.
            if (fileStatisticEntity.statusCode == 200) {
                fileStatisticEntity.statusCode = 0;
                fileStatisticEntity.retCode = retCode;
            } else {
                fileStatisticEntity.retCode = -888;
                //把文件内容写到文件中
                TLLogger.debug(tag, "writeNewFile：" + content);
                appendToNewFile(content);
            }

            fileStatisticEntity.report();
        }
    }


    /**
     * Appends the platform line separator and flushes after every line, so a line is on disk
     * before the next size check reads File.length().
     */
    private synchronized void writeLine(FileWriter f, String line) {
        try {
            f.write(line + System.getProperty("line.separator"));
            f.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果这是正常流程写统计文件的内容，并且文件已存在，可用，则继续写文件内容
     */
    public void flushPending() {
        // Without storage or a usable file, queued lines stay in pendingFileLines until a later
        // call succeeds.
        if (!(TLFileUtils.isExternalStorageMounted() && hasWritableFile())) {
            flushing = true;
            return;
        }
        FileWriter fw = null;
        String line;
        while (pendingFileLines.size() > 0) {
            // Takes the head, then removes it by value; Vector.remove(Object) removes the first
            // equal element, which is that head.
            line = pendingFileLines.get(0);
            pendingFileLines.remove(line);

            // Length is measured in characters and excludes the line separator, so the byte size
            // can exceed the estimate for multi-byte text.
            if (hasSpaceFor(line.length())) {
                try {
                    if (fw == null) fw = new FileWriter(currentFile.getPath(), true);
                    writeLine(fw, line);
                } catch (IOException e) {
                    e.printStackTrace();
                    TLLogger.debug(tag, "add error");
                }
            } else {//把之前的那个文件关掉，重新建一个文件，继续写
                // Rotates to a fresh timestamped file in statisticsDir; the old file then becomes
                // eligible for uploadFiles, which skips only the newest and the current file.
                currentFile = createStatisticFile(statisticsDir);
                // Leaving the loop here keeps this line and the remaining pendingFileLines queued for a later call.
                if (!hasWritableFile()) {//得保证修改过的currentFile能用
                    pendingFileLines.add(0, line);
                    break;
                }
                // The previous writer is closed before a writer is opened on the new file, so only
                // one file handle stays open.
                if (fw != null) {
                    try {
                        fw.flush();
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    fw = new FileWriter(currentFile.getPath(), true);
                    writeLine(fw, line);
                } catch (IOException e) {
                    e.printStackTrace();
                    TLLogger.debug(tag, "add error");
                }
            }
        }
        // Closes the last writer once the queue is empty; a writer is only opened if at least one
        // line was written.
        try {
            if (fw != null) {
                fw.flush();
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        flushing = true;
    }

    /**
     * Writes content to its own new file and posts it at once on a new thread, without the Wi-Fi
     * check or canUpload gate that uploadFiles applies.
     */
    public void writeAndUpload(String content) {
        File file = createStatisticFile(getStatisticsPath());
        if (file == null) return;
        FileWriter fw = null;
        try {
            fw = new FileWriter(file.getPath(), true);
            fw.write(content + System.getProperty("line.separator"));
            fw.flush();
            fw.close();
            // Cleared after a successful close, so the finally block's closeQuietly does nothing
            // on the normal path and only closes the writer after an exception.
            fw = null;
            final File finalFile = file;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(finalFile);
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            TLLogger.debug(tag, "add error");
        } finally {
            closeQuietly(fw);
        }
    }

    /**
     * Null-tolerant close that logs an IOException instead of propagating it, so cleanup in
     * finally blocks cannot mask the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call makes a new timestamped file, and that file becomes the newest name in the folder.
     * Saved content is left for a later uploadFiles run rather than being appended to currentFile.
     */
    public void appendToNewFile(String content) {
        File file = createStatisticFile(getStatisticsPath());
        if (file == null) return;
        FileWriter fw = null;
        try {
            fw = new FileWriter(file.getPath(), true);
            fw.write(content + System.getProperty("line.separator"));
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
            TLLogger.debug(tag, "add error");
        } finally {
            closeQuietly(fw);
        }
    }


    /**
     * Copies and clears the buffer while holding its lock, then uploads outside the lock, so
     * reporters are not blocked during the network call.
     */
    public void flushLowLevel() {
        StringBuilder sb = new StringBuilder();
        if (lowLevelBuffer.size() > 0) {
            ArrayList<String> lowLog = new ArrayList<>();
            synchronized (lowLevelBuffer) {
                lowLog.addAll(lowLevelBuffer);
                lowLevelBuffer.clear();
            }

            // Each entry is preceded by a separator and one more is added at the end. Example:
            // entries A and B give "\nA\nB\n" where the separator is "\n".
            for (int i = 0; i < lowLog.size(); i++) {
                sb.append(System.getProperty("line.separator"));
                sb.append(lowLog.get(i));
            }
            sb.append(System.getProperty("line.separator"));

            if (!TextUtils.isEmpty(sb.toString()))
                uploadString(sb.toString());
        }

        // Re-adds writerJob on every call, replacing it first when the interval has changed; e.g.
        // after setFlushIntervalSeconds(5) the next job is built with 5000 ms.
        if (getFlushIntervalMs() != writerJob.getDelayInMs()) {
            writerJob = new TLStatisticStrWriterJob(getFlushIntervalMs());
        }
        TLJobManager.addJob(writerJob);
    }

    /**
     * Converts the stored seconds to milliseconds, e.g. the default 2 becomes 2000.
     */
    public int getFlushIntervalMs() {
        return flushIntervalSeconds * 1000;
    }


    /**
     * No range check is applied; the new value takes effect when flushLowLevel next compares it
     * with the job's delay.
     */
    public void setFlushIntervalSeconds(int flushIntervalSeconds) {
        this.flushIntervalSeconds = flushIntervalSeconds;
    }
}
