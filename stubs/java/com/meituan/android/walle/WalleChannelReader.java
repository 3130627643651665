// Stand-in for com.meituan.android.walle.WalleChannelReader (no registry serves it), with the members the app calls.
package com.meituan.android.walle;

public class WalleChannelReader {
}
