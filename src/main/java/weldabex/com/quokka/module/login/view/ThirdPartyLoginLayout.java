/*
 * Shows a row of third-party sign-in buttons (WeChat, QQ, Weibo, Facebook, Twitter) plus
 * phone-login entries, and carries a tap through to a server login. onClick checks the consent
 * flag, starts a fresh result-statistics entity and asks ThirdUtil to authorize the chosen
 * platform with a new TLDataListener. That listener sends the platform's answer to a per-platform
 * parse method, and each parse method ends in loginToServer, which posts the profile to the
 * server. Outcomes go back to the host through the LoginCallback it sets. The statistics entity,
 * the auth start time and the ids picked up while parsing are shared through fields across these
 * steps.
 */
package weldabex.com.quokka.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.util.SharedPreferencesUtil;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLLogger;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.entity.WechatUser;
import com.weldabex.share.util.ThirdUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.http.upload.GUploader;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.statistic.TLLoginResStatisticActionEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.statistic.TLThirdPartAuthStaticEntity;
import weldabex.com.quokka.module.stream.ShareUtils;

public class ThirdPartyLoginLayout extends LinearLayout implements View.OnClickListener {
	private final static String TAG = "ThirdPartyLoginLayout";
	// 微信
	public final static int TYPE_WECHAT = 1;
	// qq
	public final static int TYPE_QQ = 2;
	//微博
	public final static int TYPE_WEIBO = 3;
	/**
	 * Values 1 to 5 are sent as the type of the server login call, stored under TLConst.loginType
	 * and handed back in onLoginSuccess.
	 */
	public final static int TYPE_FACEBOOK = 4;
	public final static int TYPE_TWITTER = 5;

	/**
	 * Cast to Activity in loginToServer, so this layout must be built with an Activity context.
	 */
	private Context context = null;
	/**
	 * Set only by the QQ path and passed as that login's open id.
	 */
	private String userId;
	/**
	 * Set by the Weibo path and reused later by reportThirdUserId after a successful Weibo login.
	 */
	private String thirdUserId;

	/**
	 * WeChat open id, filled by parseWeChatInfo.
	 */
	private String openId;
	/**
	 * Holds the WeChat union id, not a display name; parseWeChatInfo declares a local of the same
	 * name, so that local, not this field, carries the real nickname.
	 */
	private String nickname;
	/**
	 * Sent as the union id for QQ logins; nothing in this class changes it from empty.
	 */
	private String pendingName = "";
	private boolean hasClicked;
	/**
	 * Set on each tap; loginToServer reads it and resets it to 0. A value of 0 makes the measured
	 * auth duration come out as zero.
	 */
	private long authStartTime;
	/**
	 * Loaded once at construction and used as the generic failure text.
	 */
	String authErrorMessage;

	/**
	 * Created anew in every loginToServer call and passed on to onLoginSuccess.
	 */
	TLThirdPartAuthStaticEntity authStatistic;

    /**
     * Replaced on every tap and null until the first one, which is why each use checks for null;
     * the listener and the server handler write its codes and report it.
     */
    TLLoginResStatisticActionEntity resStatisticEntity = null;

	public ThirdPartyLoginLayout(Context context) {
		this(context, null);
	}

