// Stand-in for com.tencent.sonic.sdk.SonicSession (no registry serves it), with the members the app calls.
package com.tencent.sonic.sdk;

public class SonicSession {
}
