/*
 * Builds the compose screen for a joke post: text with inserted topics, plus either up to nine
 * images or a single video, shown in a drag-sortable grid where dragging an item to the bottom
 * edge deletes it. Picked images are thumbnailed and compressed on a worker thread, and the
 * results are posted back through a handler that appends to the parallel lists photoPaths (upload
 * files) and adapterPhotos (grid thumbnails). A picked video instead stores videoPath and a saved
 * cover frame, tempFilePath; either media kind blocks picking the other. updateSubmitState derives
 * submitType from this state and reports whether posting is allowed. Submitting runs onRightClick,
 * then checkFirstSubmit, an optional notice dialog, submitJoke, and finally SubmitCallBack, which
 * resets everything on success.
 */
package weldabex.com.quokka.module.joke;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.widget.PixelsUtils;

import com.google.gson.Gson;
import com.hys.utils.DensityUtils;
import com.hys.utils.ImageUtils;
import com.hys.utils.InitCacheFileUtils;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.MediaUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.StoreHelper;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.util.CompressPhotoUtil;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLKeyBoardUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.HttpFileUploadHandler;
import weldabex.com.quokka.common.util.network.http.file.OkHttpUpload;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.draggrid.DragCallback;
import weldabex.com.quokka.common.widgets.draggrid.DragSortGridView;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.topic.JokeTopicEvent;
import weldabex.com.quokka.module.joke.topic.JokeTopicSearchActivity;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

/**
 * 投稿fragment
 */
public class SubmitJokeFragment extends TLParentFragment implements View.OnClickListener, SubmitJokeActivity.OnRightClick, TLSubmitJokePhotoAdapter.IReorderItemCallback {

    /**
     * Request code passed to the topic search screen; onEvent drops any JokeTopicEvent whose code
     * differs from it.
     */
    public static final int REQUEST_CODE_TOPIC = 1000;
    /**
     * Caps the combined image count; pickPhotos asks the picker for only the remaining slots.
     */
    public static final int MAX_PHOTO_COUNT = 9; // 最大可添加图片数量

    /**
     * Request code for the system video picker, matched in onActivityResult after the image
     * picker's code is checked first.
     */
    private static final int REQUEST_CODE_PICK_VIDEO = 1000;

    /**
     * 视频大小限制，单位byte
     */
    private static final long MAX_VIDEO_SIZE = 1024 * 1024 * 50;

    /**
     * 用户输入文本区域
     */
    EditText contentEdit;

    /**
     * 底部的图片、视频、话题按钮栏
     */
    LinearLayout bottomBar;

    /**
     * 选择图片按钮
     */
    private ImageView photoButton;

    /**
     * 选择视频按钮
     */
    private ImageView videoButton;

    /**
     * Grid showing adapterPhotos through photoAdapter; its drag callbacks drive reordering and the
     * drag-to-delete zone.
     */
    DragSortGridView photoGrid;

    /**
     * 当拖动图片到此时删除图片
     */
    TextView bottomText;

    /**
     * 话题按钮
     */
    private ImageView topicButton;

    /**
     * Chosen in updateSubmitState: 1 is video plus text, 2 is images plus text, 3 is text only;
     * submitJoke branches on it.
     */
    private int submitType;

    /**
     * 根据输入内容是否能提交来调用的回调
     */
    IOnSwitchCallback switchCallback;

    /**
     * 图片多选路径集合
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Displays adapterPhotos, while photoPaths holds the matching upload files at the same
     * indices.
     */
    TLSubmitJokePhotoAdapter photoAdapter;

    /**
     * photoPath 缩略图的集合， 每次删除或者添加图片的时候要同时操作
     */
    ArrayList<String> adapterPhotos = new ArrayList<>();
    /**
     * Snapshot of the text taken before every edit, so a typed '#' can be rolled back.
     */
    String lastText = "";

