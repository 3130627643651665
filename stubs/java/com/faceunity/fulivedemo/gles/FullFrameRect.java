// Stand-in for com.faceunity.fulivedemo.gles.FullFrameRect (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo.gles;

public class FullFrameRect {
}