	/**
	 * Inflation and click wiring happen here, and login stays blocked until setCanLogin(true).
	 */
	public ThirdPartyLoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		canLogin = false;
	}

	private void loadAuthErrorMessage(){
		authErrorMessage = getResources().getString(R.string.auth_error);
	}

	/**
	 * The host must pass true before taps do anything; while false, every tap only shows the agree
	 * toast.
	 */
	public void setCanLogin(boolean canLogin){
		this.canLogin = canLogin;
	}

	/**
	 * Visibility rules run in order, so a later rule overrides an earlier one for the same row.
	 */
	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.third_party_login_layout, null);
		View ll_qq_login = contentView.findViewById(R.id.ll_qq_login);
		ll_qq_login.setOnClickListener(this);
		contentView.findViewById(R.id.iv_qq).setOnClickListener(this);
		View ll_weixin_login = contentView.findViewById(R.id.ll_weixin_login);
		ll_weixin_login.setOnClickListener(this);
		contentView.findViewById(R.id.iv_weixin).setOnClickListener(this);
		View ll_phone = contentView.findViewById(R.id.ll_phone_login_before);
		ll_phone.setOnClickListener(this);
		View iv_phone = contentView.findViewById(R.id.iv_phone_before);
		iv_phone.setOnClickListener(this);
		View ll_weibo_login = contentView.findViewById(R.id.ll_weibo_login);
		ll_weibo_login.setOnClickListener(this);
		contentView.findViewById(R.id.iv_weibo).setOnClickListener(this);

		View ll_phone_after = contentView.findViewById(R.id.ll_phone_login_after);
		ll_phone_after.setOnClickListener(this);
		View iv_phone_after = contentView.findViewById(R.id.iv_phone_after);
		iv_phone_after.setOnClickListener(this);
		// fb
		View ll_fb_login = contentView.findViewById(R.id.ll_fb_login);
		ll_fb_login.setOnClickListener(this);
		contentView.findViewById(R.id.iv_fb).setOnClickListener(this);
		// tw
		View ll_tw_login = contentView.findViewById(R.id.ll_tw_login);
		ll_tw_login.setOnClickListener(this);
		contentView.findViewById(R.id.iv_tw).setOnClickListener(this);


		// Content is attached at full width, with height wrapping its content.
		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		loadAuthErrorMessage();
		//是否显示微信登录
		if(!ShareUtils.isWechatInstalled(context)){
			ll_weixin_login.setVisibility(View.GONE);
		}
		//是否显示QQ登录
		if(!ShareUtils.isQQInstalled(context)){
			ll_qq_login.setVisibility(View.GONE);
		}
		//是否显示FB登录
		if(!ShareUtils.isWeiboInstalled(context)){
			ll_fb_login.setVisibility(View.GONE);
		}
		//是否显示TW登录
		if(!ShareUtils.isTwitterInstalled(context)){
			ll_tw_login.setVisibility(View.GONE);
		}

		// Debug builds always hide the Facebook and Twitter rows, whatever the install checks
		// said.
		if(QuokkaApp.getInstance().isDebug()){
			ll_fb_login.setVisibility(View.GONE);
			ll_tw_login.setVisibility(View.GONE);
		}

		// Outside live mode, Weibo, both phone entries, Facebook and Twitter are hidden.
		if (!TLGlobalDefineProxy.isLiveMode()) {
			ll_weibo_login.setVisibility(View.GONE);
			ll_phone_after.setVisibility(View.GONE);
			iv_phone_after.setVisibility(View.GONE);
			ll_phone.setVisibility(View.GONE);
			iv_phone.setVisibility(View.GONE);
			ll_fb_login.setVisibility(View.GONE);
			ll_tw_login.setVisibility(View.GONE);
		}
		// This runs last, so it decides Weibo alone. A stored 1 shows the row even outside live
		// mode, and any other value, including a missing key (default 0), hides it.
		int contro = SharedPreferencesUtil.getInt2(QuokkaApp.getInstance(), "isShowWeiboLoginButton", 0);
		if (contro == 1) {
			ll_weibo_login.setVisibility(View.VISIBLE);
		} else {
			ll_weibo_login.setVisibility(View.GONE);
		}
	}

    private boolean canLogin;

	/**
	 * Checks run in order: consent, then enabled state. Only then is a new attempt started, and it
	 * starts even for phone taps.
	 */
	@Override
	public void onClick(View v) {
        if(!canLogin){
            Toast.makeText(context,context.getString(R.string.agree_toast),Toast.LENGTH_SHORT).show();
            return;
        }
		if (!isEnabled()) {
			return;
		}
		if(!hasClicked){
			hasClicked = true;
		}
        // One entity per tap, so each attempt is reported separately; the timestamp below starts
        // the auth timing that loginToServer reads.
        resStatisticEntity = new TLLoginResStatisticActionEntity(TLStatisticEnum.Action.LOGIN_RES.getValue());
		authStartTime = System.currentTimeMillis();
		switch (v.getId()) {
			case R.id.ll_weixin_login:
            case R.id.iv_weixin:
                // These auth-type codes are separate from the TYPE_ constants: WeChat and QQ both
                // use 1, Weibo 3, Twitter 4, Facebook 5.
                resStatisticEntity.setAuthType(1);
                if(ShareUtils.isWechatInstalled(context)){
                    ThirdUtil.authorizeWechat(new TLDataListener());
                } else{
                    if(null != callback){
                        callback.onLoginError(getResources().getString(R.string.you_didnot_installed_wechat));
                    }
                }
				break;
            case R.id.ll_qq_login:
            case R.id.iv_qq:
                resStatisticEntity.setAuthType(1);
                if(ShareUtils.isQQInstalled(context)){
                    // 授权登录
                    ThirdUtil.authorizeQQ(new TLDataListener());
                } else{
                    callback.onLoginError(getResources().getString(R.string.you_didnot_installed_qq));
                }
				break;
			case R.id.ll_weibo_login:
            case R.id.iv_weibo:
                resStatisticEntity.setAuthType(3);
				// Weibo is authorized without an install check.
				ThirdUtil.authorizeWeibo(new TLDataListener());
				break;
			case R.id.ll_fb_login:
            case R.id.iv_fb:
                resStatisticEntity.setAuthType(5);
                if(ShareUtils.isWeiboInstalled(context)){
					ThirdUtil.authorizeFacebook(new TLDataListener());
				}else {
					callback.onLoginError(getResources().getString(R.string.you_didnot_installed_facebook));
				}
				break;
			case R.id.ll_tw_login:
            case R.id.iv_tw:
                resStatisticEntity.setAuthType(4);
                if(ShareUtils.isTwitterInstalled(context)){
					ThirdUtil.authorizeTwitter(new TLDataListener());
				}else {
					callback.onLoginError(getResources().getString(R.string.you_didnot_installed_twitter));
				}
				break;
			// Phone entries start no authorization; they only forward to the callback.
			case R.id.ll_phone_login_before:
			case R.id.iv_phone_before:
			case R.id.ll_phone_login_after:
			case R.id.iv_phone_after:
				if (null != callback) {
					callback.onPhoneLogin();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A new instance is made for each authorization request and routes the SDK's answer back into
	 * this layout.
	 */
	private class TLDataListener implements TLPlatformActionListener {
		@Override
		public void onComplete(@NonNull Platform platform, int i, HashMap<String, Object> hashMap) {
			if (null != callback) {
				callback.onAuthComplete();
			}

			String platformName = platform.getName();
			if (TextUtils.equals(SinaWeibo.NAME, platformName)) {
				PlatformDb platformDb = platform.getDb();
				if (platformDb == null) {
					onError(platform, -1, new NullPointerException("weibo user_info is null."));
				} else {
					parseSinaInfo(platformDb, hashMap);
				}
			} else if (TextUtils.equals(QQ.NAME, platformName)) {
				PlatformDb platformDb = platform.getDb();
				if (platformDb == null) {
					onError(platform, -1, new NullPointerException("qq user_info is null."));
				} else {
					parseQqInfo(platformDb);
				}

			} else if (TextUtils.equals(Wechat.NAME, platformName)) {
				parseWeChatInfo(hashMap);
			} else if (TextUtils.equals(Facebook.NAME, platformName)) {
				PlatformDb platformDb = platform.getDb();
				if (platformDb == null) {
					onError(platform, -1, new NullPointerException("facebook user_info is null."));
				} else {
					parseFbInfo(platformDb);
				}
			} else if (TextUtils.equals(Twitter.NAME, platformName)) {
				PlatformDb platformDb = platform.getDb();
				if (platformDb == null) {
					onError(platform, -1, new NullPointerException("twitter user_info is null."));
				} else {
					parseTwitterInfo(platformDb);
				}
			}
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			if (null != callback) {
				callback.onLoginError(throwable.getMessage());
			}
			reportLoginError(platform, throwable.getMessage(), i);

            if(null != resStatisticEntity){
                resStatisticEntity.statusCode = i;
                resStatisticEntity.setRetCode(1);
                resStatisticEntity.report();
            }

		}

		@Override
		public void onCancel(Platform platform, int i) {
			if (null != callback) {
				callback.onLoginCancel();
			}

            if(null != resStatisticEntity){
                resStatisticEntity.setRetCode(2);
                resStatisticEntity.report();
            }
		}
	}

	/**
	 * The location is split on spaces, province first, so "Guangdong Shenzhen" gives province
	 * Guangdong and city Shenzhen, while a one-word location leaves both empty. Gender "m" maps to
	 * 1, "f" to 2 and anything else to 0. The finally block makes the login call run even if
	 * reading the map throws.
	 */
	private void parseSinaInfo(PlatformDb platformDb, Map<String, Object> info) {
		TLLogger.debug(TAG, "parseSinaInfo-->info：" + info);
		thirdUserId = platformDb.getUserId();
		String nickname = platformDb.getUserName();
		int gender = 0;
		String city = "";
		String province = "";

		try {

			String location = (String) info.get("location");
			if (!TextUtils.isEmpty(location)) {
				String[] loc_arr = location.split(" ");
				if (loc_arr.length > 1) {
					city = loc_arr[1];
					province = loc_arr[0];
				}
			}

			String gender_tmp = (String) info.get("gender");
			if ("m".equals(gender_tmp)) {
				gender = 1;// 男
			} else if ("f".equals(gender_tmp)) {
				gender = 2;// 女
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			String s = platformDb.getUserIcon();
			// Gender goes in the last argument; the sex slot is always 0 from every parse method.
			loginToServer(thirdUserId, ThirdPartyLoginLayout.TYPE_WEIBO, nickname, "", s, 0, "", province, city, gender);
		}
	}

	/**
	 * WechatUser wraps the raw result map. The union id is kept in the nickname field and sent as
	 * unionId, which later makes loginToServer hash the union id rather than the open id.
	 */
	private void parseWeChatInfo(Map<String, Object> info) {
		TLLogger.debug(TAG, "parseWeChatInfo-->info：" + info);
		WechatUser wechatUser = new WechatUser(info);

		openId = wechatUser.getOpenId();
		nickname = wechatUser.getUnionId();
		int gender = wechatUser.getSex();
		String nickname = wechatUser.getNickname();
		String province = wechatUser.getProvince();
		String icon = wechatUser.getHeadImgUrl();
        String country = wechatUser.getCountry();
        String city = wechatUser.getCity();

		loginToServer(openId, ThirdPartyLoginLayout.TYPE_WECHAT, nickname, this.nickname, icon, 0, country, province, city, gender);
	}

	/**
	 * SDK gender "m"/"f" maps to 1/2, and anything else to 0. The open id is the QQ user id, and
	 * the union id is pendingName.
	 */
	private void parseQqInfo(PlatformDb platformDb) {
		userId = platformDb.getUserId();
		String nickname = platformDb.getUserName();
		String gender = platformDb.getUserGender();
		int sex = "m".equals(gender) ? 1 : ("f".equals(gender) ? 2 : 0);
		String icon = platformDb.getUserIcon();
		loginToServer(this.userId, ThirdPartyLoginLayout.TYPE_QQ, nickname, this.pendingName, icon, 0, "", "", "", sex);
	}

	/**
	 * Uses only the user id, name and icon; gender is sent as a fixed 1.
	 */
	private void parseFbInfo(PlatformDb platformDb) {
		TLLogger.debug(TAG, "parseFbInfo-->info：" + platformDb);
		String uId = platformDb.getUserId();
		String icon = platformDb.getUserIcon();
		loginToServer(uId, TYPE_FACEBOOK, platformDb.getUserName(), "", icon, 0, "", "", "", 1);

	}

	/**
	 * Sends the Twitter user id and name with a fixed gender of 1.
	 */
	private void parseTwitterInfo(PlatformDb platformDb) {
		TLLogger.debug(TAG, "parseTwitterInfo-->info：" + platformDb);
		loginToServer(platformDb.getUserId(), TYPE_TWITTER, platformDb.getUserName(), "",
				platformDb.getUserName(), 0, "", "", "", 1);
	}

	//第三方登录授权activity result
	public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
		TLLogger.debug(TAG, "onAuthActivityResult");
	}

	/**
	 * Runs after a platform profile is parsed. It sets up ShareUtils, marks auth as processed,
	 * measures auth time and sends the login request, whose handler reports the outcome to the
	 * callback and the statistic.
	 */
	public void loginToServer(String openId, final int type, String nickname, String unionId,
			String icon, int sex, String country, String province, String city, int gender) {
		TLLogger.debug(TAG, "授权成功，要传送到服务器，再执行登录");
        ShareUtils.initThirdParty((Activity)context);
        if(null != resStatisticEntity){
            resStatisticEntity.setAuthProcessState(1);
        }

		// Auth duration is parse time minus tap time: a tap at 1000 ms parsed at 4500 ms gives
		// 3500 ms. Resetting to 0 keeps a later call from reusing the same start.
		long start = authStartTime > 0 ? authStartTime : System.currentTimeMillis();
		authStartTime = 0;

        TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();

		long authDuration = System.currentTimeMillis() - start;

		authStatistic = new TLThirdPartAuthStaticEntity(
				TLStatisticEnum.Performance.THIRD_AUTH_TIME.getValue());
		authStatistic.startLoginDuration = authDuration;
		// Start of the server-login phase, handed to the host on success.
		final long startLoginTime = System.currentTimeMillis();
        TLCommonVariables.getInstance().putInt(TLConst.loginType,type);
		quokkaHttpRequestManager.loginThirdParty(type, openId, unionId, nickname, icon, sex + "", country, province, city, gender + "", new TLHttpResponseHandler() {
			@Override
			public void handleResult(@NonNull String s, int ret, JSONObject jsonobject) {

				// Failure is set by default with the server ret as status, and overwritten to 0
				// below only when ret is 0.
				if(null != resStatisticEntity){
					resStatisticEntity.setRetCode(1);
					resStatisticEntity.statusCode = ret;
				}
				if (ret == 0) {
                    if(null != resStatisticEntity){
                        resStatisticEntity.setRetCode(0);
                    }
					TLLogger.debug(TAG, "jsonobject:" + jsonobject.toString());
					// Stores the MD5 of the union id when one is present, otherwise the MD5 of the
					// open id; only the WeChat path normally supplies a union id.
					if (TextUtils.isEmpty(unionId)) {
						TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(openId));
					} else {
						TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(unionId));
					}

					// A Boolean result means success and carries the phone-bind flag; any other
					// result is treated as a login error.
					Object obj = LoginHelper.handleAuthResponse(jsonobject);
					// Read after the response is handled; a value of 1 makes the platform icon URL
					// get downloaded and uploaded as the avatar.
					int isFirstAuth = TLCommonVariables.getInstance().getInt("first_authorization", 0);
					if (isFirstAuth == 1) {
						loadAvatar(icon);
					}

					if (obj instanceof Boolean) {
						boolean isPhoneBind = (boolean) obj;
						if (null != callback) {
							callback.onLoginSuccess(type, isPhoneBind, startLoginTime, authStatistic);
						}

						// After a Weibo success, the nickname is sent as the token together with
						// the Weibo user id saved during parsing.
						if (type == TYPE_WEIBO) {
							reportThirdUserId(nickname);
						}

					} else {
						if (null != callback) {
							callback.onLoginError(authErrorMessage);
						}
					}

				} else {

					// Uses retData.msg when present; otherwise the message becomes the auth_error
					// text plus ":" and the code, for example "<auth_error>:1002".
					if (null != callback) {
						try {
							JSONObject dataJson = jsonobject.getJSONObject("retData");
							String msg = dataJson.getString("msg");
							callback.onLoginError(msg);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onLoginError(authErrorMessage + ":" + ret);
						}
					}
					if (null != jsonobject) {
						TLLogger.debug(TAG, "func:" + s + "retData:" + jsonobject);
					}
				}

                // Each server response reports the statistic exactly once.
                if(null != resStatisticEntity){
                    resStatisticEntity.report();
                }
			}
		});
	}

	/**
	 * Maps SDK platform names to fixed labels; a null platform or an unmatched name is reported as
	 * "other".
	 */
	public void reportLoginError(Platform platform, String msg, int errCode){
		String platformName = "other";
		if(null != platform){
			platformName = platform.getName();
			if(TextUtils.equals(SinaWeibo.NAME, platformName)){
				platformName = "WEIBO";
			} else if(TextUtils.equals(QQ.NAME, platformName)){
				platformName = "QQ";
			} else if(TextUtils.equals(Wechat.NAME, platformName)){
				platformName = "WECHAT";
			}else if(TextUtils.equals(Facebook.NAME,platformName)){
				platformName = "FACEBOOK";
			}else if(TextUtils.equals(Twitter.NAME,platformName)){
				platformName = "TWITTER";
			}else {
				platformName = "other";
			}
		}
		(new TLQuokkaHttpRequestManager()).reportWebError(platformName, 1, errCode, msg,null);
	}


	/**
	 * May be null; most call sites check before use.
	 */
	private LoginCallback callback;

	public void setLoginCallback(LoginCallback loginCallback) {
		callback = loginCallback;
	}

	/**
	 * Host-side hooks for each stage of the login flow.
	 */
	public interface LoginCallback {
		//取消登录
		void onLoginCancel();
		//登录成功，loginType-登录类型，phoneBind-手机号是否绑定 startLoginTime-开始登陆时间(ms) authStatic-登录统计
		void onLoginSuccess(int loginType, boolean phoneBind, long startLoginTime, TLThirdPartAuthStaticEntity authStatic);
		//登录失败，参数-错误信息
		void onLoginError(String msg);

		void onAuthStart();

		void onAuthComplete();

		//跳转手机号登录
		void onPhoneLogin();

	}

	/**
	 * Downloads the icon and saves it to FirstAuth/first.jpg, overwriting that same file each
	 * time, then uploads it. On completion the returned JSON "ver" is stored as the user's
	 * customFace.
	 */
	private void loadAvatar(String uri) {
		TLImageShowUtil.loadBitmap(uri, new SimpleBitmapTarget() {
			@Override
			public void onBitmapReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
				if (null == bitmap) {
					return;
				}
				File file = TLFileUtils.getAppFile("FirstAuth", "first.jpg");
				if (null == file) {
					return;
				}
				BitmapUtil.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);

				GUploader.uploadFile(file.getPath(), new GUploadCallBack() {
					@Override
					public void onProgress(int i) {

					}

					@Override
					public void onResult(String s) {

					}

					@Override
					public void onComplete(int i, String s) {
						// An empty upload result is ignored; a JSON parse failure is only logged,
						// and a missing user info makes it return without change.
						if (TextUtils.isEmpty(s)) {
							return;
						}
						try {
							TLLogger.debug(TAG, "key:" + s);
							JSONObject jsonObject = new JSONObject(s);
							TLUserInfo userInfo = TLUserManager.getUserInfo();
							if (null == userInfo) {
								return;
							}
							userInfo.customFace = jsonObject.getInt("ver");
							TLUserManager.setUserInfo(userInfo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String s) {

					}
				});

			}
		});
	}

	/**
	 * Sends the given token together with the Weibo user id captured by parseSinaInfo.
	 */
	private void reportThirdUserId(String token) {
		TLQuokkaHttpRequestManager quokkaHttpRequestManager = new TLQuokkaHttpRequestManager();
		quokkaHttpRequestManager.bindWeibo(token, thirdUserId, null);
	}

    /**
     * Returns the entity of the latest tap, or null before any tap.
     */
    public TLLoginResStatisticActionEntity getResStatistic(){
        return resStatisticEntity;
    }
}
