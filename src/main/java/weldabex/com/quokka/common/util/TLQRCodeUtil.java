/*
 * Builds, stores, scans and routes the app's QR codes. The user's own code is the site URL with
 * the round avatar framed at its centre; it is built on a background thread and saved to
 * qrcode.png. Group codes and a share poster described by the server are built the same way, and
 * the poster is made by stacking layers one at a time onto a background, possibly across several
 * image downloads. Scanning decodes a picture with ZXing, and handleScanResult then picks a
 * friend, group, web or plain-result page by what the text contains. One static timestamp, shared
 * by all scans, drops any scan that comes within ten seconds of the last accepted one.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.base.util.AESUtil;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLImgListBean;
import weldabex.com.quokka.common.model.TLShareQRCodeInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.stream.util.TLBitmapUtil;
import weldabex.com.quokka.module.usercenter.qrcode.TLScanResultActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 生成二维码、解析二维码相关Util、其他跟二维码相关的都可以定义在这里哟
 */

public class TLQRCodeUtil {
	public static final String tag = TLQRCodeUtil.class.getSimpleName();
	private static final String qrcodeDirName = "qrcode";
	private static final String qrcodeFileName = "qrcode.png";
	private static final String shareQrcodeFileName = "shareQrcode.png";//分享用的二维码图片
	/**
	 * Holds the time of the last accepted scan in epoch milliseconds and is never reset, so the
	 * first scan always passes, since now minus 0 is more than 10000.
	 */
	private static long lastClickTime = 0L;
	/**二维码大小*/
	public static final int qrcodeSize = TLWindowUtil.getScreenWidth(QuokkaApp.getContext())
			- (PixelsUtils.dip2px(QuokkaApp.getContext(),12f) + PixelsUtils.dip2px(QuokkaApp.getContext(),48f)) * 2;

	/**生成带签名参数的二维码页面链接（qrcontent经过URLEncoder编码）*/
	public static String buildQrcodeUrl(String qrContent){
		// Parameter order matters twice: ApiUtil.computeSignature signs the list as it is built
		// here, and the loop below writes the pairs into the URL in list order.
		ArrayList<TLBasicNameValuePair> qrcodeUrlParams = new ArrayList<>();

		TLUserBase userInfo = TLUserManager.getUserInfo();
		if (userInfo != null) {
			qrcodeUrlParams.add(new TLBasicNameValuePair("uin", userInfo.identifier));
		}
		// With no logged-in user there is no uin pair, and pid falls back to "1".
		String platformId = userInfo == null ? "1" : userInfo.platformId;
		qrcodeUrlParams.add(new TLBasicNameValuePair("pid", platformId));

		long requestTime = DateUtils.getCurrentMillis(true);//获取UTC毫秒数时间戳
		TLChatServerBinder.getAPIKey(requestTime);
		qrcodeUrlParams.add(new TLBasicNameValuePair("requestTime", requestTime + ""));
		qrcodeUrlParams.add(new TLBasicNameValuePair("clientId", AppUtils.getAppKey()));
		qrcodeUrlParams.add(new TLBasicNameValuePair("api_version", TLGlobalDefineProxy.getVersionName()));

		String clientVer = AppUtils.getAppSecret();
		qrcodeUrlParams.add(new TLBasicNameValuePair("clientVer", clientVer));

		qrcodeUrlParams.add(new TLBasicNameValuePair("language", AppUtils.getLocaleString(QuokkaApp.getContext())));

		TLBasicNameValuePair qrcontent = new TLBasicNameValuePair("qrcontent", qrContent);
		qrcodeUrlParams.add(qrcontent);

		qrcodeUrlParams.add(new TLBasicNameValuePair("clientChannel", AppUtils.getChannel(QuokkaApp.getContext())));


		String sessionKey = TLCommonVariables.getInstance().getString("key_request_session_key", null);
		if (!TLStringUtils.isNullOrEmpty(sessionKey)) {
			qrcodeUrlParams.add(new TLBasicNameValuePair("sessionkey", sessionKey));
		}

		// pid is always added above, so the list is never empty here and a sign pair is always
		// appended.
		if (qrcodeUrlParams.size() > 0) {
			String sign = ApiUtil.computeSignature(qrcodeUrlParams);
			qrcodeUrlParams.add(new TLBasicNameValuePair("sign", sign));
		}
		// 签名用原始内容，链接里放编码后的内容
		qrcodeUrlParams.remove(qrcontent);
		// The encoded pair is added after sign, at the end of the list, so in the URL qrcontent
		// comes after sign rather than in the place where it was signed.
		qrcodeUrlParams.add(new TLBasicNameValuePair("qrcontent", URLEncoder.encode(qrContent)));

		String url = TLUrlManager.getUrlEntity().urlDynamicAPI
				+ "/mapi/qrcode/index?";

		StringBuffer sb = new StringBuffer(url);
		// The base URL already ends with '?', so the first pair is appended bare and each later
		// pair gets '&'; each pair is written through its own string form.
		for (int i = 0; i < qrcodeUrlParams.size(); i++) {
			TLBasicNameValuePair param = qrcodeUrlParams.get(i);
			if (i == 0) {
				sb.append(param);// 第一个参数
			} else {
				sb.append("&").append(param);// 其他的参数要带:"&"
			}
		}
		String totalUrl = sb.toString();
		return  totalUrl;
	}

