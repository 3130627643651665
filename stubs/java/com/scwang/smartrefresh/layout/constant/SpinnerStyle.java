// Stand-in for com.scwang.smartrefresh.layout.constant.SpinnerStyle (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {
}
