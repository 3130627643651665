/*
 * Uploads chat images, emoji and room backgrounds to the dynamic API base from TLUrlManager, each
 * upload running as a GUploadTask on AsyncTask's thread pool. Each builder assembles a header list
 * of request time, client, version, channel, locale, user ids, the constant data value and an
 * optional session key. It signs the list with ApiUtil.computeSignature and appends that result as
 * the last header. uploadFile first asks the server, by file MD5 plus suffix, whether the file
 * already exists. CheckFileExistHandler turns the reply into a path or null, and only null leads
 * to an upload through uploadSingleImage, uploadImages and buildChatImageTask.
 */
package weldabex.com.quokka.common.util.network.http.file;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.exception.TLAppException;
import weldabex.com.quokka.common.model.CheckFileExist;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.http.upload.GUploadEntity;
import weldabex.com.quokka.common.util.network.http.upload.GUploadTask;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.TLRoomUtil;

/**
 * 图片上传
 *
 */

public class FileUpload {
    private static final String TAG = "FileUpload";

    /**
     * Paths appended to urlDynamicAPI. PATH_CHECK_IMG_EXIST also serves as the request name in the
     * missing-file callback.
     */
    public static final String PATH_CHECK_IMG_EXIST = "/mapi/tbimage/checkImgExist.html";//检查图片是否存在
    public static final String PATH_UPLOAD_CHAT_IMG = "/mapi/tbimage/uploadChatImg.html";//上传图片

    /**
     * Sent as the data header of every upload and included in the signature.
     */
    public static final String APP_DATA_VALUE = "examplecorp";

    public static final String EXT_AAC = ".aac";
    public static final String EXT_PNG = ".png";
    public static final String EXT_JPG = ".jpg";
    /**
     * Used as a suffix, null makes the existence key end in the text "null", because Java string
     * concatenation renders null that way.
     */
    public static final String DEFAULT_FILE_TYPE = null;

    public static final String TYPE_DYNAMIC = "dynamic";//动态

    /**
     * Marker on suffix parameters that declares no members or allowed values; source retention
     * drops it from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    /**
     * 上传相关文件
     *
     * @param fileType        类型，对应动态,图表...
     * @param file            文件
     * @param suffix          文件后缀名 {@link FileUpload#EXT_AAC,#EXT_PNG,#EXT_JPG}
     * @param responseHandler 回调，处理数据
     */
    public static void uploadFile(final String fileType, final File file, @FileType String suffix, @NonNull final GUploadCallBack responseHandler) {
        // A missing file completes at once with -1 and null. Otherwise the callback comes after
        // the network check. If the server reports the file exists, onComplete gets
        // file.hashCode() and the raw retData string. If it does not, or the check fails, the file
        // is uploaded with image type -1 and the upload task reports to the same callback. The
        // task from that upload is not returned to the caller.
        if (file == null || !file.exists()) {
            responseHandler.onComplete(-1, null);
            return;
        }

        //检查,若有则返回中间key,若无上传完成再回调callback
        uploadFileWithHandler(fileType, file, suffix, new CheckFileExistHandler() {
            @Override
            void onCheckResult(String filePath) {
                if (TextUtil.isEmpty(filePath)) {
                    //上传
                    uploadSingleImage(fileType, file.getAbsolutePath(), -1, responseHandler);
                } else {
                    //按done返回
                    TLLogger.debug(TAG, "result() called with: filePath = [" + filePath + "]");
                    responseHandler.onComplete(file.hashCode(), filePath);
                }
            }
        });
    }

    /**
     * 先检测图片或音频是否已存在再执行操作
     *
     * @param suffix          文件后缀名 {@link FileUpload#EXT_AAC,#EXT_PNG,#EXT_JPG}
     * @param responseHandler handler
     */
    public static void uploadFileWithHandler(String fileType, File file, @FileType String suffix, @NonNull TLHttpResponseHandler responseHandler) {
        // A missing file is reported through the handler with status -1 and a TLAppException
        // instead of being thrown, so the caller still gets a callback.
        if (file == null || !file.exists()) {
            responseHandler.onResult(PATH_CHECK_IMG_EXIST, -1, null, new TLAppException("file:[" + file + "] empty."));
            return;
        }
        // The server key is the hex MD5 of the content plus the suffix, for example {md5}.png, so
        // identical content under another file name still matches.
        final String md5hexEnerypted = MD5Util.getFileMd5(file);
        TLQuokkaHttpRequestManager manager = new TLQuokkaHttpRequestManager();
        manager.checkImgExist(fileType, md5hexEnerypted + suffix, responseHandler);
    }

