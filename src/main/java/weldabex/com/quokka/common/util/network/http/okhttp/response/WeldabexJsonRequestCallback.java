/*
 * Narrows the base callback to three subclass hooks: the decoded retData string goes to parseData,
 * and a non-null result goes to handleData. Failures reported through onFailure, and a null parse
 * result reported as ERROR_DATA_NULL, go to onError. As called from the base class, these hooks
 * run on the thread that delivered the response, with no switch to the main thread.
 */
package weldabex.com.quokka.common.util.network.http.okhttp.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.util.ApiDataDecodeUtil;

/**
 * @Description: WeldabexOKHttp的封装
 * 用于处理逻辑返回数据的详细解析; 如果有特殊逻辑需求，需要继承 {@link BaseWeldabexJsonRequestCallback} 类
 * 1. 解码 json中的retData ,此处预定 retData是最终需要数据；parseData解析获得的数据，交给客户自己解析并进行回调的处理
 * <p>
 * 注意：使用者请使用{@link android.support.annotation.Nullable} 和 {@link android.support.annotation.NonNull}的注解说明放回类型
 */

public abstract class WeldabexJsonRequestCallback<T extends Object> extends BaseWeldabexJsonRequestCallback {

    @Override
    public void onSuccess(@NonNull TLApiResponse tlApiResponse) {
        T resultData = parseData(ApiDataDecodeUtil.decodeResponse(tlApiResponse).getRetData());
        if (resultData == null) {
            onError(ERROR_DATA_NULL, null);
        } else {
            handleData(tlApiResponse, resultData);
        }
    }

    @Override
    public void onFailure(int errorCode, @Nullable String errorMessage) {
        onError(errorCode, errorMessage);
    }

    protected abstract T parseData(String dataJson);

    public abstract void handleData(@NonNull TLApiResponse response, @NonNull T data);

    public abstract void onError(int errorCode, @Nullable String errorMessage);
}
