// Stand-in for me.iwf.photopicker.event.PhotoOnLongClick (no registry serves it), with the members the app calls.
package me.iwf.photopicker.event;

public interface PhotoOnLongClick {
}
