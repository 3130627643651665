// Stand-in for FaceUnity's FULiveDemo helpers (sample code that no registry serves), with the members
// the app calls.
// FILTERS_NAME: the filter names.
package com.faceunity.fulivedemo;

public class EffectAndFilterSelectAdapter {
    public static final String[] FILTERS_NAME = {"nature", "delta", "electric", "slowlived", "tokyo", "warm"};
}
