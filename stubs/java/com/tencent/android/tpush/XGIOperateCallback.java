// Stand-in for Tencent XG push (no registry serves it): registration succeeds at once with a fixed
// token; no message arrives unless a broadcast is sent to the receiver.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
