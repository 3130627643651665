/*
 * Drives a PhotoContents image grid for one post. bindImages picks a per-cell size from the image
 * count and sets the layout and adapter. Later calls open either a full-screen photo browser or an
 * image dialog that can send comments, save a watermarked copy or share an image. The adapter is
 * created on the first bind and reused afterwards, receiving new lists through setImages.
 * Commenting, sharing and reporting act on the Funny given to setFunny and do nothing while it is
 * null. The context is cast to the hosting activity for the dialog, the loading indicator and the
 * browser launch.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.share.TLPlatformActionListener;

import cn.sharesdk.framework.Platform;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.image.ImageDialogFragment;
import weldabex.com.quokka.common.image.ImageGallery;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.PhotoBrowseInfo;
import weldabex.com.quokka.common.util.BitmapUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.HttpFileUploadHandler;
import weldabex.com.quokka.common.util.network.http.file.OkHttpUpload;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.dynamic.PhotoBrowseActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyCommentEvent;
import weldabex.com.quokka.module.joke.util.JokeShareUtil;
import weldabex.com.quokka.module.joke.widget.JokeShareWindow;
import weldabex.com.quokka.module.stream.ShareUtils;

public class PhotoContentsHelper {
    private static final String TAG = "PhotoContentsHelper";

    /**
     * Created on the first showImageDialog call and reused for later ones.
     */
    @Nullable
    private ImageDialogFragment dialogFragment;
    private ImageGallery imageGallery;
    private int imageCount;
    private PhotoContents contents;
    Context context;
    @Nullable
    Funny funny;

    /**
     * Rebuilt from each Image's URL on every bindImages call.
     */
    private ArrayList<String> urls;
    /**
     * Null until the first bindImages call, when createAdapter supplies it.
     */
    private InnerContainerAdapter adapter;

    public PhotoContentsHelper(@NonNull PhotoContents photoContents) {
        Preconditions.checkNotNull(photoContents);
        context = photoContents.getContext();
        this.contents = photoContents;
        urls = new ArrayList<>();
    }

    public void bindImages(List<Image> images) {
        // A null list returns before anything changes, so the grid keeps showing the previous
        // images.
        if (images == null) return;
        int imageCount = TLListUtils.size(images);
        urls.clear();
        for (Image image : images) {
            urls.add(image.getUrl());
        }
        int[] size = new int[2];
        computeSize(size, imageCount, images);
        int width = size[0];
        int height = size[1];
        // The listener captures this bind's width and height, so every child gets one fixed cell
        // size; for example, three images give each child 138 dp by 138 dp converted to pixels.
        contents.setOnSetUpChildLayoutParamsListener((child, params, position, isOverFlowed)
                -> layoutChild(width, height, child, params, position, isOverFlowed));

        this.contents.setMaxSingleWidth(width);
        this.contents.setMaxSingleHeight(height);
        if (adapter == null) {
            adapter = createAdapter(context, images);
            contents.setAdapter(adapter);
        } else {
            adapter.setImages(images);
        }
        // Stores the cell size on the adapter, where onBindData uses it to build size-based URLs.
        adapter.setSize(size[0], size[1]);
    }

    /**
     * Overflowed children switch to center crop. When params is null the child keeps its current
     * layout; otherwise it is forced to the bound cell size.
     */
    private static void layoutChild(int width, int height, ImageView child, PhotoContents.LayoutParams params, int position, boolean isOverFlowed) {
        if (isOverFlowed)
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (params == null) return;
        params.width = width;
        params.height = height;
        child.setLayoutParams(params);
    }

    /**
     * Overridable factory for the grid's adapter; MultiImageMomentsVH overrides it and also
     * returns an InnerContainerAdapter.
     */
    @NonNull
    protected InnerContainerAdapter createAdapter(Context context, List<Image> images) {
        return new InnerContainerAdapter(context, images);
    }

    @SuppressWarnings("all")
    protected void computeSize(int[] size, int imageCount, List<Image> images) {
        // Expects a two-slot array to fill with width then height; any other array is left
        // untouched.
        if (size == null || size.length != 2) return;
        int width;
        int height;
        // Counts map to sizes in dp: zero gives 0 by 0, one gives 282 square, two give 138 wide by
        // 179 tall, three or four give 138 square, and five or more give 90 square. For example,
        // with 2 pixels per dp, four images give about 276 by 276 pixels.
        if (imageCount < 1) {
            width = 0;
            height = 0;
        } else if (imageCount == 1) {
            width = PixelsUtils.dpToPixelSize(context, 282f);
            height = PixelsUtils.dpToPixelSize(context, 282f);
        } else if (imageCount == 2) {
            width = PixelsUtils.dpToPixelSize(context, 138f);
            height = PixelsUtils.dpToPixelSize(context, 179f);
        } else if (imageCount == 3) {
            width = PixelsUtils.dpToPixelSize(context, 138f);
            height = PixelsUtils.dpToPixelSize(context, 138f);
        } else if (imageCount == 4) {
            width = PixelsUtils.dpToPixelSize(context, 138f);
            height = PixelsUtils.dpToPixelSize(context, 138f);
        } else if (imageCount > 4) {
            width = PixelsUtils.dpToPixelSize(context, 90f);
            height = PixelsUtils.dpToPixelSize(context, 90f);
        } else {
            width = 0;
            height = 0;
        }
        size[0] = width;
        size[1] = height;
    }

    public void showImageDialog(ImageView displayedImageView, int position, List<Image> images) {
        // An empty list opens nothing.
        if (TLListUtils.isEmpty(images)) return;
        if (dialogFragment == null) {
            dialogFragment = new ImageDialogFragment();
        }
        // A dialog that is still attached is dismissed first, so the same fragment can be shown
        // again.
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        }
        // The context is cast to TLParentActivity, so any other host throws ClassCastException
        // here.
        final TLParentActivity activity = (TLParentActivity) getContext();
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
        dialogFragment.setImages(images, position);
        dialogFragment.setClickCallback(new ImageGallery.ButtonClickCallback() {
            @Override
            public void onSend(String content, String attachInfo, int attachmentType, String attachmentPath, String extra) {
                // Nothing is sent unless a Funny was set. Attachment type 2 sends the path without
                // extra, type 1 sends both, and any other type sends neither.
                if (funny == null) return;
                //send comment
                if (attachmentType == 2) {
                    sendComment(1, attachmentType, attachmentPath, null, content, attachInfo);
                } else if (attachmentType == 1) {
                    sendComment(1, attachmentType, attachmentPath, extra, content, attachInfo);
                } else {
                    sendComment(1, attachmentType, null, null, content, attachInfo);
                }
            }

            private void sendComment(int resourceType, int attachmentType, String attachmentPath, String extra, String content, String attachInfo) {
                // The loading indicator shown here is hidden in onFinish.
                activity.showLoading(false);
                // The Funny id fills both id arguments of the publish call.
                OkHttpUpload.publishComment(attachmentType, resourceType, funny.getFunnyId(), funny.getFunnyId(), content, attachInfo, attachmentPath, extra, new HttpFileUploadHandler("/pmapi/funny/comment/publish") {
                    @Override
                    protected void onData(@NonNull String url, @NonNull TLApiResponse response, Object body) {
                        // HttpFileUploadHandler's parseData hands over the retData text.
                        String data = (String) body;
                        // An empty body is only logged: the dialog is not reset and no event is
                        // posted.
                        if (TLStringUtils.isNullOrEmpty(data)) {
                            TLLogger.log(TAG, url + ": " + data, Log.ERROR);
                            return;
                        }
                        FunnyComment comment = GsonBinder.fromJson(data, FunnyComment.class);
                        if (comment == null) {
                            // JSON that does not parse is routed to the error handler with code
                            // -10.
                            onError2(url, -10, null);
                            return;
                        }
                        // On success the local comment count rises by one. The parsed comment is
                        // filled with the sent text, the current user and the attach info. A
                        // FunnyCommentEvent then carries both objects to subscribers before the
                        // dialog input is reset.
                        int commentNum = funny.getCommentNum() + 1;
                        comment.setContent(content);
                        comment.setUser(TLUserManager.getUserInfo());
                        comment.setAttachInfo(attachInfo);
                        funny.setCommentNum(commentNum);
                        T.showToast(getContext(), R.string.send_success);
                        EventBus.getDefault().post(new FunnyCommentEvent(funny, comment));
                        dialogFragment.reset();
                    }

                    @Override
                    protected void onFinish(String url) {
                        super.onFinish(url);
                        activity.hideLoading();
                    }
                });
            }

            @Override
            public void onDownload(@NonNull Image image) {
                // The watermark drawable is cast to BitmapDrawable, so the resource must be a
                // bitmap drawable.
                final Bitmap watermark = ((BitmapDrawable) ContextCompat.getDrawable(PhotoContentsHelper.this.context, R.drawable.joke_water_image)).getBitmap();
                Glide.with(context).asBitmap().load(image.getUrl()).into(new SimpleBitmapTarget() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The watermark is applied in the Glide callback at the watermark's own
                        // width, with a 5 dp padding on both offsets.
                        int padding = PixelsUtils.dpToPx(context, 5f);
                        final Bitmap targetBitmap = BitmapUtils.addWatermark(watermark, resource, watermark.getWidth(), padding, padding, true);
                        // The output directory is the DCIM system directory path from FileUtil.
                        final String path = FileUtil.getSystemDir2(Environment.DIRECTORY_DCIM).getAbsolutePath();
                        new AsyncTask<String, Void, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                activity.showLoading(false);
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                File dir = new File(path);
                                // The directory is created when missing; if it cannot be created,
                                // the save reports failure.
                                if (!dir.exists() || !dir.isDirectory())
                                    if (!dir.mkdirs()) return false;
                                try {
                                    // Each save uses a new temp file whose name starts with the
                                    // current time in milliseconds and ends in .png;
                                    // try-with-resources closes the stream.
                                    File tmp = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", dir);
                                    try (FileOutputStream outputStream = new FileOutputStream(tmp)) {
                                        targetBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        outputStream.flush();
                                    }
                                } catch (IOException e) {
                                    // Any write error becomes a false result, which is shown to
                                    // the user.
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                showSaveResult(aBoolean);
                            }

                            // Hides the loading indicator shown in onPreExecute, then shows one
                            // message for success and another for failure.
                            protected void showSaveResult(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                activity.hideLoading();
                                if (aBoolean) {
                                    T.showMessage(context, "下载完成");
                                } else {
                                    T.showMessage(context, "下载失败");
                                }
                            }
                        }.execute("");
                    }
                });
            }

            @Override
            public void onShare(@NonNull Image image) {
                // Sharing needs both a Funny and an activity host; otherwise nothing opens.
                if (funny == null) return;
                final TLParentActivity activity = PhotoContentsHelper.this.context instanceof TLParentActivity
                        ? (TLParentActivity) PhotoContentsHelper.this.context : null;
                if (activity == null) return;
                JokeShareWindow shareWindow = new JokeShareWindow(activity);
                // The window hides download, forward and share-to-friend, and shows copy.
                shareWindow.setDownloadVisible(false);
                shareWindow.setCopyVisible(true);
                shareWindow.setForwardHidden(true);
                shareWindow.setShareFriendHidden(true);
                shareWindow.setOnShareInteractionListener(new JokeShareWindow.OnShareInteractionListener() {
                    @Override
                    public void onPlatformShare(final int resId) {
                        // Ids 4 and 3 need WeChat installed and id 6 needs Weibo, as checked by
                        // ShareUtils; a missing app shows a message and stops the share.
                        if ((4 == resId || 3 == resId)
                                && !ShareUtils.isWechatInstalled(context)) {
                            T.showMessage(context, context.getString(R.string.you_didnot_installed_wechat));
                            return;

                        }
                        if (6 == resId && !ShareUtils.isWeiboInstalled(context)) {
                            T.showMessage(context, context.getString(R.string.you_didnot_installed_facebook));
                            return;

                        }
                        // The loading indicator is shown only for ids other than 3 and 4; every
                        // listener callback hides it.
                        if (resId != 4 && resId != 3) {
                            activity.showLoading(false);
                        }
                        TLPlatformActionListener listener = new TLPlatformActionListener() {
                            private TLQuokkaHttpRequestManager requestManager;

                            {
                                requestManager = new TLQuokkaHttpRequestManager();
                            }

                            @Override
                            public void onComplete(@NonNull Platform platform, int i, HashMap<String, Object> hashMap) {
                                activity.hideLoading();
                                T.showToast(context, R.string.share_success);
                                // A completed share is passed to shareVideoNew with the platform
                                // code, the constant 11, the image id narrowed to int, and the
                                // current user's numeric id.
                                int resourceId = ShareUtils.getPlatformCode(platform);
                                int userId = TLUserManager.getUserInfo().numUin();
                                requestManager.shareVideoNew(resourceId, 11, (int) image.getImageId(), userId, null);
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                activity.hideLoading();
                                T.showToast(context, R.string.share_fail);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                activity.hideLoading();
                                T.showToast(context, R.string.share_cancel);
                            }
                        };
                        // A false return means the share did not start, so loading is hidden and a
                        // failure toast is shown here.
                        if (!JokeShareUtil.getInstance().shareWithPlatform(resId, context, listener, image.getUrl())) {
                            activity.hideLoading();
                            T.showToast(context, R.string.share_fail);
                        }
                    }

                    @Override
                    public void onShareCancelled() {

                    }

                    @Override
                    public void onShareToFriend(JokeShareWindow window) {

                    }

                    @Override
                    public void onReport() {
                        shareWindow.dismiss();
                        // Dismisses the share window first, then opens the rule dialog for this
                        // Funny's id.
                        JokeShareUtil.getInstance().showRuleDialog(getContext(), funny.getFunnyId(), 0);
                    }

                    @Override
                    public void onCopy() {

                    }


                    @Override
                    public void onForward(JokeShareWindow window) {

                    }

                    @Override
                    public void onDownload(JokeShareWindow window) {

                    }
                });
                shareWindow.show();
            }
        });
    }



    public void openPhotoBrowser(List<String> urls, final ImageView displayedImageView, final int position) {
        // The screen rectangles of the grid's children are packed with the URLs and position;
        // invalid info stops here.
        final PhotoBrowseInfo info = PhotoBrowseInfo.create(urls, contents.getContentViewsDrawableRects(), position);
        if (!info.isValided()) return;
        // Reads the URL that InnerContainerAdapter.onBindData tagged on the view, so the browser
        // starts from the same image.
        String url = (String) displayedImageView.getTag(R.id.tag_glide);
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The launch happens only once Glide delivers the drawable. The scale-up
                        // animation starts from the clicked view's full bounds, and the context is
                        // cast to Activity.
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(displayedImageView, 0, 0, displayedImageView.getWidth(), displayedImageView.getHeight());
                        PhotoBrowseActivity.launchWithOptions((Activity) PhotoContentsHelper.this.context, info, resource, optionsCompat);
                    }
                });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the first imageCount children of the grid cast to ImageView; an index past the child
     * count adds null, because ViewGroup.getChildAt returns null there.
     */
    @NonNull
    protected List<ImageView> getChildImageViews(int imageCount) {
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            views.add((ImageView) contents.getChildAt(i));
        }
        return views;
    }

    /**
     * Must be called before comment sending, sharing or reporting can act.
     */
    public void setFunny(Funny funny) {
        this.funny = funny;
    }


    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
