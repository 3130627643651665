package weldabex.com.quokka.common.util.network.http.okhttp.listener;

import java.util.ArrayList;

/**
 * 处理cookie 接口的监听
 */

public interface DisposeHandleCookieListener extends DisposeDataListener {


    /**
     * 处理Cookies
     *
     * @param cokkies
     */
    void onCookies(ArrayList<String> cokkies);

}
