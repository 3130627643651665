// Stand-in for donglua PhotoPicker (a customised build; no registry serves it).
// builder() starts a builder: setPhotos, setCurrentItem (the photo shown first), setShowDeleteButton,
// setShowToolbar, setLongClickItems (long-press menu items); start(activity) opens the preview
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

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int current;
        private boolean showDelete = true;
        private boolean showToolbar = true;
        private ArrayList<String> longClickItems = new ArrayList<>();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) { this.photos = photos; return this; }
        public PhotoPreviewBuilder setCurrentItem(int current) { this.current = current; return this; }
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDelete) { this.showDelete = showDelete; return this; }
        public PhotoPreviewBuilder setShowToolbar(boolean showToolbar) { this.showToolbar = showToolbar; return this; }
        public PhotoPreviewBuilder setLongClickItems(ArrayList<String> items) { this.longClickItems = items; return this; }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT, current);
            intent.putExtra(EXTRA_SHOW_DELETE, showDelete);
            intent.putStringArrayListExtra(EXTRA_LONG_CLICK_ITEMS, longClickItems);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
