package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;

import org.json.JSONObject;

import weldabex.com.quokka.common.util.network.http.INetCallback;
import weldabex.com.quokka.common.util.network.http.file.HttpFileUploadHandler;
import weldabex.com.quokka.module.joke.bean.FunnyCommentListBean;

/**
 * Hands a reply of the request manager or of an upload to an INetCallback: retData parsed as
 * dataClass (null when dataClass is null) goes to onOK, a comment page as its list with the total.
 */
class NetCallbackHandler extends HttpFileUploadHandler {
    private final Class<?> dataClass;
    private final INetCallback callback;

    NetCallbackHandler(String url, Class<?> dataClass, @NonNull INetCallback callback) {
        super(url);
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    protected Object parseData(String data) {
        return dataClass == null ? null : GsonBinder.fromJson(data, dataClass);
    }

    @Override
    protected void onData(@NonNull String functionName, @NonNull TLApiResponse response, Object object) {
        if (object instanceof FunnyCommentListBean) {
            FunnyCommentListBean page = (FunnyCommentListBean) object;
            int size = page.getList() == null ? 0 : page.getList().size();
            callback.onOK(page.getList(), 0, size, page.getTotal());
        } else {
            callback.onOK(object, 0, 0, 0);
        }
    }

    @Override
    protected void onError2(String functionName, int retCode, JSONObject jsonObj) {
        super.onError2(functionName, retCode, jsonObj);
        callback.onError(retCode, functionName, jsonObj == null ? null : jsonObj.optString("retMsg"));
    }
}
