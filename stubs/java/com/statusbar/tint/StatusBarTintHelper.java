// Stand-in for com.statusbar.tint.StatusBarTintHelper (no registry serves it), with the members the app calls.
package com.statusbar.tint;

public class StatusBarTintHelper {
}
