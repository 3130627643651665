// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation (no registry serves it), with the members the app calls.
package jp.wasabeef.glide.transformations;

public class BlurTransformation {
}
