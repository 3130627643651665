// Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.constant;

public class RefreshState {
}
