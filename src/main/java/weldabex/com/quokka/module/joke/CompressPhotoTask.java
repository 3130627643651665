/*
 * Prepares a picked photo as a comment attachment. It saves a thumbnail of the first path in list,
 * compresses the original, and writes both paths into the fragment. It then posts
 * ShowAttachmentRunnable through runOnUiThread.
 */
package weldabex.com.quokka.module.joke;

import android.graphics.Bitmap;

import com.hys.utils.DensityUtils;
import com.hys.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.util.CompressPhotoUtil;

class CompressPhotoTask implements Runnable {

    final JokeDetailFragment fragment;
    final ArrayList list;

    CompressPhotoTask(JokeDetailFragment f, ArrayList l) {
        fragment = f;
        list = l;
    }

    @Override
    public void run() {
        // list must hold at least one String path; an empty list throws IndexOutOfBoundsException
        // here.
        String originPath = (String)list.get(0);

        int thumbSize = DensityUtils.dp2px(QuokkaApp.getAppContext(), 100f);
        Bitmap rawPhoto = ImageUtils.decodeScaledBitmap(originPath, thumbSize, thumbSize);
        // Produces imageDir + separator + img_<millis>_thumb.jpg, so each run writes a file with a
        // fresh timestamped name.
        String thumbPath = String.format(Locale.getDefault(),
                "%s%simg_%d_thumb.jpg",
                fragment.imageDir,
                File.separator,
                System.currentTimeMillis());

        ImageUtils.saveBitmap(rawPhoto, thumbPath, Bitmap.CompressFormat.JPEG, true);

        String compressedPhotoPath = CompressPhotoUtil.compressPhoto(
                fragment.imageDir,
                originPath);

        // Both fields are set before the runnable is posted, so showImageAttachment sees the new
        // paths.
        fragment.imagePath = thumbPath;
        fragment.videoPath = compressedPhotoPath;

        fragment.activity.runOnUiThread(new ShowAttachmentRunnable(this));
    }
}
