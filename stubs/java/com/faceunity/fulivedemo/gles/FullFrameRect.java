// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls under the short names it uses. A plain stand-in renderer: it hands
// out texture names and draws nothing.
// b() makes a texture, a(texture, matrix) draws it full frame, a(doEglCleanup) releases.
package com.faceunity.fulivedemo.gles;

import java.util.concurrent.atomic.AtomicInteger;

public class FullFrameRect {

    static final AtomicInteger NEXT_TEXTURE = new AtomicInteger(1);
    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
    }

    public int b() {
        return NEXT_TEXTURE.getAndIncrement();
    }

    public void a(int textureId, float[] texMatrix) {
    }

    public void a(boolean doEglCleanup) {
        program = null;
    }
}
