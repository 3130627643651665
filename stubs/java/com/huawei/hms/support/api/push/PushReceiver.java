// Stand-in for com.huawei.hms.support.api.push.PushReceiver (no registry serves it), with the members the app calls.
package com.huawei.hms.support.api.push;

public class PushReceiver {
}
