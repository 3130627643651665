/*
 * Static wrappers around Glide that load URLs, URIs and files into ImageViews or
 * SimpleBitmapTarget instances. They add default avatars from TLHeadUtil, listeners that report
 * results, and chains of bitmap transformations such as crop, pixelate, color filter, mask, blur
 * and rounded corners. Every request is started with the application context from
 * QuokkaApp.initOnMainProcess(), so it follows the application lifecycle rather than a screen's.
 * buildImageUrl and buildResizeParams build image-processing query strings to append to image
 * addresses, and getAssetUrl and getThumbnailSuffix supply fixed URL pieces.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldabex.base.Callback;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.MaskTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.util.image.GlideRequestListener;
import weldabex.com.quokka.common.util.image.GlideStatisticsRequestListener;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 分组加载网络图片 使用Glide包
 */
public class TLImageShowUtil {

    /**
     * Twice the screen width in pixels, computed once when the class is first loaded, so later
     * screen changes are not reflected.
     */
    public final static int maxImageSize = TLWindowUtil.getScreenWidth(QuokkaApp.initOnMainProcess()) * 2;

    /**
     * Returned by getThumbnailSuffix for callers to append to an image URL.
     */
    private static final String thumbnailSuffix = "?x-oss-process=image/resize,p_50";

    private final static String logTag = "TLImageShowUtil";




