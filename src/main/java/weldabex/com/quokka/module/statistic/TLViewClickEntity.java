/*
 * Click action statistic: the caller picks the event type and fills the public fields, and
 * appendParams adds them after the parent's fields.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击类
 *         经常会触发或者是和用户操作节奏对应的事件，比如按键点击、按钮点击等。
 */
public class TLViewClickEntity extends TLActionStatisticEntity {
    /**
     * 触发点击操作的 UI 器件描述，包括 ID、文本、类型。结构为[{ID},{文本},{类型}]
     */
	public String target;
	/**
	 * 点击操作发生时所停留的 activity 的名称
	 */
	public String activity;
	/**
	 * 点击操作发生时 UI 的 ID
	 */
	public String actionId;
	
  
	public TLViewClickEntity(int type) {
		super(type);
	}
	
	@Override
	public void appendParams(JSONObject body) {
		super.appendParams(body);
		try {
			// Keys are Target, Activity and ActionID, capitalized unlike the field names.
			body.put("Target", target);
			body.put("Activity", activity);
			body.put("ActionID", actionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
