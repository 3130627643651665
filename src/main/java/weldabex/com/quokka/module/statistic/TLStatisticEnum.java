/*
 * Collects the string keys used in statistic JSON, two int code constants, and enums that map
 * event categories, log levels, status codes, event ids and result codes to the integers sent in
 * reports. Every enum keeps its number in a value field set by its constructor and returns it from
 * getValue, so reports carry these numbers rather than ordinal positions. Event ids share a
 * pattern: Failure codes start with 1, Performance codes with 2 and Action codes with 3, the same
 * digits as StatisticType's FAILURE, PERFORMANCE and ACTION.
 */
package weldabex.com.quokka.module.statistic;

public class TLStatisticEnum {

	/**
	 * Each string is the literal field name written into the JSON, so changing one renames that
	 * field in every report using the constant. Keys are case-sensitive.
	 */
	public static final String SIZE = "size";
	public static final String EXTENSION = "extension";
	public static final String RET_CODE = "retCode";
	public static final String FUNC = "func";

	/**
	 * TLStatisticBaseEntity.toJson reads these two back after appendParams and parses them with
	 * Long.valueOf into AckDiff and ResponseDiff. A value stored under them must therefore be a
	 * whole-number time in the same unit as clientTime.
	 */
	public static final String ACK = "ack";
	public static final String RESPONSE = "response";

	public static final String PACKET_ID = "packetId";
	public static final String CMD = "cmd";
	public static final String DOMAIN = "domain";
	public static final String IP = "ip";
	public static final String PORT = "port";
	/**
	 * Same text as the type field toJson puts in the outer envelope, but that one is a literal
	 * written into the other object, so the two never meet.
	 */
	public static final String TYPE = "type";
	public static final String DES = "des";
	/**
	 * toJson writes UIN, PID and LEVEL into the outer envelope, not into the inner content object.
	 */
	public static final String UIN = "uin";
	public static final String PID = "pid";
	public static final String MD5 = "md5";
	public static final String URL = "url";
	public static final String LEVEL = "level";
	public static final String ROOM_ID = "roomid";
	public static final String PAGE_NAME = "pagename";

	/**
	 * MAC and MAC_ADDRESS both hold "mac", so they name one field; writing both into one object
	 * keeps only the later value.
	 */
	public static final String MAC = "mac";

	/**
	 * These device keys mix lower and upper case, and that exact spelling is what reaches the
	 * JSON.
	 */
	public static final String MOBILE_BAND = "mobile_band";
	public static final String MOBILE_CPU_ABI = "mobile_CPU_ABI";
	public static final String MOBILE_CPU_NAME = "mobile_CPU_NAME";
	public static final String MOBILE_MEMORY_SIZE = "mobile_memory_size";
	public static final String MOBILE_SD_SIZE = "mobile_SD_size";
	public static final String MOBILE_PIXELS = "mobile_pixels";
	public static final String MOBILE_IMEI = "mobile_imei";
	public static final String MOBILE_WIFI_MAC = "mobile_wifi_mac";
	public static final String MOBILE_GPU = "mobile_GPU";
	public static final String MOBILE_ANDROID_ID = "mobile_android_ID";
	/**
	 * The five live-start keys below are written by TLStartLiveStatisticEntity.
	 */
	public static final String INIT_CAMERA_TIME = "initCameraTime";
	public static final String CONNECT_TIME = "connectTime";
	public static final String LOGIN_TIME = "loginTime";
	public static final String GET_VID_TIME = "getVidTime";
	public static final String CONNECT_AV_TIME = "connectAVTime";

	public static final String CANCEL_TIME = "cancelTime";
	public static final String AV_RENDER_TIME = "avRenderTime";
	public static final String APP_TIME = "appTime";
	public static final String MEDIA_KBS = "mediaKBS";
	public static final String FPS_COUNT = "fpsCount";
	public static final String FPS_RANGE = "fpsRange";