	/**
	 * Results arrive on the worker thread that built the bitmap, not on the main thread, so any UI
	 * work in onResult has to be posted back.
	 */
	public static interface QRCallback {
		@WorkerThread
		void onResult(Bitmap bitmap);
	}

	/**创建带logo的二维码*/
	public static void createQrcodeWithLogo(final Bitmap logoBitmap, final int size,
											final QRCallback callback) {
		// A null logo returns at once without calling back, so a caller waiting on the callback
		// never hears anything.
		if (logoBitmap == null) {
			return;
		}

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap logoBitmapCircle = BitmapUtil.toRoundBitmap(logoBitmap);

				// The code always encodes the site URL; the logo only decorates it, and size sets
				// both sides.
				Bitmap qrCodeBitmap = TLBitmapUtil.createQrcodeBitmap(TLUrlManager.getSiteUrl(), size, size,
						QuokkaApp.getContext().getResources().getColor(R.color.black));

				// The white frame is scaled to 75dp square and the logo to that size less 23dp. At
				// 3 px per dp, for example, a 225px frame holds a 156px logo, which leaves a
				// border around it.
				int logoBoxSize = PixelsUtils.dip2px(QuokkaApp.getContext(), 75f);
				Bitmap logoBoxBitmap = BitmapUtil.zoomBitmap(BitmapFactory.decodeResource(QuokkaApp.getContext()
						.getResources(), R.drawable.erweima_white), logoBoxSize, logoBoxSize);
				// If the frame can't be built, the thread ends with no file saved and no callback.
				if (logoBoxBitmap == null) {
					return;
				}

				int logoWidth = logoBoxBitmap.getWidth() - PixelsUtils.dip2px(QuokkaApp.getContext(), 23f);
				int logoHeight = logoBoxBitmap.getHeight() - PixelsUtils.dip2px(QuokkaApp.getContext(), 23f);
				Bitmap logoBitmapSquare = BitmapUtil.zoomBitmap(logoBitmapCircle, logoWidth,
						logoHeight);

				// Two centred merges happen here: the logo onto the frame, then the framed logo
				// onto the middle of the QR code.
				Bitmap logoWithBox = TLBitmapUtil.mergeCenter(logoBoxBitmap, logoBitmapSquare);
				Bitmap result = TLBitmapUtil.mergeCenter(qrCodeBitmap, logoWithBox);

				// Intermediate bitmaps are recycled only after both merges. The result is left
				// alone because it is saved and also handed to the callback.
				logoBitmapSquare.recycle();

				logoBoxBitmap.recycle();

				logoWithBox.recycle();

				qrCodeBitmap.recycle();

				// This is the qrcode.png that loadQrcodeBitmap reads back.
				saveQrcodeBitmap(result, qrcodeFileName);

				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
		t.start();
	}

