/*
 * Builds and sends the app's HTTP API calls. Most public methods collect their arguments into a
 * list of TLBasicNameValuePair name/value pairs and hand that list, together with one of the path
 * constants, to executeRequest. executeRequest lets ApiUtil add the shared parameters and pick the
 * base URL, and executeRequestWithParams then copies the pairs into a loopj RequestParams and
 * starts the call through TLHttpApiClient. Each RequestHandle started that way, or by the string
 * variant used for the QQ graph call, is appended to pendingHandles, the only per-instance state.
 * cancelAll cancels and forgets those handles, hasPendingRequests scans them for one still
 * running, and the handle each method returns lets a caller cancel that single request.
 */
package weldabex.com.quokka.common.util.network.http;

import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;

/**
 * Apart from the constants, an instance keeps only the handles it has started. cancelAll and
 * hasPendingRequests therefore cover requests made through that same instance, and not requests
 * started through any other instance of this class.
 */
public class TLQuokkaHttpRequestManager
{

	/**
	 * requestWalletInfo reads this value and sends it as the text "1" under the key flag.
	 */
	public static final int FLAG_DEFAULT = 1;

	/**
	 * Tag for the TLLogger messages written by executeRequest and shareVideo, and for the null-url
	 * warnings in requestHomeVideoList, requestHomeVideoListByTime and requestNearVideoList.
	 */
	private static final String LOG_TAG = "TLQuokkaHttpRequestManager";

	public static final int PAGE_SIZE_DEFAULT = 10;

	/**
	 * Each path constant is relative. executeRequest passes the same string to
	 * ApiUtil.addCommonParams and to ApiUtil.getApiUrl, then forwards it to TLHttpApiClient as the
	 * URL end. One constant therefore decides both the endpoint and whatever those helpers derive
	 * from it.
	 */
	public static final String videoConfig = "/mapi/video/config.html";

	public static final String videoShare = "/mapi/video/share.html";

	public static final String videoPraise = "/mapi/video/praise.html";

	public static final String orderGenerate = "/mapi/order/generate.html";

	public static final String leftMoney = "/mapi/user/leftMoney.html";

	/**
	 * Paths under /pmapi sit in the same list as those under /mapi. Both kinds go through the same
	 * executeRequest route, so in this class the prefix is the only visible difference between
	 * them.
	 */
	public static final String awardList = "/pmapi/user/award/list";

	public static final String personInfo = "/mapi/user/personInfo.html";

	public static final String exchangeList = "/mapi/config/exchangeList.html";

	public static final String blackGet = "/mapi/black/getBlack.html";

	public static final String suiboContribute = "/mapi/suibo/contribute.html";

	public static final String blackSet = "/mapi/black/setBlack.html";

	public static final String wallpaper = "/mapi/wall/wallpaper.html";

	public static final String userUpdateInfo = "/mapi/user/updateInfo.html";

	public static final String chargeInfo = "/mapi/order/chargeInfo.html";

	public static final String wxCallback = "/mapi/order/wxCallback.html";

	public static final String orderCompleteNotice = "/mapi/order/completeNotice.html";

	public static final String giftList = "/mapi/giftNew/list.html";

	public static final String giftListAll = "/mapi/giftNew/listAll.html";

	public static final String userExchange = "/mapi/user/exchange.html";

	public static final String videoFollowIndex = "/mapi/videoFollow/index.html";

	public static final String videoFollowBatch = "/mapi/videoFollow/batch.html";

	public static final String adsList = "/mapi/ads/list.html";

	public static final String reportSwitch = "/mapi/statistics/reportNew/switch.html";

	public static final String videoSearch = "/mapi/video/search.html";

	public static final String roomSearch = "/pmapi/multiple/room/search/room";

	public static final String activitySwitch = "/mapi/activity/switch.html";

	public static final String orderGoodsList = "/mapi/order/getGoodsList";

	public static final String goodsList = "/mapi/order/goodsList.html";

	public static final String redPacketAdd = "/mapi/redPacket/add.html";

	public static final String redPacketGrab = "/mapi/redPacket/grab.html";

	public static final String redPacketIndex = "/mapi/redPacket/index.html";

	public static final String currencyRatio = "/mapi/config/currencyRatio.html";

	public static final String friendInfo = "/mapi/user/friendInfo.html";

	public static final String videoReportIndex = "/mapi/videoReport/index.html";

	public static final String roomServerPort = "/mapi/roomServer/getPort.html";

	public static final String gameAddDownload = "/mapi/game/addDownload";

	public static final String roomManage = "/mapi/roomManage";

	public static final String configImg = "/mapi/configImg.html";

	public static final String roomManageDelete = "/mapi/roomManage/del.html";

	public static final String active = "/mapi/active";

	public static final String expSign = "/mapi/exp/sign";

	public static final String verConfig = "/mapi/verConfig";

	public static final String webError = "/mapi/error/webError";

	public static final String messageList = "/mapi/message/list";

	public static final String videoEnding = "/mapi/video/ending.html";

	public static final String videoNearList = "/mapi/video/nearList";

	public static final String videoMatchingList = "/mapi/video/matchingList";

	public static final String videoGuide = "/mapi/video/guide.html";

	public static final String beatRate = "/mapi/user/beatRate";

	public static final String signIndex = "/mapi/sign";

	public static final String videoInfo = "/mapi/video/info";

	public static final String urlConfig = "/mapi/config/urlConfig";

	/**
	 * Unlike the paths around it, this is a complete base URL. requestQQUserInfo passes it
	 * straight to executeStringRequest with the end "me", so it never goes through
	 * ApiUtil.getApiUrl or ApiUtil.addCommonParams.
	 */
	public static final String qqGraphUrl = "https://graph.qq.com/oauth2.0/";

	public static final String anchorTaskAdd = "/mapi/anchorTask/add";

	public static final String anchorTaskSongList = "/mapi/anchorTask/songList";

	public static final String anchorTaskSongSearch = "/mapi/anchorTask/songSearch";

	public static final String anchorTaskSongAdd = "/mapi/anchorTask/songAdd";

	public static final String anchorTaskGiftInfo = "/mapi/anchorTask/giftInfo";

	public static final String anchorTaskSetGift = "/mapi/anchorTask/setGift";

	public static final String anchorTaskComment = "/mapi/anchorTask/comment";

	public static final String anchorTaskSongDel = "/mapi/anchorTask/songDel";

	public static final String anchorTaskList = "/mapi/anchorTask/list";

	public static final String anchorTaskStart = "/mapi/anchorTask/start";

	public static final String anchorTaskEnd = "/mapi/anchorTask/end";

	public static final String anchorTaskUserList = "/mapi/anchorTask/userList";

	public static final String anchorTaskHotList = "/mapi/anchorTask/hotList";

	public static final String anchorTaskSongInfo = "/mapi/anchorTask/getSongInfo";

	public static final String anchorTaskFeedBackList = "/mapi/anchorTask/feedBackList";

	public static final String anchorTaskFeedBackAdd = "/mapi/anchorTask/feedBackAdd";

	public static final String anchorTaskOneMoreTry = "/mapi/anchorTask/oneMoreTry";

	public static final String giftSend = "/mapi/gift/send";

	public static final String faceError = "/mapi/error/face";

	public static final String suiboCharm = "/mapi/suibo/charm";

	public static final String lightGet = "/mapi/lightGift/lightGet";

	public static final String lightIncrease = "/mapi/lightGift/lightIncrease";

	public static final String lightChangeStatus = "/mapi/lightGift/lightChangeStatus";

	public static final String sticker = "/mapi/mYOTee/sticker.html";

	public static final String navIndex = "/mapi/nav/index.html";

	public static final String nearUploadContacts = "/mapi/near/uploadContacts.html";

	public static final String nearIndex = "/mapi/near/index.html";

	public static final String nearTimeRange = "/mapi/near/timeRange.html";

	public static final String nearUploadPosition = "/mapi/near/uploadPosition.html";

	public static final String personInfoList = "/mapi/person/info.html";

	public static final String personSetRemark = "/mapi/person/setRemark.html";

	public static final String personTipOff = "/mapi/person/tipOff.html";

	public static final String friendsList = "/mapi/msg/friendsList.html";

	public static final String inviteText = "/mapi/msg/inviteText.html";

	public static final String friendApply = "/mapi/person/friendApply.html";

	public static final String msgAgree = "/mapi/msg/agree.html";

	public static final String textIndex = "/mapi/text/index.html";

	public static final String uploadUnread = "/mapi/msg/uploadUnread.html";

	public static final String paypalClientNotice = "/mapi/order/paypalClientNotice.html";

	public static final String googlePay = "/mapi/order/googlePay.html";

	public static final String dynamicIndex = "/mapi/dynamic/index.html";

	public static final String dynamicPraise = "/mapi/dynamic/praise.html";

	public static final String dynamicRelease = "/mapi/dynamic/release.html";

	public static final String dynamicComment = "/mapi/dynamic/comment.html";

	public static final String dynamicCommentDel = "/mapi/dynamic/commentDel.html";

	public static final String dynamicDel = "/mapi/dynamic/del.html";

	public static final String dynamicDetail = "/mapi/dynamic/detail.html";

	public static final String dynamicPublish = "/pmapi/user/dynamic/publish";

	public static final String loginMobile = "/mapi/register/login.html";

	public static final String registerUser = "/mapi/register/user.html";

	public static final String SERVICE_SECRET = "YOUR_SERVICE_SECRET";

	public static final String uploadDeviceInfo = "/pmapi/user/upload/deviceInfo";

	public static final String uploadPlaceInfo = "/pmapi/user/upload/placeInfo";

	public static final String getConfig = "/pmapi/user/get/config";

	public static final String freeRegister = "/pmapi/user/free/register";

	public static final String uploadLog = "/pmapi/user/upload/log";

	public static final String funnyRelay = "/pmapi/funny/relay";

	public static final String funnySearchTopic ="/pmapi/funny/search/topic";

	public static final String funnyCreateTopic ="/pmapi/funny/create/topic";

	public static final String funnyMyInfo ="/pmapi/funny/my/info";

	public static final String funnyMyTouchList ="/pmapi/funny/my/touch/list";

	public static final String funnyFollowUpdate ="/pmapi/funny/follow/update";

	public static final String funnyOwnerInfo ="/pmapi/funny/funnyowner/info";

	public static final String funnyTopicInfo ="/pmapi/funny/topic/info";

	/**
	 * Holds the same path as funnyFollowUpdate, so a request built with either constant reaches
	 * the same endpoint.
	 */
	public static final String funnyFollowUpdateAlt ="/pmapi/funny/follow/update";

	public static final String funnyBannerList ="/pmapi/funny/banner/list";

	public static final String funnyMyFollowList ="/pmapi/funny/my/follow/list";

	public static final String funnyMyFollowFindList ="/pmapi/funny/my/follow/findlist";

	public static final String funnyCommentPublish ="/pmapi/funny/comment/publish";

	public static final String funnyCommentDel ="/pmapi/user/funny/comment-del";

	public static final String certificatedInfo ="/pmapi/user/get/certificated/info";

	public static final String webrtcRoomId ="/pmapi/user/get/webrtcRoomId";

	public static final String roomCreate ="/pmapi/multiple/room/create";

	public static final String roomReport ="/pmapi/multiple/room/report";

	public static final String roomIndexList ="/pmapi/multiple/room/index/list";

	public static final String roomUpdate ="/pmapi/multiple/room/update";

	public static final String roomFollowUpdate ="/pmapi/multiple/room/follow/update";

	public static final String redPacketDetailList ="/pmapi/user/redpacket/detail-list";

	public static final String redPacketCreate ="/pmapi/user/redpacket/create";

	public static final String redPacketDraw ="/pmapi/user/redpacket/draw";

	public static final String groupUinExist ="/pmapi/user/group/uin-is-exist";

	public static final String groupQrEnter ="/pmapi/user/group/qr-enter";

	public static final String seeking ="/pmapi/user/seeking";

	public static final String isSetPayPwd = "/pmapi/account/payment/is-set-paypwd";

	public static final String taskFinish ="/mapi/task/finish";

	public static final String setPayPwd ="/pmapi/account/wallet/set-paypwd";

	public static final String seekingCmd ="/pmapi/seeking/cmd";

	public static final String funnyList ="/pmapi/funny/list";

	public static final String funnyIsFirstPublish ="/pmapi/user/funny/is-first-publish";

	public static final String funnyPublish ="/pmapi/funny/publish";

	public static final String funnyColumn ="/pmapi/user/funny/column";

	public static final String funnyZan ="/pmapi/user/funny/zan";

	public static final String funnyDetail ="/pmapi/user/funny/detail";

	public static final String funnyCommentList ="/pmapi/user/funny/comment-list";

	public static final String funnyComment ="/pmapi/user/funny/comment";

	public static final String funnyDel ="/pmapi/user/funny/del";

	public static final String funnyLoadText ="/pmapi/user/server/load-text";

	public static final String funnyUncheckedList ="/pmapi/user/funny/unchecked-list";

	public static final String funnyCheck ="/pmapi/user/funny/check";

