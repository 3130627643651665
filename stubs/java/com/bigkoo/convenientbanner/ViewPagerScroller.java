// Stand-in for com.bigkoo.convenientbanner.ViewPagerScroller (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner;

public class ViewPagerScroller {
}