	public static final String APP_LAUNCH = "appLaunch";
	/**
	 * This key and the seven after it are written by TLSquareImageLoadTimeEntity.
	 */
	public static final String LITTLE_PIC_DURATION = "littlePicDuration";
	public static final String BIG_PIC_DURATION = "bigPicDuration";
	public static final String BIG_PIC_READY_DURATION = "bigPicReadyDuration";
	public static final String LITTLE_PIC_READY_DURATION = "littlePicReadyDuration";
	public static final String BIG_PIC_SHOW_DURATION = "bigPicShowDuration";
	public static final String LITTLE_PIC_SHOW_DURATION = "littlePicShowDuration";
	public static final String BIG_PIC_TOTAL_DURATION = "bigPicTotalDuration";
	public static final String LITTLE_PIC_TOTAL_DURATION = "littlePicTotalDuration";

	public static final String REQ_ORDER_DURATION = "reqOrderDuration";
	public static final String RESULT_RETURN_DURATION = "resultReturnDuration";
	public static final String VALID_ORDER_DURATION = "validOrderDuration";

	public static final String PAY_TYPE = "payType";
	/**
	 * ERROR_MSG_2 has the same value as ERROR_MSG, so either constant writes the errorMsg field.
	 */
	public static final String ERROR_MSG_2 = "errorMsg";

	public static final String CLICK_OPEN_TIME = "clickOpenTime";
	public static final String PAGE_CREATE_TIME = "pageCreateTime";
	public static final String CONNECT_AV_SUC_TIME = "connectAVSucTime";
	public static final String FIRST_VIDEO_DATA_TIME = "firstVideoDataTime";
	public static final String FIRST_VIDEO_DECODE_TIME = "firstVideoDecodeTime";
	public static final String FIRST_VIDEO_RENDER_TIME = "firstVideoRenderTime";

	/**
	 * 直播间列表刷新耗时
	 */
	public static final String REFRESH_RES_TIME = "refreshResTime";
	
	public static final String CAMERA_SIZE = "cameraSize";
	public static final String PREFER_SIZE = "preferSize";
	
	/**
	 * These three keys are written by TLThirdPartAuthStaticEntity.
	 */
	public static final String START_LOGIN_DURATION = "startLoginDuration";
	public static final String REQUEST_LOGIN_DURATION = "requestLoginDuration";
	public static final String TO_MAIN_DURATION = "toMainDuration";
	public static final String ITEM_ID = "itemID";
	public static final String TRADE_PROCESS_STATE = "tradeProcessState";
	public static final String TRADE_NORMAL_FINISH = "tradeNormalFinish";
	public static final String ORDER_NUM = "orderNum";

	public static final String MAC_ADDRESS = "mac";
	public static final String CHANNEL = "channel";
	public static final String V_ID = "vID";
	public static final String ROLE = "role";

	public static final String ACTION_TYPE = "actionType";

	public static final String ACTION_TAG = "actionTag";

	public static final String HOST_ID = "hostID";
	public static final String INDEX = "index";
	public static final String ENTER_TIME = "enterTime";
	public static final String AUTH_TYPE = "authType";
	public static final String AUTH_PROCESS_STATE = "authProcessState";
	/**
	 * RET_CODE_2 equals RET_CODE, so both write retCode and one overwrites the other in the same
	 * object.
	 */
	public static final String RET_CODE_2 = "retCode";
	public static final String ENTER_SMS_CODE_TIME = "enterSMSCodeTime";
	public static final String LIVE_STEP = "liveStep";
	public static final String LIVE_RET_CODE = "liveRetCode";

	public static final String SHARE_POINT = "sharePoint";
	public static final String SHARE_TYPE = "shareType";
	public static final String SHARE_RET_CODE = "shareRetCode";

	public static final String MEDIA_STEP = "mediaStep";
	public static final String MEDIA_ERROR_MSG = "mediaErrorMsg";

	public static final String SOURCE_TYPE = "sourceType";

	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String ERROR_CODE = "errorCode";
	public static final String ERROR_MSG = "errorMsg";

	public static final String ENVELOP_ID = "envelopID";
	/**
	 * PUSH_TYPE and PUSH_CONTENT are written by TLUserEnterStatisticEntity.
	 */
	public static final String PUSH_TYPE = "pushType";
	public static final String PUSH_CONTENT = "pushContent";
	public static final String REQUEST_TIME = "requestTime";

