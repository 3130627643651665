// Stand-in for FaceUnity's FULiveDemo GL helpers (Grafika-derived sample code that no registry serves),
// with the members the app calls. A plain stand-in renderer: it hands out texture names and draws
// nothing.
package com.faceunity.fulivedemo.gles;

public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_EXT_FILT
    }

    private final ProgramType programType;

    public Texture2dProgram(ProgramType programType) {
        this.programType = programType;
    }

    public ProgramType getProgramType() {
        return programType;
    }
}
