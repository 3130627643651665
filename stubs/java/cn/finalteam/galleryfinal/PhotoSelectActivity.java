// Stand-in for GalleryFinal (a customised build; no registry serves it). The members only the
// customisation has keep the app's short names.
// The gallery: hands over to the system's image picker, copies the picked image into the cache and
// opens the clip screen with it.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoSelectActivity extends Activity {

    static final String EXTRA_REQUEST_CODE = "galleryfinal.request_code";
    private static final int PICK = 1;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        if (code == PICK && resultCode == RESULT_OK && uri != null) {
            File file = new File(getCacheDir(), "galleryfinal_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (in != null && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                ClipImageActivity.a(this, file.getPath(), requestCode);
            } catch (Exception e) {
                GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.getCallback();
                if (callback != null) {
                    callback.onHanlderFailure(requestCode, String.valueOf(e.getMessage()));
                }
            }
        }
        finish();
    }
}
