// Stand-in for GalleryFinal (a customised build; no registry serves it). The members only the
// customisation has keep the app's short names.
// openGallerySingle(requestCode, callback) opens the gallery (PhotoSelectActivity: the system's image
// picker), then the clip screen; the clipped picture comes back through
// OnHanlderResultCallback.a(int, Bitmap, String).
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        /** The picked photos, and the original image path when they were clipped. */
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList, String clipOriImgPath);

        /** The clipped picture, and the path of the image it was clipped from. */
        void a(int requestCode, Bitmap bitmap, String clipOriImgPath);

        void a(int requestCode, int errorCode, String errorMsg);

        /** Failure. */
        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static OnHanlderResultCallback callback;

    private GalleryFinal() {
    }

    /** Sets the callback that the next result goes to. */
    public static void a(OnHanlderResultCallback resultCallback) {
        callback = resultCallback;
    }

    /** Opens the gallery to pick one photo, which is then clipped. */
    public static void openGallerySingle(int requestCode, OnHanlderResultCallback resultCallback) {
        callback = resultCallback;
        Context context = currentApplication();
        if (context == null) {
            if (resultCallback != null) {
                resultCallback.onHanlderFailure(requestCode, "no context");
            }
            return;
        }
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.EXTRA_REQUEST_CODE, requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static OnHanlderResultCallback getCallback() {
        return callback;
    }

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
