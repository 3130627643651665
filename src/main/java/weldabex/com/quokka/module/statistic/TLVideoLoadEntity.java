/*
 * Video load statistic built on the image-load entity: the constructor fixes the event id to the
 * VIDEO_LOAD performance value, and appendParams adds the stall duration after the parent's JSON
 * fields.
 */
package weldabex.com.quokka.module.statistic;

import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

public class TLVideoLoadEntity extends TLImageLoadEntity {

	private static final long serialVersionUID = -7320634344735849803L;
	private static final String TAG = "TLVideoLoadEntity";
	/** 卡顿时长
	 */
	private long kaDuration;	

	public TLVideoLoadEntity() {
		super(TLStatisticEnum.Performance.VIDEO_LOAD.value);
	}
	
	@Override
	public void appendParams(JSONObject body) {
		super.appendParams(body);
		try {
			// Written exactly as set, with no unit conversion, unlike the durations in
			// TLVideoStateEntity, which are divided down to seconds.
			body.put("kaDuration", this.kaDuration);
		} catch (Exception e) {
			TLLogger.logWithThrowable(TAG, "addStatisticParams: e", 6, e);
		}
	}
	
	public long getKaDuration() {
		return kaDuration;
	}
	
	public void setKaDuration(long kaDuration) {
		this.kaDuration = kaDuration;
	}
	
}
