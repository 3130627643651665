/*
 * Holds eight avatar-image timings for the square page, one set for the big picture and one for
 * the small, and adds them to the report JSON. Callers fill the public long fields. appendParams
 * writes each field under its TLStatisticEnum key after the parent's parameters, so a field left
 * unset is sent as 0.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头像图片展示时间 Entity
 * 
 */
public class TLSquareImageLoadTimeEntity extends TLPerformceStatisticEntity {
	@SuppressWarnings("hiding")
	private static final long serialVersionUID4 = -6130212785640271428L;

	/**
	 * 广场页面 — 头像图片大图-时延
	 */
	public long bigPicDuration;

	/**
	 * 广场页面 — 头像图片小图-时延
	 */
	public long littlePicDuration;

	/**
	 * 广场页面 — 大图准备完成时间
	 */
	public long bigPicReadyDuration;

	/**
	 * 广场页面 — 小图准备完成时间
	 */
	public long littlePicReadyDuration;

	/**
	 * 广场页面 — 大图显示完成时间
	 */
	public long bigPicShowDuration;

	/**
	 * 广场页面 — 小图显示完成时间
	 */
	public long littlePicShowDuration;
	
	/**
	 * 广场页面 — 大图点击到完成时间
	 */
	public long bigPicTotalDuration;
	
	/**
	 * 广场页面 — 小图点击到完成时间
	 */
	public long littlePicTotalDuration;

	public TLSquareImageLoadTimeEntity(int subtype) {
		super(subtype);
	}

	@Override
	public void appendParams(JSONObject json) {
		// Parent parameters go in first. A key here that repeats one of theirs replaces it, since
		// put overwrites an existing name.
		super.appendParams(json);

		// On a JSONException the keys already put stay in the object and the remaining ones are
		// skipped.
		try {
			json.put(TLStatisticEnum.BIG_PIC_DURATION, bigPicDuration);
			json.put(TLStatisticEnum.LITTLE_PIC_DURATION, littlePicDuration);
			json.put(TLStatisticEnum.BIG_PIC_READY_DURATION, bigPicReadyDuration);
			json.put(TLStatisticEnum.LITTLE_PIC_READY_DURATION, littlePicReadyDuration);
			json.put(TLStatisticEnum.BIG_PIC_SHOW_DURATION, bigPicShowDuration);
			json.put(TLStatisticEnum.LITTLE_PIC_SHOW_DURATION, littlePicShowDuration);
			json.put(TLStatisticEnum.BIG_PIC_TOTAL_DURATION, bigPicTotalDuration);
			json.put(TLStatisticEnum.LITTLE_PIC_TOTAL_DURATION, littlePicTotalDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
