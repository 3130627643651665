/*
 * Performance statistic for a video stall: appendParams lets the parent write its fields first,
 * then adds the stall start time and the video id under the key vID.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLVideoBlockEntity extends TLPerformceStatisticEntity {
	/**
	 * 进入卡顿的时间，非空，13位长度
	 */
	public long enterTime;
	/**
	 * 视频id，非空
	 */
	public String videoId;
	public TLVideoBlockEntity(int eventId) {
		super(eventId);
	}
	@Override
	public void appendParams(JSONObject body) {
		super.appendParams(body);
		try {
			body.put("enterTime", enterTime);
			body.put("vID", videoId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
