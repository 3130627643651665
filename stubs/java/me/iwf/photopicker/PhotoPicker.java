// Stand-in for me.iwf.photopicker.PhotoPicker (no registry serves it), with the members the app calls.
package me.iwf.photopicker;

public class PhotoPicker {
}
