// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshListener {
}
