/*
 * Records a URL load action under Action.URL_LOAD with the original URL, the final URL and an aes
 * value; a null field leaves its key out, since put with a null value removes that name.
 */
package weldabex.com.quokka.module.statistic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理URL请求
 */
public class TLUrlStatisticEntity extends TLActionStatisticEntity {

	public String originalUrl;
	public String finalUrl;
	public String aes;
	
	public TLUrlStatisticEntity() {
		super(TLStatisticEnum.Action.URL_LOAD.getValue());
	}

	@Override
	public void appendParams(JSONObject json) {
		super.appendParams(json);
		try {
			json.put(TLStatisticEnum.ORIGINAL_URL, originalUrl);
			json.put(TLStatisticEnum.FINAL_URL, finalUrl);
			json.put(TLStatisticEnum.AES, aes);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
