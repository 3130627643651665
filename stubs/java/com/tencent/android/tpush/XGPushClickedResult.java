// Stand-in for com.tencent.android.tpush.XGPushClickedResult (no registry serves it), with the members the app calls.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