    /**
     * 上传单张图片
     *
     * @param path            文件路径（绝对路径）
     * @param imageType       图片类型
     * @param responseHandler
     */
    public static GUploadTask uploadSingleImage(String fileType, String path, int imageType, GUploadCallBack responseHandler) {
        // A null or empty path returns null and never calls the callback, so callers waiting on
        // onComplete must check the return value.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        //文件名
        final List<String> fileNameList = new ArrayList<>();
        fileNameList.add(path);
        //文件格式
        final List<Integer> fileTypes = new ArrayList<>();
        fileTypes.add(imageType);
        // Wraps the path and its type into one-element lists, because uploadImages expects the two
        // lists aligned by index.
        return uploadImages(fileType, fileNameList, fileTypes, responseHandler);
    }

    /**
     * 图片上传
     *
     * @param fileNameList
     * @param fileTypes
     * @param responseHandler
     */
    public static GUploadTask uploadImages(String fileType, final List<String> fileNameList, final List<Integer> fileTypes, GUploadCallBack responseHandler) {
        return buildChatImageTask(fileType, fileNameList, responseHandler, fileTypes, false);
    }

    /**
     * 上传图片任务
     *
     * @param fileNameList
     * @param responseHandler
     * @param fileTypes
     * @return
     */
    private static GUploadTask buildChatImageTask(String fileType, final List<String> fileNameList, GUploadCallBack responseHandler, final List<Integer> fileTypes, boolean jpeg) {
        // Every header that should be signed must be added before computeSignature, and sign is
        // appended after it, so sign is not part of its own input. Here uin and pid come from
        // identifier and platformId, whereas the emoji and room uploads use numUin and numPid. The
        // type header is sent only for a non-null fileType. The upload URL is read from the shared
        // entity at call time, so it follows the latest assignUrls.
        final TLUserBase user = TLUserManager.getUserInfo();

        final ArrayList<TLBasicNameValuePair> headers = new ArrayList<>();
        // The same timestamp goes into the requestTime header and into the native getAPIKey call.
        long requestTime = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(requestTime);

        headers.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
        headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
        headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.identifier)));
        headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.platformId)));

        if (fileType != null) {
            headers.add(new TLBasicNameValuePair("type", fileType));
        }
        headers.add(new TLBasicNameValuePair("data", APP_DATA_VALUE));
        final String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        // The sessionkey header is added only when a non-empty key is stored, so anonymous uploads
        // are signed without it.
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            headers.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }
        final String sign = ApiUtil.computeSignature(headers);
        headers.add(new TLBasicNameValuePair("sign", sign));

        final GUploadEntity args = new GUploadEntity();
        args.url = TLUrlManager.getUrlEntity().urlDynamicAPI + PATH_UPLOAD_CHAT_IMG;
        args.headers = headers;
        args.filePaths = fileNameList;
        args.fileSuffixes = fileTypes;
        // executeOnExecutor with THREAD_POOL_EXECUTOR runs uploads in parallel rather than on
        // AsyncTask's serial default. The returned task lets the caller track or cancel it.
        return (GUploadTask) new GUploadTask(responseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    /**
     * 表情上传
     * @param filePaths
     * @param jpeg
     * @param isResize
     * @param responseHandler
     * @return
     */
    public static GUploadTask uploadEmoji(ArrayList<String> filePaths, boolean jpeg, int isResize, GUploadCallBack responseHandler) {
        // Posts to the emoji upload path with no per-file suffix list. isResize is sent as the
        // type header only when it is zero or more, so a negative value leaves the header out.
        // jpeg is sent as "1" or "0".
        final TLUserBase user = TLUserManager.getUserInfo();

        final ArrayList<TLBasicNameValuePair> headers = new ArrayList<TLBasicNameValuePair>();

        long requestTime = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(requestTime);

        headers.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
        headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
        headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.numUin())));
        headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.numPid())));
        headers.add(new TLBasicNameValuePair("data", APP_DATA_VALUE));

        final String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            headers.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }

        if(isResize >= 0) {
            headers.add(new TLBasicNameValuePair("type", String.valueOf(isResize)));
        }

        headers.add(new TLBasicNameValuePair("jpeg", jpeg?"1":"0"));

        final String sign = ApiUtil.computeSignature(headers);
        headers.add(new TLBasicNameValuePair("sign", sign));

        final GUploadEntity args = new GUploadEntity();
        args.url = TLUrlManager.getUrlEntity().urlDynamicAPI + "/pmapi/user/emoji/upload";
        args.headers = headers;
        args.filePaths = filePaths;
        args.fileSuffixes = null;
        return (GUploadTask) new GUploadTask(responseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    /**
     * 房间背景，广告背景
     * @param filePaths
     * @param jpeg
     * @param isAd
     * @param responseHandler
     * @return
     */
    public static GUploadTask uploadRoomJpg(ArrayList<String> filePaths, boolean jpeg, int isAd, GUploadCallBack responseHandler) {
        // Uses the same signed header scheme as uploadEmoji, plus a roomid taken from the current
        // live entity, so a live entity must be set in TLRoomUtil. isAd becomes the type header
        // only when it is zero or more.
        final TLUserBase user = TLUserManager.getUserInfo();

        final ArrayList<TLBasicNameValuePair> headers = new ArrayList<TLBasicNameValuePair>();
        long requestTime = DateUtils.getCurrentMillis(true);
        TLChatServerBinder.getAPIKey(requestTime);

        headers.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
        headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
        headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
        headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
        headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
        headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.numUin())));
        headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.numPid())));
        headers.add(new TLBasicNameValuePair("data", APP_DATA_VALUE));

        headers.add(new TLBasicNameValuePair("roomid", String.valueOf(TLRoomUtil.getLiveEntity().liveRoomId)));

        final String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
        if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
            headers.add(new TLBasicNameValuePair("sessionkey", sessionKey));
        }

        if(isAd >= 0) {
            headers.add(new TLBasicNameValuePair("type", String.valueOf(isAd)));
        }

        headers.add(new TLBasicNameValuePair("jpeg", jpeg?"1":"0"));

        final String sign = ApiUtil.computeSignature(headers);
        headers.add(new TLBasicNameValuePair("sign", sign));

        final GUploadEntity args = new GUploadEntity();
        args.url = TLUrlManager.getUrlEntity().urlDynamicAPI + "/pmapi/user/multiple/room/jpg/upload";
        args.headers = headers;
        args.filePaths = filePaths;
        args.fileSuffixes = null;
        return (GUploadTask) new GUploadTask(responseHandler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }


    /**
     * Reduces the existence-check reply to one onCheckResult call: the raw retData string when it
     * parses to a CheckFileExist that reports isExist, otherwise null. A null reply object is
     * routed through onError2, which also ends in onCheckResult(null), so each path through these
     * two methods calls onCheckResult once.
     */
    abstract static class CheckFileExistHandler extends TLHttpDefaultResponseHandler {

        abstract void onCheckResult(String filePath);

        @Override
        protected void onDataSuccess(@NonNull String request, JSONObject retObj) {
            if (retObj == null) {
                onError2(request, -1, null);
                return;
            }
            String retData = retObj.optString("retData");
            // retData is parsed only to read the exist flag; onCheckResult receives the unparsed
            // string, not a field of the parsed object.
            CheckFileExist existFile = GsonBinder.fromJson(retData, CheckFileExist.class);
            if (existFile != null && existFile.isExist()) {
                //检查结果 文件路径
                onCheckResult(retData);
            } else {
                onCheckResult(null);
            }
        }

        @Override
        protected void onError2(String request, int retStatus, JSONObject retObj) {
            // The parent's error handling runs before the caller is told that no existing file was
            // found.
            super.onError2(request, retStatus, retObj);
            onCheckResult(null);
        }

    }



}
