// Stand-in for bigkoo QuickSideBar (no registry serves it), with the members the app calls.
// Callers implement it under either name: onLetterChanged / onLetterTouching, or the short
// a(letter, position, y) / a(touching). The side bar calls the long names; each one passes on to
// the short one unless it is overridden.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    default void onLetterChanged(String letter, int position, float y) {
        a(letter, position, y);
    }

    default void onLetterTouching(boolean touching) {
        a(touching);
    }

    default void a(String letter, int position, float y) {
    }

    default void a(boolean touching) {
    }
}
