// Stand-in for donglua PhotoPicker (a customised build; no registry serves it); the member only the
// customisation has keeps the app's short name.
package me.iwf.photopicker.event;

/** The result of a long-press action on a previewed photo: its type (the item chosen) and result. */
public interface PhotoOnLongClick {
    void a(int type, String result);
}
