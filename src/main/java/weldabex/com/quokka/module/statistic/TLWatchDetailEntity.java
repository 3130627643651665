/*
 * Watch-detail performance statistic for the time to first frame. Callers record absolute
 * timestamps at each stage, and appendParams turns them into stage durations just before writing
 * them to the JSON body. Each duration is the gap between two timestamps, so the stages form a
 * chain from the click through page creation, stream connection, first data, decode and render.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.util.DateUtils;

public class TLWatchDetailEntity extends TLPerformceStatisticEntity {
	/**
	 * 从开始点击入口到进入主页请求数据请求之前耗时，单位ms
	 */
	public long clickOpenTime;
	/**
	 * 创建主流界面耗时，单位ms
	 */
	public long pageCreateTime;
	/**
	 * 请求传流(http)到主播耗时，单位ms
	 */
	public long connectAVTime;
	/**
	 * 成功连接上实时流耗时，单位ms
	 */
	public long connectAVSucTime;
	/**
	 * 成功接收到实时流数据到耗时，单位ms
	 */
	public long firstVideoDataTime;
	/**
	 * 实时流解码耗时，单位ms
	 */
	public long firstVideoDecodeTime;
	/**
	 * 实时流展示耗时，单位ms
	 */
	public long firstVideoRenderTime;
	
	
	/**
	 * 页面创建的时间点，单位ms
	 */
	public long pageCreateStartTime;
	/**
	 * 请求传流的时间点，单位ms
	 */
	public long connectAVStartTime;
	/**
	 * 成功连接上实时流的时间点，单位ms，未设置时取上报时的时间
	 */
	public long connectAVSucceedAt;
	/**
	 * 首次收到实时流数据的时间点，单位ms
	 */
	public long firstVideoDataReceivedAt;
	/**
	 * 首次完成实时流解码的时间点，单位ms
	 */
	public long firstVideoDecodedAt;
	/**
	 * 首次展示实时流的时间点，单位ms
	 */
	public long firstVideoRenderedAt;
	/**
	 * 用于首屏统计，从打开直播详情页面起始时间
	 */
	public long openStartTime;

	public TLWatchDetailEntity() {
		super(TLStatisticEnum.Performance.WATCH_DETAIL.getValue());
	}

	@Override
	public void appendParams(JSONObject body) {
		super.appendParams(body);
		// clientTime is inherited from the parent. With the click at 1000 and openStartTime at
		// 1300, clickOpenTime is 300. A stage left unset stays 0, which yields a negative or very
		// large gap.
		clickOpenTime = openStartTime - clientTime;
		pageCreateTime = pageCreateStartTime - openStartTime;
		connectAVTime = connectAVStartTime - openStartTime;
		// An unrecorded connection success is filled with the current time, so connectAVSucTime
		// then runs up to report time; the field keeps that value for any later call.
		if (connectAVSucceedAt == 0) {
			connectAVSucceedAt = DateUtils.getCurrentMillis(true);
		}
		connectAVSucTime = connectAVSucceedAt - connectAVStartTime;
		firstVideoDataTime = firstVideoDataReceivedAt - connectAVStartTime;
		firstVideoDecodeTime = firstVideoDecodedAt - firstVideoDataReceivedAt;
		firstVideoRenderTime = firstVideoRenderedAt - firstVideoDecodedAt;
		try {
			body.put("clickOpenTime", clickOpenTime);
			body.put("pageCreateTime", pageCreateTime);
			body.put("connectAVTime", connectAVTime);

			body.put("connectAVSucTime", connectAVSucTime);
			body.put("firstVideoDataTime", firstVideoDataTime);
			body.put("firstVideoDecodeTime", firstVideoDecodeTime);
			body.put("firstVideoRenderTime", firstVideoRenderTime);
		} catch (JSONException e) {
			e.printStackTrace();
			TLLogger.debug("TLWatchDetailEntity", "add params error");
		}
	}
}
