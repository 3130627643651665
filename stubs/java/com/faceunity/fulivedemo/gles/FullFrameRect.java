// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls. A plain stand-in renderer: it hands out texture names and draws
// nothing.
// createTextureObject() makes a texture, drawFrame(texture, matrix) draws it full frame,
// release(doEglCleanup) releases.
package com.faceunity.fulivedemo.gles;

import java.util.concurrent.atomic.AtomicInteger;

public class FullFrameRect {

    static final AtomicInteger NEXT_TEXTURE = new AtomicInteger(1);
    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public int createTextureObject() {
        return NEXT_TEXTURE.getAndIncrement();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
    }

    public void release(boolean doEglCleanup) {
        program = null;
    }
}
