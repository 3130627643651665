// Stand-in for donglua PhotoPicker (a customised build whose builder the app calls by short names; no
// registry serves it).
// a() / builder() start a builder: a(paths), a(int) the photo shown first, b(boolean) show a delete
// button, a(boolean) show the top bar, b(items) long-press menu items, a(activity) opens the preview
// (PhotoPagerActivity) under request code 666. Its result carries SELECTED_PHOTOS: the photos left.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreview {

    public static final int REQUEST_CODE = 666;
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT = "current_item";
    static final String EXTRA_SHOW_DELETE = "show_delete";
    static final String EXTRA_LONG_CLICK_ITEMS = "long_click_items";

    private PhotoPreview() {
    }

    public static PhotoPreviewBuilder a() {
        return new PhotoPreviewBuilder();
    }

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int current;
        private boolean showDelete = true;
        private boolean showToolbar = true;
        private ArrayList<String> longClickItems = new ArrayList<>();

        public PhotoPreviewBuilder a(ArrayList<String> photos) { this.photos = photos; return this; }
        public PhotoPreviewBuilder a(int current) { this.current = current; return this; }
        public PhotoPreviewBuilder b(boolean showDelete) { this.showDelete = showDelete; return this; }
        public PhotoPreviewBuilder a(boolean showToolbar) { this.showToolbar = showToolbar; return this; }
        public PhotoPreviewBuilder b(ArrayList<String> items) { this.longClickItems = items; return this; }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT, current);
            intent.putExtra(EXTRA_SHOW_DELETE, showDelete);
            intent.putStringArrayListExtra(EXTRA_LONG_CLICK_ITEMS, longClickItems);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
