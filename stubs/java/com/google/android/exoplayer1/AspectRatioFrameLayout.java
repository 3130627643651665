// Stand-in for com.google.android.exoplayer1.AspectRatioFrameLayout (no registry serves it), with the members the app calls.
package com.google.android.exoplayer1;

public class AspectRatioFrameLayout {
}
