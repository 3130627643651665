// Stand-in for com.bigkoo.quicksidebar.QuickSideBarView (no registry serves it), with the members the app calls.
package com.bigkoo.quicksidebar;

public class QuickSideBarView {
}
