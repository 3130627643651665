// Stand-in for SmartRefreshLayout 1.0.x (no registry serves the support-library line), with the members
// the app calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

/** What a header or footer may ask of its layout. */
public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