    public static void loadAvatar(String url, ImageView imageView, long userId) {
        // A null or empty url sets the id-based default avatar directly and skips Glide; otherwise
        // the same drawable serves as placeholder and error image, and
        // GlideStatisticsRequestListener observes the result.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(TLHeadUtil.getDefaultAvatar(userId));
        } else {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .apply(RequestOptions.placeholderOf(TLHeadUtil.getDefaultAvatar(userId)))
                    .apply(RequestOptions.errorOf(TLHeadUtil.getDefaultAvatar(userId)))
                    .listener(new GlideStatisticsRequestListener())
                    .into(imageView);
        }
    }

    public static void loadAvatarSimple(String url, ImageView imageView, long userId) {
        // Does not branch on an empty url and attaches no listener; every call goes to Glide, with
        // the default avatar as both placeholder and error image.
        int defaultAvatar = TLHeadUtil.getDefaultAvatar(userId);

        Glide.with(QuokkaApp.initOnMainProcess())
                .load(url)
                .apply(RequestOptions.placeholderOf(defaultAvatar))
                .apply(RequestOptions.errorOf(defaultAvatar))
                .into(imageView);
    }

    /**
     * 普通加载图片， 用于非头像类
     */
    public static void loadImageWithFallback(final String url, final ImageView imageView, @DrawableRes final int placeResId, @DrawableRes int errorImageRes, final Callback targetListener) {
        // With no url, placeResId is shown rather than errorImageRes, and targetListener is not
        // notified because no request is made.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeResId);
        } else {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .apply(RequestOptions.placeholderOf(placeResId))
                    .apply(RequestOptions.errorOf(errorImageRes))
                    .listener(new GlideRequestListener(targetListener))
                    .into(imageView);
        }
    }

    /**
     * 带磁盘缓存策略的图片加载
     */
    public static void loadImageCached(final String url, final ImageView imageView) {
        // RESOURCE keeps only the decoded and transformed result in the disk cache, not the
        // original download. An empty url does nothing, leaving whatever the view already shows.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .listener(new GlideStatisticsRequestListener())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }
    }

    /**
     * 加载图片，url为空时显示placeResId
     */
    public static void loadImageOrResource(final String url, @DrawableRes int placeResId, final ImageView imageView) {
        // No placeholder or error image is set for the network case; placeResId appears only when
        // url is empty.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .listener(new GlideStatisticsRequestListener())
                    .into(imageView);
        } else {
            imageView.setImageResource(placeResId);
        }
    }

    public static void loadUri(Uri uri, ImageView imageView) {
        // A null uri is ignored and the view keeps its current image; loadFile below treats a null
        // file the same way.
        if (uri != null) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(uri)
                    .into(imageView);
        }
    }

    public static void loadFile(File file, ImageView imageView) {
        if (file != null) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(file)
                    .into(imageView);
        }
    }


    /**
     * 普通的加载图片， 用于非头像类，且带有监听生命周期的请求
     */
    public static void loadImageWithCallback(String url, ImageView imageView, Callback targetListener) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .listener(new GlideRequestListener(targetListener))
                    .into(imageView);
        }
    }

    /**
     * 普通的加载图片，用于图片大量加载的时候，适应使用缩略图的方式加载，用于非头像类
     */
    public static void loadImageWithThumbnail(String url, String thumbnailUrl, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Only url is checked for emptiness; thumbnailUrl gets its own request, which Glide
            // runs alongside the main one and shows until the full image is ready.
            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(QuokkaApp.initOnMainProcess())
                    .load(thumbnailUrl)
                    .listener(new GlideStatisticsRequestListener());

            // noAnimation makes Glide decode animated images such as GIFs as static images for
            // this request.
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .thumbnail(thumbnailBuilder)
                    .apply(RequestOptions.noAnimation())
                    .listener(new GlideStatisticsRequestListener())
                    .into(imageView);
        }
    }

    /**
     * 加载bitmap
     */
    public static void loadBitmap(String url, final SimpleBitmapTarget target) {
        if (!TextUtils.isEmpty(url)) {
            // asBitmap forces a Bitmap result, which is handed to target instead of a view.
            Glide.with(QuokkaApp.initOnMainProcess())
                    .asBitmap()
                    .load(url)
                    .into(target);
        }
    }

    /**
     * 加载圆角bitmap
     */
    public static void loadRoundedBitmap(final String url, int radius, final SimpleBitmapTarget target) {
        if (!TextUtils.isEmpty(url)) {

            List<Transformation<Bitmap>> transformations = new ArrayList<>();

            // The second argument is a margin of 0, so corners are cut at the bitmap's edge;
            // radius is in pixels.
            transformations.add(new RoundedCornersTransformation(radius, 0));

            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(transformations);

            Glide.with(QuokkaApp.initOnMainProcess())
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(target);
        }
    }

    /**
     * 预加载
     */
    public static void preloadImage(final String url) {
        if (!TextUtils.isEmpty(url)) {
            // preload() fetches and caches the image without any target, so a later load of the
            // same url can be served from cache.
            Glide.with(QuokkaApp.initOnMainProcess())
                    .load(url)
                    .preload();
        }
    }

    /**
     * 加载模糊bitmap
     */
    public static void loadBlurredBitmap(String url, int radius, final SimpleBitmapTarget target) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(QuokkaApp.initOnMainProcess())
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(radius)))
                    .into(target);
        }

    }

    /**
     * 马赛克，maskDrawable是自定义的一张图片
     *
     * @param uri
     * @param imageView
     * @param pixels
     */
    public static void loadMaskedImage(Uri uri, ImageView imageView, @DrawableRes int maskDrawable, int pixels) {
        if (uri != null) {
            // pixels > 0 selects the mosaic chain; zero or negative pixels keep only the crop and
            // the mask.
            if (pixels > 0) {
                int cor = ContextCompat.getColor(QuokkaApp.initOnMainProcess(), R.color.black_50);

                List<Transformation<Bitmap>> transformations = new ArrayList<>();

                // MultiTransformation applies the list in order: crop to 300x300, pixelate by
                // pixels, tint with the black_50 color, then cut to the mask shape, so the mask
                // outline itself is neither pixelated nor tinted.
                transformations.add(new CropTransformation(300, 300));

                transformations.add(new PixelationFilterTransformation(pixels));

                transformations.add(new ColorFilterTransformation(cor));

                transformations.add(new MaskTransformation(maskDrawable));

                MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(transformations);

                Glide.with(QuokkaApp.initOnMainProcess())
                        .load(uri)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .into(imageView);
            } else {
                List<Transformation<Bitmap>> transformations = new ArrayList<>();

                transformations.add(new CropTransformation(300, 300));

                transformations.add(new MaskTransformation(maskDrawable));

                MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(transformations);

                Glide.with(QuokkaApp.initOnMainProcess())
                        .load(uri)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .listener(new GlideStatisticsRequestListener())
                        .into(imageView);
            }

        }
    }


    public static void loadFilteredImage(String url,
                                         ImageView imageView,
                                         int filterColor,
                                         int blurRadius) {

        // filterColor is a color resource id resolved through ContextCompat, not an ARGB value.
        // The tint is applied before the blur, and url is not checked for emptiness here.
        int imageFilterCor = ContextCompat.getColor(QuokkaApp.initOnMainProcess(), filterColor);

        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        transformations.add(new ColorFilterTransformation(imageFilterCor));
        transformations.add(new BlurTransformation(blurRadius));

        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(
                transformations
        );

        Glide.with(QuokkaApp.initOnMainProcess())
                .load(url)
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(imageView);

    }

    /**
     * 获取图片的网络地址
     *
     * @param context
     * @param image
     * @param showWidth   显示的宽度
     * @param showHeight  显示的高度
     * @param scale
     * @param showAnimal  是否按比例显示动图
     * @return 带缩放参数的图片地址，本地文件直接返回原地址
     */
    public static String buildImageUrl(Context context, Image image, int showWidth, int showHeight, float scale, boolean showAnimal) {
        TLLogger.debug(logTag, "getUrl() called with: context = [" + context + "], image = [" + image + "],"
                + " showWidth = [" + showWidth + "], showHeight = [" + showHeight + "], scale = [" + scale + "], showAnimal = [" + showAnimal + "]");

        // A null context, a null image or an empty image url gives null.
        if (context == null || image == null) return null;

        if (TextUtil.isEmpty((CharSequence) image.getUrl())) return null;

        String url = image.getUrl();

        String resultUrl;

        // Local file URLs are returned unchanged, with no size parameters.
        if (url.startsWith("file://")) {
            resultUrl = url;

            return resultUrl;
        }

        // Any other url is treated as a path relative to urlAvatar from TLUrlManager.
        String baseUrl = TLUrlManager.getUrlEntity().urlAvatar + url;

        int screenWidth = showWidth;
        int screenHeight = showHeight;
        // A missing size in either dimension resets both to 400x400; e.g. showWidth 300 with
        // showHeight 0 becomes 400x400.
        if (screenWidth < 1 || screenHeight < 1) {
            screenWidth = 400;
            screenHeight = 400;
        }

        // Only a scale strictly between 0 and 1 shrinks the size: 400x400 with scale 0.5 becomes
        // 200x200, while 1.5 or 0 leaves it unchanged.
        if (scale > 0 && scale < 1) {
            screenWidth = (int) (screenWidth * scale);
            screenHeight = (int) (screenHeight * scale);
        }

        if (showAnimal) {
            double screenRatio = TLWindowUtil.getScreenRatio(context);

            //强制按比例缩放
            int fixedSourceWidth = Math.max(screenWidth, (int) (screenHeight / screenRatio));
            int fixedSourceHeight = Math.max((int) (screenWidth * screenRatio), screenHeight);
            //强制长宽比
            resultUrl = String.format(Locale.US
                    , "%s?x-oss-process=image/resize,m_mfit,h_%d,w_%d/crop,h_%d,w_%d"
                    , baseUrl
                    , screenHeight, screenWidth, fixedSourceHeight, fixedSourceWidth);
        } else {
            // Height precedes width in the query, so 200x200 gives
            // baseUrl?x-oss-process=image/resize,m_fill,h_200,w_200; Locale.US keeps the digits
            // ASCII.
            resultUrl = String.format(Locale.US, "%s?x-oss-process=image/resize,m_fill,h_%d,w_%d", baseUrl, screenHeight, screenWidth);
        }

        Log.d(logTag, "getUrl() returned: " + resultUrl);

        return resultUrl;
    }

    /**
     * 对网络图片进行缩放
     */
    public static String buildResizeParams(int showWidth, int showHeight) {
        // Returns only the query part, to be appended to an address; a width of 300 and height of
        // 200 give h_200,w_300 because height is written first.
        return String.format(Locale.US, "?x-oss-process=image/resize,m_mfit,h_%d,w_%d/quality,Q_80", showHeight, showWidth);
    }

    /**
     * 获取asset目录下的uri地址
     */
    public static String getAssetUrl(String imageName) {
        return String.format(Locale.CHINA, "file:///android_asset/%s", imageName);
    }

    public static String getThumbnailSuffix() {
        return thumbnailSuffix;
    }
}
