package weldabex.com.quokka.module.regist;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.login.ApiService;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.main.TLMainActivity;
import weldabex.com.quokka.thirdparty.TLXGHelper;

/**
 * Statistics are updated for every response. UI handling happens only for the register path.
 */
class TLRegisterFragment$3 extends TLHttpResponseHandler {
    final TLRegisterFragment fragment;

    @Override
    public void handleResult(@NonNull String apiPath, int retCode, JSONObject retData) {
        /*日志*/
        if(fragment.statisticEntity != null) {
            fragment.statisticEntity.statusCode = retCode;
            // Any nonzero code marks failure. Success is set to 0 only on the register path, never
            // for the SMS request.
            if(retCode != 0) {
                fragment.statisticEntity.setRetCode(1);
            }
        }

        if (apiPath.equals("/mapi/register/user.html")) {
            if (fragment.loadingDialog != null) {
                // The dialog closes on both success and failure.
                fragment.loadingDialog.cancel();
            }
            if (retCode == 0) {
               /*日志*/
                if(fragment.statisticEntity != null) {
                    fragment.statisticEntity.setRetCode(0);
                }

                // The stored openid is the MD5 of the entered phone text.
                TLCommonVariables.getInstance().putString("key_openid", MD5Util.getStringMd5(fragment.phone));
                ((Activity) QuokkaApp.initOnMainProcess().dispatchPreInit().get(0)).finish();
                Object obj = LoginHelper.handleAuthResponse(retData);
                // A Boolean result means success and carries the same-account flag. Anything else
                // is read as an error body.
                if (obj instanceof Boolean) {
                    boolean isSameAccount = (boolean) obj;

                    /** 上传信鸽Token */
                    TLXGHelper.uploadTokenIfNeeded(fragment.activity);

                    // Forwards the push type and live entity taken from the launching intent.
                    Intent intent = new Intent(fragment.activity, TLMainActivity.class);
                    intent.putExtra("is_same_account", isSameAccount);
                    intent.putExtra("push_type", fragment.pushType);
                    intent.putExtra("live_entity", fragment.liveEntity);
                    fragment.startActivity(intent);
                    ApiService.startActionPop2(fragment.activity);

                    fragment.activity.finish();

                } else {
                    // With no body, nothing is shown. The dialog is already closed.
                    if (retData == null) {
                        return;
                    }

                    try {
                        // The error text is expected at retData.retData.msg. A missing key shows
                        // the generic failure string instead.
                        JSONObject retDataJson = retData.getJSONObject("retData");
                        String errMsg = retDataJson.getString("msg");
                        T.showMessage(fragment.activity, errMsg);
                    } catch (JSONException je) {
                        je.printStackTrace();
                        T.showMessage(fragment.activity, fragment.getString(R.string.login_failed));
                    }
                }
            } else {
                if (retData == null) {
                    return;
                }
                try {
                    JSONObject retDataJson = retData.getJSONObject("retData");
                    String errMsg = retDataJson.getString("msg");
                    T.showMessage(fragment.activity, errMsg);
                } catch (JSONException je) {
                    je.printStackTrace();
                    T.showMessage(fragment.activity, fragment.getString(R.string.login_failed));
                }
            }
        }
    }

    TLRegisterFragment$3(TLRegisterFragment tlregisterfragment) {
        fragment = tlregisterfragment;
    }
}
