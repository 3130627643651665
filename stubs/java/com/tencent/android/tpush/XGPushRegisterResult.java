// Stand-in for Tencent XG push (no registry serves it): registration succeeds at once with a fixed
// token; no message arrives unless a broadcast is sent to the receiver.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String content;

    public XGPushRegisterResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{" + content + "}";
    }
}
