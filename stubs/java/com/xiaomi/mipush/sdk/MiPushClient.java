// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (no registry serves it), with the members the app calls.
package com.xiaomi.mipush.sdk;

public class MiPushClient {
}
