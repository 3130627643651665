/*
 * Screen for composing a post of photos, plain text or a shared link, with an optional location.
 * Photos that are picked or captured go through MyRunnable on a worker thread. It writes a
 * thumbnail bounded by 100dp and a compressed copy into a cache directory, then on the main thread
 * swaps or inserts them into two parallel lists: displayPaths feeds the drag-sort grid, and
 * photoPaths is what gets previewed and published. Both lists end with a plus-icon entry that acts
 * as the add tile, and several steps assume it is last. submitPost checks the input, hands it to
 * PublishManager and closes the screen on success.
 */
package weldabex.com.quokka.module.publish;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.PixelsUtils;

import com.hys.utils.AppUtils;
import com.hys.utils.DensityUtils;
import com.hys.utils.ImageUtils;
import com.hys.utils.InitCacheFileUtils;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import weldabex.com.basic.location.TLLocationHelper;
import weldabex.com.basic.map.LocationChooseActivity;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.CompressPhotoUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.draggrid.DragCallback;
import weldabex.com.quokka.common.widgets.draggrid.DragSortGridView;
import weldabex.com.quokka.module.dynamic.TLPublishDialog;

/**
 * Implements the adapter's reorder callback, so the grid adapter calls onItemMoved and
 * onPhotosChanged here.
 */
