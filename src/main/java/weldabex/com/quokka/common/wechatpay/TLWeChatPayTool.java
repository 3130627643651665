/*
 * Starts a WeChat Pay app payment. It builds a PayReq from server-issued order fields in a JSON
 * object and sends it through one IWXAPI held in a static field. The API is created and registered
 * on first use with the app id from a string resource, and the request carries the same id.
 */
package weldabex.com.quokka.common.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;

/**
 * 微信支付工具
 */

public class TLWeChatPayTool {
    private static IWXAPI wxApi;
    public static final String partnerAppId = "YOUR_WECHAT_PARTNER_ID";
    public static final String secondaryAppId = "YOUR_WECHAT_SECONDARY_ID";

    private static void registerWxApi(Context context) {
        //AppId：您的APP申请微信支付的AppID
        wxApi = WXAPIFactory.createWXAPI(context, null);
        // The API is created with a null app id and registered afterwards with the payment app id
        // resource.
        wxApi.registerApp(context.getString(R.string.third_wechat_appid_pay));

    }

    /**
     * @param context
     * @param params  从中取出 mch_id prepay_id nonce_str sign timeStamp
     */
    public static void pay(Context context, JSONObject params) {
        // Only the first call's context is used to create the shared API; later calls reuse it.
        if (wxApi == null) registerWxApi(context);
        try {
            PayReq request = new PayReq();
            request.appId = context.getString(R.string.third_wechat_appid_pay);
            // A missing key throws JSONException before sendReq, so nothing is sent and only the
            // stack trace is printed.
            request.partnerId = params.getString("mch_id");
            request.prepayId = params.getString("prepay_id");
            request.nonceStr = params.getString("nonce_str");
            request.sign = params.getString("sign");
            request.timeStamp = params.getString("timeStamp");
            // "Sign=WXPay" is the fixed package value the WeChat Pay SDK uses for app payments.
            request.packageValue = "Sign=WXPay";
            request.extData = "app data";
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