	public static final String REQUEST_URL = "requestUrl";
	public static final String TIMES = "times";
	/**
	 * ORIGINAL_URL and FINAL_URL, with AES below, are written by TLUrlStatisticEntity.
	 */
	public static final String ORIGINAL_URL = "originalUrl";
	public static final String FINAL_URL = "finalUrl";
	public static final String AES = "aes";

	public static final String MSG_TYPE = "msgType";
	public static final String MSG_LENGTH = "msgLength";
	public static final String MSG_NET_IP = "msgNetIP";
	/**
	 * toJson adds START_TIME and STOP_TIME only when the entity's startTime or stopTime is above
	 * 0.
	 */
	public static final String START_TIME = "startTime";
	public static final String STOP_TIME = "stopTime";

	public static final String OPERATE_TYPE = "operateType";
	public static final String MSG_SEND_TIME = "msgSendTime";
	
	public static final String CONTACT_CNT = "contactCnt";
	public static final String CONTACT_TIME = "contactTime";
	public static final String CONTACT_RESULT = "contactResult";
	
	public static final String SELECT_SEX = "selectSex";
	public static final String SELECT_TIME = "selectTime";
	public static final String RESULT_COUNT = "resultCount";
	
	public static final String IS_UPDATE = "isUpdate";
	
	public static final String SRC_UIN = "srcUin";
	public static final String GROUP_ID = "groupId";
	public static final String FUNNY_ID = "funnyId";
	/**
	 * Same text as the total duration key that TLStartDurationEntity writes as a literal.
	 */
	public static final String DURATION = "duration";
	public static final String VIDEO_TASK_NUM = "videoTaskNum";
	public static final String IMG_TASK_NUM = "imgTaskNum";
	public static final String IS_DISPLAY = "isDisplay";
	public static final String KA_DURATION = "kaDuration";

	
	/**
	 * INVALID_CODE and DEFAULT_CODE are int values, not JSON field names like the strings above.
	 */
	public static final int INVALID_CODE = -888;

	public static final int DEFAULT_CODE = 0;

	private static final String TAG = "TLStatisticEnum";

	/**
	 * 统计类型
	 * 
	 */
	public enum StatisticType {

		/** 故障 */
		FAILURE(1),

		/** 性能 */
		PERFORMANCE(2),

		/** 将用户的操作也纳入统计范畴 */
		ACTION(3);

		/**
		 * Package-private and set only by the constructor; code outside the package reads it
		 * through getValue, which for PERFORMANCE returns 2.
		 */
		int value;

		private StatisticType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 统计事件的日志级别
	 * 
	 */
	public enum LogLevel {

		/**
		 * 高
		 */
		HIGH(0),

		/**
		 * 中
		 */
		MIDDLE(1),

		/**
		 * 低
		 */
		LOW(2);

		/**
		 * HIGH is 0 and LOW is 2, so a smaller number means a higher level, and the listed order
		 * matches the values.
		 */
		int value;

