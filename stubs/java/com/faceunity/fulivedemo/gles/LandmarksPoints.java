// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls. A plain stand-in renderer: it hands out texture names and draws
// nothing.
// refresh(landmarks, w, h, ...) takes the face points, draw() draws them.
package com.faceunity.fulivedemo.gles;

public class LandmarksPoints {
    private float[] points = new float[0];

    public void refresh(float[] landmarks, int width, int height, float offsetX, float scale, boolean mirror) {
        points = landmarks == null ? new float[0] : landmarks.clone();
    }

    public void draw() {
    }
}
