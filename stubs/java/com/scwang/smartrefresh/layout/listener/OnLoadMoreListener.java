// Stand-in for com.scwang.smartrefresh.layout.listener.OnLoadMoreListener (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnLoadMoreListener {
}
