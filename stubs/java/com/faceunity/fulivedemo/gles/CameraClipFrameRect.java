// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls. A plain stand-in renderer: it hands out texture names and draws
// nothing.
// The camera frame drawn into a clip of the screen (width and height as fractions); drawFrame(texture,
// matrix) draws it.
package com.faceunity.fulivedemo.gles;

public class CameraClipFrameRect {
    private final float widthRatio;
    private final float heightRatio;

    public CameraClipFrameRect(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public void drawFrame(int textureId, float[] texMatrix) {
    }
}