	public static final String funnyReport ="/pmapi/user/funny/report";

	public static final String funnyUploadData ="/pmapi/funny/upload/data";

	public static final String channelIsReviewed ="/pmapi/user/channel/is-reviewed";

	public static final String channelConfigList ="/pmapi/user/channel/config/list";

	public static final String SERVICE_APP_KEY = "YOUR_SERVICE_APP_KEY";

	public static final String roomAdminList = "/pmapi/multiple/room/admin/list";

	public static final String roomBlacklist = "/pmapi/multiple/room/blacklist";

	public static final String roomBlackDelete = "/pmapi/multiple/room/black/delete";

	public static final String roomAdminUpdate = "/pmapi/multiple/room/admin/update";

	public static final String roomAdminIndex = "/pmapi/multiple/room/admin/index";

	public static final String roomMyRoom = "/pmapi/multiple/room/my/room";

	public static final String effectiveDuration = "/pmapi/user/get/effective/duration";

	public static final String hotFanTanList = "/pmapi/hot/fan_tan/hotlist";

	public static final String hotFanTanGrab = "/pmapi/hot/fan_tan/grab";

	public static final String roomCreatePermission = "/pmapi/multiple/room/permission/createroom";

	public static final String userPlaceUpload = "/pmapi/user/place_upload";

	public static final String userIdentifyConfig = "/pmapi/user/userIdentify/config";

	public static final String SERVICE_APP_SECRET = "YOUR_SERVICE_APP_SECRET";

	public static final String videoAdd = "/mapi/video/add.html";

	public static final String videoList = "/mapi/video/list.html";

	public static final String videoReport = "/mapi/video/report.html";

	public static final String videoUpdate = "/mapi/video/update.html";

	public static final String authIndex = "/mapi/auth/index.html";

	public static final String flushSkey = "/mapi/login/flushSkey.html";

	public static final String loginOut = "/mapi/login/out.html";

	public static final String gpsCity = "/mapi/position/gpsCity.html";

	public static final String videoPlayTime = "/mapi/video/playTime.html";

	public static final String reportNewIndex = "/mapi/statistics/reportNew/index.html?";

	public static final String videoFollow = "/mapi/video/follow.html";

	public static final String videoFollowList = "/mapi/video/followList.html";
	public static final String videoFollowNum = "/mapi/video/followNum.html";

	public static final String msgPushGetConfig = "/mapi/msgpush/getconfig.html";

	public static final String msgPushSetConfig = "/mapi/msgpush/setconfig.html";

	public static final String videoIsFollow = "/mapi/video/isFollow.html";

	public static final String msgPushSetToken = "/mapi/msgpush/settoken.html";

	public static final String versionInfo = "/mapi/version/info.html";

	public static final String mobileSendMsg = "/mapi/mobile/sendMsg.html";

	public static final String videoPlaybackAddComment = "/mapi/videoPlayback/addComment.html";

	public static final String videoPlaybackStatistics = "/mapi/videoPlayback/statistics.html";

	public static final String captchaCheck = "/mapi/register/captchaCheck.html";
	public static final String countryCode = "/mapi/mobile/countryCode.html";
	public static final String mobileCheck = "/mapi/mobile/check.html";

	public static final String wallList = "/pmapi/user/getWallList";
	public static final String wallet = "/pmapi/user/getWallet";
	public static final String walletInfo = "/pmapi/user/wallet/info";
	public static final String bltInfo = "/pmapi/user/blt/info";
	public static final String shareInfo = "/pmapi/user/getShareInfo";
	public static final String userInContacts = "/mapi/msg/userInContacts.html";
	public static final String inviteFriend ="/pmapi/user/inviteFriend";
	public static final String deleteFriend ="/pmapi/user/deleteFriend";
	public static final String uinFromPhone ="/pmapi/user/getUinFromPhone";
	public static final String searchFriend ="/pmapi/user/searchFriend";
	public static final String signBlt ="/pmapi/user/sign/blt";
	public static final String degreeList ="/pmapi/user/getDegreeList";

	public static final String emojiAlbumDetail ="/pmapi/emoji/album/detail";

	public static final String emojiUpload ="/pmapi/user/emoji/upload";

	public static final String roomJpgUpload = "/pmapi/user/multiple/room/jpg/upload";

	@Deprecated()
	public static final String emojiAlbumInnerSort ="/pmapi/emoji/album/inner-sort";

	public static final String emojiAlbumSpecialEdit ="/pmapi/emoji/album/special-edit";

	public static final String groupCreate = "/pmapi/user/group/create";

	public static final String groupEdit = "/pmapi/user/group/edit";

	public static final String groupList = "/pmapi/user/group/list";

	public static final String groupDetail = "/pmapi/user/group/detail";

	public static final String groupQuit = "/pmapi/user/group/quit";

	public static final String redPacketMoneyType = "/pmapi/user/redpacket/money-type";

	public static final String videoPop = "/mapi/video/pop.html";

	/**
	 * Both executeRequestWithParams and executeStringRequest append their handle here, and the
	 * entry stays until cancelAll clears the list. Nothing else removes entries, so finished
	 * handles remain as well. This is why hasPendingRequests checks the state of each handle
	 * instead of the list size.
	 */
	private ArrayList<RequestHandle> pendingHandles = new ArrayList<>();

