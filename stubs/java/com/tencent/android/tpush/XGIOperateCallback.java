// Stand-in for com.tencent.android.tpush.XGIOperateCallback (no registry serves it), with the members the app calls.
package com.tencent.android.tpush;

public class XGIOperateCallback {
}
