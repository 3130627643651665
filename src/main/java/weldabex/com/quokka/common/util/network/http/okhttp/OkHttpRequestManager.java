/*
 * Builds parameter lists for the emoji album and post endpoints and sends them as requests. Every
 * public request method ends in sendRequest. That method adds the common parameters for the path
 * and resolves the API URL through ApiUtil. executeRequest then copies the pairs into
 * RequestParams and passes the request from CommonRequest.createRequest to CommonOkHttpClient with
 * the caller's callback. signParams is a separate static helper that produces an MD5 over the
 * sorted parameters.
 */
package weldabex.com.quokka.common.util.network.http.okhttp;

import com.loopj.android.http.RequestHandle;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Callback;

import weldabex.com.quokka.common.util.ApiUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.okhttp.client.CommonOkHttpClient;
import weldabex.com.quokka.common.util.network.http.okhttp.request.CommonRequest;
import weldabex.com.quokka.common.util.network.http.okhttp.request.RequestParams;
import weldabex.com.quokka.common.util.network.http.okhttp.response.RequestCallback;

public class OkHttpRequestManager {
    private static final String TAG = "OkHttpRequestManager";

    private ArrayList<RequestHandle> handles;

    {
        handles = new ArrayList<>();
    }

    // 表情相关的接口
    public void getAlbumDetail(String albumId, Callback responseHandler) {
        List<TLBasicNameValuePair> params = new ArrayList<>();
        params.add(new TLBasicNameValuePair("album_id", "0"));

        // With type 2 and zeros elsewhere, requestAlbumDetail sends only album_id and type=2.
        requestAlbumDetail(albumId, 2, 0, 0, 0, responseHandler);
    }

    public void requestAlbumDetail(String albumId, int type, int page, int pageSize, int version, Callback responseHandler) {
        String path = "/pmapi/emoji/album/detail";

        List<TLBasicNameValuePair> params = new ArrayList<>();
        params.add(new TLBasicNameValuePair("album_id", albumId));
        // Values of zero or less are left out of the request entirely, so the server applies its
        // own handling for that field.
        if (type > 0) {
            params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
        }
        if (page > 0) {
            params.add(new TLBasicNameValuePair("page", String.valueOf(page)));
        }
        if (pageSize > 0) {
            params.add(new TLBasicNameValuePair("page_size", String.valueOf(pageSize)));
        }
        if (version > 0) {
            // The version argument is sent under the field name "length".
            params.add(new TLBasicNameValuePair("length", String.valueOf(version)));
        }
        sendRequest(path, params, responseHandler);
    }

    private void sendRequest(String requestPath, List<TLBasicNameValuePair> params, Callback responseHandler) {
        TLLogger.debug(TAG, "request: " + requestPath);

        // The list returned here, not params, is what executeRequest sends.
        List<TLBasicNameValuePair> validParams = ApiUtil.addCommonParams(requestPath, params);

        String apiUrl = ApiUtil.getApiUrl(requestPath);
        executeRequest(apiUrl, requestPath, validParams, responseHandler);
    }

    private void executeRequest(String apiUrl, String requestPath, List<TLBasicNameValuePair> params, Callback responseHandler) {
        RequestParams requestParams = new RequestParams();
        for (TLBasicNameValuePair param : params) {
            requestParams.put(param.getName(), param.getValue());
        }

        // The path is appended to the URL from getApiUrl, so the final URL is apiUrl followed by
        // requestPath.
        CommonOkHttpClient.sendRequest(CommonRequest.createRequest(apiUrl + requestPath, requestParams), responseHandler);
    }

    // Adds the api key, sorts the parameters by name, joins them with '&' and returns the MD5 of the result.
    public static String signParams(ArrayList<TLBasicNameValuePair> params) {
        if (params != null) {
            // Working on a copy leaves the caller's list unchanged when the key is added and the
            // list is sorted.
            ArrayList<TLBasicNameValuePair> copyList = new ArrayList<>();
            for (TLBasicNameValuePair param : params) {
                copyList.add(new TLBasicNameValuePair(param.getName(), param.getValue()));
            }

            copyList.add(new TLBasicNameValuePair("api_key", TLChatServerBinder.SUPERKey));

            // Pairs are sorted by name only. Collections.sort is stable, so pairs with the same
            // name keep their order. For example, b, a and api_key sort to a, api_key, b.
            Collections.sort(copyList, new Comparator<TLBasicNameValuePair>() {
                public int compare(TLBasicNameValuePair lhs, TLBasicNameValuePair rhs) {
                    return compareKeys(lhs, rhs);
                }

                int compareKeys(TLBasicNameValuePair a, TLBasicNameValuePair b) {
                    return a.getName().compareTo(b.getName());
                }
            });

            StringBuffer s = new StringBuffer();
            for (int i = 0; i < copyList.size(); i++) {
                final TLBasicNameValuePair param = copyList.get(i);
                // The '&' goes only between entries, never before the first or after the last.
                if (s.length() != 0) {
                    s.append('&');
                }
                s.append(param.toString());
            }
            final String srcSign = s.toString();
            String sign = MD5Util.getStringMd5(srcSign);
            TLLogger.debug(TAG, "md5 sign: " + sign);
            return sign;
        }
        // A null list gives a null signature, not an empty hash.
        return null;
    }

    private boolean isAuthPath(String path) {
        return path.equals("/mapi/auth/index.html");
    }

    private boolean isAuthIndexPath(String path) {
        return path.equals("/mapi/auth/index.html");
    }

    public void getFunnyList(int type, int topicId, int page, int pageSize, RequestCallback responseHandler) {
        String path = "/pmapi/funny/list";

        List<TLBasicNameValuePair> params = new ArrayList<>();
        // Unlike requestAlbumDetail, all four fields are always sent, including zeros.
        params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
        params.add(new TLBasicNameValuePair("topicId", String.valueOf(topicId)));
        params.add(new TLBasicNameValuePair("page", String.valueOf(page)));
        params.add(new TLBasicNameValuePair("page_size", String.valueOf(pageSize)));
        sendRequest(path, params, responseHandler);
    }

    public void publishFunny(int type, String content, Callback responseHandler) {

        String path = "/pmapi/funny/publish";

        List<TLBasicNameValuePair> params = new ArrayList<>();
        // This sends only type and content as form fields. It does not build a multipart body with
        // media like OkHttpUpload.publishFunny does.
        params.add(new TLBasicNameValuePair("type", String.valueOf(type)));
        params.add(new TLBasicNameValuePair("content", content));
        sendRequest(path, params, responseHandler);
    }
}
