/*
 * Builds the payment page URL from the site's base address, a page path and the order and user
 * parameters, then opens it in this web screen.
 */
package weldabex.com.quokka.common.alipay;

import android.content.Context;
import android.content.Intent;

import com.weldabex.web.TLWebViewActivity;

import java.util.LinkedHashMap;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLProduct;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * Pays in the site's payment page (web Alipay and WeChat H5): the web screen opened on the page
 * with the goods and the signed-in user.
 */
public class TLWebPayActivity extends TLWebViewActivity {

    public static void start(Context context, TLProduct product, String path) {
        // Insertion order is kept, so appendParams sees the parameters in the order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("goodsId", product.goodsID);
        params.put("goodsType", String.valueOf(product.goodsType));
        params.put("price", product.price);
        TLUserInfo user = TLUserManager.getUserInfo();
        // Without a signed-in user the page gets no uin or pid.
        if (user != null) {
            params.put("uin", user.identifier);
            params.put("pid", user.platformId);
        }
        params.put("sessionkey", TLCommonVariables.getInstance().getString("key_request_session_key", ""));
        // path is appended straight after urlTarget, so any separator between them has to be in
        // one of the two.
        String url = TLUrlManager.appendParams(TLUrlManager.getUrlEntity().urlTarget + path, params);
        Intent intent = new Intent(context, TLWebPayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