    /**
     * Kept so onDestroyView can detach the layout listener attached in initViews.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Created during field initialization, so its messages and posts run on the looper of the
     * thread that constructs the fragment.
     */
    private MyHandler handler = new MyHandler(getActivity());
    private TLQuokkaHttpRequestManager requestManager;
    /**
     * Screen y coordinate that marks the delete zone; a drag ending within 10 px above it or lower
     * removes the item.
     */
    int deleteBoundary;

    /**
     * 选择视频路径，只能选择一个视频
     */
    String videoPath;

    /**
     * 用于存储生成根据视频产生的临时图片，
     * 在删除后要置空
     */
    String tempFilePath;

    /**
     * Receives MyRunnable's completion message and refreshes the grid once the queued list updates
     * have run.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public MyHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only code sent, from the end of MyRunnable.run.
            if (msg.what == 1) {
                photoAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Runs on a worker thread because decoding, saving and compressing every picked image is too
     * slow for the UI thread. Each finished image is handed back to the handler, which refreshes
     * the grid when all images are done.
     */
    private class MyRunnable implements Runnable {

        ArrayList<String> sourcePaths;      // 为流程中的选择图片返回的原图
        ArrayList<String> photoPaths;       // 为要存放压缩图的路径
        ArrayList<String> adapterPaths;     // 为相册显示缩略图的路径
        Handler handler;
        boolean append;
        private String thumbDir;
        private final String plusIconLabel;
        /**
         * 构造函数
         *
         * @param sourcePaths  图片缩放源路径（选择的原图）
         * @param photoPaths   图片压缩后存放的路径
         * @param adapterPaths 相册适配器图片缩略图存放路径
         * @param handler      主线程回调的handler
         * @param append       操作模式，true表示从尾部添加，false表示修改指定位置
         */
        public MyRunnable(ArrayList<String> sourcePaths,
                          ArrayList<String> photoPaths,
                          ArrayList<String> adapterPaths, Handler handler,
                          boolean append) {
            this.sourcePaths = sourcePaths;
            this.photoPaths = photoPaths;
            this.adapterPaths = adapterPaths;
            this.handler = handler;
            this.append = append;
            // Thumbnails and compressed copies both go into the app files subdirectory
            // "weldabex/quokka/images".
            thumbDir = FileUtil.getFilesSubDir(QuokkaApp.initOnMainProcess(), "weldabex/quokka/images").getAbsolutePath();
            plusIconLabel = QuokkaApp.initOnMainProcess().getString(R.string.glide_plus_icon_string);
        }

        @Override
        public void run() {
            // Existing count captured before the loop, so new images are placed after the ones
            // already shown even though the adds happen later on the handler.
            int photoStart = photoPaths.size();
            // 为每张图片生成缩略图和压缩图
            for (int n = 0; n < sourcePaths.size(); n++) {
                String sourceFile = sourcePaths.get(n);
                int THUMB_SIZE = 100;
                // 100 dp is converted to pixels and used as both target width and height for the
                // sampled decode.
                THUMB_SIZE = DensityUtils.dp2px(QuokkaApp.initOnMainProcess(), THUMB_SIZE);
                Bitmap bitmap = ImageUtils.decodeSampledBitmap(sourceFile, THUMB_SIZE, THUMB_SIZE);
                // 生成缩略图文件
                String thumbFile = String.format(Locale.getDefault(), "%s%s%s_%d_%s.jpg", thumbDir, File.separator,
                        "img", System.currentTimeMillis(), "thumb");
                // Writes the thumbnail JPEG to the path built above from the current time in
                // milliseconds.
                ImageUtils.saveBitmap(bitmap, thumbFile, Bitmap.CompressFormat.JPEG, true);
                // 生成压缩图
                String file = CompressPhotoUtil.compressPhoto(thumbDir, sourceFile);
                // In replace mode slot n is overwritten directly on this worker thread; the code
                // in this document only starts the runnable in append mode.
                if (!append) {
                    // 修改指定位置
                    sourcePaths.set(n, thumbFile);      // 缩略图
                    photoPaths.set(n, file);            // 压缩图
                } else {
                    // Copied to a final local because photoStart keeps changing and the lambda
                    // needs the index for this image.
                    final int index = photoStart;
                    // List changes are posted rather than made here, so the lists backing the
                    // adapter only change on the handler's thread.
                    handler.post(() -> {
                        adapterPaths.add(index, thumbFile);      // 缩略图
                        photoPaths.add(index, file);      // 压缩图
                    });
                    photoStart++;
                }
            }
            // Posts and this message go through the same handler in order, so the refresh runs
            // after every add. Example: with 2 images present and 3 picked, inserts at 2, 3 and 4
            // run, then the grid redraws.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }

    }

