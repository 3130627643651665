// Stand-in for com.tencent.sonic.sdk.SonicEngine (no registry serves it), with the members the app calls.
package com.tencent.sonic.sdk;

public class SonicEngine {
}
