// Stand-in for FaceUnity's FULiveDemo helpers (sample code that no registry serves), with the members
// the app calls under the short names it uses.
// b: the filter names.
package com.faceunity.fulivedemo;

public class EffectAndFilterSelectAdapter {
    public static final String[] b = {"nature", "delta", "electric", "slowlived", "tokyo", "warm"};
}
