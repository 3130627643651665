/*
 * Turns server error replies into user-facing text and shows it as a message. parseErrorMessage
 * pulls retMsg out of a JSON reply and falls back to a default. showError displays a given
 * message, or, when that is empty, a resource string that getErrorString picks by error code.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;

public class ResponseUtil {
	public static String parseErrorMessage(JSONObject jRet, String defaultMessage) {
		// A null default returns null at once, before jRet is read.
		if (defaultMessage == null) {
			return defaultMessage;
		}
		String response = jRet.toString();
		TLApiResponse responseObj = GsonBinder.fromJson(response, TLApiResponse.class);
		// Binding that yields no object falls back to the default.
		if (responseObj == null) {
			return defaultMessage;
		}
		String msg = responseObj.getRetMsg();
		if(TextUtils.isEmpty(msg)){
			return defaultMessage;
		}
		// Keeps only the text after the first colon, e.g. E12:Bad token becomes Bad token; E12:
		// leaves an empty string, which the next check turns into the default.
		if(msg.contains(":")){
			msg = msg.substring(msg.indexOf(":")+1);
		}
		if(TextUtil.isEmpty(msg)){
			return defaultMessage;
		}
		return msg;
	}
	
	public static void showError(Context context, int code, String msg) {
		if (TextUtil.isEmpty(msg)) {
			msg = getErrorString(context, code);
		}
		// Codes with no mapping give null, so nothing is shown.
		if (TextUtil.isEmpty(msg)) {
			return;
		}
		T.showMessage(context, msg);
	}
	
	private static String getErrorString(Context context, int code) {
		String errorMsg = null;
		// Codes -4000 to -4003 all share one server-data message; any code not listed returns
		// null.
		switch (code) {
			case -4000:
				errorMsg = context.getString(R.string.server_data_invalid);
				break;
			case -1001:
				errorMsg = context.getString(R.string.data_invalid);
				break;
			case -4001:
				errorMsg = context.getString(R.string.server_data_invalid);
				break;
			case -4002:
				errorMsg = context.getString(R.string.server_data_invalid);
				break;
			case -4003:
				errorMsg = context.getString(R.string.server_data_invalid);
				break;
			case -2001:
				errorMsg = context.getString(R.string.error_net_cert);
				break;
		}
		return errorMsg;
	}
}
