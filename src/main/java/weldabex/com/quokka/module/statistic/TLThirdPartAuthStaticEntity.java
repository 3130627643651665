/*
 * Reports three third-party login timings: from tapping login to the third-party page showing, the
 * login request itself, and reaching the main page. appendParams writes them under their keys
 * after the parent's parameters, and unset values are sent as 0.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录耗时 Entity
 * 
 */
public class TLThirdPartAuthStaticEntity extends TLPerformceStatisticEntity {

	/**
	 * 点击开始登陆到显示第三方登陆页面耗时
	 */
	public long startLoginDuration;
	
	/**
	 * 请求接口耗时
	 */
	public long requestLoginDuration;
	
	/**
	 * 到首页耗时
	 */
	public long toMainDuration;

	public TLThirdPartAuthStaticEntity(int subtype) {
		super(subtype);
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);
		
		try {
			json.put(TLStatisticEnum.START_LOGIN_DURATION, startLoginDuration);
			json.put(TLStatisticEnum.REQUEST_LOGIN_DURATION, requestLoginDuration);
			json.put(TLStatisticEnum.TO_MAIN_DURATION, toMainDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
