/*
 * Sits between the fragment and the model. requestInfo hands the model a handler whose success
 * branch parses the data and forwards it with request type 0. loadCache reads blb.dat and forwards
 * it the same way. Both paths check callback, so nothing is delivered after detachCallback.
 */
package weldabex.com.quokka.module.usercenter.wallet.blb;

import android.support.annotation.NonNull;

import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

public class TLBLBPresent {

	TLBLBModel model;
	IBLBCallback callback;
	private TLQuokkaHttpRequestManager requestManager;

	TLBLBPresent(IBLBCallback callback) {
		this.callback = callback;
		requestManager = new TLQuokkaHttpRequestManager();
		model = new TLBLBModel();
	}

	public void requestInfo(int moneyType) {
		model.requestInfo(moneyType, new TLHttpDefaultResponseHandler() {
			@Override
			protected void onDataSuccess(@NonNull String jsonString, @NonNull JSONObject jsonData) {
				TLBLBInfo info = model.parseInfo(jsonData);
				// Skips a null callback after detach and a null info after a failed parse.
				if (callback != null && info != null) {
					callback.onInfoLoaded(0, info);
				}
			}

		});
	}

	public void loadCache() {
		File file = TLFileUtils.getAppFile("cacheDir", "blb.dat");
		try {
			// parseInfo looks for a retData key, so the cached string must be a whole response
			// object rather than the inner info.
			String info = (String) TLSerializableObject.readObject(file);
			if (TextUtil.isEmpty(info)) {
				return;
			}
			TLBLBInfo jsonData = model.parseInfo(new JSONObject(info));
			if (callback != null && jsonData != null) {
				callback.onInfoLoaded(0, jsonData);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void detachCallback() {
		if (this.callback != null) {
			this.callback = null;
		}
	}
}
