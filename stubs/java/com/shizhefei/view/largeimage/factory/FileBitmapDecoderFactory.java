// Stand-in for com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory (no registry serves it), with the members the app calls.
package com.shizhefei.view.largeimage.factory;

public class FileBitmapDecoderFactory {
}
