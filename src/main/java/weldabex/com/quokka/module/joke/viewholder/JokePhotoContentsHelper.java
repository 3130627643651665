/*
 * Sizes and loads the image grid of a joke post and opens a full-screen browser over it. The
 * constructor keeps the screen width, a 4 dp spacing, a default Transferee and center-crop Glide
 * options. computeSize uses the width and spacing to size each cell, and the adapter from
 * createAdapter loads every cell through Glide with those options. Each cell load gets its own
 * MyRequestListener, which times the request and reports load and download statistics.
 * openPhotoBrowser hands the urls and the grid's child views to the Transferee.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.image.glide4loader.Glide4ImageLoader;
import com.weldabex.image.glide4loader.support.ProgressManager;
import com.weldabex.image.style.index.NumberIndexIndicator;
import com.weldabex.image.style.progress.ProgressPieIndicator;
import com.weldabex.image.transfer.TransferConfig;
import com.weldabex.image.transfer.Transferee;

import java.util.List;

import org.diql.common.util.DisplayUtil;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.module.dynamic.adapter.InnerContainerAdapter;
import weldabex.com.quokka.module.dynamic.adapter.PhotoContentsHelper;
import weldabex.com.quokka.module.joke.JokeImageItemAdapter;
import weldabex.com.quokka.module.joke.widget.LabelImageView;
import weldabex.com.quokka.module.statistic.TLImageDownloadEntity;
import weldabex.com.quokka.module.statistic.TLImageLoadEntity;

public class JokePhotoContentsHelper extends PhotoContentsHelper {
    private static final String TAG = "JokePhotoContentsHelper";

    private int screenWidth = 0;
    private int spacing = 0;

    /**
     * Shared by every cell request. Center-crop fills the computed cell, whether square or
     * height-clamped, without leaving empty bands.
     */
    RequestOptions requestOptions;

    protected Transferee transferee;

    public JokePhotoContentsHelper(@NonNull final PhotoContents parent) {
        super(parent);
        Context context = getContext();
        screenWidth = TLWindowUtil.getScreenWidth(context);
        spacing = DisplayUtil.dp2px(context, 4.0F);
        transferee = Transferee.getDefault(context);

        requestOptions = new RequestOptions()
                .centerCrop();
    }

    @Override
    @NonNull
    protected InnerContainerAdapter createAdapter(Context mContext, List<Image> images) {
        return new JokeImageItemAdapter(mContext, images) {

            @Override
            public void onBindData(int position, @NonNull ImageView runView) {
                // When getItem yields no image the method returns before any request starts, so
                // the cell keeps whatever it last showed.
                Image image = TLListUtils.getItem(images, position);
                if (image == null) {
                    return;
                }
                String url = image.getUrl();

                // The start time is taken just before the request, so the listener's duration
                // spans from submission to Glide's success or failure callback.
                long startTime = System.currentTimeMillis();
                MyRequestListener listener = new MyRequestListener(startTime, url, runView);
                Glide.with(JokePhotoContentsHelper.this.getContext())
                        .load(url)
                        .apply(requestOptions)
                        .listener(listener)
                        .into(runView);
                if (runView instanceof LabelImageView) {
                    ((LabelImageView) runView).setLabel(image.getLabel());
                }
                runView.setTag(R.id.tag_glide, url);
            }
        };
    }

    /**
     * Writes the cell width into out[0] and the height into out[1]; a null array or one whose
     * length is not two is ignored. One image spans the screen width, with a height that follows
     * its aspect ratio but is capped at 1.25 times the width. Two to four images use half the
     * screen minus spacing, and five or more use a third minus spacing, all square. Example: a
     * 1080 px screen and one 800x1200 image give 1080*1200/800 = 1620, clamped to 1350.
     */
    @Override
    protected void computeSize(int[] out, int imageSize, List<Image> images) {
        if (out == null || out.length != 2) {
            return;
        }

        int width = 0;
        int height = 0;

        // A count of zero or less skips every branch and writes 0 for both sizes.
        if (imageSize >= 1) {
            if (imageSize == 1) {
                width = screenWidth;
                height = width;
                Image item = TLListUtils.getItem(images, 0);
                if (item != null) {
                    int w = item.getWidth();
                    int h = item.getHeight();
                    // Without two positive dimensions the single image stays square and the
                    // division is skipped.
                    if (h > 0 && w > 0) {
                        height = width * h / w;
                        if (height > width * 1.25) {
                            height = (int) (width * 1.25);
                        }
                    }
                }
            } else if (imageSize == 2) {
                // If 4 dp is 12 px, a 1080 px screen gives 540 - 12 = 528 px per cell here, and
                // 360 - 12 = 348 px for five or more images.
                width = (int) (screenWidth / 2.0 - spacing);
                height = width;
            } else if (imageSize == 3 || imageSize == 4) {
                width = (int) (screenWidth / 2.0 - spacing);
                height = width;
            } else if (imageSize > 4) {
                width = (int) (screenWidth / 3.0 - spacing);
                height = width;
            }
        }

        out[0] = width;
        out[1] = height;
    }

    @Override
    public void openPhotoBrowser(List<String> urls, ImageView sourceImageView, final int position) {
        final Context context = getContext();
        final TransferConfig config = TransferConfig.build()
                .setSourceImageList(urls)
                .setMissPlaceHolder(R.drawable.ic_default_avatar_1)
                .setProgressIndicator(new ProgressPieIndicator())
                .setIndexIndicator(new NumberIndexIndicator())
                .setJustLoadHitImage(false)
                .setImageLoader(Glide4ImageLoader.with(context.getApplicationContext()))
                .setOnLongClickListener(new Transferee.OnTransfereeLongClickListener() {
                    @Override
                    public void onLongClick(View view, int pos) {

                    }
                })
                .create();

        config.setNowThumbnailIndex(position);
        config.setOriginImageList(getChildImageViews(urls.size()));

        transferee
                .apply(config)
                .show(new Transferee.OnTransfereeStateChangeListener() {
                    @Override
                    public void onShow() {
                        Glide.with(context).pauseRequests();
                    }

                    @Override
                    public void onDismiss() {
                        Glide.with(context).resumeRequests();
                    }
                });
    }

    /**
     * Per-request listener that keeps the start time, url and target view. With these it can
     * report the duration, the url and whether the view was on screen when the load finished.
     */
    static class MyRequestListener implements RequestListener<Drawable> {

        private final long startTime;
        private final String url;
        private View view;

        public MyRequestListener(long startTime, String url, View view) {
            this.startTime = startTime;
            this.url = url;
            this.view = view;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            recordLoad(null);
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Only network results are recorded, so cache hits are never reported as successes,
            // while failures are recorded whatever their source.
            if (dataSource != null && DataSource.REMOTE == dataSource) {
                // 来自远程网络的加载结果
                recordLoad(resource);
            }
            return false;
        }

        /**
         * 处理加载结果
         *
         * @param resource 加载的资源，如果请求失败，则为null
         */
        public void recordLoad(Object resource) {
            long endTime = System.currentTimeMillis();
            // A null resource maps to status -888 and anything else to 0. The same status and
            // elapsed time go to both the load report and the download report.
            int statusCode = resource == null ? -888 : 0;
            long duration = endTime - startTime;

            // 记录图片加载详情
            logImageLoad(statusCode, duration);

            // 记录图片加载结果（远程网络）
            logImageDownload(statusCode, duration, resource);
        }

        /**
         * 记录图片加载详情
         */
        public void logImageLoad(int statusCode, long duration) {
            TLImageLoadEntity imageLoadEntity = new TLImageLoadEntity();
            imageLoadEntity.statusCode = statusCode;
            imageLoadEntity.retCode = statusCode;
            imageLoadEntity.setUrl(url);
            imageLoadEntity.setDuration(duration);
            // The entity also carries ProgressManager's current task count and whether the view
            // was visible on screen at completion.
            imageLoadEntity.setImgTaskNum(ProgressManager.getTaskNum());
            boolean displayed = ViewUtil.isVisibleOnScreen(view);
            imageLoadEntity.setDisplay(displayed);

            TLLogger.debug(TAG, "completeImageLoadEntity: displayed:" + imageLoadEntity.isDisplay());

            imageLoadEntity.report();
        }

        /**
         * 记录图片加载结果
         */
        public void logImageDownload(int statusCode, long duration, Object resource) {
            TLImageDownloadEntity imageDownloadEntity = new TLImageDownloadEntity();
            imageDownloadEntity.statusCode = statusCode;
            imageDownloadEntity.retCode = statusCode;
            imageDownloadEntity.setUrl(url);
            imageDownloadEntity.setDuration(duration);
            // Size stays 0 unless the result is a BitmapDrawable, so failed loads report 0. For a
            // bitmap it is the in-memory byte count; for example, a 1080x1350 bitmap at 4 bytes
            // per pixel gives 5,832,000.
            int size = 0;
            if (resource instanceof BitmapDrawable) {
                size = ((BitmapDrawable) resource).getBitmap().getByteCount();
            }
            imageDownloadEntity.setSize(size);
            imageDownloadEntity.report();
        }

    }
}
