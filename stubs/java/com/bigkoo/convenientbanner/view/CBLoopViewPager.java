// Stand-in for com.bigkoo.convenientbanner.view.CBLoopViewPager (no registry serves it), with the members the app calls.
package com.bigkoo.convenientbanner.view;

public class CBLoopViewPager {
}
