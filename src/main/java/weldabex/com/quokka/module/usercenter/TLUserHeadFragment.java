/*
 * Shows one user's avatar as a screen-wide square and, when that user is the signed-in one, lets
 * them replace it from the camera or an album pick; for anyone else the album button saves the
 * shown image instead. Picked or clipped images come back through the GalleryFinal callback, are
 * size-checked and written to per-user working files on a cached thread pool, then either
 * compressed and zipped or resized, depending on a stored flag. Background work returns to the
 * main thread through a weakly held handler, whose message starts one of two uploads; a successful
 * upload stores the new avatar version on the user, redraws the view and posts an avatar event. A
 * statistics record is opened when a capture or pick starts and is reported once by
 * finishPhotoUpdate, which then clears it. The working files and handler are set up in
 * onActivityCreated, so the click paths depend on that having run with a user argument.
 */
package weldabex.com.quokka.module.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.ClipImageActivity;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.LoadingDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLZipUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.http.upload.GUploader;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLPhotoUpdateEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class TLUserHeadFragment extends TLParentFragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the Umeng page name in onResume and onPause.
     */
    private final static String TAG = "TLUserHeadFragment";
    /**
     * This is the only request code onRequestPermissionsResult acts on; a grant there goes
     * straight to startCamera.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 100;
    public static final int REQUEST_ALBUM_PERMISSION = 101;
    /**
     * Passed by checkPermissions when it asks for camera and storage together.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private final int MIN_PIXEL_SIZE = 400;
    /**
     * Message codes read by MyHandler: MSG_UPLOAD_IMAGE leads to uploadOriginal after a resize,
     * MSG_UPLOAD_COMPRESSED leads to uploadCompressed after the compress-and-zip path, and
     * MSG_SAVE_TO_ALBUM has no action.
     */
    private static final int MSG_UPLOAD_IMAGE = 0x111;
    private static final int MSG_UPLOAD_COMPRESSED = 0x112;
    private static final int MSG_SAVE_TO_ALBUM = 0x113;
    /**
     * Filled from the "user" argument; its identifier names every working file, and its customFace
     * is rewritten from the server's "ver" after an upload.
     */
    TLUserInfo userInfo;
    private View rootView;
    /**
     * Host activity captured in onActivityCreated; it is null before then, and toasts, dialogs and
     * package-manager checks all go through it.
     */
    Activity activity42;
    ImageView avatarView;
    private TextView ruleView;
    /**
     * On Android 7.0 and later this is a FileProvider content URI; before that it is a plain file
     * URI.
     */
    private Uri avatarUri;
    /**
     * Handed to the camera app as EXTRA_OUTPUT, so the full-size capture is written into
     * cameraFile rather than returned in the result intent.
     */
    private Uri cameraUri;
    /**
     * The file that gets uploaded; after a successful upload it is decoded again to redraw the
     * view and fill the avatar event.
     */
    File avatarFile;
    /**
     * Receives a zip of avatarFile on the compress path only.
     */
    File zipFile;
    /**
     * Holds an untouched copy of the camera capture taken before the clip screen opens.
     */
    private File originalFile;
    /**
     * Camera output and working copy; the compress loop reads it again on every pass.
     */
    File cameraFile;
    MyHandler handler;

    String avatarUrl;
    private static int sSizeLimit = 300;

    /**
     * Created lazily by setLoadingVisible and reused for the life of the fragment.
     */
    private LoadingDialog loadingDialog6;

    /**
     * Holds the fragment only through a WeakReference, so messages still queued cannot keep a
     * closed fragment in memory. Built on the main thread in onActivityCreated, it runs
     * worker-thread posts on the main looper.
     */
    static class MyHandler extends Handler {

        WeakReference<TLUserHeadFragment> fragmentRef;

        public MyHandler(TLUserHeadFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            //弱引用的判断。
            TLUserHeadFragment activity = fragmentRef.get();
            // The fragment has been collected, so the message is dropped and no upload starts.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPLOAD_IMAGE:
                    activity.uploadOriginal();
                    break;
                case MSG_UPLOAD_COMPRESSED:
                    activity.uploadCompressed();
                    break;
                case MSG_SAVE_TO_ALBUM:
                    break;
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(R.layout.user_head_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity42 = getActivity();

        clipSize = TLWindowUtil.getScreenWidth(activity42);

        // The size checks in resultCallback compare each side of an image against the value left
        // here, 400 pixels.
        clipSize = 400;

        // newInstance stores the user under "user"; with no arguments userInfo stays null and none
        // of the files, URIs or click listeners below are set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (TLUserInfo) bundle.get("user");
        }

        // Each file is built only while still null, so a second onActivityCreated keeps the
        // existing objects. Names come from the identifier, so each user has one file per folder,
        // overwritten on every update.
        if (avatarFile == null && userInfo != null) {
            avatarFile = TLFileUtils.getExternalFile("Avatar", userInfo.identifier + ".jpg");

            if (DeviceUtils.isAndroidNougatOrLater()) {
                String authority = getActivity().getApplicationInfo().packageName + ".provider";
                avatarUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        authority,
                        avatarFile);
            } else {
                avatarUri = Uri.fromFile(avatarFile);
            }
        }

        if (originalFile == null && userInfo != null) {
            originalFile = TLFileUtils.getExternalFile("Original", userInfo.identifier + ".jpg");
        }

        if (zipFile == null && userInfo != null) {
            zipFile = TLFileUtils.getExternalFile("ZIP", userInfo.identifier + ".zip");
        }

        if (cameraFile == null && userInfo != null) {
            cameraFile = TLFileUtils.getExternalFile("Camera", userInfo.identifier + ".jpg");

            if (DeviceUtils.isAndroidNougatOrLater()) {
                String authority = getActivity().getApplicationInfo().packageName + ".provider";
                cameraUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        authority,
                        cameraFile);
            } else {
                cameraUri = Uri.fromFile(cameraFile);
            }
        }

        // Created on the main thread, so posts from executor threads run their UI work there; it
        // must exist before any result callback fires.
        handler = new MyHandler(this);

        // Runs after userInfo is read, because it picks the button mode from that user.
        initViews();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TLLogger.debug(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // A non-OK result ends here with the dialog hidden, except for REQUEST_CROP_PHOTO, which
        // goes on even when cancelled. For example, a cancelled camera returns RESULT_CANCELED
        // with code 12 and stops here.
        if (resultCode != Activity.RESULT_OK && requestCode != REQUEST_CROP_PHOTO) {
            hideLoading();
            return;
        }

        switch (requestCode) {
            // The capture is copied to originalFile before cameraFile goes to the clip screen;
            // resultCallback is registered through GalleryFinal.a before ClipImageActivity.a
            // starts with REQUEST_CLIP_IMAGE.
            case REQUEST_CAPTURE_PHOTO: {
                //抓拍照，弹到裁剪
                copyFile(cameraFile.getPath(), originalFile.getPath());

                GalleryFinal.a(resultCallback);
                ClipImageActivity.a(activity42, cameraFile.getPath(), REQUEST_CLIP_IMAGE);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted permission dialog gives an empty grant array, which is treated like a
            // denial and shows the permission message.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                T.showMessage(activity42, activity42.getString(R.string.permision_head));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The album button depends on isOwnProfile: the owner gets the picker, anyone else gets a
        // save of the shown image. Both only go ahead once checkPermissions returns true;
        // otherwise that click is dropped after the request.
        switch (v.getId()) {
            case R.id.tv_take_photo: {
                takePhoto();
                break;
            }
            case R.id.tv_album: {
                if (checkPermissions()) {
                    if (isOwnProfile) {
                        // This intent only tests whether some app can answer ACTION_GET_CONTENT
                        // for images; the picker itself is GalleryFinal's and never uses it.
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        if (intent.resolveActivity(activity42.getPackageManager()) != null) {
                            pickFromAlbum();
                        } else {
                            T.showMessage(activity42, getString(R.string.can_not_open_album));
                        }
                    } else {
                        saveHeadToAlbum();
                    }
                }
                break;
            }
            case R.id.tv_rule: {
                // The rule page URL is the configured target base with RULE_PAGE_PATH appended.
                String ruleUrl = TLUrlManager.getUrlEntity().urlTarget;
                ruleUrl += RULE_PAGE_PATH;
                startActivity(TLWebViewActivity.createIntent(activity42, ruleUrl));
                break;
            }
            case R.id.iv_close: {
                // Finishing the host activity closes this fragment with it.
                closeFragment();
                break;
            }
        }
    }

    /**
     * Set in initViews by comparing the shown user's identifier with the signed-in user's.
     */
    private boolean isOwnProfile = false;

    private void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.iv_user_head);
        // Keeps the drawing cache on so saveHeadToAlbum can copy what is shown.
        avatarView.setDrawingCacheEnabled(true);
        ruleView = (TextView) rootView.findViewById(R.id.tv_rule);
        ruleView.setOnClickListener(this);
        TextView takePhoto = (TextView) rootView.findViewById(R.id.tv_take_photo);
        TextView album = (TextView) rootView.findViewById(R.id.tv_album);
        ImageView close = (ImageView) rootView.findViewById(R.id.iv_close);

        // Width and height are both set to the screen width, so the avatar is shown as a
        // full-width square.
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.height = TLWindowUtil.getScreenWidth(activity42);
        params.width = TLWindowUtil.getScreenWidth(activity42);
        avatarView.setLayoutParams(params);

        if (userInfo != null) {
            // A customFace of 0 means no uploaded face, so the bundled drawable is shown; any
            // other value is a version number that goes into the avatar URL.
            if (userInfo.customFace == 0) {
                avatarView.setImageResource(R.drawable.bg_normal);
            } else {
                avatarUrl = TLUrlManager.buildAvatarUrl(userInfo.numPid(), userInfo.identifier, userInfo.customFace, true);
                TLImageShowUtil.loadImageCached(avatarUrl, avatarView);
            }
            if (userInfo.identifier.equals(TLUserManager.getUserInfo().identifier)) {
                isOwnProfile = true;
                ruleView.setVisibility(View.VISIBLE);
                takePhoto.setVisibility(View.VISIBLE);
                album.setText(getString(R.string.choose_from_album));
            } else {
                isOwnProfile = false;
                ruleView.setVisibility(View.GONE);
                takePhoto.setVisibility(View.GONE);
                album.setText(getString(R.string.save_to_album));
            }
            // Listeners are set only when a user argument exists; without one, every button is
            // inert.
            takePhoto.setOnClickListener(this);
            album.setOnClickListener(this);
            close.setOnClickListener(this);
        }


    }

    /**
     * Below Android 6.0 permissions are granted at install, so it returns true at once. From 6.0
     * on it needs the write-settings grant, CAMERA and READ_EXTERNAL_STORAGE. Write-settings
     * cannot be granted through requestPermissions, only on the settings screen opened here, so
     * until the user switches it on this method keeps returning false.
     */
    private boolean checkPermissions() {
        if (DeviceUtils.isMarshmallowOrLater()) {
            boolean sdkPermission = false;
            boolean cameraPermission = false;
            boolean sdPermission = false;
            if (!Settings.System.canWrite(activity42)) {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                if (intent1.resolveActivity(activity42.getPackageManager()) != null) {
                    startActivity(intent1);
                } else {
                    T.showMessage(activity42, getString(R.string.can_not_open_setting));
                }
            } else {
                sdkPermission = true;
            }
            // The empty branch leaves the flag false; only a grant sets it.
            if (ActivityCompat.checkSelfPermission(activity42, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            } else {
                cameraPermission = true;
            }

            if (ActivityCompat.checkSelfPermission(activity42, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            } else {
                sdPermission = true;
            }
            // Any one missing grant triggers the joint request, and the caller stops for this
            // click.
            if (!sdkPermission || !cameraPermission || !sdPermission) {
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
                return false;
            }
        }
        return true;
    }

    /**
     * Needs only CAMERA; when it is granted later, onRequestPermissionsResult starts the camera
     * without a second tap.
     */
    public void takePhoto() {
        if (DeviceUtils.isMarshmallowOrLater()) {
            if (ContextCompat.checkSelfPermission(activity42, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
            } else {
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    /**
     * Shared by the album check in onClick and startCamera; each one overwrites it.
     */
    Intent intent = null;

    /**
     * Opens a new CAMERA statistics record, replacing any record still unreported. If cameraFile
     * was never built, it falls back to the app file directory with a plain file URI.
     */
    private void startCamera() {
        photoEntity = new TLPhotoUpdateEntity(TLStatisticEnum.Action.PHOTO_UPDATE.getValue());
        photoEntity.sourceType = TLStatisticEnum.PhotoSourceType.CAMERA.getValue();

        if (cameraFile == null) {
            cameraFile = TLFileUtils.getAppFile("Camera", userInfo.identifier + ".jpg");
            cameraUri = Uri.fromFile(cameraFile);
        }

        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera app is granted read and write access to the content URI so it can write into
        // cameraFile.
        if (DeviceUtils.isAndroidNougatOrLater()) {
            //设置7.0中共享文件的读写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // On devices without a camera feature nothing is launched, and the new statistics record
        // stays open.
        if (activity42.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            startActivityForResult(intent, REQUEST_CAPTURE_PHOTO);

        }
    }

    /**
     * Opens an ALBUM statistics record, then a single-image GalleryFinal pick whose result comes
     * back through resultCallback.
     */
    public void pickFromAlbum() {
        photoEntity = new TLPhotoUpdateEntity(TLStatisticEnum.Action.PHOTO_UPDATE.getValue());
        photoEntity.sourceType = TLStatisticEnum.PhotoSourceType.ALBUM.getValue();
        GalleryFinal.openGallerySingle(REQUEST_GALLERY_SINGLE, resultCallback);
    }


    /**
     * Shared by the album pick and the clip screen; the success methods move decoding and file
     * writes onto the executor and post any UI change through handler.
     */
    private GalleryFinal.OnHanlderResultCallback resultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, final List<PhotoInfo> resultList, final String clipOriImgPath) {
            needsRefresh = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<PhotoInfo> list = resultList;
                    if (list != null && list.size() > 0) {
                        if (!TextUtils.isEmpty(clipOriImgPath)) {
                            final Bitmap bmp = BitmapFactory.decodeFile(clipOriImgPath);
                            TLLogger.debug("CLIP SIZE", bmp == null ? "Bitmap decode failed. original:" + clipOriImgPath : bmp.getWidth() + " " + bmp.getHeight());
                            // If the original cannot be decoded, bmp is null and this check is
                            // skipped rather than failing.
                            if (bmp != null && (bmp.getWidth() < clipSize || bmp.getHeight() < clipSize)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.showMessage(activity42, getString(R.string.original_img_size_not_legal));
                                        setPhotoSize(bmp.getHeight(), bmp.getWidth());
                                        finishPhotoUpdate(1, -888);
                                        hideLoading();
                                    }
                                });
                                return;
                            }
                        }

                        // An empty or null result list leaves the method with nothing shown and
                        // nothing reported.
                        final Bitmap result = BitmapFactory.decodeFile(list.get(0).getPhotoPath());
                        if (result == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                                    hideLoading();
                                }
                            });
                            return;
                        }
                        String imageSize = String.valueOf(result.getWidth()) + " " + String.valueOf(result.getHeight());
                        TLLogger.debug("CLIP SIZE", imageSize);
                        if (result.getWidth() < clipSize || result.getHeight() < clipSize) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showMessage(activity42, getString(R.string.cut_img_size_not_legal));
                                    setPhotoSize(result.getHeight(), result.getWidth());
                                    finishPhotoUpdate(1, -888);
                                    hideLoading();
                                }
                            });
                            return;
                        }
                        // Both copies are needed: the compress loop reads cameraFile for
                        // re-encoding, while avatarFile is what gets measured and uploaded.
                        copyFile(list.get(0).getPhotoPath(), cameraFile.getPath());
                        copyFile(list.get(0).getPhotoPath(), avatarFile.getPath());
                        // imgCompress is a stored int flag, default 0; only the value 1 picks the
                        // compress-and-zip path.
                        if (TLCommonVariables.getInstance().getInt(TLConst.imgCompress, 0) == 1) {
                            compressInBackground(cameraFile.getPath(), jpegQuality);
                        } else {
                            resizeInBackground(result, "");
                        }
                    }
                }
            });
        }

        @Override
        public void a(int reqeustCode, final Bitmap bitmap, final String clipOriImgPath) {
            needsRefresh = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        if (!TextUtils.isEmpty(clipOriImgPath)) {
                            final Bitmap oriBmp = BitmapFactory.decodeFile(clipOriImgPath);
                            if (oriBmp != null) {
                                TLLogger.debug("CLIP SIZE", oriBmp.getWidth() + " " + oriBmp.getHeight());
                                if (oriBmp.getWidth() < clipSize || oriBmp.getHeight() < clipSize) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showMessage(activity42, getString(R.string.original_img_size_not_legal));
                                            setPhotoSize(oriBmp.getHeight(), oriBmp.getWidth());
                                            finishPhotoUpdate(1, -888);
                                            hideLoading();
                                        }
                                    });
                                    return;
                                }
                            } else {
                                TLLogger.log("CLIP SIZE", "Bitmap decode failed. original:" + clipOriImgPath, Log.WARN);
                            }
                        }
                        final Bitmap result = bitmap;
                        String imageSize = String.valueOf(result.getWidth()) + " " + String.valueOf(result.getHeight());
                        TLLogger.debug("CLIP SIZE", imageSize);
                        if (result.getWidth() < clipSize || result.getHeight() < clipSize) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    T.showMessage(activity42, getString(R.string.cut_img_size_not_legal));
                                    setPhotoSize(result.getHeight(), result.getWidth());
                                    finishPhotoUpdate(1, -888);
                                    hideLoading();
                                }
                            });
                            return;
                        }

                        // Bitmaps taller than 1800 pixels are passed to BitmapUtil.scale with an
                        // 1800x1800 target before being written.
                        final int LIMIT = 1800;
                        //高度超过LIMIT时缩小图片
                        Bitmap resizedBitmap = bitmap;
                        if (resizedBitmap.getHeight() > LIMIT) {
                            resizedBitmap = BitmapUtil.scale(bitmap, LIMIT, LIMIT);
                        }
                        // Both working files are rewritten from the same bitmap through
                        // saveBitmap.
                        saveBitmap(resizedBitmap, cameraFile.getPath());
                        saveBitmap(resizedBitmap, avatarFile.getPath());
                        if (TLCommonVariables.getInstance().getInt(TLConst.imgCompress, 0) == 1) {
                            compressInBackground(cameraFile.getPath(), jpegQuality);
                        } else {
                            resizeInBackground(result, "");
                        }
                    }
                }
            });
        }
        @Override
        public void a(int dstWidth, int dstHeight, String svFile) {
            if (photoEntity == null) {
                photoEntity = new TLPhotoUpdateEntity(TLStatisticEnum.Action.PHOTO_UPDATE.getValue());
                photoEntity.sourceType = TLStatisticEnum.PhotoSourceType.ALBUM.getValue();
            }
            setPhotoSize(dstHeight, dstWidth);
            setPhotoPath(svFile);
            finishPhotoUpdate(1, -888);
        }
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
    /**
     * Cached pool that makes threads as needed; the pick callbacks, each compress pass and each
     * resize run on it.
     */
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Starts at 100 and drops by 10 on every compress pass; no shown code restores it, so a later
     * compress in the same fragment starts lower.
     */
    int jpegQuality = 100;
    /**
     * Compared against BitmapUtil.getSize of the decoded avatarFile to stop the compress loop.
     */
    private final int PIXEL_THRESHOLD = 3000;

    /**
     * Loops by re-queuing itself. Each pass decodes avatarFile; below PIXEL_THRESHOLD it saves,
     * zips, records the size and asks for MSG_UPLOAD_COMPRESSED. Otherwise it re-encodes
     * cameraFile into avatarFile at the given quality and queues again. Starting at 100, passes
     * write at 100, 90, 80 and so on, always from cameraFile and never from the last output. The
     * parameter hides the field of the same name; the field is lowered and passed on.
     */
    private void compressInBackground(final String filePath, final int jpegQuality) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap in = BitmapFactory.decodeFile(avatarFile.getPath());
                if (in == null) {
                    // An unreadable avatarFile only shows the failure message; the dialog and
                    // statistics record are left as they are.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                        }
                    });
                    return;
                }
                final long pix = BitmapUtil.getSize(in);
                if (pix < PIXEL_THRESHOLD) {
                    BitmapUtil.saveToFile(avatarFile, in, Bitmap.CompressFormat.JPEG);
                    File file = new File(avatarFile.getPath());
                    ArrayList<File> list = new ArrayList<File>();
                    list.add(file);
                    try {
                        // A zip error is only logged; the upload still goes ahead, since
                        // uploadCompressed sends avatarFile rather than zipFile.
                        TLZipUtil.zipFiles(list, zipFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    TLLogger.debug("compressNew", TLUserHeadFragment.this.jpegQuality + "  " + in.getWidth());
                    setPhotoSize(in.getHeight(), in.getWidth());
                    handler.sendEmptyMessage(MSG_UPLOAD_COMPRESSED);
                } else {
                    Bitmap originBitmap = BitmapFactory.decodeFile(filePath);
                    PhotoHelper.compressToFile(originBitmap, avatarFile.getPath(), originBitmap.getWidth(), originBitmap.getHeight(), jpegQuality);
                    TLUserHeadFragment.this.jpegQuality -= 10;
                    compressInBackground(cameraFile.getPath(), TLUserHeadFragment.this.jpegQuality);
                }
            }
        });
    }

    @Override
    public void setLoadingVisible(boolean cancelable) {
        hideLoading();
        if (loadingDialog6 == null) {

            loadingDialog6 = new LoadingDialog(activity42);
            loadingDialog6.setCancelable(cancelable);
        }
        if (!loadingDialog6.isShowing()) {
            loadingDialog6.setCancelable(cancelable);
            loadingDialog6.show();
        }
    }

    @Override
    public void hideLoading() {
        needsRefresh = false;
        if (loadingDialog6 != null && loadingDialog6.isShowing()) {
            if (activity42 != null && !activity42.isFinishing()) {
                loadingDialog6.dismiss();
            }
        }
    }

    public void closeFragment() {
        activity42.finish();
    }

    /**
     * Shows a cancelable dialog and uploads avatarFile with uploadFileWithoutType. onResult
     * reports statistics only; onComplete updates the user and the view; onError shows the failure
     * message.
     */
    private void uploadCompressed() {
        setLoadingVisible(true);
        GUploader.uploadFileWithoutType(avatarFile.getPath(), new GUploadCallBack() {
            @Override
            public void onResult(final String key) {
                try {
                    // A retCode of 0 is reported as status 0, and anything else as status 1 with
                    // that code. A reply that cannot be parsed is stored raw as the error message
                    // with code -1. The report is posted through handler to run on the main
                    // thread.
                    JSONObject jsonObject = new JSONObject(key);
                    final int retCode = jsonObject.getInt("retCode");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (retCode != 0) {
                                finishPhotoUpdate(1, retCode);
                            } else {
                                finishPhotoUpdate(0, retCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoPath(key);
                            finishPhotoUpdate(1, -1);
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(int code, String key) {
                hideLoading();
                // An empty reply counts as failure. isAdded guards getString, which needs the
                // fragment to be attached.
                if (TextUtils.isEmpty(key)) {
                    if (isAdded()) {
                        T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                    }
                    return;
                }
                try {
                    TLLogger.debug(TAG, "key:" + key);
                    JSONObject jsonObject = new JSONObject(key);
                    // The server's "ver" becomes the new customFace; saving the user through
                    // TLUserManager and rebuilding avatarUrl give later avatar URLs the new
                    // version.
                    userInfo.customFace = jsonObject.getInt("ver");
                    TLUserManager.setUserInfo(userInfo);

                    avatarUrl = TLUrlManager.buildAvatarUrl(userInfo.numPid(), userInfo.identifier, userInfo.customFace, true);
                    if (isAdded()) {
                        T.showMessage(activity42, getString(R.string.upload_avatar_successfully));
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
                    avatarView.setImageBitmap(bitmap);
                    // Other screens get the new bitmap through EventBus without reloading it.
                    EventBus.getDefault().post(new TLUserAvatarEvent(bitmap));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isAdded()) return;
                    T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                }
                hideLoading();
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                }
                hideLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Above a getSize of 300, PhotoHelper.compressFile turns cameraFile into a 400x400 quality-60
     * avatarFile; if that fails, the bitmap is scaled to 400x400 and saved as JPEG. Smaller
     * bitmaps are saved unchanged. The recorded size is the input bitmap's, not the output's. The
     * imageSize argument is not read.
     */
    private void resizeInBackground(@NonNull final Bitmap avatarBitmap, String imageSize) {
        // Callers run on the executor; the dialog is made and shown on the main thread.
        handler.post(() -> setLoadingVisible(false));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (BitmapUtil.getSize(avatarBitmap) >= 300) {
                    boolean success = PhotoHelper.compressFile(cameraFile.getPath(), avatarFile.getPath(), 400, 400, 60);
                    if (!success) {
                        Bitmap avatarSquare = BitmapUtil.scale(avatarBitmap, 400, 400);
                        BitmapUtil.saveToFile(avatarFile, avatarSquare, Bitmap.CompressFormat.JPEG);
                    }
                } else {
                    BitmapUtil.saveToFile(avatarFile, avatarBitmap, Bitmap.CompressFormat.JPEG);
                }
                setPhotoSize(avatarBitmap.getHeight(), avatarBitmap.getWidth());
                // uploadOriginal then shows the dialog again as cancelable, replacing the
                // non-cancelable one shown at the start.
                handler.sendEmptyMessage(MSG_UPLOAD_IMAGE);
            }
        });
    }

    /**
     * Follows the same reply handling as uploadCompressed, but sends the file with
     * GUploader.uploadFile.
     */
    private void uploadOriginal() {
        setLoadingVisible(true);
        GUploader.uploadFile(avatarFile.getPath(), new GUploadCallBack() {
            @Override
            public void onResult(final String key) {
                try {
                    JSONObject jsonObject = new JSONObject(key);
                    final int retCode = jsonObject.getInt("retCode");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (retCode != 0) {
                                finishPhotoUpdate(1, retCode);
                            } else {
                                finishPhotoUpdate(0, retCode);
                            }
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoPath(key);
                            finishPhotoUpdate(1, -1);
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(int code, String key) {
                hideLoading();
                if (TextUtils.isEmpty(key)) {
                    if (isAdded()) {
                        T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                    }
                    return;
                }
                try {
                    TLLogger.debug(TAG, "key:" + key);
                    JSONObject jsonObject = new JSONObject(key);
                    userInfo.setCustomFace(jsonObject.getInt("ver"));
                    TLUserManager.setUserInfo(userInfo);

                    avatarUrl = TLUrlManager.buildAvatarUrl(userInfo.numPid(), userInfo.identifier, userInfo.customFace, true);
                    if (isAdded()) {
                        T.showMessage(activity42, getString(R.string.upload_avatar_successfully));
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
                    avatarView.setImageBitmap(bitmap);
                    EventBus.getDefault().post(new TLUserAvatarEvent(bitmap));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (!isAdded()) return;
                    T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                }
                hideLoading();
            }

            @Override
            public void onError(String error) {
                T.showMessage(activity42, getString(R.string.upload_avatar_unsuccessfully));
                hideLoading();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    final File createImageFile() {
        // Create an image file name
        String path;
        // Saves to the shared DCIM/Camera folder when external storage is mounted, otherwise to a
        // Camera folder in the app's files directory. The directory is created if needed, and the
        // file name is the current time in milliseconds.
        if (TLFileUtils.isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera";
        } else {
            path = QuokkaApp.getInstance().getFilesDir().toString();
            if (!path.endsWith("/")) {
                path += "/Camera";
            }
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(path + "/" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Waits one second on a handler for the calling thread's looper, then copies the view's
     * drawing cache to a new JPEG from createImageFile. The isAdded check covers a fragment
     * detached during the wait.
     */
    private void saveHeadToAlbum() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                avatarView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(avatarView.getDrawingCache(true));
                BitmapUtil.saveToFile(createImageFile(), bitmap, Bitmap.CompressFormat.JPEG);
                avatarView.setDrawingCacheEnabled(false);
                T.showMessage(activity42, getString(R.string.photo_save_sucess));
            }
        }, 1000);

    }

    /**
     * GalleryFinal request codes: REQUEST_CLIP_IMAGE goes with the clip screen started after a
     * capture, and REQUEST_GALLERY_SINGLE with the single-image pick.
     */
    private final int REQUEST_CLIP_IMAGE = 1000;
    private final int REQUEST_GALLERY_SINGLE = 1001;
    private final int REQUEST_GALLERY_MULTI = 1002;
    private final int REQUEST_UNUSED = 1003;


    /**
     * Stores the user under the "user" key that onActivityCreated reads; putSerializable requires
     * TLUserInfo to be Serializable.
     */
    public static TLUserHeadFragment newInstance(TLUserInfo info) {
        TLUserHeadFragment fragment = new TLUserHeadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Default that onActivityCreated overwrites before any image is checked.
     */
    int clipSize = 1080;

    private static final int REQUEST_PICK_ALBUM = 11;
    /**
     * REQUEST_CAPTURE_PHOTO ties startCamera to onActivityResult; REQUEST_CROP_PHOTO is the one
     * code let past the non-OK check there.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 12;
    private static final int REQUEST_CROP_PHOTO = 13;



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        if (needsRefresh)
            setLoadingVisible(false);
        else
            hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public void copyFile(String oldPath, String newPath) {
        // TextUtils.equals also treats two nulls as equal, so a null-to-null call returns here
        // too.
        if (TextUtils.equals(oldPath, newPath)) {
            return;
        }
        // A missing source is a no-op, and any error is only logged, so callers cannot tell
        // whether the copy happened.
        FileUtil.copyFile(oldPath, newPath);
    }

    /**
     * Path appended to the configured target URL to open the rules page.
     */
    private static final String RULE_PAGE_PATH = "/html/active/01-03-02/rule.html";

    /**
     * Replaces any existing file, then writes PNG-encoded data whatever the file's extension; PNG
     * is lossless, so the quality of 100 has no effect. IO errors are only logged, so the caller
     * goes on and the file may be missing or partly written.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Height comes first; callers pass getHeight() then getWidth(). Nothing happens when no record
     * is open.
     */
    private void setPhotoSize(int height, int width) {
        if (photoEntity != null) {
            photoEntity.height = height;
            photoEntity.width = width;
        }
    }

    /**
     * Writes into the record's errorMsg field; callers pass either a clipped file path or the raw
     * server reply.
     */
    private void setPhotoPath(String errorMsg) {
        if (photoEntity != null) {
            photoEntity.errorMsg = errorMsg;
        }
    }

    /**
     * Callers use status 0 for success and 1 for failure. Clearing the record afterwards means
     * each one is reported at most once, and later calls do nothing until startCamera,
     * pickFromAlbum or the size callback opens a new one.
     */
    private void finishPhotoUpdate(int status, int errorCode) {
        if (photoEntity != null) {
            photoEntity.statusCode = status;
            photoEntity.errorCode = errorCode;
            photoEntity.report();
            photoEntity = null;
        }
    }

    /**
     * The open statistics record; it is replaced by each new capture or pick and set to null once
     * reported.
     */
    TLPhotoUpdateEntity photoEntity;
    /**
     * Set by the pick callbacks while work runs and cleared by hideLoading; onResume reads it to
     * decide whether to show the dialog again.
     */
    boolean needsRefresh;
}
