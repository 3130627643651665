// Stand-in for com.faceunity.fulivedemo.gles.Texture2dProgram (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo.gles;

public class Texture2dProgram {
}
