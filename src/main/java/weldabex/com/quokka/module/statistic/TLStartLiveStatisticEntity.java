/*
 * Carries five timings from starting a live broadcast: camera init, server connect, login, getting
 * the VID and the AV connection. appendParams writes each under its TLStatisticEnum key after the
 * parent's parameters, and unset fields are sent as 0.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLStartLiveStatisticEntity extends TLPerformceStatisticEntity {

	/**
	 * 初始化摄像头耗时
	 */
	public long initCameraTime;

	/**
	 * 连接服务器耗时
	 */
	public long connectTime;

	/**
	 * 登录耗时
	 */
	public long loginTime;

	/**
	 * 获取VID耗时
	 */
	public long getVidTime;

	/**
	 * 连接AV耗时
	 */
	public long connectAVTime;	

	public TLStartLiveStatisticEntity(int subtype) {
		super(subtype);
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);

		try {
			json.put(TLStatisticEnum.INIT_CAMERA_TIME, initCameraTime);
			json.put(TLStatisticEnum.CONNECT_TIME, connectTime);
			json.put(TLStatisticEnum.LOGIN_TIME, loginTime);
			json.put(TLStatisticEnum.GET_VID_TIME, getVidTime);
			json.put(TLStatisticEnum.CONNECT_AV_TIME, connectAVTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
