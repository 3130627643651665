/*
 * Network and parsing side of coin info. requestInfo delegates to the request manager's coin info
 * call. parseInfo unwraps retData and binds it with Gson. saveCache writes a string to blb.dat in
 * the app's cacheDir, the same file the presenter's loadCache reads.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLBLBModel implements IBLBModel {

	private TLQuokkaHttpRequestManager requestManager;

	TLBLBModel() {
		requestManager = new TLQuokkaHttpRequestManager();
	}

	@Override
	public void requestInfo(int moneyType, TLHttpDefaultResponseHandler responseHandler) {
		requestManager.requestBltInfo(moneyType, responseHandler);
	}

	@Override
	public TLBLBInfo parseInfo(JSONObject jsonObject) {
		try {
			// A missing or non-object retData throws JSONException, which is caught below, so the
			// method returns null and the presenter skips its callback.
			jsonObject = jsonObject.getJSONObject("retData");
			Type type = new TypeToken<TLBLBInfo>() {
			}.getType();
			return (TLBLBInfo) GsonBinder.fromJson(jsonObject == null ? null : jsonObject.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void saveCache(String json) {
		File file = TLFileUtils.getAppFile("cacheDir", "blb.dat");
		// When the app file cannot be resolved, nothing is written.
		if (file != null) {
			try {
				TLSerializableObject.writeObject(json, file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
