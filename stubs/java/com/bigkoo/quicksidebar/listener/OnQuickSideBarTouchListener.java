// Stand-in for bigkoo QuickSideBar (no registry serves it), with the members the app calls.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
