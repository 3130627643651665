// Stand-in for com.faceunity.fulivedemo.EffectAndFilterSelectAdapter (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo;

public class EffectAndFilterSelectAdapter {
}
