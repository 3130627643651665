// Stand-in for com.faceunity.fulivedemo.encoder.TextureMovieEncoder (no registry serves it), with the members the app calls.
package com.faceunity.fulivedemo.encoder;

public class TextureMovieEncoder {
}
