// Stand-in for me.iwf.photopicker.event.PhotoOnLongClickManager (no registry serves it), with the members the app calls.
package me.iwf.photopicker.event;

public class PhotoOnLongClickManager {
}