public class PublishActivity extends TLParentActivity
	implements View.OnClickListener, TLPublishPhotoAdapter.IReorderItemCallback {

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({TYPE_IMAGES, TYPE_TEXT, TYPE_LINK})
	public @interface Type {

	}

	public static final int TYPE_IMAGES = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_LINK = 2;

	public static final String EXTRA_TYPE = "key_type";
	public static final String EXTRA_IMGS = "key_imgs";

	public static final String EXTRA_IMG = "key_img";
	public static final String EXTRA_TITLE = "key_title";
	public static final String EXTRA_LINK = "key_link";

	private static final String TAG = "PublishActivity";

	public static final int MAX_PHOTO_COUNT = 9;
	public static final int COLUMN_COUNT = 4;
	public static final String APP_PACKAGE = "weldabex.com.quokka";
	public static final String IMAGE_DIR_NAME = "images";

	/**
	 * The list travels as a string-array extra; initData reads it back, treats a missing list as
	 * empty and appends the plus-icon entry to it.
	 */
	public static void start4(final Context context, @Type final int type, final ArrayList<String> photoList) {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putStringArrayListExtra(EXTRA_IMGS, photoList);
		context.startActivity(intent);
	}

	/**
	 * The link argument is stored under EXTRA_IMG and later loaded as the link thumbnail, while
	 * url goes under EXTRA_LINK; submitPost reads all three back from the intent.
	 */
	public static void startLink(final Context context, @Type final int type, String title, String link, String url) {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_IMG, link);
		intent.putExtra(EXTRA_LINK, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	private static final int REQUEST_CODE = 1002;

	/**
	 * Created during activity construction on the main thread, so MyRunnable's posted block and
	 * message 1 both run on the main thread.
	 */
	private MyHandler handler = new MyHandler(this);
	Context appContext;

	private static class MyHandler extends Handler {

		/**
		 * Weak reference, so a pending message does not keep a finished activity in memory.
		 */
		private WeakReference<Activity> activityRef;

		public MyHandler(Activity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity activity = activityRef.get();
			switch (msg.what) {
				// Sent by MyRunnable after it has changed the lists, so the grid redraws with the
				// new thumbnails.
				case 1:
					if (activity != null) {
						((PublishActivity) activity).photoAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	static class MyRunnable implements Runnable {

		/**
		 * Resolved once when the class is first used; any path containing this text is the add
		 * tile and is skipped during processing.
		 */
		private static final String PLUS_ICON = QuokkaApp.getContext().getString(R.string.glide_plus_icon_string);

		/**
		 * In replace mode, entries of photos are located and overwritten; in append mode, new
		 * thumbnails go into displayList. In both modes originalPaths receives the compressed file
		 * paths.
		 */
		ArrayList<String> photos, originalPaths, displayList, sourcePaths;
		private String cacheDir;
		boolean append;

		Handler handler;

		public MyRunnable(ArrayList<String> photos, ArrayList<String> originalPaths, ArrayList<String> displayList, Handler requestHandler, boolean append) {
			this.photos = photos;
			// Snapshot copy, so the worker loop reads a stable list while the main thread may
			// still change photos.
			this.sourcePaths = new ArrayList<>(photos);
			this.originalPaths = originalPaths;
			this.displayList = displayList;
			this.handler = requestHandler;
			this.append = append;
			// directory for thumbnails and compressed photos
			cacheDir = FileUtil.getFilesSubDir(QuokkaApp.getContext(), "weldabex/quokka/images").getAbsolutePath();
		}

		@Override
		public void run() {
			// compress it then save it in cache directory
			ArrayList<String> sources = new ArrayList<>();
			ArrayList<String> thumbs = new ArrayList<>();
			ArrayList<String> compressed = new ArrayList<>();
			for (int i = 0; i < sourcePaths.size(); i++) {
				String originalPath = sourcePaths.get(i);
				if (TextUtil.isEmpty(originalPath) || originalPath.contains(PLUS_ICON) ) continue;

				Bitmap bitmap = ImageUtils.getBitmap(
						originalPath,
						DensityUtils.dp2px(QuokkaApp.getContext(), 100),
						DensityUtils.dp2px(QuokkaApp.getContext(), 100));

				// The thumbnail name comes from the current time in milliseconds, e.g.
				// img_<millis>_thumb.jpg inside cacheDir.
				String thumbPath = String.format(Locale.getDefault(),
						"%s%simg_%d_thumb.jpg", cacheDir, File.separator, System.currentTimeMillis());

				ImageUtils.save(bitmap,
						thumbPath,
						android.graphics.Bitmap.CompressFormat.JPEG, true);

				// The compressed copy, not the original path, is what ends up in originalPaths and
				// is published.
				String compressedPath = CompressPhotoUtil.compressPhoto(cacheDir, originalPath);
				sources.add(originalPath);
				thumbs.add(thumbPath);
				compressed.add(compressedPath);
			}

			// The list changes below run on the main thread. Message 1 then asks MyHandler to
			// refresh the grid there.
			handler.post(() -> {
				// Index of the last entry, the plus icon. Example: originalPaths [p1, plus] gives
				// start 1; two new photos are inserted at 1 and 2, giving [p1, c1, c2, plus].
				int start = originalPaths.size()-1;
				for (int i = 0; i < thumbs.size(); i++) {
					if (!append) {
						// Looked up by value, so an entry that was deleted while the worker ran
						// gives -1 and is skipped rather than overwriting the wrong slot.
						int index = photos.indexOf(sources.get(i));
						if (index < 0) continue;
						photos.set(index, thumbs.get(i));
						originalPaths.set(index, compressed.get(i));
					} else {
						// insert before the trailing plus icon
						displayList.add(start, thumbs.get(i));
						originalPaths.add(start, compressed.get(i));
						start ++;
					}
				}
				// Sent only after every list change, so the refresh sees the finished lists.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			});
		}
	}

	DragSortGridView photoGrid;
	ArrayList<String> photoPaths, displayPaths;
	TLPublishPhotoAdapter photoAdapter;
	EditText contentEdit;

	private TextView rightButton;
	private int publishType; //0:图片 1:文字 2:链接

	TextView bottomTip;
	private AlertDialog textLimitDialog;

	private TLPublishDialog publishDialog;
	private LinearLayout locationLayout;
	private TextView locationText;
	private ImageView locationIcon;
	private String locationInfo;

	/**
	 * Vertical threshold for the delete zone during a drag; a drag point at or below gridWidth -
	 * 10 counts as "drop to delete".
	 */
	int gridWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_images);
		initData();
		initTopBar();
		initLayoutByType();
	}

	private void initData() {
		// A missing type falls back to the photo layout.
		publishType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_IMAGES);
		photoPaths = getIntent().getStringArrayListExtra(EXTRA_IMGS);
		if (photoPaths == null) {
			photoPaths = new ArrayList<>();
		}
		appContext = this.getApplicationContext();
		// Screen height minus the value PixelsUtils.a returns for 50.
		gridWidth = TLWindowUtil.getScreenHeight(this) - PixelsUtils.a(this, 50);
		InitCacheFileUtils.initCacheFile(APP_PACKAGE, IMAGE_DIR_NAME);
		//获取 PhotoPicker 内部图片资源Id
		String iconPrefix = getString(R.string.glide_plus_icon_string);
		String packageName = AppUtils.getAppInfo(appContext).packageName;
		String resType = "drawable";
		String resId = "2131232251";
		// Built from the same prefix as PLUS_ICON, so every contains check on that prefix
		// recognises this entry as the add tile.
		String photoPickerIcon = iconPrefix + packageName + "/" + resType + "/" + resId;
		//photoPaths是原始路径，不能用于显示。displayPath是压缩后的缩略图，用于GridView的Adapter载入显示
		displayPaths = new ArrayList<>();
		// The add tile is appended last to both lists, which keeps the two lists index-aligned
		// from the start.
		photoPaths.add(photoPickerIcon);
		displayPaths.addAll(photoPaths);

		// Replace mode with displayPaths as both the searched list and the display list: each real
		// entry in displayPaths becomes its thumbnail, and the same index in photoPaths becomes
		// the compressed path. The adapter below exists before that update runs, because the
		// posted block waits until onCreate has finished on the main thread.
		new Thread(new MyRunnable(displayPaths, photoPaths, displayPaths, handler, false)).start();
		photoAdapter = new TLPublishPhotoAdapter(PublishActivity.this, displayPaths);
		photoAdapter.setReorderItemCallback(this);
	}

	private void initTopBar() {
		TLAppTopBar topbar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
		topbar.setBackgroundColor(ContextCompat.getColor(this, R.color.cl_2c2c2c));
		topbar.setLeftImageHide(true);
		topbar.setLeftText(getString(R.string.cancel));
		TextView tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tvLeft.getPaint().setFakeBoldText(true);
		tvLeft.setTextColor(ContextCompat.getColor(this, R.color.v3_white));
		topbar.setRightImageHide(true);
		// Both this hook and the click listener on rightButton below lead to submitPost.
		topbar.setRightTextClickListener(this::onPublishClick);
		topbar.setTitle(null);

		rightButton = (TextView) findViewById(R.id.tv_right);
		rightButton.getPaint().setFakeBoldText(true);
		topbar.setRightText(R.string.dynamic_publish);
		rightButton.setTextColor(ContextCompat.getColor(this, R.color.v3_primary_2));
		rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		rightButton.setOnClickListener(this);

		bottomTip = (TextView) findViewById(R.id.tv_bottom);
		contentEdit = (EditText) findViewById(R.id.et_content);
		// Re-evaluates the publish button colour after each edit, since an empty text with no
		// photos makes the button look disabled.
		contentEdit.addTextChangedListener(new TLSimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				updatePublishButton();
			}
		});
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		locationIcon = (ImageView) findViewById(R.id.iv_location);
		locationText = (TextView) findViewById(R.id.tv_location);
		locationLayout.setOnClickListener(this);
		initPhotoGrid();
	}

	private void onPublishClick(View view) {
		submitPost();
	}

	private void initPhotoGrid() {
		photoGrid = (DragSortGridView) findViewById(R.id.drag_sort_grid_view);
		photoGrid.setDragCallback(new DragCallback() {
			@Override
			public void onDragBegin() {
				//开始拖拽
				ViewUtil.hideKeyboard(appContext, contentEdit);
				photoGrid.postDelayed(new Runnable() {
					@Override
					public void run() {
						bottomTip.setVisibility(View.VISIBLE);
					}
				}, 50);
			}

			@Override
			public void onDragMove(float x, float y) {
				// Example: with gridWidth 1770, a drag point at y = 1765 gives 1765 - 1770 = -5 >=
				// -10, so the tip switches to the "release to delete" text and the darker red.
				boolean fire = (y - gridWidth) >= -10;
				if (fire) {
					bottomTip.setBackgroundResource(R.color.holo_red_dark);
					bottomTip.setText(getResources().getString(R.string.post_delete_tv_s));
				} else {
					bottomTip.setText(getResources().getString(R.string.post_delete_tv_d));
					bottomTip.setBackgroundResource(R.color.holo_red_light);
				}
			}

			@Override
			public void onDragEnd(float x, float y, int position) {
				//结束拖拽
				bottomTip.setVisibility(View.GONE);
				boolean fire = (y - gridWidth) >= -10;
				if (fire) {
					// The same index is removed from both lists so they stay aligned position by
					// position.
					photoPaths.remove(position);
					displayPaths.remove(position);
				}
				photoAdapter.notifyDataSetChanged();
			}
		});

		photoGrid.setOnItemClickListener(this::onPhotoItemClick);

		photoGrid.setAdapter(photoAdapter);
	}

	private void onPhotoItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Looks in photoPaths, so the preview shows the compressed copies while the grid shows
		// thumbnails.
		String imgPath = photoPaths.get(position);
		if (imgPath.contains(getString(R.string.glide_plus_icon_string))) {
			// 点击添加
			showPublishDialog();
		} else {
			//点击预览大图
			ArrayList<String> paths = new ArrayList<String>();
			paths.addAll(photoPaths);
			// The add tile is dropped from the preview list; because it is last, every index
			// before it still matches the grid position passed as the current item.
			if (paths.get(paths.size() - 1).contains(getString(R.string.glide_plus_icon_string))) {
				paths.remove(paths.size() - 1);
			}
			PhotoPreview.builder()
					.setPhotos(paths)
					.setCurrentItem(position)
					.setShowDeleteButton(true)
					.setShowToolbar(true)
					.start(PublishActivity.this);
		}
	}

	private void initLayoutByType() {
		if (publishType == TYPE_TEXT) {
			photoGrid.setVisibility(View.GONE);
			// Text and link posts hide the grid, give the editor this fixed height and push
			// ll_content down by the same amount, so the content sits just below the editor.
			int h = PixelsUtils.a(this, 124);
			ViewGroup.LayoutParams lp = contentEdit.getLayoutParams();
			lp.height = h;
			contentEdit.setLayoutParams(lp);
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ll.getLayoutParams();
			lp2.topMargin = h;
			ll.setLayoutParams(lp2);
		} else if (publishType == TYPE_LINK) {
			findViewById(R.id.publish_item_link).setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
			int h = PixelsUtils.a(this, 124);
			ViewGroup.LayoutParams lp = contentEdit.getLayoutParams();
			lp.height = h;
			contentEdit.setLayoutParams(lp);
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_content);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ll.getLayoutParams();
			lp2.topMargin = h;
			ll.setLayoutParams(lp2);
			ImageView iv = (ImageView) findViewById(R.id.iv_link);
			TextView tv = (TextView) findViewById(R.id.tv_link);
			tv.setText(getIntent().getStringExtra(EXTRA_TITLE));
			TLImageShowUtil.loadImageWithFallback(getIntent().getStringExtra(EXTRA_IMG), iv, R.drawable.msg_icon_link, R.drawable.msg_icon_link, null);
		} else {
			photoGrid.setVisibility(View.VISIBLE);
		}
		// Pre-fills the location with the helper's current name; an empty name shows the default
		// prompt instead.
		String select_address_info = TLLocationHelper.getLocationName();
		setLocation(select_address_info);
	}

	@Override
	public void onItemMoved(int fromPosition, int toPosition) {
		// Bubbles the item one step at a time. Example: [a, b, c, d] with a move from 0 to 2 goes
		// [b, a, c, d] then [b, c, a, d]; the final set writes a back at index 2. Only photoPaths
		// is reordered here.
		String str = photoPaths.get(fromPosition);
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(photoPaths, i, i + 1);
			}
		} else if (fromPosition > toPosition) {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(photoPaths, i, i - 1);
			}
		}
		photoPaths.set(toPosition, str);
	}

	@Override
	public void onPhotosChanged(List<String> photos) {
		updatePublishButton();
	}

	public void updatePublishButton() {
		// A size of 1 or less means only the add tile is left, so with empty text there is nothing
		// to publish.
		if (TextUtil.isEmpty(contentEdit.getText()) && TLListUtils.size(photoPaths) <= 1) {
			rightButton.setTextColor(ContextCompat.getColor(this, R.color.instead_top_bar_right_unable));
		} else {
			rightButton.setTextColor(ContextCompat.getColor(this, R.color.instead_top_bar_right));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result or one without data leaves every list unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}

		// Gallery result: the new photos are processed in append mode and inserted before the add
		// tile.
		if (requestCode == 233) {
			ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			Thread s = new Thread(new MyRunnable(
					photos,
					photoPaths,
					displayPaths, handler, true), "PublishDealPhoto");
			s.start();
		} else if (requestCode == 666) {
			// Preview result: the returned list holds the remaining photos without the add tile,
			// so the tile is re-appended before the sizes are compared.
			ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			int currentCount = photoPaths.size();
			String plusIcon = photoPaths.get(currentCount - 1);
			if (plusIcon.contains(getString(R.string.glide_plus_icon_string))) {
				photos.add(plusIcon);
			}

			// Only a change in count triggers a rebuild. Both lists are reset to the returned
			// paths and reprocessed in replace mode, which regenerates thumbnails for
			// displayPaths.
			if (TLListUtils.size(photos) != currentCount) {
				// 如果照片被删除了
				photoPaths.clear();
				displayPaths.clear();

				photoPaths.addAll(photos);
				displayPaths.addAll(photos);
				new Thread(new MyRunnable(
						displayPaths,
						photoPaths,
						displayPaths, handler, false)).start();
			}
		} else if (requestCode == 33) {
			// The chosen location text replaces the current one; an empty result resets the
			// prompt.
			String info = data.getStringExtra("location_info");
			setLocation(info);
		} else if (requestCode == 101) {
			//拍照返回
			String imgPath = data.getStringExtra("CAMEAR_PATH");
			// Camera result: a single path is processed in append mode like a gallery pick, and an
			// empty path is ignored.
			if (TextUtil.isEmpty(imgPath)) {
				return;
			}
			ArrayList<String> list = new ArrayList<>();
			list.add(imgPath);
			Thread s = new Thread(new MyRunnable(
					list,
					photoPaths,
					displayPaths, handler, true), "PublishDealPhoto");
			s.start();
		}

	}

	/**
	 * locationInfo is what submitPost sends; the icon's selected state marks whether one is set.
	 */
	private void setLocation(String info) {
		this.locationInfo = info;
		if (TextUtil.isEmpty(info)) {
			locationIcon.setSelected(false);
			locationText.setText(R.string.publish_location);
		} else {
			locationIcon.setSelected(true);
			locationText.setText(info);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				onBackPressed();
				break;
			case R.id.tv_right:
				submitPost();
				break;
			case R.id.ll_location:
				// Returns until fine-location permission is granted, so the chooser only opens
				// after the user has allowed it.
				boolean granted = PermissionUtil.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, true);
				if (!granted) {
					return;
				}
				LocationChooseActivity.start(this, locationInfo);
				break;
		}
	}

	private void submitPost() {
		String content = contentEdit.getText().toString().trim();
		// The limit is checked on the trimmed text, so leading and trailing spaces do not count
		// toward the 2000 characters.
		if(content.length() > 2000){
			showTextLimitDialog();
			return;
		}
		// Drops the last entry, the add tile. subList returns a view backed by photoPaths rather
		// than a copy.
		List<String> photos = photoPaths.subList(0, photoPaths.size() - 1); // get real photos
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String img = getIntent().getStringExtra(EXTRA_IMG);
		String url = getIntent().getStringExtra(EXTRA_LINK);
		if (publishType == TYPE_LINK) {
			// A false result from isTitleAndLinkEmpty shows the warning; other types are checked
			// with isContentValid on the text and real photos instead.
			if (!PublishManager.getInstance().isTitleAndLinkEmpty(title,url)) {
				showWarnDialog(getString(R.string.dynamic_publish_not_null));
				return;
			}
		}else if (!PublishManager.getInstance().isContentValid(content, photos)) {
			showWarnDialog(getString(R.string.dynamic_publish_not_null));
			return;
		}

		// Loading stays visible until one of the callbacks below hides it.
		showLoading(true);
		if(publishType == TYPE_LINK){
			PublishManager.getInstance().publishLink(content,title, img, url, locationInfo, new PublishManager.PublishSaveCallback() {
				@Override
				public void onSaveSucceeded(long itemId) {
					hideLoading();
					finish();
				}

				@Override
				public void onSaveFailed2(int errorCode, String error) {
					hideLoading();
				}
			});
		}else {
			PublishManager.getInstance().publishText(content, photos, locationInfo, new PublishManager.PublishSaveCallback() {
				@Override
				public void onSaveSucceeded(long itemId) {
					hideLoading();
					finish();
				}

				// On failure only the loading indicator is hidden, so the draft stays on screen
				// for another try.
				@Override
				public void onSaveFailed2(int errorCode, String error) {
					hideLoading();
				}
			});
		}
	}

	private void showTextLimitDialog() {
		// Built on first use and reused on later calls.
		if(textLimitDialog == null)
			textLimitDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.dynamic_post_text_limit))
				.setPositiveButton(getString(R.string.dynamic_post_text_limit_pos), null)
				.setCancelable(true)
				.create();
		textLimitDialog .show();
	}

	private TLCommonDialog warnDialog;
	/**
	 * Built once with the text of the first call and reused afterwards; both callers in this class
	 * pass the same string.
	 */
	private void showWarnDialog(String title) {
		if(warnDialog == null)
			warnDialog = new TLCommonDialog.Builder(this)
				.setTitleVisible(false)
				.setContent(title)
				.setPositiveText(getString(R.string.info_sure))
				.setNegativeText(getString(R.string.cancel))
				.setCancelable(true)
			.build();
		warnDialog .show();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private TLCommonDialog exitDialog;

	/**
	 * Back always goes through this dialog; the screen closes only on the positive button, and
	 * cancel keeps the draft.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new TLCommonDialog.Builder(this)
					.setTitleVisible(false)
					.setContent(getString(R.string.publish_exit_tip))
					.setPositiveText(getString(R.string.publish_exit))
					.setNegativeText(getString(R.string.cancel))
					.setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
						@Override
						public void onPositiveClick() {
							finish();
						}
					})
					.setCancelable(true)
					.build();
		}
		exitDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending update posted by MyRunnable and any refresh message once the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void showPublishDialog() {
		if (publishDialog == null) {
			publishDialog = new TLPublishDialog(this);
			publishDialog.hideItem(2);
			publishDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 opens the camera with request code 101; other items open the gallery
					// with request code 233, and both are handled in onActivityResult.
					if (which == 0) {
						PhotoPicker.builder()
								.setOpenCamera(true)
								.setCrop(false)
								.start(PublishActivity.this, 101);
					} else {
						// photoPaths.size() includes the add tile, hence the +1. Example: 3 photos
						// plus the tile gives size 4, so 9 - 4 + 1 = 6 more may be picked.
						PhotoPicker.builder()
								.setShowCamera(false)
								.setPhotoCount(MAX_PHOTO_COUNT - photoPaths.size() + 1)
								.setMediaType(1)
								.setBurnOption(false)
								.start(PublishActivity.this, 233);
					}
				}
			});
			publishDialog.setCanceledOnTouchOutside(true);
		}
		publishDialog.show();
	}

}
