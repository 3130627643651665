// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout;

public class SmartRefreshLayout {
}
