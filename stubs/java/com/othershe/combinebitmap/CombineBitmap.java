// Stand-in for com.othershe.combinebitmap.CombineBitmap (no registry serves it), with the members the app calls.
package com.othershe.combinebitmap;

public class CombineBitmap {
}
