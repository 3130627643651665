// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls under the short names it uses. A plain stand-in renderer: it hands
// out texture names and draws nothing.
// The camera frame drawn into a clip of the screen (width and height as fractions); a(texture, matrix)
// draws it.
package com.faceunity.fulivedemo.gles;

public class CameraClipFrameRect {
    private final float widthRatio;
    private final float heightRatio;

    public CameraClipFrameRect(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public void a(int textureId, float[] texMatrix) {
    }
}
