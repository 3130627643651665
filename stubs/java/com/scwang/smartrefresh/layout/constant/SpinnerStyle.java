// Stand-in for SmartRefreshLayout 1.0.x (no registry serves the support-library line), with the members
// the app calls.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
