// Stand-in for jp.wasabeef.glide.transformations.ColorFilterTransformation (no registry serves it), with the members the app calls.
package jp.wasabeef.glide.transformations;

public class ColorFilterTransformation {
}
