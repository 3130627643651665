/*
 * Action statistic for one play or broadcast session. The constructor counts one beauty use and
 * stamps its start time when the app_beauty_switch setting is on, and appendParams writes the
 * counters, the durations in seconds and the session fields into the JSON body after the parent's
 * fields.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;

public class TLVideoStateEntity extends TLActionStatisticEntity {

	public String vid;//当前播放视频的视频id
	public int viewMode;//1为播放，2为开播
	
	public long startTime, stopTime;//播放开始与停止时间
	

	public long liveDuration;//开播直播时长
	public int stopCode;//停止原因，-1：网络异常，0：正常结束，1：被动停止,99:系统异常
	
	
	//美颜
	public long beautyStartTime;//一个美颜高亮效果的起始时间和结束时间点
	public long beautyEndTime;//一个美颜高亮效果的起始时间和结束时间点
	
	public int faceBeautyCount;//美颜统计
	public long faceBeautyDuration;//美颜统计
	public int highLightEffCount;//高亮效果统计
	public long highLightEffDuration;//高亮效果统计
	
	
	public TLVideoStateEntity() {
		super(TLStatisticEnum.Action.VIDEO_STATE.getValue());
		
		// A missing setting counts as on, so a fresh entity starts with faceBeautyCount 1 and a
		// start time, unless the switch is stored as false.
		if (TLCommonVariables.getInstance().getBoolean("app_beauty_switch", true)) {
			this.faceBeautyCount++;
			//表示一个美颜动作的开始
			this.beautyStartTime = DateUtils.getCurrentMillis(true);
		}
	}
	
	
	@Override
	public void appendParams(JSONObject body) {
		super.appendParams(body);
		
		try {
			body.put("faceBeautyCount", this.faceBeautyCount);
			body.put("highLightEffCount", this.highLightEffCount);
			// Durations are kept in milliseconds and reduced to whole seconds by integer division,
			// so 2500 ms is sent as 2.
			body.put("faceBeautyDuration", this.faceBeautyDuration/1000);
			body.put("highLightEffDuration", this.highLightEffDuration/1000);
			
			body.put("liveDuration", this.liveDuration / 1000);//秒
			body.put("vid", this.vid);
			body.put("stopCode", this.stopCode);
			body.put("viewMode", this.viewMode);
			body.put("startTime", this.startTime);
			body.put("stopTime", this.stopTime);
			
					
		} catch (JSONException e) {
			e.printStackTrace();
			TLLogger.debug("TLWatchDetailEntity", "add params error");
		}
	}

}
