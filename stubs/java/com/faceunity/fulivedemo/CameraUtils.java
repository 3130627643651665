// Stand-in for com.faceunity.fulivedemo.CameraUtils (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo;

public class CameraUtils {
}