		private LogLevel(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 各项业务指标的错误码定义
	 * 
	 */
	public enum StatusCode {

		/** download timeout */
		DOWNLOAD_TIMEOUT(-10000),

		/** download exception */
		DOWNLOAD_EXCEPTION(-10001),

		/** upload timeout */
		UPLOAD_TIMEOUT(-10002),

		/** upload exception */
		UPLOAD_EXCEPTION(-10003),

		/** chat select error */
		SELECT_ERROR(-10004),

		/** chat close error */
		CLOSE_ERROR(-10005),

		/** server close chat error */
		SERVER_CLOSE_ERROR(-10006),

		/** Read chat Data error */
		READ_DATA_ERROR(-10007),

		/** Keep_live timeout */
		KEEPLIVE_TIMEOUT(-10008),

		/** Login timeout */
		LOGIN_TIMEOUT(-10009),

		/** Login exception */
		LOGIN_EXCEPTION(-10010),

		/** invalid uin or unreg */
		LOGIN_INVALID_UIN(-10011),

		/** Wrong passwd */
		LOGIN_WRONG_PASSWD(-10012),

		/** Locked */
		LOGIN_LOCKED(-10013),

		/** Login failed */
		LOGIN_FAILED(-10014),

		/** Login low version */
		LOGIN_LOW_VER(-10015),

		/** ConnectionError */
		CHAT_CONNECTION_ERROR(-10016),

		/** Room logon failed */
		LOGON_ROOM_FAILED(-10017),

		/** New-logon invalid uin */
		LOGON_INVALID_UIN(-10018),

		/** Wrong passwd */
		LOGON_WRONG_PASSWD(-10019),

		/** No room member */
		LOGIN_NO_ROOM_MEMBER(-10020),

		/** Room is busy,Please retry latter */
		LOGON_ROOM_IS_BUSY(-10021),

		/** No this room ID, or roomname */
		LOGON_NO_THIS_ROOM(-10022),

		/** Room reject logon request */
		LOGON_REJECT(-10023),

		/** Invalid logon request */
		LOGON_REQ(-10024),

		/** Visitor is full,reject logon */
		LOGON_VISITOR_ISFULL(-10025),

		/** Room is closed */
		LOGON_ROOM_CLOSE(-10026),

		/** Wrong room password */
		LOGON_WRONG_ROOM_PASSWD(-10027),

		/** Room is full,reject logon for member */
		LOGON_ROOM_ISFULL(-10028),

		/** Blacklist uin ,no access to the room */
		LOGON_BLACKLIST_UIN(-10029),

		/** Blacklist Ip ,no access to the room */
		LOGON_BLACKLIST_IP(-10030),

		/** Room forbid any body to join */
		LOGON_FORBID_JOIN(-10031),

		/** Request data **/
		LOGON_REQUEST_DATA(-10032),

		/** Request sucess **/
		LOGON_REQUEST_SUCESS(-10033),

		/** Room only for subscribers **/
		LOGON_ROOM_ONLY_SUBSCRIBER(-10034),

		/** Room only for VIP **/
		LOGON_ROOM_ONLY_VIP(-10035),

		/** Room need a pay service **/
		LOGON_ROOM_PAY_ERROR(-10036),

		/** Room in game **/
		LOGON_ROOM_INGAME(-10037),

		/** Logon MAC in blacklist **/
		LOGON_BLACKLIST_MAC(-10038),

		/** Max limit **/
		LOGON_MAX_LIMIT(-10039),

		/** Login_Other_Device login**/
		LOGIN_OTHER_DEVICE_LOGIN(-10040),

		/** Room logon exception**/
		LOGON_ROOM_EXCEPTION(-10041),

		/** manual cancel upload**/
		UPLOAD_TIMEOUT_MANUAL(-10042),

		/** IM message send timeout**/
		IM_SEND_TIMEOUT(-10043),

		/** IM message receive timeout**/
		IM_RECEIVE_TIMEOUT(-10044),

		/** chat message send timeout**/
		CHAT_SEND_TIMEOUT(-10045),

		/** chat message receive timeout**/
		CHAT_RECEIVE_TIMEOUT(-10046),

		/** web api timeout**/
		HTTP_API_TIMEOUT(-10047),

		/** web api disconnect**/
		HTTP_API_DISCONNECT(-10048),

		/** web api exception**/
		HTTP_API_EXCEPTION(-10049);

		/**
		 * Unlike the other enums here, value is public, so it can be read directly as well as
		 * through getValue. The codes run without gaps from -10000 for DOWNLOAD_TIMEOUT down to
		 * -10049 for HTTP_API_EXCEPTION, and all of them are negative.
		 */
		public int value;

		private StatusCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Failure ids are sparse: 10003, 10006, then 10010 to 10012. The number cannot be derived from
	 * position; CHAT_DISCONNECT is ordinal 1 but sends 10006.
	 */
	public enum Failure {

		/**IM 断开 */
		IM_DISCONNECT(10003),

		/**聊天断开 */
		CHAT_DISCONNECT(10006),

		/**直播封面照片没取到*/
		LIVE_INFO_NULL(10010),

		/**进入直播间重连次数过多*/
		LIVE_ERROR_COUNT(10011),

		/**摄像头开启状态不正常*/
		CAMERA_NOT_NORMAL(10012);

		int value;

		private Failure(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Performance ids run from 20000 to 20035 but skip 20008 and 20027, so ordinal and value drift
	 * apart: REBO_CLICK_RESPONSE has ordinal 8 yet sends 20009. START_DURATION is the subtype
	 * TLStartDurationEntity passes to its parent.
	 */
	public enum Performance {

		/**API 调用性能*/
		API(20000),

		/**IM 性能*/
		IM(20001),

		/**聊天性能*/
		CHAT(20002),

		/**AV 性能*/
		AV(20003),

		/**IM 连接*/
		IM_CONNECT(20004),

		/**服务器聊天连接*/
		CHAT_CONNECT(20005),

		/**数据下载请求*/
		DATA_DOWNLOAD(20006),

		/**上传数据请求*/
		DATA_UPLOAD(20007),

		/**点击响应用户点击热度*/
		REBO_CLICK_RESPONSE(20009),

		/**直播间视频卡顿*/
		LIVE_VIDEO_BLOCK(20010),

		/**连接服务器*/
		CONNECT_SERVICE(20011),

		/**重回直播间响应时延用户重回热度*/
		PLAY_BACK_RESPONSE_OHTER(20012),

		/**重回直播间响应时延用户重回热度*/
		PLAY_BACK_RESPONSE_SELF(20013),

		/**视频播放出现卡顿*/
		PLAY_BACK_BLOCK(20014),

		/**字幕下载时延*/
		SUBTITLE_DOWNLOAD_RESPONSE(20015),

		/**主播连接线路流量*/
		MEDIA_KBS(20016),

		/**主播视频采样帧、音频采样帧*/
		MEDIA_FPS(20017),

		/**首次进入到可以看到视频的时间*/
		AUDIENCE_ENTER(20018),

		/**头像图片*/
		SQUARE_IMAGE_DOWNLOAD(20019),

		/**加财富图片*/
		ADD_WEALTH(20020),

		/**送礼图片*/
		SEND_GIFT(20021),

		/**观众详细信息图片*/
		WATCH_DETAIL(20022),

		/**广场刷新*/
		SQURE_REFRESH_TIME(20023),

		/**美颜卡*/
		BEAUTY_BAD(20024),

		/**登录鉴权耗时*/
		THIRD_AUTH_TIME(20025),

		/**卡顿率***/
		AUDIENCE_LIVE_STALL(20026),

		/**启动推送***/
		PUSH_MSG(20028),

		/**图片压缩***/
		IMAGE_COMPRESS(20029),

		/**图片下载***/
		IMAGE_DOWNLOAD(20030),

		/**文件上传***/
		FILE_UPLOAD(20031),

		/**视频加载耗时***/
		VIDEO_LOAD(20032),

		/**图片加载耗时***/
		IMAGE_LOAD(20033),

		/**关键页面**/
		KEY_PAGE(20034),

		/**启动耗时统计**/
		START_DURATION(20035);

		int value;

		private Performance(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Action ids run from 30000 to 30031 with 30005 and 30022 unused. URL_LOAD, 30025, is the id
	 * TLUrlStatisticEntity passes to its parent.
	 */
	public enum Action {

		/**充值 */
		RECHARGEMENT(30000),

		/**push 计数 */
		PUSH_COUNTER(30001),

		/**首页头像图片 */
		IMAGE_CHECKER(30002),

		/**主播视频状态 */
		VIDEO_STATE(30003),

		/**用户启动应用 */
		APP_LAUNCH(30004),

		/**手机信息**/
		MACHINE_INFO(30006),

		/**充值成功**/
		CHARGE_SUC(30007),

		/**新增安装用户**/
		NEW_INSTALL(30008),

		/**新增注册用户**/
		NEW_REGISTER(30009),

		/**新增第一次观众**/
		NEW_FIRST_VIEWER(30010),

		/**主播曝光**/
		LIVER_EXPOSURE(30011),

		/**主播在播的次数与时间**/
		LIVER_VIEWING(30012),

		/**用户登录结果**/
		LOGIN_RES(30013),

		/**分享结果**/
		SHARE_RESULT(30014),

		/**开始直播的结果**/
		START_LIVE(30015),

		/**主播的流数据**/
		MEDIA_STREAM(30016),

		/**点击更新头像**/
		PHOTO_UPDATE(30017),

		/**用户点击界面热度**/
		VIEW_CLICK(30018),

		/**分发/领取红包结果**/
		RED_PACKAGE(30019),

		/**弹幕踢人**/
		CHAT_KICK_TYPE(30020),

		/**竞品统计**/
		COMPETITOR_ANALYSIS(30021),

		/**用户进入应用**/
		USER_ENTER_APP(30023),

		/**礼物下载**/
		GIFT_DOWNLOAD(30024),

		/**URL统计**/
		URL_LOAD(30025),

		/**IM消息发送耗时**/
		IM_MSG_SEND(30026),

		/**上传通讯录**/
		UPLOAD_CONTACT(30027),

		/**用户主动搜索结果**/
		NEARBY_SELECT(30028),

		/**添加好友结果**/
		ADD_FRIEND(30029),

		/**好友列表**/
		LOAD_FRIENDS(30030),
		
		/**好友邀请**/
		INVITE(30031);

		int value;

		private Action(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 充值处理流程
	 * 
	 * 
	 */
	public enum PayProcess {
		/**
		 * Values equal the ordinals 0 to 4, in the order the steps are listed.
		 */
		ORDER_NUM(0), VALID_ITUNES(1), START_PAY(2), VALID_RECIPT(3), FINISH(4);

		int value;

		private PayProcess(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 充值结果
	 * 
	 * 
	 */
	public enum PayResult {
		/**
		 * Value 6 is unused: CANCEL is 4, VALID_FAIL_API 5 and VALID_FAIL 7. VALID_FAIL's ordinal
		 * is 6 but it sends 7, so read results through getValue, not ordinal.
		 */
		SUCCESS(0), FAILED(1), GET_ORDER_FAILED(2), ORDER_PROCESSING(3), CANCEL(
				4), VALID_FAIL_API(5), VALID_FAIL(7);

		int value;

		private PayResult(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 送礼结果
	 */
	public enum SendGiftResult {
		/**
		 * Values 0 to 2 match the ordinals.
		 */
		SUCCESS(0), FAILED(1), TIMEUP(2);

		int value;

		private SendGiftResult(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 结束直播类型
	 */
	public enum VideoStopCode {
		 /**
		  * Values 0 to 11 follow the listed order without gaps, so here each value equals its
		  * ordinal.
		  */
		 LIVE_STOP_TYPE_RECONNECT(0),
		 LIVE_STOP_TYPE_DISCONNECT(1),
		 LIVE_STOP_TYPE_KEEPLIVE(2),
		 LIVE_STOP_TYPE_LOSTPACKAGE(3),
		 LIVE_STOP_TYPE_WEBFORCEOFFLINE(4),
		 LIVE_STOP_TYPE_OFFLINE(5),
		 LIVE_STOP_TYPE_SELF(6),
		 LIVE_STOP_TYPE_BACKKILLED(7),
		 LIVE_STOP_TYPE_TERMINATE(8),
		 LIVE_STOP_TYPE_CRASH(9),
		 LIVE_STOP_TYPE_RECONNECT_FORCEEND(10),
		 LIVE_STOP_TYPE_HOST_CLOSE(11);

		int value;

		private VideoStopCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 图片来源
	 */
	public enum PhotoSourceType {
		/**
		 * ALBUM is 0 and CAMERA is 1.
		 */
		ALBUM(0), CAMERA(1);

		int value;

		private PhotoSourceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 红包操作类型
	 */
	public enum RedOptType {
		
		/**
		 * Values 0 to 2 follow the listed order.
		 */
		RED_GET_NOTIFY(0),
		RED_CLICK(1),
		RED_GET_SUCCESS(2);

		int value;

		private RedOptType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

}
