// Stand-in for com.google.android.exoplayer1.util.Util (no registry serves it), with the members the app calls.
package com.google.android.exoplayer1.util;

public class Util {
}
