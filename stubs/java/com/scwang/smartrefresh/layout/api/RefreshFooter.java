// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
