// Stand-in for me.iwf.photopicker.PhotoPreview (no registry serves it), with the members the app calls.
package me.iwf.photopicker;

public class PhotoPreview {
}
