// Stand-in for com.jude.swipbackhelper.SwipeBackHelper (no registry serves it), with the members the app calls.
package com.jude.swipbackhelper;

public class SwipeBackHelper {
}