	/**
	 * Sends a third-party login to authIndex. Besides the profile fields, it attaches three device
	 * markers: the Android ID when the platform returns one, a mac value derived from a stored
	 * device key, and mobile_mach. The device key is created and saved on first use, so later
	 * logins and registrations reuse the stored key instead of creating another.
	 */
	public RequestHandle loginThirdParty(int source, final String openId, final String unionId, final String nick, String customface,
			final String age, final String country, final String province, final String city, final String gender,
			final TLHttpResponseHandler handler)
	{
		// TextUtils.isEmpty is true for both null and zero-length text, so either case becomes an
		// empty string and the customface pair never carries null. The other string arguments are
		// sent as given, null included.
		if (TextUtils.isEmpty(customface))
		{
			customface = "";
		}

		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("open_id", openId));
		params.add(new TLBasicNameValuePair("source", source + ""));
		params.add(new TLBasicNameValuePair("nick", nick));
		params.add(new TLBasicNameValuePair("unionid", unionId));
		params.add(new TLBasicNameValuePair("customface", customface));
		// The age argument goes under the key aget, spelled exactly that way. Changing the key
		// text changes the parameter name the request carries.
		params.add(new TLBasicNameValuePair("aget", age));
		params.add(new TLBasicNameValuePair("country", country));
		params.add(new TLBasicNameValuePair("province", province));
		params.add(new TLBasicNameValuePair("city", city));
		params.add(new TLBasicNameValuePair("gender", gender));
		// Settings.Secure.getString can return null for ANDROID_ID. The check below then leaves
		// mobile_deviceid out rather than adding a pair with a null value. The ContentResolver
		// queried is taken from the object returned by QuokkaApp.initOnMainProcess().
		String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id != null)
		{
			params.add(new TLBasicNameValuePair("mobile_deviceid", android_id));
		}

		// A null or empty stored key starts the creation branch. A new key is built from the
		// current time, and DeviceKeyUtil.saveDeviceKey stores it with that same timestamp.
		// Without the save, every request would build a fresh key from whatever time it ran.
		String deviceKey = DeviceKeyUtil.getDeviceKey();
		if (deviceKey == null || deviceKey.equals(""))
		{
			long timeMs = System.currentTimeMillis();
			deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeMs);
			DeviceKeyUtil.saveDeviceKey(deviceKey, timeMs);
		}
		// The request carries the converted form of the device key under mac, never the raw key
		// itself.
		String _mac = TLChatServerBinder.ConvertUniqueIdentifierNumeric(deviceKey);
		params.add(new TLBasicNameValuePair("mac", _mac));

		String basebandVersion = DeviceUtils.getBasebandVersion();
		// mobile_mach reports only whether DeviceUtils.getBasebandVersion returned any text. Null
		// or an empty string gives "0", and any non-empty version string gives "1".
		params.add(new TLBasicNameValuePair("mobile_mach", TextUtils.isEmpty(basebandVersion)? "0" : "1"));
		return executeRequest(authIndex, params, handler);
	}

	/**
	 * Posts to videoList and always includes every key, query_type among them even when queryType
	 * is 0. The call is logged with android.util.Log.e under the tag VideoList, so each request
	 * appears at error level in logcat.
	 */
	public RequestHandle getVideoList(int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid,
									  TLHttpResponseHandler handler)
	{
		Log.e("VideoList", "TLQuokkaHttpRequestManager getVideoList(): qurey_type=" + queryType);
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", "" + queryType));
		params.add(new TLBasicNameValuePair("flag", "" + pageIndex));
		params.add(new TLBasicNameValuePair("status", "" + pageSize));
		params.add(new TLBasicNameValuePair("page", "" + status));
		params.add(new TLBasicNameValuePair("page_count", "" + dstUin));
		params.add(new TLBasicNameValuePair("dstUin", vid));
		return executeRequest(videoList, params, handler);
	}

	/**
	 * 按照服务器url不同，分别请求首页视频，注意url的变动
	 * @param url 请求地址
	 * @param queryType 要获取的页面列表类型，为0时不传
	 * @param handler http回调函数
	 */
	public RequestHandle requestHomeVideoList(String url, int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid, TLHttpResponseHandler handler) {
		// A null url is only logged. Execution continues, and the null is passed on to
		// executeRequest and from there to ApiUtil and TLHttpApiClient.
		if (url == null) {
			TLLogger.log(LOG_TAG, "homeVideoType1:urlend is null.", 5);
		}

		List<TLBasicNameValuePair> param = new ArrayList<>();

		if (queryType != 0) {
			param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		}
		//分页参数
		param.add(new TLBasicNameValuePair("flag", pageIndex + ""));
		param.add(new TLBasicNameValuePair("status", pageSize + ""));
		param.add(new TLBasicNameValuePair("page", status + ""));
		param.add(new TLBasicNameValuePair("page_count", dstUin + ""));
		param.add(new TLBasicNameValuePair("dstUin", vid));
		return executeRequest(url, param, handler);
	}

	/**
	 * Sends the same pairs as requestHomeVideoList plus now_time, which is the caller's long
	 * written as decimal text; for example 123456789 becomes "123456789". The endpoint is still
	 * the url the caller supplies.
	 */
	public RequestHandle requestHomeVideoListByTime(String url, int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid, long nowTime, TLHttpResponseHandler handler) {
		if (url == null) {
			TLLogger.log(LOG_TAG, "homeVideoType2:urlend is null.", 5);
		}

		List<TLBasicNameValuePair> param = new ArrayList<>();
		if (queryType != 0) {
			param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		}
		param.add(new TLBasicNameValuePair("flag", pageIndex + ""));
		param.add(new TLBasicNameValuePair("status", pageSize + ""));
		param.add(new TLBasicNameValuePair("page", status + ""));
		param.add(new TLBasicNameValuePair("page_count", dstUin + ""));
		param.add(new TLBasicNameValuePair("dstUin", vid));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));
		return executeRequest(url, param, handler);
	}

	/**
	 * Builds a location-based page. x and y are passed through as strings without any parsing, so
	 * their format is whatever the caller produced.
	 */
	public RequestHandle requestNearVideoList(String url, int queryType, int pageIndex, int pageSize, String y, String x, long nowTime, TLHttpResponseHandler handler) {
		if (url == null) {
			TLLogger.log(LOG_TAG, "homeVideoType3:urlend is null.", 5);
		}

		List<TLBasicNameValuePair> param = new ArrayList<>();

		if (queryType != 0) {
			param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		}
		param.add(new TLBasicNameValuePair("page", pageIndex + ""));
		param.add(new TLBasicNameValuePair("page_count", pageSize + ""));
		param.add(new TLBasicNameValuePair("x", x));
		param.add(new TLBasicNameValuePair("y", y));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));

		// the near list always goes to its own endpoint, whatever url is passed
		return executeRequest(videoNearList, param, handler);
	}

	/**
	 * Unlike the home list methods, this one always adds query_type, so a queryType of 0 is sent
	 * as "0". The endpoint is fixed to videoList no matter what the caller intends.
	 */
	public RequestHandle requestVideoListByTime(int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid, long nowTime, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		param.add(new TLBasicNameValuePair("flag", pageIndex + ""));
		param.add(new TLBasicNameValuePair("status", pageSize + ""));
		param.add(new TLBasicNameValuePair("page", status + ""));
		param.add(new TLBasicNameValuePair("page_count", dstUin + ""));
		param.add(new TLBasicNameValuePair("dstUin", vid));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));
		return executeRequest(videoList, param, handler);
	}

	/**
	 * Builds the same pairs as requestVideoListByTime, including the always-present query_type,
	 * but sends them to videoGuide instead of videoList.
	 */
	public RequestHandle requestGuideVideoList(int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid, long nowTime, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		param.add(new TLBasicNameValuePair("flag", pageIndex + ""));
		param.add(new TLBasicNameValuePair("status", pageSize + ""));
		param.add(new TLBasicNameValuePair("page", status + ""));
		param.add(new TLBasicNameValuePair("page_count", dstUin + ""));
		param.add(new TLBasicNameValuePair("dstUin", vid));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));
		return executeRequest(videoGuide, param, handler);
	}

	/**
	 * Adds banner_id to the videoList query. No guard applies, so a bannerId of 0 is still sent as
	 * "0".
	 */
	public RequestHandle requestVideoListWithBanner(int queryType, int pageIndex, int pageSize, int status, int dstUin, String vid, long nowTime, int bannerId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("query_type", queryType + ""));
		param.add(new TLBasicNameValuePair("flag", pageIndex + ""));
		param.add(new TLBasicNameValuePair("status", pageSize + ""));
		param.add(new TLBasicNameValuePair("page", status + ""));
		param.add(new TLBasicNameValuePair("page_count", dstUin + ""));
		param.add(new TLBasicNameValuePair("dstUin", vid));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));
		param.add(new TLBasicNameValuePair("banner_id", bannerId + ""));
		return executeRequest(videoList, param, handler);
	}

	/**
	 * Sends no parameters of its own, so whatever reaches the endpoint comes from
	 * ApiUtil.addCommonParams. The same holds for every method in this class that passes an empty
	 * list or null.
	 */
	public RequestHandle requestAddVideo(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(videoAdd, params, handler);
	}

	public RequestHandle reportVideo(String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(videoReport, params, handler);
	}

	/**
	 * The coordinates go through String.valueOf(double), so 116.5 is sent as "116.5" and a whole
	 * value such as 40.0 as "40.0". address, title and is_share are passed through as given;
	 * is_share goes under v_flag.
	 */
	public RequestHandle updateVideo(String vid, double longitude, double latitude, String address, String title, int flag, String is_share, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		params.add(new TLBasicNameValuePair("longitude", String.valueOf(longitude)));
		params.add(new TLBasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new TLBasicNameValuePair("address", address));
		params.add(new TLBasicNameValuePair("title", title));
		params.add(new TLBasicNameValuePair("flag", String.valueOf(flag)));
		params.add(new TLBasicNameValuePair("v_flag", is_share));
		return executeRequest(videoUpdate, params, handler);
	}

	public RequestHandle reportPlayTime(String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(videoPlayTime, params, handler);
	}

	/**
	 * Like requestAddVideo, this passes an empty list, so the flushSkey call carries only the
	 * common parameters.
	 */
	public RequestHandle requestFlushSkey(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(flushSkey, params, handler);
	}

	public RequestHandle requestPopVideo(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(videoPop, params, handler);
	}

	/**
	 * type is the only value the caller adds, and it travels as its decimal text.
	 */
	public RequestHandle logout(int type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		return executeRequest(loginOut, params, handler);
	}

	/**
	 * Both coordinates use the same String.valueOf(double) formatting as updateVideo.
	 */
	public RequestHandle requestGpsCity(double longitude, double latitude, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("longitude", String.valueOf(longitude)));
		params.add(new TLBasicNameValuePair("latitude", String.valueOf(latitude)));
		return executeRequest(gpsCity, params, handler);
	}

	public RequestHandle followVideo(int pageIndex, String vid, String section, String v_siteid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", "" + pageIndex));
		params.add(new TLBasicNameValuePair("dstUin", vid));
		params.add(new TLBasicNameValuePair("section", section));
		params.add(new TLBasicNameValuePair("vid", v_siteid));
		return executeRequest(videoFollow, params, handler);
	}

	public RequestHandle requestFollowList(int queryType, int page, String uid, int sort, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", "" + queryType));
		params.add(new TLBasicNameValuePair("page", "" + page));
		params.add(new TLBasicNameValuePair("sort", "" + sort));
		params.add(new TLBasicNameValuePair("dstUin", uid));
		return executeRequest(videoFollowList, params, handler);
	}

	/**
	 * The target goes under uin_dst here, while requestIsFollow below puts its value under dstUin.
	 */
	public RequestHandle requestFollowNum(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("uin_dst", uid));
		return executeRequest(videoFollowNum, params, handler);
	}

	public RequestHandle requestMsgPushConfig(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(msgPushGetConfig, params, handler);
	}

	/**
	 * The caller chooses the parameter name. For example, key "x" with value 1 sends the single
	 * pair x=1 to msgPushSetConfig.
	 */
	public RequestHandle setMsgPushConfig(String key, int value, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair(key, String.valueOf(value)));
		return executeRequest(msgPushSetConfig, params, handler);
	}

	public RequestHandle requestIsFollow(String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("dstUin", vid));
		return executeRequest(videoIsFollow, params, handler);
	}

	public RequestHandle setPushToken(String msgid, String app_id, String push_id, String app_access_token, String messageParam, String mijiappId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		// msgid, app_id and push_id are each replaced by an empty string when null, before they
		// are added.
		if (msgid == null)
			msgid = "";
		params.add(new TLBasicNameValuePair("push_msgid_quo", msgid));

		if (app_id == null)
			app_id = "";
		params.add(new TLBasicNameValuePair("push_id", app_id));

		if (push_id == null)
			push_id = "";
		params.add(new TLBasicNameValuePair("msg_channel_quo", push_id));

		return executeRequest(msgPushSetToken, params, handler);
	}

	public RequestHandle requestVersionInfo(String type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", type));
		return executeRequest(versionInfo, params, handler);
	}

	/**
	 * updateNick through updateEmotion all post to userUpdateInfo, and each sends exactly one
	 * field. updateUserInfo, bindTaobao, bindWeibo and the province/city methods post to the same
	 * path with several fields.
	 */
	public RequestHandle updateNick(String nick, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("nick", nick));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateSignature(String sign, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("signature", sign));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateWallpaper(String url, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("wallpaper", url));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateProfession(String profession, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("profession", profession));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateBirthdate(@NonNull String birthdate, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("birthdate", birthdate));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateGender(int gender, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("gender", String.valueOf(gender)));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateEmotion(int emotion, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("emotion", String.valueOf(emotion)));
		return executeRequest(userUpdateInfo, params, handler);
	}

	/**
	 * nick is included only when TextUtil.isNotEmpty accepts it. birthdate is included whenever it
	 * is non-null, so an empty string is still sent. gender is always included. A call with nick
	 * "", birthdate null and gender 1 therefore sends just gender=1.
	 */
	public RequestHandle updateUserInfo(String nick, String birthdate, int gender, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		if (TextUtil.isNotEmpty(nick))
			params.add(new TLBasicNameValuePair("nick", nick));

		if (birthdate != null)
			params.add(new TLBasicNameValuePair("birthdate", birthdate));

		params.add(new TLBasicNameValuePair("gender", String.valueOf(gender)));
		return executeRequest(userUpdateInfo, params, handler);
	}

	/**
	 * Like bindWeibo below, this sends an account name and a URL as two pairs to the
	 * userUpdateInfo path that the single-field updates also use.
	 */
	public RequestHandle bindTaobao(String taobao, String taobao_url, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("bind_taobao", taobao));
		params.add(new TLBasicNameValuePair("bind_taobao_url", taobao_url));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle bindWeibo(String weibo, String weibo_url, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("bind_weibo", weibo));
		params.add(new TLBasicNameValuePair("bind_weibo_url", weibo_url));
		return executeRequest(userUpdateInfo, params, handler);
	}

	/**
	 * Sends only province and city. updateCountryProvinceCity adds country to the same pair set
	 * for the same path.
	 */
	public RequestHandle updateProvinceCity(String prov, String city, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("province", prov));
		params.add(new TLBasicNameValuePair("city", city));
		return executeRequest(userUpdateInfo, params, handler);
	}

	public RequestHandle updateCountryProvinceCity(String country, String prov, String city, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("province", prov));
		params.add(new TLBasicNameValuePair("city", city));
		params.add(new TLBasicNameValuePair("country", country));
		return executeRequest(userUpdateInfo, params, handler);
	}

	/**
	 * In every phone-based call in this class, district travels next to mobile: sending a code,
	 * both registrations, login, the captcha and mobile checks, and setPayPassword.
	 */
	public RequestHandle sendSmsCode(String mobile, String district, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		return executeRequest(mobileSendMsg, params, handler);
	}

	/**
	 * mobile, district, captcha and vcode are always sent. They are followed by the same device
	 * markers that loginThirdParty adds, and the request goes to the registerUser path.
	 */
	public RequestHandle registerUser(String mobile, String district, String captcha, String vcode, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		params.add(new TLBasicNameValuePair("captcha", captcha));
		params.add(new TLBasicNameValuePair("vcode", vcode));
		// Follows the same device-marker sequence as loginThirdParty. The Android ID is added when
		// available, then a stored or newly created device key is converted into mac.
		String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id != null)
		{
			params.add(new TLBasicNameValuePair("mobile_deviceid", android_id));
		}

		String deviceKey = DeviceKeyUtil.getDeviceKey();
		// TLStringUtils.isNullOrEmpty takes the place of the explicit null and equals("") test
		// used in loginThirdParty. In both methods a missing key starts the same creation branch.
		if (TLStringUtils.isNullOrEmpty(deviceKey))
		{
			long timeMs = System.currentTimeMillis();
			deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeMs);
			DeviceKeyUtil.saveDeviceKey(deviceKey, timeMs);
		}
		String _mac = TLChatServerBinder.ConvertUniqueIdentifierNumeric(deviceKey);
		params.add(new TLBasicNameValuePair("mac", _mac));

		// registerUser here names the path constant. Java keeps field and method names in separate
		// spaces, so this does not refer to the method itself.
		return executeRequest(registerUser, params, handler);
	}

	/**
	 * time is an int written as decimal text, and the comment text is sent exactly as given.
	 */
	public RequestHandle addVideoComment(String vid, int time, String comment, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		params.add(new TLBasicNameValuePair("time", String.valueOf(time)));
		params.add(new TLBasicNameValuePair("comment", comment));
		return executeRequest(videoPlaybackAddComment, params, handler);
	}

	public RequestHandle requestVideoStatistics(String vid, int time, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		params.add(new TLBasicNameValuePair("time", String.valueOf(time)));
		return executeRequest(videoPlaybackStatistics, params, handler);
	}

	/**
	 * Sends vid and dstUin to videoEnding. endVideoWithDstUin posts the same two pairs plus type
	 * "2".
	 */
	public RequestHandle requestVideoEnding(String vid, String destuin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		params.add(new TLBasicNameValuePair("dstUin", destuin));
		return executeRequest(videoEnding, params, handler);
	}

	public RequestHandle requestVideoConfig(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(videoConfig, params, handler);
	}

	/**
	 * Logs the main arguments through TLLogger.debug, then sends eight fields to videoShare.
	 * shareVideoNew reaches the same path with isNew "1" and a different set of keys.
	 */
	public RequestHandle shareVideo(String vid, String roomId, int flag, String shareUrl, String serverId,
									String myname, int mobileMach, int source, TLHttpResponseHandler handler)
	{
		TLLogger.debug(LOG_TAG, "share() called with: vid = ["
				+ vid + "], roomId = [" + roomId +
				"], flag = [" + flag +
				"], share_url = [" + shareUrl + "], serverId = [" + serverId + "], myname = [" + myname);

		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		// String.valueOf on a String turns null into the text "null", so roomid and share_url
		// never hold a null value. vid, serverId and myname are passed without that conversion.
		params.add(new TLBasicNameValuePair("roomid", String.valueOf(roomId)));
		params.add(new TLBasicNameValuePair("flag", String.valueOf(flag)));
		params.add(new TLBasicNameValuePair("share_url", String.valueOf(shareUrl)));
		params.add(new TLBasicNameValuePair("serverid", serverId));
		params.add(new TLBasicNameValuePair("nickname", myname));
		params.add(new TLBasicNameValuePair("mobile_mach", mobileMach + ""));
		params.add(new TLBasicNameValuePair("source", source + ""));
		return executeRequest(videoShare, params, handler);
	}

	public RequestHandle praiseVideo(String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(videoPraise, params, handler);
	}

	/**
	 * goodsid goes under goodsID with a capital ID, and pay_type is the int's decimal text.
	 */
	public RequestHandle generateOrder(String goodsid, int pay_type, String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("goodsID", goodsid));
		params.add(new TLBasicNameValuePair("pay_type", String.valueOf(pay_type)));
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(orderGenerate, params, handler);
	}

	/**
	 * Passes null instead of a list. ApiUtil.addCommonParams receives that null, and
	 * executeRequestWithParams iterates whatever it returns.
	 */
	public RequestHandle requestLeftMoney(TLHttpResponseHandler handler)
	{
		return executeRequest(leftMoney, (List<TLBasicNameValuePair>) null, handler);
	}

	public RequestHandle requestAwardList(TLHttpResponseHandler handler)
	{
		return executeRequest(awardList, (List<TLBasicNameValuePair>) null, handler);
	}

	public RequestHandle requestPersonInfo(String dstuin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("uin_dst", dstuin));
		return executeRequest(personInfo, params, handler);
	}

	public RequestHandle requestExchangeList(TLHttpResponseHandler handler)
	{
		return executeRequest(exchangeList, (List<TLBasicNameValuePair>) null, handler);
	}

	/**
	 * Paging by page number and count: requestBlackList(2, 20, h) sends page=2 and page_count=20.
	 */
	public RequestHandle requestBlackList(int page, int page_count, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("page", page + ""));
		params.add(new TLBasicNameValuePair("page_count", page_count + ""));
		return executeRequest(blackGet, params, handler);
	}

	/**
	 * uid + "" turns a null uid into the text "null". The int arguments are sent as decimal text.
	 */
	public RequestHandle requestContributeList(int type, String uid, int page, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", type + ""));
		params.add(new TLBasicNameValuePair("page", page + ""));
		params.add(new TLBasicNameValuePair("page_count", pageSize + ""));
		params.add(new TLBasicNameValuePair("uin_dst", uid + ""));
		return executeRequest(suiboContribute, params, handler);
	}

	/**
	 * flag is sent under query_type and blackuin under its own name, both as decimal text.
	 */
	public RequestHandle setBlack(int flag, int blackuin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", String.valueOf(flag)));
		params.add(new TLBasicNameValuePair("blackuin", String.valueOf(blackuin)));
		return executeRequest(blackSet, params, handler);
	}

	public RequestHandle requestWallpaper(TLHttpResponseHandler handler)
	{
		return executeRequest(wallpaper, (List<TLBasicNameValuePair>) null, handler);
	}

	/**
	 * The order number is passed through unchanged. requestWxCallback sends the same orderNum key
	 * to wxCallback.
	 */
	public RequestHandle requestChargeInfo(String orderNum, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("orderNum", orderNum));
		return executeRequest(chargeInfo, params, handler);
	}

	public RequestHandle requestWxCallback(String orderNum, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("orderNum", orderNum));
		return executeRequest(wxCallback, params, handler);
	}

	/**
	 * dstUin and dstVer are added only when non-empty, dstCode only when above 0, and type always.
	 * For example, uid "", dstVer "1.2" and dstCode 0 produce only dstVer=1.2 and type.
	 */
	public RequestHandle requestGiftList(String uid, int type, String dstVer, int dstCode, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		if(!TextUtils.isEmpty(uid)) params.add(new TLBasicNameValuePair("dstUin", uid));
		if(!TextUtils.isEmpty(dstVer)) params.add(new TLBasicNameValuePair("dstVer", dstVer));
		if(dstCode > 0) params.add(new TLBasicNameValuePair("dstCode", String.valueOf(dstCode)));
		params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		return executeRequest(giftList, params, handler);
	}

	/**
	 * new ArrayList() here is a raw, empty list. It reaches executeRequest exactly like the typed
	 * empty lists used elsewhere in this class.
	 */
	public RequestHandle requestAllGiftList(TLHttpResponseHandler handler)
	{
		return executeRequest(giftListAll, new ArrayList(), handler);
	}

	public RequestHandle exchangeCoins(long num, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("num", String.valueOf(num)));
		return executeRequest(userExchange, params, handler);
	}

	public RequestHandle requestFollowVideoList(int page, int page_count, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		params.add(new TLBasicNameValuePair("page_count", String.valueOf(page_count)));
		return executeRequest(videoFollowIndex, params, handler);
	}

	/**
	 * list is a single caller-built string sent under uinlist, and type is sent under flag as
	 * decimal text.
	 */
	public RequestHandle batchFollow(String list, int type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("uinlist", list));
		params.add(new TLBasicNameValuePair("flag", String.valueOf(type)));
		return executeRequest(videoFollowBatch, params, handler);
	}

	/**
	 * isMultiple is present in both cases, "1" for true and "0" for false, so the key is never
	 * left out.
	 */
	public RequestHandle requestAds(TLHttpResponseHandler handler, boolean isMultiple)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		if (isMultiple){
			params.add(new TLBasicNameValuePair("isMultiple", "1"));
		}else {
			params.add(new TLBasicNameValuePair("isMultiple", "0"));
		}
		return executeRequest(adsList, params, handler);
	}

	public RequestHandle requestReportSwitch(TLHttpResponseHandler handler)
	{
		return executeRequest(reportSwitch, new ArrayList(), handler);
	}

	/**
	 * index and limit become page and page_count: searchVideo("cat", 1, 20, h) sends
	 * search_content=cat, page=1 and page_count=20. searchRoom builds the same three pairs for
	 * roomSearch.
	 */
	public RequestHandle searchVideo(String key, int index, int limit, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("search_content", key));
		params.add(new TLBasicNameValuePair("page", index + ""));
		params.add(new TLBasicNameValuePair("page_count", limit + ""));
		return executeRequest(videoSearch, params, handler);
	}

	public RequestHandle searchRoom(String key, int index, int limit, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("search_content", key));
		params.add(new TLBasicNameValuePair("page", index + ""));
		params.add(new TLBasicNameValuePair("page_count", limit + ""));
		return executeRequest(roomSearch, params, handler);
	}

	public RequestHandle requestActivitySwitch(TLHttpResponseHandler handler)
	{
		return executeRequest(activitySwitch, new ArrayList(), handler);
	}

	public RequestHandle requestGoodsList(TLHttpResponseHandler handler)
	{
		return executeRequest(goodsList, new ArrayList(), handler);
	}

	/**
	 * roomid and exchange are longs joined to "" to produce decimal text. money, num and memo are
	 * strings and are passed as given.
	 */
	public RequestHandle addRedPacket(long roomid, String money, int flag, String num, String memo, long exchange, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("roomid", roomid + ""));
		params.add(new TLBasicNameValuePair("money", money));
		params.add(new TLBasicNameValuePair("flag", flag + ""));
		params.add(new TLBasicNameValuePair("num", num + ""));
		params.add(new TLBasicNameValuePair("memo", memo));
		params.add(new TLBasicNameValuePair("exchange", exchange + ""));
		return executeRequest(redPacketAdd, params, handler);
	}

	/**
	 * Both ids are longs written as decimal text.
	 */
	public RequestHandle grabRedPacket(long roomid, long redid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("roomid", roomid + ""));
		params.add(new TLBasicNameValuePair("redid", redid + ""));
		return executeRequest(redPacketGrab, params, handler);
	}

	public RequestHandle requestRedPacketIndex(long roomid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("roomid", roomid + ""));
		return executeRequest(redPacketIndex, params, handler);
	}

	public RequestHandle requestCurrencyRatio(TLHttpResponseHandler handler)
	{
		return executeRequest(currencyRatio, new ArrayList(), handler);
	}

	/**
	 * The list becomes one string through ArrayList.toString. ["12", "34"] is sent as "[12, 34]",
	 * brackets and comma-space separators included. A null list throws at the toString call,
	 * before any request starts.
	 */
	public RequestHandle requestFriendInfo(ArrayList<String> dstUins, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("uin_dst", dstUins.toString()));
		return executeRequest(friendInfo, params, handler);
	}

	/**
	 * netstatus goes under net_status and frame under frame_num as decimal text. vid keeps its own
	 * name.
	 */
	public RequestHandle reportVideoQuality(String vid, String netstatus, int frame,
											TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("net_status", netstatus));
		params.add(new TLBasicNameValuePair("frame_num", frame + ""));
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(videoReportIndex, params, handler);
	}

	public RequestHandle requestRoomServerPort(TLHttpResponseHandler handler)
	{
		return executeRequest(roomServerPort, new ArrayList(), handler);
	}

	public RequestHandle addGameDownload(int gameId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("gameId", gameId + ""));
		return executeRequest(gameAddDownload, params, handler);
	}

	public RequestHandle requestRoomManage(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("dstUin", uid));
		return executeRequest(roomManage, params, handler);
	}

	public RequestHandle requestConfigImg(TLHttpResponseHandler handler)
	{
		return executeRequest(configImg, new ArrayList(), handler);
	}

	public RequestHandle deleteRoomManage(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("dstUin", uid));
		return executeRequest(roomManageDelete, params, handler);
	}

	/**
	 * The UniqueIdentifier argument is sent under dstUin.
	 */
	public RequestHandle requestActive(String UniqueIdentifier, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("dstUin", UniqueIdentifier));
		return executeRequest(active, params, handler);
	}

	public RequestHandle requestExpSign(TLHttpResponseHandler handler)
	{
		return executeRequest(expSign, new ArrayList(), handler);
	}

	/**
	 * requestVerConfig, requestVerConfigField and requestVerConfigFirstOpen all post to verConfig.
	 * They differ only in sending nothing, a field name, or a firstOpen number.
	 */
	public RequestHandle requestVerConfig(TLHttpResponseHandler handler)
	{
		return executeRequest(verConfig, new ArrayList(), handler);
	}

	public RequestHandle requestVerConfigField(String field, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("field", field));
		return executeRequest(verConfig, params, handler);
	}

	public RequestHandle requestVerConfigFirstOpen(int firstOpen, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("firstOpen", firstOpen + ""));
		return executeRequest(verConfig, params, handler);
	}

	/**
	 * type and errcode go as decimal text under type and errorCode. requestUrl and errMsg are
	 * passed as given, with no length limit applied here.
	 */
	public RequestHandle reportWebError(String requestUrl, int type, int errcode, String errMsg,
										TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("requestUrl", requestUrl));
		params.add(new TLBasicNameValuePair("type", type + ""));
		params.add(new TLBasicNameValuePair("errorCode", errcode + ""));
		params.add(new TLBasicNameValuePair("errorMsg", errMsg));
		return executeRequest(webError, params, handler);
	}

	/**
	 * req is sent under the key kind.
	 */
	public RequestHandle requestMessageList(String req, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("kind", req));
		return executeRequest(messageList, params, handler);
	}

	public RequestHandle requestBeatRate(TLHttpResponseHandler handler)
	{
		return executeRequest(beatRate, new ArrayList(), handler);
	}

	public RequestHandle requestSign(TLHttpResponseHandler handler)
	{
		return executeRequest(signIndex, new ArrayList(), handler);
	}

	public RequestHandle requestVideoInfo(String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("vid", vid));
		return executeRequest(videoInfo, params, handler);
	}

	public RequestHandle requestUrlConfig(TLHttpResponseHandler handler)
	{
		return executeRequest(urlConfig, new ArrayList(), handler);
	}

	/**
	 * Central route for the relative endpoints: log the path, add the common parameters, resolve
	 * the base URL, then start the request. addCommonParams has to run before
	 * executeRequestWithParams copies the pairs, because only the list it returns is sent.
	 */
	private RequestHandle executeRequest(String urlEnd, List<TLBasicNameValuePair> params, final TLHttpResponseHandler handler)
	{
		TLLogger.debug(LOG_TAG, "request: " + urlEnd);
		// The caller's list is replaced by whatever addCommonParams returns, and several callers
		// pass null. executeRequestWithParams loops over the returned list with a for-each, so a
		// null result there would throw before any request starts.
		params = ApiUtil.addCommonParams(urlEnd, params);
		// The base URL is chosen from the same relative path. The path itself also travels on as
		// urlEnd, so TLHttpApiClient receives the two parts separately.
		String baseUrl = ApiUtil.getApiUrl(urlEnd);
		return executeRequestWithParams(baseUrl, urlEnd, params, handler);
	}

	/**
	 * Converts the pairs, starts the call through TLHttpApiClient.requestApi, and records the
	 * handle before returning it. cancelAll can therefore reach the request even when the caller
	 * ignores the return value.
	 */
	private RequestHandle executeRequestWithParams(String baseUrl, String urlEnd, List<TLBasicNameValuePair> params, final TLHttpResponseHandler handler)
	{
		RequestParams p = new RequestParams();
		// Pairs are handed over one by one in list order. A pair whose name repeats an earlier one
		// replaces that one's value.
		for (TLBasicNameValuePair param : params)
		{
			p.put(param.getName(), param.getValue());
		}
		RequestHandle requestHandle = TLHttpApiClient.requestApi(baseUrl, urlEnd, p, handler);
		// The handle is appended whatever requestApi returned. hasPendingRequests skips a null
		// entry when it scans the list.
		pendingHandles.add(requestHandle);
		return requestHandle;
	}

	/**
	 * Cancels each recorded handle with cancel(true), which in loopj allows a running request to
	 * be interrupted, then empties the list. After that, hasPendingRequests returns false until a
	 * new request is started.
	 */
	public void cancelAll(){
		for (int i=0,size = pendingHandles.size(); i < size; i++) {
			RequestHandle handle = pendingHandles.get(i);
			handle.cancel(true);
		}
		pendingHandles.clear();
	}

	/**
	 * check if have pending http requests
	 * @return http request is pending
	 */
	public boolean hasPendingRequests(){
		// Returns true at the first handle that counts as pending. A null handle, or one for which
		// isFinished() or isCancelled() returns true, is passed over. An empty list, including right
		// after cancelAll, gives false.
		for (RequestHandle handle : pendingHandles) {
			boolean pending;
			if(handle!=null&&!handle.isFinished()&&!handle.isCancelled()){
				pending=true;
			}
			else {
				pending=false;
			}
			if(pending){
				return true;
			}
		}
		return false;
	}


	/**
	 * Counterpart of executeRequestWithParams for TLHttpResponseStringHandler callbacks. The
	 * caller supplies the full base URL, no common parameters are added, and ApiUtil is not
	 * consulted. The handle joins the same pendingHandles list, so cancelAll covers it too.
	 */
	private RequestHandle executeStringRequest(String baseUrl, String urlEnd, ArrayList<TLBasicNameValuePair> params, TLHttpResponseStringHandler handler)
	{
		RequestParams p = new RequestParams();
		for (TLBasicNameValuePair param : params)
		{
			p.put(param.getName(), param.getValue());
		}
		RequestHandle requestHandle = TLHttpApiClient.requestStringApi(baseUrl, urlEnd, p, handler);
		pendingHandles.add(requestHandle);
		return requestHandle;
	}

	/**
	 * Queries the QQ graph service at qqGraphUrl with the end "me". QQOpenId is sent under unionid
	 * alongside access_token. Because the call uses executeStringRequest, the app's common
	 * parameters are not attached.
	 */
	public RequestHandle requestQQUserInfo(String accessToken, String QQOpenId, TLHttpResponseStringHandler handler)
	{
		ArrayList<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("access_token", accessToken));
		params.add(new TLBasicNameValuePair("unionid", QQOpenId));
		return executeStringRequest(qqGraphUrl, "me", params, handler);
	}

	/**
	 * Sends plain paging pairs to videoMatchingList: requestMatchingList(1, 10, h) sends page=1
	 * and page_count=10.
	 */
	public RequestHandle requestMatchingList(int pageIndex, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("page", pageIndex + ""));
		param.add(new TLBasicNameValuePair("page_count", pageSize + ""));

		return executeRequest(videoMatchingList, param, handler);
	}

	/**
	 * Builds the same pairs as requestNearVideoList without the optional query_type and posts them
	 * to the same videoNearList path. x and y stay strings formatted by the caller.
	 */
	public RequestHandle requestNearVideoListByXY(int pageIndex, int pageSize, String y, String x, long nowTime, TLHttpResponseHandler handler) {
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("page", pageIndex + ""));
		param.add(new TLBasicNameValuePair("page_count", pageSize + ""));
		param.add(new TLBasicNameValuePair("x", x));
		param.add(new TLBasicNameValuePair("y", y));
		param.add(new TLBasicNameValuePair("now_time", nowTime + ""));

		return executeRequest(videoNearList, param, handler);
	}

	/**
	 * songId is the only optional pair and is added when non-empty. Every other pair is always
	 * present, with roomId and money sent as the decimal text of longs.
	 */
	public RequestHandle addAnchorTask(String destUin, String video, String songId, int type, long roomId, String serverId, int addType, long money, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", destUin));
		if (!TextUtils.isEmpty(songId))
			param.add(new TLBasicNameValuePair("songId", songId));
		param.add(new TLBasicNameValuePair("vid", video));
		param.add(new TLBasicNameValuePair("flag", String.valueOf(type)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		param.add(new TLBasicNameValuePair("serverId", serverId));
		param.add(new TLBasicNameValuePair("addType", String.valueOf(addType)));
		param.add(new TLBasicNameValuePair("money", String.valueOf(money)));

		return executeRequest(anchorTaskAdd, param, handler);
	}

	/**
	 * lastReqId is tested only for null, so an empty string is still sent as songId. destUin, by
	 * contrast, is skipped when it is null or empty.
	 */
	public RequestHandle requestAnchorSongList(String destUin, int type, String lastReqId, int page, int pageSize, int flag, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if (lastReqId != null)
		{
			param.add(new TLBasicNameValuePair("songId", lastReqId));
		}
		if (!TextUtils.isEmpty(destUin))
		{
			param.add(new TLBasicNameValuePair("dstUin", destUin));
		}
		param.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		param.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));
		param.add(new TLBasicNameValuePair("flag", String.valueOf(type)));
		param.add(new TLBasicNameValuePair("from", String.valueOf(flag)));

		return executeRequest(anchorTaskSongList, param, handler);
	}

	/**
	 * search and flag are always sent, with subFlag filling flag. Each of the other two int
	 * arguments is added only when it is zero or above, so passing -1 leaves that key out.
	 */
	public RequestHandle searchAnchorSong(String song, int type, int flag, int subFlag, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("search", song));

		if (flag >= 0)
			param.add(new TLBasicNameValuePair("pageSize", String.valueOf(flag)));

		if (type >= 0)
			param.add(new TLBasicNameValuePair("page", String.valueOf(type)));

		param.add(new TLBasicNameValuePair("flag", String.valueOf(subFlag)));
		return executeRequest(anchorTaskSongSearch, param, handler);
	}

	public RequestHandle addAnchorSong(String name, int flag, String word, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("memo", name));
		param.add(new TLBasicNameValuePair("flag", String.valueOf(flag)));
		param.add(new TLBasicNameValuePair("type", word));
		return executeRequest(anchorTaskSongAdd, param, handler);
	}

	/**
	 * requestGiftInfo and requestAnchorGiftInfo share the anchorTaskGiftInfo path. This one sends
	 * no pairs of its own.
	 */
	public RequestHandle requestGiftInfo(TLHttpResponseHandler handler)
	{
		return executeRequest(anchorTaskGiftInfo, new ArrayList(), handler);
	}

	/**
	 * Every pair is optional. Strings are added when non-null, so empty strings still go, and
	 * roomId is added when above 0. With null, 0 and null, every pair is left out and the request
	 * matches requestGiftInfo.
	 */
	public RequestHandle requestAnchorGiftInfo(String destUin, long roomId, String serverId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();

		if (destUin != null)
		{
			param.add(new TLBasicNameValuePair("vid", destUin));
		}

		if (roomId > 0)
		{
			param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		}

		if (serverId != null)
		{
			param.add(new TLBasicNameValuePair("serverId", serverId));
		}

		return executeRequest(anchorTaskGiftInfo, param, handler);
	}

	/**
	 * Each gift value is added only when above 0, and roomId the same way. serverId and vid are
	 * added when non-null. For example, gifts 5, 0 and 0 with roomId 0 and both strings null send
	 * only gift_1=5.
	 */
	public RequestHandle setAnchorGift(long gift1, long gift2, long gift3, long roomId, String serverId, String vid, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();

		if (gift1 > 0)
		{
			param.add(new TLBasicNameValuePair("gift_1", String.valueOf(gift1)));
		}

		if (gift2 > 0)
		{
			param.add(new TLBasicNameValuePair("gift_2", String.valueOf(gift2)));
		}

		if (gift3 > 0)
		{
			param.add(new TLBasicNameValuePair("gift_3", String.valueOf(gift3)));
		}

		if (roomId > 0)
		{
			param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		}

		if (serverId != null)
		{
			param.add(new TLBasicNameValuePair("serverId", serverId));
		}

		if (vid != null)
		{
			param.add(new TLBasicNameValuePair("vid", vid));
		}

		return executeRequest(anchorTaskSetGift, param, handle);
	}

	/**
	 * All six values are always sent. songId, num and rommId become decimal text.
	 */
	public RequestHandle commentAnchorTask(String uin, String videoId, int songId, int num, long rommId, String serverId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		param.add(new TLBasicNameValuePair("dstUin", uin));
		param.add(new TLBasicNameValuePair("vid", videoId));
		param.add(new TLBasicNameValuePair("num", String.valueOf(num)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(rommId)));
		param.add(new TLBasicNameValuePair("serverId", serverId));
		return executeRequest(anchorTaskComment, param, handler);
	}

	public RequestHandle deleteAnchorSong(int songId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		return executeRequest(anchorTaskSongDel, param, handler);
	}

	/**
	 * vid and page are always sent, pageSize only when above 0, and destUin only when non-empty.
	 * requestAnchorTaskList("v", 1, 0, null, h) therefore sends just vid and page.
	 */
	public RequestHandle requestAnchorTaskList(String vid, int page, int pageSize, @Nullable String destUin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("vid", vid));
		param.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		if (pageSize > 0)
		{
			param.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));
		}
		if (!TextUtils.isEmpty(destUin))
		{
			param.add(new TLBasicNameValuePair("dstUin", destUin));
		}
		return executeRequest(anchorTaskList, param, handler);
	}

	public RequestHandle startAnchorTask(int songId, String vid, long roomId, String serverId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("vid", vid));
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		param.add(new TLBasicNameValuePair("serverId", serverId));

		return executeRequest(anchorTaskStart, param, handler);
	}

	/**
	 * Sends the same four pairs as startAnchorTask, plus flag taken from type.
	 */
	public RequestHandle endAnchorTask(int songId, String vid, long roomId, String serverId, int type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("vid", vid));
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		param.add(new TLBasicNameValuePair("serverId", serverId));
		param.add(new TLBasicNameValuePair("flag", String.valueOf(type)));
		return executeRequest(anchorTaskEnd, param, handler);
	}

	public RequestHandle requestAnchorUserList(int songId, String vid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("vid", vid));
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		return executeRequest(anchorTaskUserList, param, handler);
	}

	/**
	 * age is sent under flag, and pageSize is optional in the same way as in
	 * requestAnchorTaskList.
	 */
	public RequestHandle requestAnchorHotList(int age, int page, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("flag", String.valueOf(age)));
		param.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		if (pageSize > 0)
		{
			param.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));
		}
		return executeRequest(anchorTaskHotList, param, handler);
	}

	/**
	 * Delegates with a flag of -1. That value fails the flag > 0 test in
	 * requestAnchorSongInfoWithFlag, so no flag pair is sent.
	 */
	public RequestHandle requestAnchorSongInfo(String id, int type, long roomId, String serverId, String vid, boolean userAdd, TLHttpResponseHandler handler)
	{
		return requestAnchorSongInfoWithFlag(id, type, roomId, serverId, vid, userAdd, -1, handler);
	}

	/**
	 * songId, type and userAdd are always sent. roomId is added only when above 0, serverId and
	 * vid when non-null, and flag when above 0.
	 */
	public RequestHandle requestAnchorSongInfoWithFlag(String id, int type, long roomId, String serverId, String vid, boolean userAdd, int flag, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		// String.valueOf on a String sends a null id as the text "null".
		param.add(new TLBasicNameValuePair("songId", String.valueOf(id)));
		param.add(new TLBasicNameValuePair("type", String.valueOf(type)));

		if (roomId > 0)
		{
			param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		}

		if (serverId != null)
		{
			param.add(new TLBasicNameValuePair("serverId", serverId));
		}

		if (vid != null)
		{
			param.add(new TLBasicNameValuePair("vid", vid));
		}
		// userAdd becomes "1" for true and "0" for false.
		param.add(new TLBasicNameValuePair("userAdd", String.valueOf(userAdd ? 1 : 0)));
		if (flag > 0)
		{
			param.add(new TLBasicNameValuePair("flag", String.valueOf(flag)));
		}
		return executeRequest(anchorTaskSongInfo, param, handler);
	}

	/**
	 * Passes null in place of a list, so only the common parameters accompany the call.
	 */
	public RequestHandle requestFeedBackList(TLHttpResponseHandler handler)
	{
		return executeRequest(anchorTaskFeedBackList, (List<TLBasicNameValuePair>) null, handler);
	}

	/**
	 * String.valueOf turns a null vid into "null". code is sent as errorCode unchanged.
	 */
	public RequestHandle addFeedBack(int song, String vid, int type, String code, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("songId", String.valueOf(song)));
		param.add(new TLBasicNameValuePair("vid", String.valueOf(vid)));
		param.add(new TLBasicNameValuePair("flag", String.valueOf(type)));
		param.add(new TLBasicNameValuePair("errorCode", code));
		return executeRequest(anchorTaskFeedBackAdd, param, handler);
	}

	/**
	 * String.valueOf converts a null vid or serverId into the text "null". songId and roomId are
	 * sent as numeric text.
	 */
	public RequestHandle anchorTaskOneMoreTry(int songId, String vid, String lastId, long roomId, String serverId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("songId", String.valueOf(songId)));
		param.add(new TLBasicNameValuePair("vid", String.valueOf(vid)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		param.add(new TLBasicNameValuePair("serverId", String.valueOf(serverId)));
		return executeRequest(anchorTaskOneMoreTry, param, handler);
	}

	/**
	 * dstUin and vid pass through String.valueOf, so null becomes "null". roomId and giftId are
	 * sent as decimal text.
	 */
	public RequestHandle sendGift(String vid, String destUin, long roomId, int giftId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", String.valueOf(destUin)));
		param.add(new TLBasicNameValuePair("vid", String.valueOf(vid)));
		param.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		param.add(new TLBasicNameValuePair("giftId", String.valueOf(giftId)));
		return executeRequest(giftSend, param, handler);
	}

	public RequestHandle requestFaceError(TLHttpResponseHandler handler)
	{
		return executeRequest(faceError, new ArrayList(), handler);
	}

	public RequestHandle requestCharm(String destUin, int pageIndex, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("uin_dst", destUin));
		param.add(new TLBasicNameValuePair("page", pageIndex + ""));
		param.add(new TLBasicNameValuePair("page_count", pageSize + ""));
		return executeRequest(suiboCharm, param, handler);
	}

	public RequestHandle requestLightGet(TLHttpResponseHandler handler)
	{
		return executeRequest(lightGet, new ArrayList(), handler);
	}

	/**
	 * increaseLight and changeLightStatus both send only type, each to a different lightGift path.
	 */
	public RequestHandle increaseLight(String type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("type", type));
		return executeRequest(lightIncrease, param, handler);
	}

	public RequestHandle changeLightStatus(String type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("type", type));
		return executeRequest(lightChangeStatus, param, handler);
	}

	/**
	 * type is fixed to "2" here. requestVideoEnding sends the same vid and dstUin pairs without
	 * it.
	 */
	public RequestHandle endVideoWithDstUin(String vid, String destUin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("vid", vid));
		param.add(new TLBasicNameValuePair("dstUin", destUin));
		param.add(new TLBasicNameValuePair("type", "2"));
		return executeRequest(videoEnding, param, handler);
	}

	public RequestHandle requestSticker(TLHttpResponseHandler handler)
	{
		return executeRequest(sticker, new ArrayList(), handler);
	}

	public RequestHandle requestNav(TLHttpResponseHandler handler)
	{
		return executeRequest(navIndex, new ArrayList(), handler);
	}

	/**
	 * uinListJson is sent as one string under data. The method neither builds nor checks the JSON.
	 */
	public RequestHandle uploadContacts(final TLHttpResponseHandler handler, String uinListJson)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("data", uinListJson));
		return executeRequest(nearUploadContacts, param, handler);
	}

	/**
	 * All four filters are ints sent as decimal text and always present, so a value of 0 is sent
	 * rather than left out.
	 */
	public RequestHandle requestNearIndex(final TLHttpResponseHandler handler, int sex, int time, int distance, int page)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("sex", sex + ""));
		param.add(new TLBasicNameValuePair("time", time + ""));
		param.add(new TLBasicNameValuePair("distance", distance + ""));
		param.add(new TLBasicNameValuePair("page", page + ""));
		return executeRequest(nearIndex, param, handler);
	}

	public RequestHandle requestNearTimeRange(TLHttpResponseHandler handler)
	{
		return executeRequest(nearTimeRange, new ArrayList(), handler);
	}

	/**
	 * lat + "" on a double produces Java's double text, so 31.2 is sent as "31.2" and 30.0 as
	 * "30.0".
	 */
	public RequestHandle uploadPosition(final TLHttpResponseHandler handler, double lat, double lon)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("lat", lat + ""));
		param.add(new TLBasicNameValuePair("lon", lon + ""));
		return executeRequest(nearUploadPosition, param, handler);
	}

	/**
	 * uinList is sent as a single string under dstUinList.
	 */
	public RequestHandle requestPersonInfoList(final TLHttpResponseHandler handler, String uinList)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUinList", uinList));
		return executeRequest(personInfoList, param, handler);
	}

	/**
	 * uin is sent as decimal text, and remarkJson is passed unchanged.
	 */
	public RequestHandle setRemark(final TLHttpResponseHandler handler, int uin, String remarkJson)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", uin + ""));
		param.add(new TLBasicNameValuePair("remark", remarkJson));
		return executeRequest(personSetRemark, param, handler);
	}

	public RequestHandle tipOffPerson(final TLHttpResponseHandler handler, int uin, String reason)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", uin + ""));
		param.add(new TLBasicNameValuePair("reason", reason));
		return executeRequest(personTipOff, param, handler);
	}

	/**
	 * version is a long sent as decimal text, so requestFriendsList(0, h) sends version=0.
	 */
	public RequestHandle requestFriendsList(long version, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("version", version + ""));
		return executeRequest(friendsList, param, handler);
	}

	public RequestHandle requestInviteText(final TLHttpResponseHandler handler)
	{
		return executeRequest(inviteText, new ArrayList(), handler);
	}

	/**
	 * applyFriend and agreeFriend send the same dstUin pair to different paths.
	 */
	public RequestHandle applyFriend(int uin, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", uin + ""));
		return executeRequest(friendApply, param, handler);
	}

	public RequestHandle agreeFriend(int uin, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", uin + ""));
		return executeRequest(msgAgree, param, handler);
	}

	/**
	 * The path here is a literal string rather than one of the constants above. type is optional,
	 * and name carries the md5 argument.
	 */
	public RequestHandle checkImgExist(String type, String md5, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if(TextUtil.isNotEmpty(type))
			param.add(new TLBasicNameValuePair("type", type));
		param.add(new TLBasicNameValuePair("name", md5));
		return executeRequest("/mapi/tbimage/checkImgExist.html", param, handler);
	}

	public RequestHandle requestTextIndex(TLHttpResponseHandler handler)
	{
		return executeRequest(textIndex, new ArrayList(), handler);
	}

	/**
	 * num is sent under the key badge.
	 */
	public RequestHandle uploadUnread(int num, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("badge", num + ""));
		return executeRequest(uploadUnread, param, handler);
	}

	/**
	 * orderNum and txn_id are passed through untouched.
	 */
	public RequestHandle paypalClientNotice(String orderNum, String txn_id, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("orderNum", orderNum));
		params.add(new TLBasicNameValuePair("txn_id", txn_id));
		return executeRequest(paypalClientNotice, params, handler);
	}

	/**
	 * Sends three strings to the googlePay path: the order number, plus signature and parsedJson
	 * under mSignature and mParsedJson.
	 */
	public RequestHandle googlePay(String orderNum, String signature, String parsedJson, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("orderNum", orderNum));
		params.add(new TLBasicNameValuePair("mSignature", signature));
		params.add(new TLBasicNameValuePair("mParsedJson", parsedJson));
		return executeRequest(googlePay, params, handler);
	}

	/**
	 * dstUin is added only when TextUtil.isEmpty rejects uin, pageSize only when num is 0 or more,
	 * and maxMsgId always. requestDynamicIndex(null, 0, -1, h) sends only maxMsgId=0.
	 */
	public RequestHandle requestDynamicIndex(String uin, long lastIdx, int num, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if(!TextUtil.isEmpty(uin))
			param.add(new TLBasicNameValuePair("dstUin", uin));
		if (num >= 0)
			param.add(new TLBasicNameValuePair("pageSize", num + ""));
		param.add(new TLBasicNameValuePair("maxMsgId", lastIdx + ""));
		return executeRequest(dynamicIndex, param, handler);
	}

	public RequestHandle praiseDynamic(long msgId, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("msgId", msgId + ""));
		return executeRequest(dynamicPraise, param, handler);
	}

	/**
	 * Each of the three values is optional. A call with all three empty sends the release with
	 * only the common parameters.
	 */
	public RequestHandle releaseDynamic(String content, String imageGroup, String place, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if (!TextUtil.isEmpty(content))
			param.add(new TLBasicNameValuePair("msg", content));
		if (!TextUtil.isEmpty(place))
			param.add(new TLBasicNameValuePair("place", place));
		if (!TextUtil.isEmpty(imageGroup))
			param.add(new TLBasicNameValuePair("imgGroup", imageGroup));
		return executeRequest(dynamicRelease, param, handler);
	}

	/**
	 * type is always sent. Each of the other five values is added only when TextUtil.isNotEmpty
	 * accepts it, and atUin goes under the key place.
	 */
	public RequestHandle publishDynamic(String type, String content, String title, String url, String imageUrl, String atUin, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("type", type));
		if (TextUtil.isNotEmpty(title))
			param.add(new TLBasicNameValuePair("webTitle", String.valueOf(title)));
		if (TextUtil.isNotEmpty(url))
			param.add(new TLBasicNameValuePair("webUrl", String.valueOf(url)));
		if (TextUtil.isNotEmpty(imageUrl))
			param.add(new TLBasicNameValuePair("imageUrl", String.valueOf(imageUrl)));
		if (TextUtil.isNotEmpty(content))
			param.add(new TLBasicNameValuePair("msg", String.valueOf(content)));
		if (TextUtil.isNotEmpty(atUin))
			param.add(new TLBasicNameValuePair("place", String.valueOf(atUin)));
		return executeRequest(dynamicPublish, param, handler);
	}

	/**
	 * An empty or null uin is replaced by "0", so dstUin is always present. A call with uin ""
	 * sends dstUin=0.
	 */
	public RequestHandle commentDynamic(long msgId, String uin, String content, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("msgId", msgId + ""));
		if (TextUtil.isEmpty(uin))
			uin = "0";
		param.add(new TLBasicNameValuePair("dstUin", uin));
		param.add(new TLBasicNameValuePair("content", content));
		return executeRequest(dynamicComment, param, handler);
	}

	/**
	 * msgId is sent under commentObjectId.
	 */
	public RequestHandle deleteDynamicComment(String msgId, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("commentObjectId", msgId));
		return executeRequest(dynamicCommentDel, param, handler);
	}

	public RequestHandle deleteDynamic(String msgId, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("msgId", msgId));
		return executeRequest(dynamicDel, param, handler);
	}

	public RequestHandle requestDynamicDetail(int dstUin, String msgId, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstUin", dstUin + ""));
		param.add(new TLBasicNameValuePair("msgId", msgId));
		return executeRequest(dynamicDetail, param, handler);
	}

	/**
	 * 手机注册
	 *
	 * @param captcha    验证码，为空时不传
	 * @param pwd 密码，为空时不传
	 */
	public RequestHandle registerByMobile(String mobile, String district, String captcha, String pwd, TLHttpResponseHandler handler)
	{
		// Shares the registerUser path with the registerUser method but carries password rather
		// than vcode. The same device markers are added afterwards.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		if (TextUtil.isNotEmpty(captcha))
			params.add(new TLBasicNameValuePair("captcha", captcha));
		if (TextUtil.isNotEmpty(pwd))
			params.add(new TLBasicNameValuePair("password", pwd));
		// Follows the same device-marker steps as registerUser, in the same order.
		String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id != null)
		{
			params.add(new TLBasicNameValuePair("mobile_deviceid", android_id));
		}

		String deviceKey = DeviceKeyUtil.getDeviceKey();
		if (TLStringUtils.isNullOrEmpty(deviceKey))
		{
			long timeMs = System.currentTimeMillis();
			deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeMs);
			DeviceKeyUtil.saveDeviceKey(deviceKey, timeMs);
		}
		String _mac = TLChatServerBinder.ConvertUniqueIdentifierNumeric(deviceKey);
		params.add(new TLBasicNameValuePair("mac", _mac));

		return executeRequest(registerUser, params, handler);
	}

	/**
	 * 手机登录
	 */
	public RequestHandle loginByMobile(String mobile, String district, String pwd, TLHttpResponseHandler handler)
	{
		// password is always added here, even when pwd is null or empty. In registerByMobile the
		// password pair is conditional.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		params.add(new TLBasicNameValuePair("password", pwd));

		// Adds the device markers exactly as the registration methods do, then sends the request
		// to loginMobile.
		String android_id = Settings.Secure.getString(QuokkaApp.initOnMainProcess().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id != null)
		{
			params.add(new TLBasicNameValuePair("mobile_deviceid", android_id));
		}

		String deviceKey = DeviceKeyUtil.getDeviceKey();
		if (TLStringUtils.isNullOrEmpty(deviceKey))
		{
			long timeMs = System.currentTimeMillis();
			deviceKey = TLChatServerBinder.UniqueIdentifierNumeric(timeMs);
			DeviceKeyUtil.saveDeviceKey(deviceKey, timeMs);
		}
		String _mac = TLChatServerBinder.ConvertUniqueIdentifierNumeric(deviceKey);
		params.add(new TLBasicNameValuePair("mac", _mac));

		return executeRequest(loginMobile, params, handler);
	}

	/**
	 * 检查验证码是否有效
	 */
	public RequestHandle checkCaptcha(String mobile, String district, String captcha, TLHttpResponseHandler handler)
	{
		// Sends the three values as given to captchaCheck, without any device markers.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		params.add(new TLBasicNameValuePair("captcha", captcha));
		return executeRequest(captchaCheck, params, handler);
	}

	public RequestHandle requestCountryCode(TLHttpResponseHandler handler)
	{
		// Passes null, so only the common parameters are sent.
		return executeRequest(countryCode, (List<TLBasicNameValuePair>) null, handler);
	}

	public RequestHandle checkMobile(String mobile, String district, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("district", district));
		return executeRequest(mobileCheck, params, handler);
	}

	/**
	 * 获取钱包渠道列表
	 * @param handler http回调函数
	 */
	public RequestHandle requestWallList(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(wallList, param, handler);
	}

	/**
	 * 获取钱包信息
	 * @param handler http回调函数
	 */
	public RequestHandle requestWallet(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(wallet, param, handler);
	}

	/**
	 * The flag value comes from FLAG_DEFAULT, so every call sends flag=1.
	 */
	public RequestHandle requestWalletInfo(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("flag", FLAG_DEFAULT + ""));
		return executeRequest(walletInfo, param, handler);
	}

	/**
	 * type is sent under moneyType as decimal text.
	 */
	public RequestHandle requestBltInfo(int type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("moneyType", String.valueOf(type)));
		return executeRequest(bltInfo, param, handler);
	}

	public RequestHandle requestShareInfo(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(shareInfo, param, handler);
	}


	/**
	 * 查找好友
	 */
	public RequestHandle searchFriend(String searchKey, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("searchKey", searchKey));
		return executeRequest(searchFriend, param, handler);
	}

	/**
	 * getDetails is sent only when above 0, so 0 or a negative value leaves the request with the
	 * common parameters alone.
	 */
	public RequestHandle requestContacts(int getDetails, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if (getDetails > 0)
			param.add(new TLBasicNameValuePair("getDetails", String.valueOf(getDetails)));
		return executeRequest(userInContacts, param, handler);
	}

	/**
	 * inviteFriend and getUinFromPhone both send the phone under dstPhone, each to a different
	 * path.
	 */
	public RequestHandle inviteFriend(String phone, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstPhone", phone));
		return executeRequest(inviteFriend, param, handle);
	}

	/**
	 * dstUin is added only when above 0. deleteFriend(0, h) posts with no target pair at all.
	 */
	public RequestHandle deleteFriend(int dstUin, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		if (dstUin > 0)
			param.add(new TLBasicNameValuePair("dstUin", String.valueOf(dstUin)));
		return executeRequest(deleteFriend, param, handle);
	}

	public RequestHandle getUinFromPhone(String phone, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("dstPhone", phone));
		return executeRequest(uinFromPhone, param, handle);
	}

	public RequestHandle signBlt(TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(signBlt, param, handle);
	}

	public RequestHandle requestDegreeList(TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(degreeList, param, handle);
	}

	/**
	 * Delegates to requestEmojiAlbumDetail with 2, 0, 0 and 0. Of those four numbers, only the 2
	 * passes its above-zero test, so the request carries album_id from bg and type=2.
	 */
	public RequestHandle requestEmojiAlbumDefault(String bg, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("album_id", 0 + ""));
		return requestEmojiAlbumDetail(bg, 2, 0, 0, 0, handle);
	}

	/**
	 * album_id is always sent, and each int argument is added only when above 0.
	 */
	public RequestHandle requestEmojiAlbumDetail(String bg, int length, int img_id, int page, int page_size, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("album_id", bg));
		if (length > 0)
			param.add(new TLBasicNameValuePair("type", String.valueOf(length)));
		if (img_id > 0)
			param.add(new TLBasicNameValuePair("page", String.valueOf(img_id)));
		if (page > 0)
			param.add(new TLBasicNameValuePair("page_size", String.valueOf(page)));
		if (page_size > 0)
			param.add(new TLBasicNameValuePair("length", String.valueOf(page_size)));
		return executeRequest(emojiAlbumDetail, param, handle);
	}

	/**
	 * editSpecialAlbum and editSpecialAlbumAlt build identical type and img_ids pairs for
	 * emojiAlbumSpecialEdit.
	 */
	public RequestHandle editSpecialAlbum(String moveOr, String md5, TLHttpResponseHandler handle)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("type", moveOr));
		param.add(new TLBasicNameValuePair("img_ids", md5));
		return executeRequest(emojiAlbumSpecialEdit, param, handle);
	}

	public RequestHandle editSpecialAlbumAlt(String type, String img_id, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("type", type));
		param.add(new TLBasicNameValuePair("img_ids", img_id));
		return executeRequest(emojiAlbumSpecialEdit, param, handler);
	}

	/**
	 * uins is one caller-built string, sent unchanged.
	 */
	public RequestHandle createGroup(String uins, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("uins", uins));
		return executeRequest(groupCreate, param, handler);
	}

	/**
	 * editGroupName, editGroupOption, addGroupMembers and removeGroupMembers all post to groupEdit
	 * with group_id. The extra key decides which change the request carries.
	 */
	public RequestHandle editGroupName(long uin, String name, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(uin)));
		param.add(new TLBasicNameValuePair("name", name));
		return executeRequest(groupEdit, param, handler);
	}

	/**
	 * The boolean becomes "1" or "0", and the int picks which key carries it. For example, uin 1
	 * with name true sends is_addr_book=1 beside group_id.
	 */
	public RequestHandle editGroupOption(long action, int uin, boolean name, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(action)));
		String value = "0";
		if (name)
			value = "1";
		// Any uin other than 0, 1 or 2 adds no option key, which leaves a request carrying
		// group_id only.
		if (uin == 0)
			param.add(new TLBasicNameValuePair("is_disturb", value));
		else if (uin == 1)
			param.add(new TLBasicNameValuePair("is_addr_book", value));
		else if (uin == 2)
			param.add(new TLBasicNameValuePair("is_master_agree", value));
		return executeRequest(groupEdit, param, handler);
	}

	public RequestHandle addGroupMembers(long id, String addUins, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(id)));
		param.add(new TLBasicNameValuePair("add_uins", addUins));
		return executeRequest(groupEdit, param, handler);
	}

	public RequestHandle removeGroupMembers(long id, String minusUins, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(id)));
		param.add(new TLBasicNameValuePair("minus_uins", minusUins));
		return executeRequest(groupEdit, param, handler);
	}

	public RequestHandle requestGroupList(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(groupList, param, handler);
	}

	/**
	 * Both ints are sent as decimal text.
	 */
	public RequestHandle requestGroupDetail(int id, int version, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(id)));
		param.add(new TLBasicNameValuePair("version", String.valueOf(version)));
		return executeRequest(groupDetail, param, handler);
	}

	public RequestHandle quitGroup(int uin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(uin)));
		return executeRequest(groupQuit, param, handler);
	}

	public RequestHandle requestRedPacketMoneyType(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		return executeRequest(redPacketMoneyType, param, handler);
	}

	public RequestHandle requestRedPacketDetail(int pageIndex, int pageSize, int status, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("redpacket_id", String.valueOf(pageIndex)));
		param.add(new TLBasicNameValuePair("page", String.valueOf(pageSize)));
		param.add(new TLBasicNameValuePair("page_size", String.valueOf(status)));
		return executeRequest(redPacketDetailList, param, handler);
	}

	/**
	 * money_type, num, amount_total and pay_pwd are always sent. redpacket_type is added when tag
	 * is non-empty.
	 */
	public RequestHandle sendRedPacket(String uid, String money, String count, String tag, String broadcast, String yuanbao, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("money_type", uid));
		param.add(new TLBasicNameValuePair("num", money));
		param.add(new TLBasicNameValuePair("amount_total", count));
		param.add(new TLBasicNameValuePair("pay_pwd", yuanbao));
		if (TextUtil.isNotEmpty(tag))
			param.add(new TLBasicNameValuePair("redpacket_type", tag));
		// greet is added only for non-null text that is not blank after trimming. A broadcast of "
		// " is therefore left out, while " hi " is sent with its spaces.
		if (broadcast != null && !broadcast.trim().equals(""))
			param.add(new TLBasicNameValuePair("greet", broadcast));
		return executeRequest(redPacketCreate, param, handler);
	}

	public RequestHandle drawRedPacket(int uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("redpacket_id", String.valueOf(uid)));
		return executeRequest(redPacketDraw, param, handler);
	}

	/**
	 * check_uin and group_id are sent as decimal text.
	 */
	public RequestHandle checkGroupUin(int group_id, int uin, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("check_uin", String.valueOf(uin)));
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(group_id)));
		return executeRequest(groupUinExist, param, handler);
	}

	/**
	 * qr_create_time is passed as the caller's string, and the two ids become decimal text.
	 */
	public RequestHandle joinGroupByQr(int group_id, int inviteUin, String qr_create_time, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("qr_create_time", qr_create_time));
		param.add(new TLBasicNameValuePair("invite_uin", String.valueOf(inviteUin)));
		param.add(new TLBasicNameValuePair("group_id", String.valueOf(group_id)));
		return executeRequest(groupQrEnter, param, handler);
	}

	public RequestHandle requestSeeking(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(seeking, params, handler);
	}

	public RequestHandle requestIsSetPayPwd(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(isSetPayPwd, params, handler);
	}

	/**
	 * bundleid and idfa are passed exactly as given.
	 */
	public RequestHandle finishTask(String bundleid, String idfa, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("bundleid", bundleid));
		params.add(new TLBasicNameValuePair("idfa", idfa));
		return executeRequest(taskFinish, params, handler);
	}

	/**
	 * All five values are sent as given. This method makes no comparison between pwd and
	 * confirm_pwd.
	 */
	public RequestHandle setPayPassword(String payPassword, String payPasswordConfirm, String mobile, String code, String district, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("pwd", payPassword));
		params.add(new TLBasicNameValuePair("confirm_pwd", payPasswordConfirm));
		params.add(new TLBasicNameValuePair("mobile", mobile));
		params.add(new TLBasicNameValuePair("code", code));
		params.add(new TLBasicNameValuePair("district", district));
		return executeRequest(setPayPwd, params, handler);
	}

	/**
	 * type is sent under the key cmd.
	 */
	public RequestHandle seekingCmd(int type, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("cmd", "" + type));
		return executeRequest(seekingCmd, params, handler);
	}

	public RequestHandle requestFunnyList(int uid, int status, int pageIndex, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("topicId", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("page", String.valueOf(pageIndex)));
		params.add(new TLBasicNameValuePair("page_size", String.valueOf(pageSize)));
		return executeRequest(funnyList, params, handler);
	}

	public RequestHandle requestFunnyIsFirstPublish(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(funnyIsFirstPublish, params, handler);
	}

	/**
	 * type, content and attachInfo are always sent. video is added only when non-empty.
	 */
	public RequestHandle publishFunny(String type, String content, String video, String attachInfo, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", type));
		params.add(new TLBasicNameValuePair("content", content));
		params.add(new TLBasicNameValuePair("attachInfo", attachInfo));
		if (TextUtil.isNotEmpty(video))
			params.add(new TLBasicNameValuePair("video", video));
		return executeRequest(funnyPublish, params, handler);
	}

	/**
	 * Passes null, so only the common parameters are sent.
	 */
	public RequestHandle requestFunnyColumn(TLHttpResponseHandler handler)
	{
		return executeRequest(funnyColumn, (List<TLBasicNameValuePair>) null, handler);
	}

	/**
	 * The boolean becomes is_zan "1" or "0", and the two ints are sent as decimal text.
	 */
	public RequestHandle zanFunny(int uid, int status, boolean imageQuestion, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("id", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("is_zan", imageQuestion ? "1" : "0"));
		return executeRequest(funnyZan, params, handler);
	}

	public RequestHandle requestFunnyDetail(int uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("funny_id", String.valueOf(uid)));
		return executeRequest(funnyDetail, params, handler);
	}

	/**
	 * funny_id, page and page_size are always sent. comment_id is added only when status is above
	 * 0.
	 */
	public RequestHandle requestFunnyComments(int uid, int status, int pageIndex, int pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("funny_id", String.valueOf(uid)));
		if (status > 0)
			params.add(new TLBasicNameValuePair("comment_id", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("page", String.valueOf(pageIndex)));
		params.add(new TLBasicNameValuePair("page_size", String.valueOf(pageSize)));
		return executeRequest(funnyCommentList, params, handler);
	}

	@Deprecated()
	public RequestHandle commentFunny(int uid, int status, @NonNull String type, @NonNull String listener, TLHttpResponseHandler handler)
	{
		// type goes through Preconditions.checkNotNull before any pair is built.
		Preconditions.checkNotNull(type);
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("id", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("attachInfo", listener));
		params.add(new TLBasicNameValuePair("content", type));
		return executeRequest(funnyComment, params, handler);
	}

	public RequestHandle deleteFunny(int uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("funny_id", String.valueOf(uid)));
		return executeRequest(funnyDel, params, handler);
	}

	/**
	 * isNew is fixed to "1". The other four ints are sent as decimal text to the same videoShare
	 * path that shareVideo uses.
	 */
	public RequestHandle shareVideoNew(int token, int uid, int status, int from, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("isNew", "1"));
		params.add(new TLBasicNameValuePair("source", String.valueOf(token)));
		params.add(new TLBasicNameValuePair("flag", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("sourceUin", String.valueOf(from)));
		params.add(new TLBasicNameValuePair("postId", String.valueOf(status)));
		return executeRequest(videoShare, params, handler);
	}

	/**
	 * type is added only when listener is non-empty.
	 */
	public RequestHandle loadFunnyText(String listener, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		if (TextUtil.isNotEmpty(listener))
			params.add(new TLBasicNameValuePair("type", listener));
		return executeRequest(funnyLoadText, params, handler);
	}

	/**
	 * page_size is added only when the string is non-empty.
	 */
	public RequestHandle requestUncheckedFunny(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		if (TextUtil.isNotEmpty(uid))
			params.add(new TLBasicNameValuePair("page_size", uid));
		return executeRequest(funnyUncheckedList, params, handler);
	}

	/**
	 * status and funny_id are sent as decimal text.
	 */
	public RequestHandle checkFunny(int uid, int status, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("status", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("funny_id", String.valueOf(uid)));
		return executeRequest(funnyCheck, params, handler);
	}

	public RequestHandle reportFunny(int uid, int status, int contentId, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("type", String.valueOf(status)));
		params.add(new TLBasicNameValuePair("report_type", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("content_id", String.valueOf(contentId)));
		return executeRequest(funnyReport, params, handler);
	}

	/**
	 * The string is sent unchanged under jsonData.
	 */
	public RequestHandle uploadFunnyData(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("jsonData", uid));
		return executeRequest(funnyUploadData, params, handler);
	}

	public RequestHandle requestChannelIsReviewed(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(channelIsReviewed, params, handler);
	}

	public RequestHandle requestChannelConfig(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(channelConfigList, params, handler);
	}

	/**
	 * The string goes under deviceInfo. uploadPlaceInfo below sends its string under data.
	 */
	public RequestHandle uploadDeviceInfo(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("deviceInfo", uid));
		return executeRequest(uploadDeviceInfo, params, handler);
	}

	public RequestHandle uploadPlaceInfo(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("data", uid));
		return executeRequest(uploadPlaceInfo, params, handler);
	}

	/**
	 * Several pairs are fixed: query_type 7, page 1, page_count 10 and an empty dstUin. The
	 * remaining three pairs come from the arguments. The request goes to videoList.
	 */
	public RequestHandle requestSpecifyVideo(int dstUin, String vid, int status, String pageIndex, String pageSize, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> param = new ArrayList<>();
		param.add(new TLBasicNameValuePair("query_type", 7 + ""));
		param.add(new TLBasicNameValuePair("flag", vid + ""));
		param.add(new TLBasicNameValuePair("status", status + ""));
		param.add(new TLBasicNameValuePair("page", 1 + ""));
		param.add(new TLBasicNameValuePair("page_count", 10 + ""));
		param.add(new TLBasicNameValuePair("dstUin", ""));
		param.add(new TLBasicNameValuePair("specifyVid", pageSize));
		return executeRequest(videoList, param, handler);
	}

	public RequestHandle requestConfig(TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(getConfig, params, handler);
	}

	/**
	 * The string argument is sent under the key mac.
	 */
	public RequestHandle freeRegister(String uid, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("mac", uid));
		return executeRequest(freeRegister, params, handler);
	}

	/**
	 * The int is sent as logType and the string as logJson.
	 */
	public RequestHandle uploadLog(int uid, String status, TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("logType", String.valueOf(uid)));
		params.add(new TLBasicNameValuePair("logJson", status));
		return executeRequest(uploadLog, params, handler);
	}

	public RequestHandle relayFunny(int preId, int originalId, @NonNull String attachInfo, @NonNull String content, int type, TLHttpResponseHandler handler)
	{
		// All five pairs are always sent. The two ids and type become decimal text.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("preId", String.valueOf(preId)));
		params.add(new TLBasicNameValuePair("originalId", String.valueOf(originalId)));
		params.add(new TLBasicNameValuePair("attachInfo", attachInfo));
		params.add(new TLBasicNameValuePair("content", content));
		params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		return executeRequest(funnyRelay, params, handler);
	}


	//话题相关接口
	public RequestHandle searchFunnyTopic(String searchContent, int page, int pageSize, TLHttpDataResponseHandler handler){
		// The topic methods take a TLHttpDataResponseHandler and hand it to the same
		// executeRequest, which accepts it where a TLHttpResponseHandler is declared.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("searchContent", searchContent));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		pairs.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));

		return executeRequest(funnySearchTopic, pairs, handler);
	}

	public RequestHandle requestMyFunnyInfo(TLHttpDataResponseHandler handler){
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		return executeRequest(funnyMyInfo, pairs, handler);
	}

	public RequestHandle createFunnyTopic(String topicName, TLHttpDataResponseHandler handler){
		// topicName is sent as given, with no check for empty text.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("topicName", topicName));
		return executeRequest(funnyCreateTopic, pairs, handler);
	}

	public RequestHandle requestMyTouchList(int type, int page, int pageSize, TLHttpDataResponseHandler handler){
		// All three ints are always sent as decimal text.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		pairs.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));

		return executeRequest(funnyMyTouchList, pairs, handler);
	}

	public RequestHandle requestFunnyOwnerInfo(int funnyowner, int page, int pageSize, TLHttpDataResponseHandler handler){
		// funnyowner, page and pageSize are always sent as decimal text.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("funnyowner", String.valueOf(funnyowner)));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		pairs.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));

		return executeRequest(funnyOwnerInfo, pairs, handler);
	}

	public RequestHandle requestTopicInfo(int topicId, int page, TLHttpDataResponseHandler handler){
		// topicId and page are sent without a page size.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("topicId", String.valueOf(topicId)));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));

		return executeRequest(funnyTopicInfo, pairs, handler);
	}

	public RequestHandle updateFunnyFollow(int type, int dst, int status, TLHttpDataResponseHandler handler){
		// All three ints are sent as decimal text to funnyFollowUpdate.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		pairs.add(new TLBasicNameValuePair("dst", String.valueOf(dst)));
		pairs.add(new TLBasicNameValuePair("status", String.valueOf(status)));

		return executeRequest(funnyFollowUpdate, pairs, handler);
	}

	public RequestHandle requestBannerList(int type, int page, int pageSize, TLHttpDataResponseHandler handler){
		// pageSize is added before page here. The pairs travel as named parameters, so only the
		// names and values reach RequestParams.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		pairs.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));

		return executeRequest(funnyBannerList, pairs, handler);
	}

	public RequestHandle requestMyFollowList(int type, int page, int pageSize, TLHttpDataResponseHandler handler){
		// Same three keys and order as requestBannerList, sent to funnyMyFollowList.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("type", String.valueOf(type)));
		pairs.add(new TLBasicNameValuePair("pageSize", String.valueOf(pageSize)));
		pairs.add(new TLBasicNameValuePair("page", String.valueOf(page)));

		return executeRequest(funnyMyFollowList, pairs, handler);
	}

	public RequestHandle requestMyFollowFindList(String key, TLHttpDataResponseHandler handler){
		// key is sent unchanged.
		List<TLBasicNameValuePair> pairs=new ArrayList<>();
		pairs.add(new TLBasicNameValuePair("key", key));

		return executeRequest(funnyMyFollowFindList, pairs, handler);
	}

	/**
	 * 新鲜事评论删除
	 */
	public RequestHandle deleteFunnyComment(int comment_id, TLHttpResponseHandler handler)
	{
		// comment_id is sent as decimal text.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("comment_id", String.valueOf(comment_id)));
		return executeRequest(funnyCommentDel, params, handler);
	}

	public RequestHandle requestCertificatedInfo(final TLHttpResponseHandler handler)
	{
		// Passes null, so only the common parameters are sent.
		return executeRequest(certificatedInfo, (List<TLBasicNameValuePair>) null, handler);
	}

	public RequestHandle requestWebrtcRoomId(long roomId, final TLHttpResponseHandler handler)
	{
		// roomId is a long sent as decimal text.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("roomId", String.valueOf(roomId)));
		return executeRequest(webrtcRoomId, params, handler);
	}

	public RequestHandle createRoom(String roomNmae, String faceUrl, final TLHttpResponseHandler handler)
	{
		// room_name and face_url are sent as given, with no checks.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_name", roomNmae));
		params.add(new TLBasicNameValuePair("face_url", faceUrl));
		return executeRequest(roomCreate, params, handler);
	}

	public RequestHandle reportRoom(String url,String type, String description,String roomId, final TLHttpResponseHandler handler)
	{
		// description goes under msg, type under msgType and roomId under roomid.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("url", url));
		params.add(new TLBasicNameValuePair("msgType", type));
		params.add(new TLBasicNameValuePair("msg", description));
		params.add(new TLBasicNameValuePair("roomid", roomId));
		return executeRequest(roomReport, params, handler);
	}


	public RequestHandle requestRoomIndexList(int type, int page, int pageSize, final TLHttpResponseHandler handler)
	{
		// usePage is always "1". The three ints are sent as decimal text.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("query_type", String.valueOf(type)));
		params.add(new TLBasicNameValuePair("page", String.valueOf(page)));
		params.add(new TLBasicNameValuePair("page_size", String.valueOf(pageSize)));
		params.add(new TLBasicNameValuePair("usePage", String.valueOf(1)));
		return executeRequest(roomIndexList, params, handler);
	}

	public RequestHandle updateRoom(String id, String name, String img, String content, final TLHttpResponseHandler handler)
	{
		// updateRoom and updateRoomMicMode both post to roomUpdate with room_id. Each sends a
		// different set of extra fields.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", id));
		params.add(new TLBasicNameValuePair("room_name", name));
		params.add(new TLBasicNameValuePair("face_url", img));
		params.add(new TLBasicNameValuePair("notice", content));
		return executeRequest(roomUpdate, params, handler);
	}

	public RequestHandle updateRoomMicMode(String id, String micMode, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", id));
		params.add(new TLBasicNameValuePair("micMode", micMode));
		return executeRequest(roomUpdate, params, handler);
	}

	public RequestHandle updateRoomFollow(String roomId, int status, final TLHttpResponseHandler handler)
	{
		// status is sent as decimal text under the key statu.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", roomId));
		params.add(new TLBasicNameValuePair("statu", status + ""));
		return executeRequest(roomFollowUpdate, params, handler);
	}

	//获取房间管理员ID
	public RequestHandle requestRoomAdminList(String id, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		// Sends only room_id.
		params.add(new TLBasicNameValuePair("room_id", id));

		return executeRequest(roomAdminList, params, handler);
	}

	//获取房间黑名单列表
	public RequestHandle requestRoomBlacklist(String id, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", id));

		return executeRequest(roomBlacklist, params, handler);
	}

	//删除用户黑名单中用户
	public RequestHandle deleteRoomBlack(String id, String dstuin, final TLHttpResponseHandler handler)
	{

		// dstuin is sent under dst, beside room_id.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", id));
		params.add(new TLBasicNameValuePair("dst", dstuin));

		return executeRequest(roomBlackDelete, params, handler);
	}

	//更新管理员列表
	public RequestHandle updateRoomAdmin(String id, String opt, String uin, final TLHttpResponseHandler handler)
	{
		// opt goes under optType and uin under dst.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		params.add(new TLBasicNameValuePair("room_id", id));
		params.add(new TLBasicNameValuePair("optType", opt));
		params.add(new TLBasicNameValuePair("dst", uin));

		return executeRequest(roomAdminUpdate, params, handler);
	}

	//获取房间管理员列表
	public RequestHandle requestRoomAdminIndex(final TLHttpResponseHandler handler)
	{
		// Sends no pairs of its own.
		List<TLBasicNameValuePair> params = new ArrayList<>();

		return executeRequest(roomAdminIndex, params, handler);
	}

	//获取我的房间
	public RequestHandle requestMyRooms(final TLHttpResponseHandler handler)
	{
		// Sends no pairs of its own.
		List<TLBasicNameValuePair> params = new ArrayList<>();

		return executeRequest(roomMyRoom, params, handler);
	}

	//获取房间创建权限  是否可以创建房间
	public RequestHandle requestCreateRoomPermission(final TLHttpResponseHandler handler)
	{
		// Sends no pairs of its own.
		List<TLBasicNameValuePair> params = new ArrayList<>();

		return executeRequest(roomCreatePermission, params, handler);
	}

	/**
	 *  获取有效期时间
	 */
	public RequestHandle requestEffectiveDuration(String type,final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		// type is sent as given.
		params.add(new TLBasicNameValuePair("type", type));
		return executeRequest(effectiveDuration, params, handler);
	}

	//获取翻牌热点列表
	public RequestHandle requestFanTanHotList(final TLHttpResponseHandler handler)
	{
		// Sends no pairs of its own.
		List<TLBasicNameValuePair> params = new ArrayList<>();
		return executeRequest(hotFanTanList, params, handler);
	}

	//翻牌
	public RequestHandle grabFanTan(String hotId, long roomId, final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		// hotId is passed as given, and roomId is a long joined to "" for decimal text.
		params.add(new TLBasicNameValuePair("hotId", hotId));
		params.add(new TLBasicNameValuePair("roomid", roomId + ""));
		return executeRequest(hotFanTanGrab, params, handler);
	}

	//上传地理位置信息
	public RequestHandle uploadUserPlace(String lat, String lon, String city,final TLHttpResponseHandler handler)
	{
		List<TLBasicNameValuePair> params = new ArrayList<>();
		// lat and lon arrive as strings and are sent unchanged. uploadPosition, by contrast,
		// formats doubles itself.
		params.add(new TLBasicNameValuePair("lat", lat));
		params.add(new TLBasicNameValuePair("lon", lon));
		params.add(new TLBasicNameValuePair("city", city));
		return executeRequest(userPlaceUpload, params, handler);
	}

	//获取用户认证相关信息
	public RequestHandle requestUserIdentifyConfig(final TLHttpResponseHandler handler)
	{
		// Sends no pairs of its own.
		List<TLBasicNameValuePair> params = new ArrayList<>();

		return executeRequest(userIdentifyConfig, params, handler);
	}
}
