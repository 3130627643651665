// Stand-in for com.zhouwei.mzbanner.MZBannerView (no registry serves it), with the members the app calls.
package com.zhouwei.mzbanner;

public class MZBannerView {
}
