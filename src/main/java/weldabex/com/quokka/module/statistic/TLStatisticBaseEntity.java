/*
 * Abstract base for statistic events: the constructor captures device, app, time and user fields,
 * toJson turns them into a two-level JSON string, and report passes the entity to the TLStatistic
 * singleton. toJson writes the shared fields into an inner object and lets the subclass add its
 * own through appendParams. It then derives AckDiff and ResponseDiff from that inner object and
 * nests it as content inside an outer envelope of identity and protocol fields. Any JSONException
 * makes toJson return an empty string.
 */
package weldabex.com.quokka.module.statistic;

import android.content.Context;
import android.os.Build;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Base entity
 */
@SuppressWarnings("serial")
public abstract class TLStatisticBaseEntity implements Serializable {

	private static final long serialVersionUIDBase = -7026491819454191859L;

	public int level;
	public String version;

	/**
	 * 设备ID
	 */
	public String udid;

	/**
	 * 统计模块
	 */
	public int module;

	/**
	 * 小类型，二级分类，具体事件的唯一标识
	 */
	public int eventId;

	/**
	 * 大类型，一级分类
	 */
	public int classCode;

	public int subType;

	public int statusCode;
	/**
	 * 统计事件发生的时间
	 */
	public long clientTime;

	/**
	 * 端上请求的网络类型
	 */
	public String networkType = "";

	/**
	 * APP 渠道号
	 */
	public String flavors;

	/**
	 * 此事件的开始时间
	 */
	public long startTime;

	/**
	 * 此事件的截止时间
	 */
	public long stopTime;

	/**
	 * 格式化的事件发生时间
	 */
	public String serverTime;
	public String model;
	public long uin;
	public int subCode;

	public static final int PROTOCOL_VERSION = 10;

	public int platformId = 1;

	/**
	 * 可以将非统计相关的识别类参数放在这里
	 */
	protected TLStatisticBaseEntity() {
		Context app = QuokkaApp.initOnMainProcess().getApplicationContext();
		//设置默认udid
		udid = DeviceUtils.getDeviceId2(app);
		// 网络类型
		networkType = DeviceUtils.getNetworkType(app);

		// Name and code are joined by a dot, so name 2.3 and code 41 give "2.3.41".
		version = AppUtils.getVersionName2(QuokkaApp.initOnMainProcess()) + "." + AppUtils.getVersionCode(QuokkaApp.initOnMainProcess());
		flavors = AppUtils.getChannel(QuokkaApp.initOnMainProcess());
		clientTime = DateUtils.getCurrentMillis(true);
		serverTime = DateUtils.formatMillis("yyyy/MM/dd HH:mm:ss", clientTime);
		model = Build.BRAND + " " + Build.MODEL;
		TLUserBase user = TLUserManager.getUserInfo();
		// Without a current user the event goes out with uin 0 and platformId 1.
		if (user != null) {
			uin = Long.valueOf(user.identifier);
			platformId = Integer.valueOf(user.platformId);
		} else {
			uin = 0;
			platformId = 1;
		}
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ClackTime", clientTime);
			json.put("NetworkType", networkType);
			json.put("StatusCode", statusCode);
			if (udid != null) {
				json.put("UDID", udid);
			}
			json.put("Flavors", flavors);
			json.put("OS", "Android");
			json.put("Class", classCode);
			json.put("Model", model);
			// Start and stop times of zero or below are left out rather than sent.
			if (startTime > 0) {
				json.put(TLStatisticEnum.START_TIME, startTime);
			}

			if (stopTime > 0) {
				json.put(TLStatisticEnum.STOP_TIME, stopTime);
			}

			// Runs after the shared keys, so a subclass key with the same name replaces the shared
			// value.
			appendParams(json);

			Object objAck = json.opt(TLStatisticEnum.ACK);
			Object objResponse = json.opt(TLStatisticEnum.RESPONSE);
			
			// Both diffs are measured against clientTime and clamped at 0. With clientTime 1000,
			// an ack of 1250 gives 250, an ack of 900 gives 0, and a missing key gives 0.
			long ack = (objAck == null) ? 0 : (Long.valueOf(objAck.toString()) - clientTime);
			long response = (objResponse == null) ? 0 : (Long.valueOf(objResponse.toString()) - clientTime);
			
			ack = (ack < 0) ? 0 : ack;
			response = (response < 0) ? 0 : response;
			
			json.put("AckDiff", ack);
			json.put("ResponseDiff", response);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		// Identity and protocol fields sit at this outer level, while every event-specific value
		// stays inside the nested content object.
		JSONObject hotJson = new JSONObject();
		try {
			hotJson.put(TLStatisticEnum.LEVEL, level);
			hotJson.put("version", version);
			hotJson.put(TLStatisticEnum.UIN, uin);
			hotJson.put(TLStatisticEnum.PID, platformId);
			hotJson.put("serTime", serverTime);
			hotJson.put("module", module);
			hotJson.put("eventId", eventId);
			hotJson.put("ver", PROTOCOL_VERSION);
			hotJson.put("type", "Android_Anycast");
			hotJson.put("content", json);
			TLLogger.debug("StatisticTest", hotJson.length()+" "+hotJson.toString());
			return hotJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public void report() {
		TLStatistic.getInstance().reportEntity(this);
	}

	public abstract void appendParams(JSONObject json);
}
