/*
 * Model contract for coin info: request it for a money type, turn response JSON into info, and
 * store a cache string.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;

public interface IBLBModel {
	void requestInfo(int moneyType, TLHttpDefaultResponseHandler responseHandler);

	TLBLBInfo parseInfo(JSONObject jsonObject);

	void saveCache(String json);
}
