// Stand-in for com.bigkoo.quicksidebar.QuickSideBarTipsView (no registry serves it), with the members the app calls.
package com.bigkoo.quicksidebar;

public class QuickSideBarTipsView {
}
