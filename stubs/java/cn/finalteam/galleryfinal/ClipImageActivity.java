// Stand-in for GalleryFinal (a customised build; no registry serves it). The members only the
// customisation has keep the app's short names.
// The clip screen: clips the largest centred square from the image (the frame a user accepts without
// moving it), saves it beside the original and hands it to the callback set in GalleryFinal.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

public class ClipImageActivity extends Activity {

    private static final String EXTRA_PATH = "galleryfinal.clip_path";

    public static void a(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(PhotoSelectActivity.EXTRA_REQUEST_CODE, requestCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        int requestCode = getIntent().getIntExtra(PhotoSelectActivity.EXTRA_REQUEST_CODE, 0);
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (callback != null) {
            if (source == null) {
                callback.onHanlderFailure(requestCode, "cannot decode " + path);
            } else {
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                File out = new File(new File(path).getParentFile(), "clip_" + new File(path).getName());
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    clipped.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                } catch (Exception ignored) {
                    // the clipped bitmap is handed over even if it could not be kept on disk
                }
                callback.a(requestCode, clipped, path);
            }
        }
        finish();
    }
}
