// Stand-in for com.scwang.smartrefresh.layout.internal.ProgressDrawable (no registry serves it), with the members the app calls.
package com.scwang.smartrefresh.layout.internal;

public class ProgressDrawable {
}
