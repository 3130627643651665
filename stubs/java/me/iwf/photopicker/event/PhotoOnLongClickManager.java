// Stand-in for donglua PhotoPicker (a customised build; no registry serves it); the members the
// customisation alone has and no caller names keep the app's short names.
// getInstance() gives the manager; setOnLongClickListener sets who hears a long press on a previewed
// photo (the view, its position and URL), a(PhotoOnLongClick) who hears the chosen action.
package me.iwf.photopicker.event;

import android.view.View;

public class PhotoOnLongClickManager {

    public interface OnPhotoLongClickListener {
        void a(View view, int position, String url);
    }

    private static final PhotoOnLongClickManager INSTANCE = new PhotoOnLongClickManager();
    private OnPhotoLongClickListener longClickListener;
    private PhotoOnLongClick resultListener;

    public static PhotoOnLongClickManager getInstance() {
        return INSTANCE;
    }

    public void setOnLongClickListener(OnPhotoLongClickListener listener) {
        longClickListener = listener;
    }

    public void a(PhotoOnLongClick listener) {
        resultListener = listener;
    }

    public OnPhotoLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public PhotoOnLongClick getResultListener() {
        return resultListener;
    }
}
