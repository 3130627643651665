/*
 * Static entry points that build a signed list of request parameters for the current user. Each
 * wraps the list, the endpoint and the file paths in a GUploadEntity and starts a GUploadTask on
 * AsyncTask's thread-pool executor, returning the running task. The single-path helpers return
 * null for an empty path. startUpload and startCustomFaceUpload sign with the 'data' pair and then
 * drop it, while startSessionUpload extends the caller's list and sends 'data' as well.
 */
package weldabex.com.quokka.common.util.network.http.upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class GUploader {

	//上传图片新接口
	public final static String CUSTOM_FACE_PATH = "/mapi/tbimage/customface?";
	public final static String IMAGE_PATH = "/mapi/tbimage/img?";
	public final static String CUSTOM_FACE_NEW_PATH = "/mapi/tbimage/customfaceNew?";
	
	/*
	 * 上传图片的type参数值: album:相册 tuibo:图播 chat:聊天 cover:图播封面 report: 举报 statistic:日志
	 */
	//用户相册
	public static final String ALBUM_TYPE = "album";
	//图播
	public static final String TUIBO_TYPE = "tuibo";
	//聊天
	public static final String CHAT_TYPE = "chat";
	//图播封面
	public static final String COVER_TYPE = "cover";
	//举报
	public static final String REPORT_TYPE = "report";
	//日志
	public static final String STATISTIC_TYPE = "statistic";
	/**
	 * Value of the 'data' pair; startUpload and startCustomFaceUpload include it only in the
	 * signature.
	 */
	private static final String APP_DATA = "weldabex";
	
	/**
	 * 上传图片
	 *
	 * @param type 上传类型参数
	 * @param imagePath 待上传图片路径
	 * @param suffix 指定图片后缀,值为-1时，表示直接使用原文件MD5后缀
	 * @param callBack 上传回调
	 */
	public static GUploadTask uploadImage(String type, String imagePath, int suffix, GUploadCallBack callBack) {
		// Returns null without starting a task. The one suffix is wrapped so it pairs with the
		// file at index 0.
		if(TextUtils.isEmpty(imagePath)) {
			return null;
		}
		
		List<String> list = new ArrayList<String> ();
		list.add(imagePath);
		
		List<Integer> suffixList = new ArrayList<Integer> ();
		suffixList.add(suffix);
		
		return uploadFiles(type, list, suffixList, callBack);
	}

	/**
	 * 上传文件
	 */
	public static GUploadTask uploadFiles(String type, List<String> filePaths, List<Integer> fileSuffixes, GUploadCallBack callBack) {
		// The type is sent as the 'type' pair, the endpoint is CUSTOM_FACE_PATH, and suffixes are
		// matched to files by index.
		return startUpload(type, filePaths, callBack, fileSuffixes, false);
	}
	
	/**
	 * 上传文件
	 */
	public static GUploadTask uploadFile(String filePath, GUploadCallBack callBack) {
		if(TextUtils.isEmpty(filePath)) {
			return null;
		}
		
		List<String> list = new ArrayList<String> ();
		list.add(filePath);
		
		// No type pair and no suffixes, so the part is named by the path hash alone.
		return uploadFileWithFlag(null, list, callBack, false);
	}
	
	/**
	 * 上传文件
	 */
	public static GUploadTask uploadFileWithoutType(String filePath, GUploadCallBack callBack) {
		if(TextUtils.isEmpty(filePath)) {
			return null;
		}
		
		List<String> list = new ArrayList<String> ();
		list.add(filePath);
		
		// Goes through startCustomFaceUpload, which adds compress=1 and omits the type pair.
		return startCustomFaceUpload(null, list, callBack);
	}
	
	/**
	 * 上传原图头像
	 */
	public static GUploadTask uploadOriginalAvatar(String filePath, GUploadCallBack callBack) {
		if(TextUtils.isEmpty(filePath)) {
			return null;
		}
		
		List<String> list = new ArrayList<String> ();
		list.add(filePath);
		
		// Sends type=OriginalAvator, and the true flag switches the endpoint to IMAGE_PATH.
		return uploadFileWithFlag("OriginalAvator", list, callBack, true);
	}
	
	/**
	 * @param isOriginalAvatar 上传是否使用用户原图头像专用
	 */
	private static GUploadTask uploadFileWithFlag(String param, List<String> filePaths, GUploadCallBack callBack, boolean isOriginalAvatar) {
		return startUpload(param, filePaths, callBack, null, isOriginalAvatar);
	}
	
	private static GUploadTask startCustomFaceUpload(String param, List<String> filePaths, GUploadCallBack callBack) {
		
		TLUserBase user = TLUserManager.getUserInfo();
		ArrayList<TLBasicNameValuePair> headers = new ArrayList<>(); //请求参数
		
		long time = DateUtils.getCurrentMillis(true);
		TLChatServerBinder.getAPIKey(time);
		headers.add(new TLBasicNameValuePair("requestTime", "" + time));
		headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
		headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
		headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
		
		headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.identifier)));
		headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.platformId)));
		
		// compress=1 is the only pair this builder adds beyond those of startUpload, and it is
		// covered by the signature.
		headers.add(new TLBasicNameValuePair("compress", "1"));
		
		if (param != null) {
			headers.add(new TLBasicNameValuePair("type", param));
		}
		
		// 'data' must be the last pair added before signing, because the removal below takes the
		// last element; a pair added after it would be dropped instead.
		headers.add(new TLBasicNameValuePair("data", APP_DATA));
		
		String sign = ApiUtil.computeSignature(headers);
		
		TLBasicNameValuePair _sign = new TLBasicNameValuePair("sign", sign);
		// data 只参与签名，不随请求发送
		headers.remove(headers.size() - 1);
		headers.add(_sign);
		
		GUploadEntity entity = new GUploadEntity();
		// Always the custom-face endpoint. With fileSuffixes null, every part is named by its path
		// hash alone.
		entity.url = TLUrlManager.getUrlEntity().urlDynamicAPI + CUSTOM_FACE_PATH;
		entity.headers = headers;
		entity.filePaths = filePaths;
		entity.fileSuffixes = null;

		// executeOnExecutor returns this same task. The thread pool lets uploads run at once
		// rather than queueing on the serial default executor.
		GUploadTask task = (GUploadTask) new GUploadTask(callBack)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
		return task;
	}
	
	/**
	 * 附带会话密钥上传文件
	 * @param keyList 文件path列表
	 * @param imagePath 接口路径，如"/mapi/tbimage/img?"
	 * @param param 额外请求参数
	 * @param callBack 上传回调
	 */
	public static GUploadTask uploadWithParams(List<String> keyList, String imagePath, ArrayList<TLBasicNameValuePair> param, GUploadCallBack callBack) {
		// keyList is used as the file path list, and param is the pair list that gets extended and
		// signed.
		return startSessionUpload(keyList, imagePath, param, callBack);
	}
	
	/**
	 * @param param 需要上传传输的类型参数
	 * @param isOriginalAvatar 上传是否使用用户原图头像专用
	 */
	private static GUploadTask startUpload(String param, List<String> filePaths, GUploadCallBack callBack,  List<Integer> fileSuffixes, boolean isOriginalAvatar) {
		// Original-avatar uploads go to IMAGE_PATH; all others go to CUSTOM_FACE_PATH.
		String path = CUSTOM_FACE_PATH;	//默认上传路径
		if (isOriginalAvatar) {
			path = IMAGE_PATH;
		}
		TLUserBase user = TLUserManager.getUserInfo();
		ArrayList<TLBasicNameValuePair> headers = new ArrayList<>(); //请求参数
		
		long time = DateUtils.getCurrentMillis(true);
		TLChatServerBinder.getAPIKey(time);
		headers.add(new TLBasicNameValuePair("requestTime", "" + time));
		headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
		headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
		headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
		
		headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.identifier)));
		headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.platformId)));
		
		// A null type leaves the pair out, so it is neither signed nor sent.
		if (param != null) {
			headers.add(new TLBasicNameValuePair("type", param));
		}
		
		headers.add(new TLBasicNameValuePair("data", APP_DATA));
		
		String sign = ApiUtil.computeSignature(headers);
		
		TLBasicNameValuePair _sign = new TLBasicNameValuePair("sign", sign);
		// data 只参与签名，不随请求发送
		headers.remove(headers.size() - 1);
		headers.add(_sign);
		
		GUploadEntity entity = new GUploadEntity();
		entity.url = TLUrlManager.getUrlEntity().urlDynamicAPI + path;
		entity.headers = headers;
		entity.filePaths = filePaths;
		entity.fileSuffixes = fileSuffixes;

		GUploadTask task = (GUploadTask) new GUploadTask(callBack)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
		return task;
	}
	
	/**
	 * 上传文件，附带会话密钥
	 * @param filePaths - 文件保存路径
	 * @param imagePath - 接口路径
	 */
	private static GUploadTask startSessionUpload(List<String> filePaths, String imagePath, ArrayList<TLBasicNameValuePair> headers, GUploadCallBack callBack) {
		
		// Appends to the list passed in, so the caller's list ends up holding these pairs and the
		// sign.
		TLUserBase user = TLUserManager.getUserInfo();
		
		long time = DateUtils.getCurrentMillis(true);
		TLChatServerBinder.getAPIKey(time);
		headers.add(new TLBasicNameValuePair("requestTime", "" + time));
		headers.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
		headers.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));
		headers.add(new TLBasicNameValuePair("clientVer", AppUtils.getAppSecret()));
		headers.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.initOnMainProcess())));
		headers.add(new TLBasicNameValuePair("uin", String.valueOf(user.identifier)));
		headers.add(new TLBasicNameValuePair("pid", String.valueOf(user.platformId)));
		// Unlike the other builders, 'data' stays in the list and is sent. A stored, non-empty
		// session key is added after it and is also signed.
		headers.add(new TLBasicNameValuePair("data", APP_DATA));
		
		String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
		if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
			headers.add(new TLBasicNameValuePair("sessionkey", sessionKey));
		}
				
		String sign = ApiUtil.computeSignature(headers);
		
		TLBasicNameValuePair _sign = new TLBasicNameValuePair("sign", sign);
		headers.add(_sign);
		
		GUploadEntity entity = new GUploadEntity();
		// imagePath is appended as given, and GUploadTask adds a '?' if none is present.
		// fileSuffixes stays null, so parts are named by path hash alone.
		entity.url = TLUrlManager.getUrlEntity().urlDynamicAPI + imagePath;
		entity.headers = headers;
		entity.filePaths = filePaths;

		GUploadTask task = (GUploadTask) new GUploadTask(callBack)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entity);
		return task;
	}
}
