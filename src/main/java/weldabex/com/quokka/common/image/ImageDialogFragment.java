/*
 * Dialog fragment that shows an ImageGallery and lets the user attach one photo or one video.
 * setImages and setClickCallback must be called before the dialog is created, because
 * onCreateDialog hands their values to the gallery. A picked photo is handled on a single worker
 * thread, which writes a thumbnail and a compressed copy into cacheDir and then shows the image on
 * the UI thread. A picked video is looked up in the media store for its path and size. A frame is
 * saved as its cover, and the video is rejected if it is 50 MB or larger.
 */
package weldabex.com.quokka.common.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.hys.utils.DensityUtils;
import com.hys.utils.ImageUtils;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.MediaUtil;
import com.weldabex.common.util.TLListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.util.CompressPhotoUtil;
import weldabex.com.quokka.common.util.TLFileUtils;

/**
 * 功能描述：图片选择抽屉界面
 */
public class ImageDialogFragment extends DialogFragment {
	
	/**
	 * Request codes that onActivityResult uses to tell the photo result from the video result.
	 */
	public static final int REQUEST_IMAGE = 15;
	public static final int REQUEST_VIDEO = 16;
	ImageGallery gallery;
	private List<Image> images;
	private int maxCount;
	private ImageGallery.ButtonClickCallback clickCallback;
	
	String cacheDir;
	
	private ThreadPoolExecutor executor;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheDir = FileUtil.getFilesSubDir(QuokkaApp.getApp(), "weldabex/quokka/images").getAbsolutePath();
		
		// One thread with an unbounded queue, so photo selections are processed one at a time and
		// in order.
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
	}

	@Override
	public void onDestroy() {
		// shutdown lets queued tasks finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}
	
	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		gallery = new ImageGallery(getContext());
		gallery.setImages(images, maxCount);
		gallery.setButtonClickCallback(clickCallback);
		gallery.setOnOpenSelector(new ImageGallery.OnOpenSelector() {
			@Override
			public void onOpen() {
				PhotoPicker.builder().setShowCamera(false).setPhotoCount(1).setMediaType(1).setShowGif(true).setBurnOption(false).start(getContext(), ImageDialogFragment.this, REQUEST_IMAGE);
			}
			
			@Override
			public void onClose() {
				Intent intent = null;
				// One device brand, matched case-insensitively, gets ACTION_GET_CONTENT, while
				// every other brand uses ACTION_PICK. Both target external video content and
				// report back under REQUEST_VIDEO.
				if(Build.BRAND.toLowerCase().contains("meizu")) {
					intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				} else {
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				}

				startActivityForResult(intent, REQUEST_VIDEO);
			}
		});
		
		return gallery;
	}

	/**
	 * The values only reach the gallery when onCreateDialog runs, so later calls do not affect a
	 * dialog that already exists.
	 */
	public void setImages(List<Image> images, int maxCount) {
		this.images = images;
		this.maxCount = maxCount;
	}

	public void setClickCallback(ImageGallery.ButtonClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results are ignored for both request codes.
		if(resultCode != Activity.RESULT_OK || data == null) return;
		if(requestCode == REQUEST_IMAGE) {
			final ArrayList<String> selectedPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
			if(TLListUtils.isEmpty(selectedPaths)) return;
			
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The picker was limited to one photo, so only the first path is used.
					String selectedPath = selectedPaths.get(0);
					
					// The thumbnail is bounded by 100 dp in pixels. For example, at density 3 this
					// gives a 300 × 300 px bound.
					int size = DensityUtils.dp2px(QuokkaApp.getApp(), 100.0F);

					// 生成缩略图
					Bitmap thumb = ImageUtils.decodeBitmap(selectedPath, size, size);
					
					// 保存缩略图
					String imgPath = String.format(Locale.getDefault(), "%s%simg_%d_thumb.jpg", cacheDir, File.separator, System.currentTimeMillis());
					// The thumbnail is named with the current millis, for example
					// cacheDir/img_<millis>_thumb.jpg, so repeated picks do not collide.
					ImageUtils.saveBitmap(thumb, imgPath, Bitmap.CompressFormat.JPEG, true);

					// 压缩原图
					String oriImg = CompressPhotoUtil.compressPhoto(cacheDir, selectedPath);

					// The gallery fields are set from the worker thread, and only showImage is
					// posted to the UI thread.
					gallery.setImagePath(imgPath);
					gallery.setCaption(oriImg);
					
					Activity activity = getActivity();
					// If the fragment was detached while the task ran, the paths are stored but
					// nothing is shown.
					if(activity == null) return;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageDialogFragment.this.gallery.showImage();
						}
					});
				}
			});
		} else if(requestCode == REQUEST_VIDEO) {
			Uri uri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID};
			ContentResolver resolver = getContext().getContentResolver();
			Cursor cursor = resolver.query(uri, proj, null, null, null);
			// 将光标移至开头
			cursor.moveToFirst();
			// The file path is read from the DATA column of the first row returned for the picked
			// URI.
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// 根据索引值获取视频路径

			String video = cursor.getString(column_index);
			gallery.setCaption(video);
			File imgFile = TLFileUtils.getAppFile("weldabex/quokka/images", System.currentTimeMillis() + ".jpg");
			gallery.setImagePath(imgFile.getAbsolutePath());
			
			// The cover frame is written to an app file named <millis>.jpg, whose path the gallery
			// already holds.
			MediaUtil.saveVideoFrame(video, imgFile);

			// 限制上传视频的最大文件为50MB
	        long limit_size = 50 * 1024 * 1024;
	        // The size is read from the same cursor row before the cursor is closed.
	        long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
	        cursor.close();
	        // The limit is 50 × 1024 × 1024 = 52,428,800 bytes, and a size equal to it also counts
	        // as too large. In that case the path and caption are cleared, so no attachment
	        // remains.
	        if (videoSize >= limit_size) {
	            T.showToast(getContext(), R.string.joke_video_size_limit_tip);
	            gallery.setImagePath("");
	            gallery.setCaption("");
				return;
	        }
	        gallery.showVideo();
		}
	}
	
	/**
	 * Only hides the gallery's input. The dialog must already be created, because gallery is set
	 * in onCreateDialog.
	 */
	public void reset() {
		gallery.dismissInput();
	}
}
