// Stand-in for com.faceunity.fulivedemo.gles.LandmarksPoints (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo.gles;

public class LandmarksPoints {
}
