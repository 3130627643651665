// Stand-in for jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation (no registry serves it), with the members the app calls.
package jp.wasabeef.glide.transformations.gpu;

public class PixelationFilterTransformation {
}
