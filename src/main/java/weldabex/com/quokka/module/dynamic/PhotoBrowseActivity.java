/*
 * Shows a full-screen, swipeable gallery of the photos described by the PhotoBrowseInfo in the
 * launch intent, with a dot indicator that follows the current page. The static launchers put the
 * caller's transition drawable in a static field. The pager adapter paints that drawable once onto
 * the starting page, and onPause clears it. One GalleryPhotoView per photo is built before the
 * pager is set up, and the adapter reuses these views for its pages. Tapping a photo plays an exit
 * animation toward that photo's recorded rect before the activity closes. Long-pressing opens a
 * dialog whose save option either copies a local file or downloads a remote one into the app's
 * image directory.
 */
package weldabex.com.quokka.module.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.circle.widget.DotIndicator;
import weldabex.com.quokka.common.circle.widget.GalleryPhotoView;
import weldabex.com.quokka.common.circle.widget.HackyViewPager;
import weldabex.com.quokka.common.model.PhotoBrowseInfo;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.okhttp.DownloadManager;
import weldabex.com.quokka.module.circle.info.TLCircleMoreDailog;
import weldabex.com.quokka.module.statistic.TLImageDownloadEntity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoBrowseActivity extends TLParentActivity {

    private static final String TAG = "PhotoBrowseActivity";
    public static final String EXTRA_PHOTO_INFO = "photoinfo";
    public static final String EXTRA_PHOTO_VIEW = "photoinfo_view";
    public static final String EXTRA_PHOTO_BITMAP = "photoinfo_bitmap";
    
    private HackyViewPager viewPager;
    private View backgroundView;
    
    DotIndicator dotIndicator;
    
    private PhotoBrowseInfo info;
    private List<GalleryPhotoView> photoViews;

    private InnerPhotoViewerAdapter photoAdapter;
    private TLCircleMoreDailog moreDialog;

    /**
     * Returns without starting anything when info is null or fails isValided, so onCreate can read
     * the parcel without checking it. The drawable is passed through the static field rather than
     * the intent. overridePendingTransition(0, 0) turns off the default window animation.
     */
    public static void launch(Activity activity, PhotoBrowseInfo info, Drawable transitionDrawable) {
        if (info == null || !info.isValided()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra(EXTRA_PHOTO_INFO, info);
        PhotoBrowseActivity.transitionDrawable = transitionDrawable;
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    
    /**
     * Same as launch, but hands the options bundle to startActivity; options must be non-null
     * because toBundle is called on it without a check.
     */
    public static void launchWithOptions(Activity activity, PhotoBrowseInfo info, Drawable transitionDrawable, ActivityOptionsCompat options) {
        if (info == null || !info.isValided()) {
            return;
        }
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra(EXTRA_PHOTO_INFO, info);
        PhotoBrowseActivity.transitionDrawable = transitionDrawable;
        activity.startActivity(intent, options.toBundle());
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // initPhotoViews must run first, because initViews builds the adapter, which reads both
        // info and photoViews.
        initPhotoViews();
        initViews();
    }

    private void initPhotoViews() {
        info = getIntent().getParcelableExtra(EXTRA_PHOTO_INFO);
        photoViews = new LinkedList<GalleryPhotoView>();
        GalleryPhotoView photoView;
        // One view is created per photo, and list index i is the pager position i that
        // instantiateItem and finish look up.
        int photoCount = info.getPhotosCount();
        for (int i = 0; i < photoCount; i++) {
            photoView = new GalleryPhotoView(PhotoBrowseActivity.this);
            photoView.setCleanOnDetachedFromWindow(false);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // This calls the overridden finish below, so a tap plays the exit animation
                    // instead of closing at once.
                    finish();
                }
            });
            photoViews.add(photoView);
        }
    }
    
    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.photo_viewpager);
        backgroundView = findViewById(R.id.v_background);
        dotIndicator = (DotIndicator)findViewById(R.id.dot_indicator);
        // The indicator is sized and selected here because setCurrentItem runs before the page
        // listener is added, so onPageSelected does not report the first page; with 3 photos
        // starting at position 2, three dots appear with the third selected.
        dotIndicator.init(this, info.getPhotosCount());
        dotIndicator.setCurrentSelection(info.getCurrentPhotoPosition());
        photoAdapter = new InnerPhotoViewerAdapter(PhotoBrowseActivity.this);
        viewPager.setAdapter(photoAdapter);
        // Paging is locked when there is exactly one photo.
        viewPager.setLocked(info.getPhotosCount() == 1);
        viewPager.setCurrentItem(info.getCurrentPhotoPosition());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                dotIndicator.setCurrentSelection(position);
            }
        });
    }

    /**
     * The dialog is created on first use and then reused; only the save callback does any work.
     */
    final void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new TLCircleMoreDailog(this);
            moreDialog.setCallback(new TLCircleMoreDailog.ICircleMoreCallback() {
                @Override
                public void onSendClick() {
                }

                @Override
                public void onDeleteClick() {
                }

                @Override
                public void onSaveClick() {
                    saveToLocal();
                }
            });
        }

        moreDialog.show();
    }

    final void saveToLocal() {
        //1 获取 当前的 image url
        String imageUrl = TLListUtils.getItem(info.getPhotoUrls(), viewPager.getCurrentItem());
        if (TextUtil.isEmpty((CharSequence) imageUrl)) {
            TLLogger.debug(TAG, "save Pic error");
            weldabex.com.quokka.common.T.showToast(this, R.string.sticker_down_failure);
            return;
        }
        //2 保存的路径是否创建
        final File f = TLFileUtils.getAppDir("examplesoft/quokka/images");
        if (null == f) {
            weldabex.com.quokka.common.T.showToast(this, R.string.sticker_down_failure);
            return;
        }
        //3 是否本地有缓存
        //4 下载图片到本地
        if (imageUrl.startsWith("file://")) {
            final String imageFilePath = imageUrl.substring(imageUrl.indexOf("file://") + 7);
            // The copy keeps the source file's name inside the app image directory.
            final File file = TLFileUtils.getAppFile("examplesoft/quokka/images", FileUtil.getFileName(imageFilePath));
            if (file == null) {
                TLLogger.log(TAG, "saveToLocal: newFile is null.", 5);
                weldabex.com.quokka.common.T.showToast(this, R.string.sticker_down_failure);
                return;
            }
            final String savedFilePath = file.getAbsolutePath();
            HandlerUtil.postToWorkerThread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.copyFile(imageFilePath, savedFilePath);
                    File sourceFile = new File(imageFilePath);
                    // The copy counts as done only when the source and the target both exist and
                    // have equal lengths; the failure toast is posted to the main thread because
                    // this code runs on the worker.
                    if (!sourceFile.exists() || !file.exists() || file.length() != sourceFile.length()) {
                        HandlerUtil.runOnMainThread(() -> weldabex.com.quokka.common.T.showToast(PhotoBrowseActivity.this, R.string.sticker_down_failure));
                        return;
                    }
                    // showSaveResult moves to the UI thread itself, so calling it from the worker
                    // is fine.
                    showSaveResult(savedFilePath);
                }
            });
        } else {
            // The loading indicator goes up before the download starts, and both callbacks take it
            // down on the main thread.
            showLoading(true);
            final TLImageDownloadEntity obj = new TLImageDownloadEntity();
            obj.setUrl(imageUrl);
            // The start time is captured so that each callback can record the elapsed milliseconds
            // before report is called.
            final long time = System.currentTimeMillis();
            DownloadManager.getInstance().download(imageUrl, f.getAbsolutePath(), new DownloadManager.EmptyDownloadListener() {
                @Override
                public void onFailure() {
                    super.onFailure();
                    long dTime = System.currentTimeMillis() - time;
                    obj.setDuration(dTime);
                    // On failure, the same value is written to both statusCode and retCode before
                    // the report.
                    obj.statusCode = -888;
                    obj.retCode = -888;
                    obj.report();
                    HandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            weldabex.com.quokka.common.T.showToast(PhotoBrowseActivity.this, R.string.sticker_down_failure);
                        }
                    });
                }
                
                @Override
                public void onSuccess(String url, final String savedFilePath, String fileName) {
                    super.onSuccess(url, savedFilePath, fileName);
                    long dTime = System.currentTimeMillis() - time;
                    obj.setDuration(dTime);
                    final File newFile = new File(savedFilePath);
                    // The saved file's size comes from getFolderSize, and the file is passed to
                    // scanMediaFile before the UI is updated.
                    obj.setSize(TLFileUtils.getFolderSize(newFile));
                    obj.report();
                    FileUtil.scanMediaFile(PhotoBrowseActivity.this, newFile, fileName);
                    runOnUiThread(() -> {
                        hideLoading();
                        showSaveResult(savedFilePath);
                    });                    
                }

            });
        }
    }
    
    /**
     * An empty path shows nothing. The toast goes through runOnUiThread, so callers on any thread
     * can use this.
     */
    private void showSaveResult(String savedFilePath) {
        if (TextUtil.isEmpty((CharSequence) savedFilePath)) return;
        //show app tip
        runOnUiThread(() -> showSavedToast(savedFilePath));
    }
    
    private void showSavedToast(String savedFilePath) {
        // Shortens the path shown to the user, starting at the app folder:
        // "/storage/emulated/0/examplesoft/quokka/images/b.jpg" becomes
        // "examplesoft/quokka/images/b.jpg". When the segment is missing (index -1), the full path
        // is kept.
        int index = savedFilePath.indexOf("examplesoft/quokka/images");
        if (index > 0) {
            savedFilePath = savedFilePath.substring(index);
        }
        // 保存到本地
        Toast.makeText(PhotoBrowseActivity.this, getString(R.string.circle_save_local, savedFilePath), Toast.LENGTH_LONG).show();
    }

    /**
     * Serves the prebuilt views as pages. pendingPrimary begins as true and is cleared the first
     * time the starting page becomes primary, so the transition drawable is applied at most once.
     */
    class InnerPhotoViewerAdapter extends PagerAdapter{
        private Context context;
        private boolean pendingPrimary;
        
        public InnerPhotoViewerAdapter(Context context) {
            this.context = context;
            this.pendingPrimary=true;
        }
        
        @Override
        public int getCount() {
            return info.getPhotosCount();
        }
        
        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same view object is added to the container here and removed in destroyItem, but
            // it stays in photoViews, so it can be added again later.
            GalleryPhotoView galleryPhotoView = photoViews.get(position);
            String photoUrl = info.getPhotoUrls().get(position);
            if (photoUrl != null && photoUrl.endsWith("@!avator")) {
                //真实地址
                String realUrl = photoUrl.replace("@!avator", "");
                TLImageShowUtil.loadImageWithThumbnail(realUrl, photoUrl, galleryPhotoView);
            } else if (photoUrl != null && photoUrl.startsWith("file")) {
                TLImageShowUtil.loadImageCached(photoUrl, galleryPhotoView);
            } else {
                TLImageShowUtil.loadImageWithThumbnail(photoUrl, photoUrl + TLImageShowUtil.getThumbnailSuffix(), galleryPhotoView);
            }
            container.addView(galleryPhotoView);
            galleryPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMoreDialog();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return galleryPhotoView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs only while pendingPrimary is set, only for a GalleryPhotoView, and only on the
            // starting position; that page is then given the static transition drawable.
            if (pendingPrimary && object instanceof GalleryPhotoView && position == info.getCurrentPhotoPosition()) {
                pendingPrimary = false;
                
                final GalleryPhotoView galleryPhotoView = (GalleryPhotoView) object;
                final Rect rect = info.getViewLocalRects().get(position);
                
                galleryPhotoView.setImageDrawable(transitionDrawable);
            }
            super.setPrimaryItem(container, position, object);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }
    
    /**
     * Shared between the static launchers and the running instance: it is set before
     * startActivity, read by the adapter, and set to null in onPause.
     */
    private static Drawable transitionDrawable;

    @Override
    protected void onPause() {
        super.onPause();
        transitionDrawable = null;
    }
    
    @Override
    public void onDestroy() {
        // Clears the drawable on every prebuilt view, then clears Glide's memory cache before the
        // base teardown.
        if (photoViews != null) {
            for (GalleryPhotoView pv : photoViews) {
                pv.setImageDrawable(null);
            }
        }
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        // The current page index selects both the view and its rect, so getViewLocalRects needs an
        // entry for every photo. A null view skips the animation.
        GalleryPhotoView galleryPhotoView = photoViews.get(viewPager.getCurrentItem());
        if (galleryPhotoView == null) {
            super.finish();
            return;
        }
        Rect rect = info.getViewLocalRects().get(viewPager.getCurrentItem());
        galleryPhotoView.playExitAnimation(rect, backgroundView, new GalleryPhotoView.OnExitAnimaEndListener() {
            @Override
            public void onExitAnimationEnd() {
                // The qualified super call reaches Activity.finish from inside the anonymous
                // listener instead of calling this override again; the zero transition stops a
                // window animation from playing after the exit animation.
                PhotoBrowseActivity.super.finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
