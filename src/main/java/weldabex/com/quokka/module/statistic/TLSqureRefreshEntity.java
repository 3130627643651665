/*
 * Reports how long the live room list refresh took, held in refreshResTime and written under
 * REFRESH_RES_TIME after the parent's parameters; an unset value is sent as 0.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场刷新 Entity
 * 
 */
public class TLSqureRefreshEntity extends TLPerformceStatisticEntity {

	/**
	 * 直播间列表刷新耗时  
	 */
	public long refreshResTime;


	public TLSqureRefreshEntity(int subtype) {
		super(subtype);
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);

		try {
			json.put(TLStatisticEnum.REFRESH_RES_TIME, refreshResTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
