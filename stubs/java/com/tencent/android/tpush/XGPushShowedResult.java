// Stand-in for com.tencent.android.tpush.XGPushShowedResult (no registry serves it), with the members the app calls.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
