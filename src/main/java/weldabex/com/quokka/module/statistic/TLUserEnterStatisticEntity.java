/*
 * Records a user-enter action whose id the caller passes in, adding push type and push content
 * after the parent's parameters; a null pushContent leaves its key out.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class TLUserEnterStatisticEntity extends TLActionStatisticEntity {

	/**
	 * 推送类型
	 */
	public int pushType;

	public String pushContent;

	public TLUserEnterStatisticEntity(int actionType) {
		super(actionType);
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);

		try {
			json.put(TLStatisticEnum.PUSH_TYPE, pushType);
			json.put(TLStatisticEnum.PUSH_CONTENT, pushContent);
		} catch (JSONException e) { 
			e.printStackTrace();
		}
	}

}
