// Stand-in for donglua PhotoPicker (a customised build whose builder the app calls by short names; no
// registry serves it).
// a() / builder() start a builder: a(int) how many photos, b(boolean) show a camera tile, b(int)
// grid columns, c(int) kind of media, a(boolean) show GIFs, c(boolean) preview on tap,
// f(boolean) original-size option, g(boolean) burn-after-reading option, d(boolean) take a photo
// with the camera instead, e(boolean) crop it; a(activity, code) / a(context, fragment, code) open
// the picker (PhotoPickerActivity). The result carries SELECTED_PHOTOS (paths) or CAMEAR_PATH.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_CAMERA_PATH = "CAMEAR_PATH";
    public static final String KEY_PREVIEW_DESTROY = "PREVIEW_DESTORY";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_OPEN_CAMERA = "OPEN_CAMERA";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder a() {
        return new PhotoPickerBuilder();
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int maxCount = 9;
        private boolean showCamera = true;
        private int columns = 3;
        private int mediaType;
        private boolean showGif;
        private boolean previewEnabled = true;
        private boolean originalOption;
        private boolean burnOption;
        private boolean openCamera;
        private boolean crop;

        public PhotoPickerBuilder a(int maxCount) { this.maxCount = maxCount; return this; }
        public PhotoPickerBuilder b(boolean showCamera) { this.showCamera = showCamera; return this; }
        public PhotoPickerBuilder b(int columns) { this.columns = columns; return this; }
        public PhotoPickerBuilder c(int mediaType) { this.mediaType = mediaType; return this; }
        public PhotoPickerBuilder a(boolean showGif) { this.showGif = showGif; return this; }
        public PhotoPickerBuilder c(boolean previewEnabled) { this.previewEnabled = previewEnabled; return this; }
        public PhotoPickerBuilder f(boolean originalOption) { this.originalOption = originalOption; return this; }
        public PhotoPickerBuilder g(boolean burnOption) { this.burnOption = burnOption; return this; }
        public PhotoPickerBuilder d(boolean openCamera) { this.openCamera = openCamera; return this; }
        public PhotoPickerBuilder e(boolean crop) { this.crop = crop; return this; }

        Intent intent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            intent.putExtra(EXTRA_OPEN_CAMERA, openCamera);
            return intent;
        }

        public void a(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void a(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(context), requestCode);
        }
    }
}
