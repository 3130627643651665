/*
 * Grabs one frame of a video and writes it to a file as a JPEG at quality 80; one static method
 * runs the whole path, from opening the source to releasing the retriever.
 */
package com.weldabex.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MediaUtil {

	private MediaUtil() {
	}

	public static void saveVideoFrame(String videoPath, File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(videoPath);
		// With no time argument the retriever picks the frame itself, and null comes back when no
		// frame can be decoded.
		Bitmap bitmap = retriever.getFrameAtTime();

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// A video the retriever takes no frame from leaves the file empty.
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
