/*
 * Deprecated base handler that adds string pass-through parsing and toast helpers on top of
 * TLHttpDataResponseHandler. The raw response text reaches onResponseData unchanged. Successful
 * replies whose apiResponse is flagged as safe get their retData rewritten as JSON before
 * onDataSuccess sees them. The toast helpers read retMsg from a response, cut any prefix up to the
 * first colon, and show the rest.
 */
package weldabex.com.quokka.common.util.network.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.T;

@Deprecated
public abstract class TLHttpDefaultResponseHandler extends TLHttpDataResponseHandler {

    private static final String TAG = "ResponseHandler";

    /**
     * parseData returns the text unchanged, which is why onData can cast its value back to String.
     */
    @Override
    protected Object parseData(String response) {
        return passThrough(response);
    }

    @Override
    protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, Object o) {
        onResponseData(functionName, response, (String) o);
    }

    /**
     * Final, so subclasses see success only through onDataSuccess; the retData rewrite happens
     * first, so they read the value taken from apiResponse.getRetData().
     */
    @Override
    protected final void onSuccess2(@NonNull String functionName, @NonNull JSONObject suc, @NonNull TLApiResponse apiResponse) {
        if (apiResponse.isSafety()) {
            // 将 retData 的值重新设置之
            appendRetData(suc, apiResponse);
        }
        TLLogger.debug(TAG, "onSuccess(). des RetData:[" + apiResponse.getRetData() + "]");
        onDataSuccess(functionName, suc);
    }

    /**
     * Replaces the "retData" entry in suc: text starting with { or [ becomes a JSONObject or
     * JSONArray, while other text, or JSON that fails to parse, is stored as the trimmed string;
     * null or empty retData leaves suc as it is.
     */
    private void appendRetData(@NonNull JSONObject suc, @NonNull TLApiResponse apiResponse) {
        String retData = apiResponse.getRetData();
        if (!TextUtil.isEmpty((CharSequence) retData)) {
            String s = retData.trim();
            Object o = null;
            try {
                if (s.startsWith("{")) {
                    o = new JSONObject(s);
                } else if (s.startsWith("[")) {
                    o = new JSONArray(s);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                suc.put("retData", o != null ? o : s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty hook; subclasses override it to receive the unparsed response text.
     */
    protected void onResponseData(@NonNull String functionName, @NonNull TLApiResponse apiResponse, String data) {
        // no default implementation
    }

    protected abstract void onDataSuccess(@NonNull String functionName, JSONObject response);

    protected final String passThrough(String response) {
        return response;
    }

    /**
     * Shows nothing if context or response is null, the response cannot be bound, or retMsg is
     * empty.
     */
    protected void showResponseToast(Context context, JSONObject response) {
        if (context == null || response == null)
            return;

        TLApiResponse apiResponse = GsonBinder.fromJson(response.toString(), TLApiResponse.class);
        if (apiResponse == null)
            return;

        String retMsg = apiResponse.getRetMsg();
        if (TextUtils.isEmpty(retMsg))
            return;

        // Only the text after the first colon is shown, e.g. "add:done" shows "done" and "a:b:c"
        // shows "b:c".
        if (retMsg.contains(":"))
            retMsg = retMsg.substring(retMsg.indexOf(":") + 1); //--------截取":"后面的字符串,如add:电影成功，显示电影成功

        T.showMessage(context, retMsg);
    }

    protected void showToastWithResId(Context context, JSONObject response, int resId) {
        if (context == null)
            return;
        showToastWithMessage(context, response, context.getString(resId));
    }

    /**
     * A message taken from response wins; the given message is only a fallback, and nothing is
     * shown if both are empty.
     */
    protected void showToastWithMessage(Context context, JSONObject response, String message) {
        if (context == null)
            return;

        String retMsg = extractMessage(response);
        if (TextUtils.isEmpty(retMsg)) {
            retMsg = message;
        }

        if (!TextUtils.isEmpty(retMsg)) {
            T.showMessage(context, retMsg);
        }
    }

    /**
     * Returns null when response is null or cannot be bound, returns an empty retMsg as it is, and
     * otherwise cuts up to the first colon like showResponseToast.
     */
    protected String extractMessage(JSONObject response) {
        if (response == null)
            return null;

        TLApiResponse apiResponse = GsonBinder.fromJson(response.toString(), TLApiResponse.class);
        if (apiResponse == null)
            return null;

        String retMsg = apiResponse.getRetMsg();
        if (TextUtils.isEmpty(retMsg))
            return retMsg;

        if (retMsg.contains(":"))
            retMsg = retMsg.substring(retMsg.indexOf(":") + 1); //--------截取":"后面的字符串,如add:电影成功，显示电影成功

        return retMsg;
    }
}
