// Stand-in for com.google.android.flexbox.FlexboxLayout (no registry serves it), with the members the app calls.
package com.google.android.flexbox;

public class FlexboxLayout {
}
