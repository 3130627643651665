// Stand-in for com.shizhefei.view.largeimage.LargeImageView (no registry serves it), with the members the app calls.
package com.shizhefei.view.largeimage;

public class LargeImageView {
}
