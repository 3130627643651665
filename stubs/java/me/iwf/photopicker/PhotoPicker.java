// Stand-in for donglua PhotoPicker (a customised build; no registry serves it).
// builder() starts a builder: setPhotoCount, setShowCamera, setGridColumnCount, setMediaType (kind of
// media), setShowGif, setPreviewEnabled, setOriginalOption (original-size option), setBurnOption
// (burn-after-reading option), setOpenCamera (take a photo with the camera instead), setCrop;
// start(activity, code) / start(context, fragment, code) open the picker (PhotoPickerActivity).
// The result carries SELECTED_PHOTOS (paths) with PREVIEW_DESTORY (the burn-after-reading option it
// was opened with), or CAMEAR_PATH.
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
    static final String EXTRA_BURN_OPTION = "BURN_OPTION";

    private PhotoPicker() {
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

        public PhotoPickerBuilder setPhotoCount(int maxCount) { this.maxCount = maxCount; return this; }
        public PhotoPickerBuilder setShowCamera(boolean showCamera) { this.showCamera = showCamera; return this; }
        public PhotoPickerBuilder setGridColumnCount(int columns) { this.columns = columns; return this; }
        public PhotoPickerBuilder setMediaType(int mediaType) { this.mediaType = mediaType; return this; }
        public PhotoPickerBuilder setShowGif(boolean showGif) { this.showGif = showGif; return this; }
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) { this.previewEnabled = previewEnabled; return this; }
        public PhotoPickerBuilder setOriginalOption(boolean originalOption) { this.originalOption = originalOption; return this; }
        public PhotoPickerBuilder setBurnOption(boolean burnOption) { this.burnOption = burnOption; return this; }
        public PhotoPickerBuilder setOpenCamera(boolean openCamera) { this.openCamera = openCamera; return this; }
        public PhotoPickerBuilder setCrop(boolean crop) { this.crop = crop; return this; }

        Intent intent(Context context) {
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            intent.putExtra(EXTRA_OPEN_CAMERA, openCamera);
            intent.putExtra(EXTRA_BURN_OPTION, burnOption);
            return intent;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(context), requestCode);
        }
    }
}
