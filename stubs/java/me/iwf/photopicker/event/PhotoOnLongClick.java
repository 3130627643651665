// Stand-in for donglua PhotoPicker (a customised build whose builder the app calls by short names; no
// registry serves it).
package me.iwf.photopicker.event;

/** The result of a long-press action on a previewed photo: its type (the item chosen) and result. */
public interface PhotoOnLongClick {
    void a(int type, String result);
}
