// Stand-in for com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener (no registry serves it), with the members the app calls.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
}