    /**
     * 话题的点击部分
     */
    private HashMap<String, JokeClickableText> clickableTopics;
    public static final String APP_ID = "weldabex.com.quokka";
    public static final String IMAGE_DIR_NAME = "images";

    /**
     * Arguments bundle is empty; the fragment takes no parameters.
     */
    public static SubmitJokeFragment newInstance() {
        Bundle args = new Bundle();
        SubmitJokeFragment fragment = new SubmitJokeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_submit_joke, container, false);
        // initData must run first because setupPhotoGrid, called from initViews, installs
        // photoAdapter on the grid.
        initData();
        initViews(contentView);
        return contentView;
    }

    private void initData() {
        // Insertion order is kept so submitJoke serializes topics in the order they were added.
        clickableTopics = new LinkedHashMap<>();
        InitCacheFileUtils.initCacheFile(APP_ID, IMAGE_DIR_NAME);
        photoAdapter = new TLSubmitJokePhotoAdapter(getContext(), adapterPhotos);
        photoAdapter.setReorderItemCallback(this);

        // Screen height minus the value returned by PixelsUtils.a for 50, measured in the same
        // coordinates as the drag y values.
        deleteBoundary = TLWindowUtil.getScreenHeight(getContext()) - PixelsUtils.a(getContext(), 50);
        // Guard keeps a recreated view from registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initViews(@NonNull View view) {
        contentEdit = (EditText) view.findViewById(R.id.tv_joke);
        bottomBar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);
        photoButton = (ImageView) view.findViewById(R.id.iv_photo);
        videoButton = (ImageView) view.findViewById(R.id.iv_video);
        photoGrid = (DragSortGridView) view.findViewById(R.id.drag_sort_grid_view);
        bottomText = (TextView) view.findViewById(R.id.tv_bottom);
        topicButton = (ImageView) view.findViewById(R.id.iv_topic);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        keyboardListener = TLKeyBoardUtil.attachKeyboardListener(view, bottomBar);
        contentEdit.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = String.valueOf(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (switchCallback == null) {
                    return;
                }
                // Pure deletions return here, before updateSubmitState; onRightClick rechecks the
                // length for that reason.
                if (count == 0) {
                    return;
                }
                // A single '#' typed as a new insertion is undone and opens topic search; the
                // chosen topic comes back through onEvent.
                if (s.charAt(start) == '#' && before == 0) {
                    if (start == 0 && count > 1) {   // 输入法dafault值
                        return;
                    }
                    // Watcher is detached while the text is restored so setText does not re-enter
                    // this method, then reattached.
                    contentEdit.removeTextChangedListener(this);
                    contentEdit.setText(lastText);
                    contentEdit.setSelection(lastText.length());
                    openTopicSearch();
                    contentEdit.addTextChangedListener(this);
                }
                // Recomputes submitType and the enabled state after every insertion.
                updateSubmitState();
            }
        });
        requestManager = new TLQuokkaHttpRequestManager();
        setupPhotoGrid();
        // Video button is hidden unless StoreHelper.isStoreChannel() returns true.
        if (!StoreHelper.isStoreChannel())
            videoButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:         // 图片
                // Example: with 9 paths already present, the pick is refused; with 3, the picker
                // is opened for 6 more.
                if (photoPaths.size() >= MAX_PHOTO_COUNT) {
                    T.showToast(getContext(), R.string.joke_submit_pic_num_warning);
                    return;
                }
                pickPhotos();
                break;
            case R.id.iv_video:         // 视频
                pickVideo();
                break;
            case R.id.iv_topic:         // #号
                // 话题
                openTopicSearch();
                break;
        }
    }

    final void openTopicSearch() {
        JokeTopicSearchActivity.start(activity, REQUEST_CODE_TOPIC);
    }

    private void pickVideo() {
        // Images and video are exclusive: any grid item blocks video picking.
        if (!TLListUtils.isEmpty(adapterPhotos)) {
            // 提示用户只能发布视频或图片之一
            T.showToast(getContext(), R.string.submit_joke_warning);
            return;
        }
        Intent pickIntent;
        // Brands whose lowercased name contains "meizu" get ACTION_GET_CONTENT; all others use
        // ACTION_PICK.
        if (Build.BRAND.toLowerCase().contains("meizu")) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            TLLogger.debug(className, Build.BRAND);
        } else {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(pickIntent, REQUEST_CODE_PICK_VIDEO);
    }

    private void pickPhotos() {
        if (!isAdded()) {
            return;
        }
        // 图片与视频只能选一种
        if (TextUtil.isNotEmpty((CharSequence) tempFilePath)) {    // 当存在临时视频封面时
            T.showToast(activity, R.string.submit_joke_warning);
            return;
        }
        // A non-empty tempFilePath means a video cover is present, which blocks this path. The
        // picker is limited to MAX_PHOTO_COUNT minus current paths, and 233 is the request code
        // matched in onActivityResult.
        PhotoPicker.builder().setShowCamera(false)
                .setPhotoCount(MAX_PHOTO_COUNT - photoPaths.size())
                .setMediaType(1)
                .setShowGif(true)
                .setBurnOption(false)
                .start(activity, this, 233);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 233) {
                ArrayList<String> strings = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // The picked list is processed on a named worker thread in append mode, adding
                // into photoPaths and adapterPhotos.
                new Thread(new SubmitJokeFragment.MyRunnable(strings, photoPaths, adapterPhotos, handler, true), "PublishDealPhoto").start();
            } else if (requestCode == REQUEST_CODE_PICK_VIDEO)   // 视频选取返回
            {
                Cursor cursor = null;
                try {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};
                    // The row is read from the returned URI; a null cursor or a missing column
                    // throws and is handled by the catch below.
                    cursor = getContext().getContentResolver().query(uri, proj, null,
                            null, null);
                    cursor.moveToFirst();
                    int index = cursor
                            .getColumnIndex(proj[0]);
                    videoPath = cursor.getString(index);
                    // The cover frame is saved under a millisecond-named file before the size
                    // check runs.
                    File destFile = TLFileUtils.getAppFile("weldabex/quokka/images", System.currentTimeMillis() + ".jpg");
                    tempFilePath = destFile.getAbsolutePath();
                    MediaUtil.saveVideoFrame(videoPath, destFile);
                    long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // MAX_VIDEO_SIZE is 1024 * 1024 * 50 = 52,428,800 bytes, and a video of
                    // exactly that size is already rejected; both paths are cleared so no video
                    // state remains.
                    if (videoSize >= MAX_VIDEO_SIZE) {
                        T.showToast(getContext(), R.string.joke_video_size_limit_tip);
                        tempFilePath = "";
                        videoPath = "";
                    } else {
                        // The cover goes into both lists so the grid shows it, and the non-empty
                        // tempFilePath then blocks image picking.
                        photoPaths.add(tempFilePath);
                        adapterPhotos.add(tempFilePath);
                        photoAdapter.notifyDataSetChanged();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    videoPath = "";
                    tempFilePath = "";
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        // Moves one entry of photoPaths to newPosition by adjacent swaps. Example: [A,B,C], from 0
        // to 2: swap 0 and 1 gives [B,A,C], swap 1 and 2 gives [B,C,A], and A is set at index 2.
        String oldItem = photoPaths.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(photoPaths, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(photoPaths, i, i - 1);
            }
        }
        photoPaths.set(newPosition, oldItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The enabled state is reported again whenever the fragment becomes visible.
        updateSubmitState();
    }

    @Override
    public void onItemsChanged(List<String> modified) {
        updateSubmitState();
    }

    @Override
    public void onRightClick() {

        // Rechecks the five-character minimum of trimmed text at click time, independent of the
        // state last reported through switchCallback.
        if (TextUtil.length(contentEdit.getText().toString().trim()) < 5) {
            T.showMessage(getContext(), getString(R.string.joke_audit_submit_text_limit));
            return;
        }
        // 查询是否首次投稿，再决定弹出提示或直接提交
        checkFirstSubmit();
    }

    /**
     * True when any recorded topic key still appears as a substring of the current text.
     */
    private boolean containsTopic() {
        if (clickableTopics.isEmpty()) {
            return false;
        }
        String text = contentEdit.getText().toString();
        for (String topic : clickableTopics.keySet()) {
            if (text.contains(topic)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        View view = getView();
        if (view == null) {
            return;
        }
        // Removes the keyboard layout listener attached in initViews, if the view still exists.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
    }

    private class SubmitCallBack extends HttpFileUploadHandler {

        public SubmitCallBack(String requestUrl) {
            super(requestUrl);
        }

        @Override
        protected void onData(@NonNull String requestUrl, @NonNull TLApiResponse apiResponse, Object dataString) {
            // The response data is parsed as a Funny; a null result is routed to onError2 with
            // code -11 as a failed post.
            Funny publishInfo = (Funny) GsonBinder.fromJson((String) dataString, Funny.class);
            if (publishInfo == null) {
                onError2(requestUrl, -11, null);
                return;
            }
            T.showToast(getContext(), R.string.joke_submit_success);
            // Success clears media, topics and text so the next post starts empty; setText("")
            // reaches the watcher with count 0 and returns early.
            photoPaths.clear();
            adapterPhotos.clear();
            photoAdapter.notifyDataSetChanged();
            videoPath = "";
            tempFilePath = "";
            clickableTopics.clear();
            contentEdit.setText("");
            hideLoading();
        }

        @Override
        protected void onError2(String targetUrl, int code, JSONObject jsonObject) {
            super.onError2(targetUrl, code, jsonObject);
            T.showToast(getContext(), R.string.server_error);
            hideLoading();
        }
    }

    private void checkFirstSubmit() {
        requestManager.requestFunnyIsFirstPublish(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String targetUrl, @NonNull JSONObject response) {
                int isFirst;
                try {
                    // Reads retData.isFirst: 1 shows the notice dialog first, and any other value
                    // submits directly. A JSONException is only printed, so nothing is sent.
                    isFirst = response.getJSONObject("retData").getInt("isFirst");
                    if (isFirst == 1) {
                        showFirstDialog();
                    } else {
                        submitJoke();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Not cancelable, so the only way on is the positive button, which submits.
     */
    final void showFirstDialog() {
        new TLCommonDialog.Builder(getContext())
                .setCancelable(false)
                .setPositiveText(getString(R.string.submit_alert_button_i_know))
                .setContent((CharSequence) getString(R.string.submit_alert_content))
                .setPositiveCallback(this::onDialogConfirmed)
                .show();
    }

    private void onDialogConfirmed() {
        submitJoke();
    }

    /**
     * 提交
     */
    final void submitJoke() {
        // Runs before the request matching submitType is sent.
        setLoadingVisible(false);
        // Topics are sent as a JSON array of the map's values. Text-only goes through
        // requestManager with no files; video and image posts go through OkHttpUpload with
        // photoPaths, which holds the cover frame for a video.
        if (submitType == 3) {
            // 提交文本
            requestManager.publishFunny(String.valueOf(submitType), contentEdit.getText().toString(), null, new Gson().toJson(new ArrayList<>(clickableTopics.values())), new SubmitCallBack("/pmapi/funny/publish"));
        } else if (submitType == 1) {
            // 视频文件和文本内容
            OkHttpUpload.publishFunny(submitType, contentEdit.getText().toString(), photoPaths, videoPath, new Gson().toJson(new ArrayList<>(clickableTopics.values())), new SubmitCallBack("/pmapi/funny/publish"));
        } else if (submitType == 2) {
            // 图片和文本内容
            OkHttpUpload.publishFunny(submitType, contentEdit.getText().toString(), photoPaths, null, new Gson().toJson(new ArrayList<>(clickableTopics.values())), new SubmitCallBack("/pmapi/funny/publish"));
        }
    }

    /**
     * 根据输入内容是否能提交来调用的回调
     *
     * @param switchCallback 回调
     */
    public void setOnSwitchCallback(IOnSwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    /**
     * Enabled only when trimmed text is at least 5 long. A video takes precedence over photos;
     * below the minimum, submitType keeps its previous value and false is reported.
     */
    public void updateSubmitState() {
        boolean enable = true;
        int textLength = TextUtil.length(contentEdit.getText().toString().trim());
        /*
         * 限制最少5个字才可以发表
         */
        if (textLength < 5) {
            enable = false;
        } else {
            if (TextUtil.isNotEmpty((CharSequence) videoPath)) {   // 此时发布有且只有视频+文字
                submitType = 1;
            } else if (!TLListUtils.isEmpty(adapterPhotos)) {
                submitType = 2;
            } else {
                submitType = 3;
            }
        }

        // Without a registered callback the state is still computed, but nothing is reported.
        if (switchCallback != null) {
            switchCallback.onSwitch(enable);
        }
    }

    private void setupPhotoGrid() {
        photoGrid.setDragCallback(new DragCallback() {

            @Override
            public void onDragBegin() {
                ViewUtil.hideKeyboard(getContext(), contentEdit);
                // After hiding the keyboard, the bottom bar is swapped for the delete label 50 ms
                // later.
                photoGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomText.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }, 50);
            }

            @Override
            public void onDragMove(float x, float y) {
                // Example: with deleteBoundary 1800, y 1790 gives -10 and shows the dark delete
                // style; y 1789 shows the light one.
                if (y - deleteBoundary >= -10) {
                    // 改变颜色
                    bottomText.setBackgroundResource(R.color.holo_red_dark);
                    bottomText.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    bottomText.setText(getResources().getString(R.string.post_delete_tv_d));
                    bottomText.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public void onDragEnd(float x, float y, int position) {
                bottomText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                // Uses the same threshold as onDragMove, so the style shown at release matches
                // whether the item is removed.
                if (y - deleteBoundary >= -10) {
                    // 删除数据
                    photoPaths.remove(position);
                    adapterPhotos.remove(position);
                    videoPath = "";
                    tempFilePath = "";
                }
                // The grid redraws even without a deletion, so it reflects the result of any
                // reorder.
                photoAdapter.notifyDataSetChanged();
            }

        });
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnSelectedPic(new DragSortGridView.OnSelectedPic() {
            @Override
            public void onPicDeselected(View view) {
            }

            @Override
            public void onPicSelected(View view) {
                // Scales the picked cell from 1 to 1.5 on both axes over 100 ms; onPicDeselected
                // does not scale it back.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
                AnimatorSet set = new AnimatorSet();
                set.play(animator1).with(animator2);
                set.setDuration(100);
                set.start();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JokeTopicEvent event) {
        // Events for other request codes are ignored.
        if (event.getRequestCode() != REQUEST_CODE_TOPIC) {
            return;
        }


        // insertTopic gets the text field and the topic map, and submitJoke serializes the map's
        // values.
        JokeTextUtil.insertTopic(contentEdit, event.getTopic(), clickableTopics);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData and stops topic events after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