	public static void createShareQrcode(final int size, final int groupId, final String createTime,
										 final QRCallback callback) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Encodes a group chat link built from the group id and createTime; like the user
				// code, this runs off the main thread.
				String qrcodeUrl = TLUrlUtil.buildGroupChatUrl("https://app.example", groupId, createTime);
				Bitmap qrCodeBitmap = TLBitmapUtil.createQrcodeBitmap(qrcodeUrl, size, size,
						QuokkaApp.getContext().getResources().getColor(R.color.black));// 生成二维码图片
				// Each group's code has a file of its own, so the user's code stays in qrcode.png.
				saveQrcodeBitmap(qrCodeBitmap, "group_" + groupId + ".png");
				if (callback != null) {
					callback.onResult(qrCodeBitmap);
				}
			}
		});
		t.start();
	}

	/**
	 * Builds the user code with no callback, so its only output is the saved qrcode.png. An empty
	 * avatar URL uses the default avatar for the user's numeric uin. Otherwise the rounded avatar
	 * is loaded asynchronously, with a 0dp corner argument, and the code is built once it arrives.
	 */
	public static void refreshUserQrcode(){
		String url = TLUserManager.getUserInfo().getAvatarUrl();
		if (TextUtil.isEmpty(url)) {
			Bitmap avatarBitmap = BitmapFactory.decodeResource(QuokkaApp.getContext()
					.getResources(),
					TLHeadUtil.getDefaultAvatar(TLUserManager.getUserInfo().numUin()));
			createQrcodeWithLogo(avatarBitmap, qrcodeSize, null);
		} else {
			TLImageShowUtil.loadRoundedBitmap(url,
					PixelsUtils.dip2px(QuokkaApp.getContext(), 0f),
					new SimpleBitmapTarget() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource,
										@Nullable Transition<? super Bitmap> transition) {
							createQrcodeWithLogo(resource, qrcodeSize, null);
						}
					});
		}
	}

	/**
	 * Does nothing if TLFileUtils returns no file. The same directory holds the user code and the
	 * group codes under different names.
	 */
	private static void saveQrcodeBitmap(Bitmap qrcodeBitmap, String fileName) {
		File f = TLFileUtils.getInternalFile(qrcodeDirName, fileName);
		if (f != null) {
			BitmapUtil.saveBitmap(f, qrcodeBitmap, Bitmap.CompressFormat.JPEG);
		}
	}

	/**
	 * Returns null when there is no file or it can't be decoded, for example before
	 * createQrcodeWithLogo has first finished.
	 */
	public static Bitmap loadQrcodeBitmap() {
		Bitmap result = null;

		File f = TLFileUtils.getInternalFile(qrcodeDirName, qrcodeFileName);
		if (f != null) {
			result = BitmapFactory.decodeFile(f.getAbsolutePath());
		}

		return result;
	}

	/**
	 * Fetches the share poster description. On success, retData is bound to TLShareQRCodeInfo and
	 * the poster is rebuilt; a missing retData throws JSONException, which is only logged.
	 */
	public static void requestShareQrcodeInfo() {
		new TLQuokkaHttpRequestManager().requestShareInfo(new TLHttpDefaultResponseHandler() {

			@Override
			protected void onDataSuccess(@NonNull String tag, @NonNull JSONObject data) {
				try {
					JSONObject retData = data.getJSONObject("retData");
					Type type = new TypeToken<TLShareQRCodeInfo>(){}.getType();
					TLShareQRCodeInfo info = (TLShareQRCodeInfo) GsonBinder.fromJson(retData.toString(), type);

					applyShareQrcodeInfo(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onError2(String tag, int errorCode, JSONObject errorData) {
				super.onError2(tag, errorCode, errorData);
			}
		});
	}

	private static void applyShareQrcodeInfo(final TLShareQRCodeInfo info) {

		TLCommonVariables.getInstance().getInt("share_qrcode_version", 0);
		// The background is scaled to the poster's imgW by imgH before any layers go on, so layer
		// x and y values are in that pixel space.
		TLImageShowUtil.loadBitmap(info.getImgurl(), new SimpleBitmapTarget() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource,
										@Nullable Transition<? super Bitmap> transition) {
				Bitmap backgroundBitmap = BitmapUtil.zoomBitmap(resource, info.getImgW(), info.getImgH());

				// Composing starts at layer 0. The version is stored as soon as this call returns,
				// while downloaded layers finish later in their own callbacks.
				composeShareImage(backgroundBitmap, 0, info.getImgList());

				TLCommonVariables.getInstance().putInt("share_qrcode_version",
						info.getVersion());
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
			}
		});
	}

	/**
	 * Puts layer index onto baseBitmap, then recurses with index + 1 on the merged bitmap,
	 * recycling the old base and the layer each time, so callers must not use baseBitmap
	 * afterwards. Once index passes the last layer, the image is saved to the share file; an empty
	 * list saves the background alone. Type 2 is a QR code of imgUrl, type 3 is text held in
	 * imgUrl, and any other type is an image downloaded from imgUrl. For downloaded layers, only
	 * onResourceReady continues the chain.
	 */
	static void composeShareImage(final Bitmap baseBitmap,
								  final int index, final List<TLImgListBean> list) {
		if (index >= list.size()) {
			File f = getShareQrcodeFile();
			if (f != null) {
				BitmapUtil.saveBitmap(f, baseBitmap, Bitmap.CompressFormat.JPEG);
			}
		} else {
			if (list.get(index).getType() == 2) {// 二维码
				Bitmap qrcodeBitmap = TLBitmapUtil.createQrcodeBitmap(list.get(index).getImgUrl(),
						list.get(index).getImgW(), list.get(index).getImgH(),
						QuokkaApp.getContext().getResources().getColor(R.color.black));
				// The QR code is scaled again to imgW by imgH before it is merged at imgX, imgY.
				qrcodeBitmap = BitmapUtil.zoomBitmap(qrcodeBitmap, list.get(index).getImgW(),
						list.get(index).getImgH());
				Bitmap newBaseBitmap = TLBitmapUtil.mergeAt(baseBitmap, qrcodeBitmap,
						list.get(index).getImgX(),
						list.get(index).getImgY());

				baseBitmap.recycle();
				qrcodeBitmap.recycle();

				composeShareImage(newBaseBitmap, index + 1, list);
			} else if (list.get(index).getType() == 3) {// 文本

				// For text layers imgW is a character limit, not a width: with imgW 10, a
				// 14-character text becomes its first 10 characters plus "...".
				int maxCount = list.get(index).getImgW();
				int textCount = list.get(index).getImgUrl().length();
				String text = list.get(index).getImgUrl();

				if(textCount > maxCount) {

					text = list.get(index).getImgUrl().substring(0, maxCount) + "...";
				}
				Bitmap textBitmap = BitmapUtil.createTextBitmap(text,
						"#" + list.get(index).getColour(),
						list.get(index).getFont(),
						QuokkaApp.getContext());

				int textHeight = list.get(index).getImgH();

				// The width keeps the rendered text's aspect ratio at height imgH. A 200x50 text
				// bitmap with imgH 25 becomes 100x25; integer division truncates.
				int textWidth = textBitmap.getWidth() * textHeight/ textBitmap.getHeight();
				Bitmap scaleBitmap = BitmapUtil.zoomBitmap(textBitmap, textWidth, textHeight);

				// Centring example: a 750px base and a 100px text give x = (750 - 100) / 2 = 325;
				// imgY is used as it is.
				int width = list.get(index).getImgX();
				int height = list.get(index).getImgY();

				// x为-1时水平居中
				Bitmap newBaseBitmap = TLBitmapUtil.mergeAt(baseBitmap, scaleBitmap,
						list.get(index).getImgX() == -1 ? (baseBitmap.getWidth()- scaleBitmap.getWidth())/2
								: width
						, height);

				baseBitmap.recycle();
				scaleBitmap.recycle();

				composeShareImage(newBaseBitmap, index + 1, list);
			} else {
				String url = list.get(index).getImgUrl();
				// For type 1, the text "@!avator" is removed and image-service parameters are
				// appended that resize to 144, cut a circle and return PNG.
				if (list.get(index).getType() == 1){
					if (url.contains("@!avator")) {
						url = url.replace("@!avator", "");
					}
					// 圆角的处理
					url += "?x-oss-process=image/resize,l_144/circle,r_144/format,png";
				}

				// 从网络上下载bitmap料来
				TLImageShowUtil.loadBitmap(url, new SimpleBitmapTarget() {
					@Override
					public void onResourceReady(@NonNull Bitmap resource,
												@Nullable Transition<? super Bitmap> transition) {
						// index and list are captured by this callback, so the chain resumes at
						// the right layer whenever the download arrives.
						resource = BitmapUtil.zoomBitmap(resource, list.get(index).getImgW(),
								list.get(index).getImgH());

						Bitmap newBaseBitmap = TLBitmapUtil.mergeAt(baseBitmap,
								resource, list.get(index).getImgX(), list.get(index).getImgY());

						baseBitmap.recycle();
						resource.recycle();

						composeShareImage(newBaseBitmap, index + 1, list);
					}
				});
			}
		}
	}

	/**
	 * Reads the poster saved by composeShareImage; returns null if it hasn't been built yet or
	 * can't be decoded.
	 */
	public static Bitmap loadShareQrcodeBitmap() {
		Bitmap result = null;
		File f = getShareQrcodeFile();
		if (f != null) {
			result = BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		return result;
	}

	public static File getShareQrcodeFile() {
		// The poster uses getAppFile, a different lookup from the getInternalFile used for
		// qrcode.png.
		File f = TLFileUtils.getAppFile(qrcodeDirName, shareQrcodeFileName);
		if (f != null) {
			return f;
		}
		return null;
	}

	/**
	 * 解析图片中的二维码并处理结果
	 * @param path
	 */
	public static void decodeQrcodeImage(String path, Context context) {
		// The picture is decoded at a requested 300x300. ZXing then reads luminance from the ARGB
		// pixels, and HybridBinarizer turns them into black and white for QRCodeReader.
		int width = 300;
		int height = 300;
		Bitmap bitmap = BitmapUtil.decodeBitmap(path, width, height);
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		BinaryBitmap imgBmp = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			// Runs synchronously on the caller's thread. If no QR code is found, or it fails
			// format or checksum checks, the exception is only logged and no page opens.
			Result res = reader.decode(imgBmp);
			bitmap.recycle();
			handleScanResult(res.getText(), context);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		}
	}

	//解析二维码结果
	private static void handleScanResult(String result, Context context) {
		TLLogger.debug(tag, result);
		/**防止快速点击的问题*/
		long now = System.currentTimeMillis();
		// Any scan within 10000 ms of the last accepted one is dropped. The time is stored before
		// the text is parsed, so even a scan that leads nowhere blocks the next one for ten
		// seconds.
		if (now - lastClickTime < 10000L) {
			return;
		}
		lastClickTime = now;

		// The order of checks decides the route: "addfriend" anywhere wins over "groupChat=", and
		// only after both are http(s) links opened in the web view. Anything else shows the raw
		// text in mode 0.
		result = result.replace(" ", "");//去掉空格
		if (result.contains("addfriend")) {
			// Everything from "addfriend=" to the end of the text is taken as the payload,
			// URL-decoded, then AES-decrypted into &-separated key=value fields.
			String temp = result.substring(result.indexOf("addfriend"));
			//对返回值解密
			String c = temp.replace("addfriend=", "");
			try {
				String enc = AESUtil.decrypt(URLDecoder.decode(c));
				if (enc != null) {
					String[] addInfo = enc.split("&");
					// The first field starting with "uin" opens that user's detail page. A null
					// decrypt result, or no uin field, opens nothing.
					for (int i = 0; i < addInfo.length; i++) {
						if (addInfo[i].startsWith("uin")) {
							//进入详情页
							TLDetailInfoActivity.start(context,
									Integer.valueOf(addInfo[i].replace(" ", "").replace("uin=", "")));
							break;
						}
					}
				}
			} catch (Exception e) {
				// A failed decrypt or a non-numeric uin falls back to the plain result page in
				// mode 0.
				e.printStackTrace();
				TLScanResultActivity.start(context, 0, result);
			}
		} else if (result.contains("groupChat=")) {
			handleGroupChatCode(result, context);
		} else if (result.startsWith("http") || result.startsWith("https")) {
			context.startActivity(TLWebViewActivity.createIntent(context, result));
		} else {
			TLScanResultActivity.start(context, 0, result);
		}
	}

	/**解析到'groupChat='字段的处理*/
	private static void handleGroupChatCode(@NonNull String result, final Context context) {
		String temp = result.substring(result.indexOf("groupChat="));
		//对返回值解密
		String c = temp.replace("groupChat=", "");
		try {
			String enc = AESUtil.decrypt(URLDecoder.decode(c));
			// Missing fields stay 0, which fails the uin and groupId checks below, so a payload
			// without them goes to the failure page.
			int uin = 0;
			int groupId = 0;
			long time = 0L;
			if (enc != null) {
				String[] addInfo = enc.replace(" ", "")/*去掉空格*/.split("&");
				for (int i = 0; i < addInfo.length; i++) {
					if (addInfo[i].startsWith("groupid")) {
						String gid = addInfo[i].replace("groupid=", "");
						groupId = Integer.parseInt(gid);
					} else if (addInfo[i].startsWith("createTime")) {
						String strTime = addInfo[i].replace("createTime=", "");
						// createTime is parsed with the pattern yyyy-MM-dd, so only the day
						// counts.
						time = DateUtils.parseMillis(strTime, "yyyy-MM-dd");
					} else if (addInfo[i].startsWith("uin")) {
						String strUin = addInfo[i].replace("uin=", "");
						uin = Integer.parseInt(strUin);
					}
				}
			}

			// The date is re-formatted from the parsed millis for the entry page; with no
			// createTime field, it is the date at epoch 0.
			final String createTime = DateUtils.formatYmd(new Date(time));
			/**查找是否存在这个群*/
			final DataCallback<Boolean> callback = new GroupQrScanCallback(context, groupId, uin, createTime, result);

			// 604800000 ms is 7 x 24 x 3600 x 1000, one week. A code created three days ago
			// differs by about 259200000 and passes.
			if (uin > 0 && groupId > 0
					/**群二维码只在一星期内有效*/
					&& (DateUtils.getCurrentMillis(true) - time) <= 604800000L) {
				int myUin = TLUserManager.getUserInfo().numUin();
				// The membership check uses the current user's uin. Its outcome goes to
				// GroupQrScanCallback, which opens either the chat or the entry page.
				DataHelper.getInstance().checkGroupMember(groupId, myUin, callback);
			} else {
				callback.onFailure(-1, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse or decrypt errors show the raw text in mode 1, the same page the callback uses
			// for failures.
			TLScanResultActivity.start(context, 1, result);
		}
	}

}
