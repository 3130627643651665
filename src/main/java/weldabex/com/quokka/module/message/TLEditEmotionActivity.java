/*
 * Manages custom emotions of the default group in a four-column grid whose first item is an add
 * entry. Picked photos are compressed on a thread pool while the user previews them. The preview
 * result becomes pendingPaths, and the upload is started either by onPhotosPicked or by the last
 * compression to finish, whichever sees all work done, with both checks guarded by the activity
 * lock. Uploaded emotions are inserted after the add entry. In edit mode, selected emotions can be
 * moved to the front or deleted. The new id order is sent first, and the local list is replaced,
 * saved and broadcast only on success.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.FileUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;
import me.iwf.photopicker.PhotoPicker;

import org.diql.common.util.CollectionUtil;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.CompressPhotoUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.widgets.emoji.EmotionChangedEvent;
import weldabex.com.quokka.data.DataHelper;

public class TLEditEmotionActivity
extends TLParentActivity
implements View.OnClickListener {
    /**
     * Group id used for every album edit, local save and change event on this screen.
     */
    public static final String DEFAULT_EMOTION_GROUP_ID = "0";
    public static final String EXTRA_PARAM_EMOTIONS = "param_emotions";
    public static final int GRID_SPAN_COUNT = 4;
    private static final String LOG_TAG = "TLEditEmotionActivity";
    /**
     * Static list shared across instances; it seeds each new screen in initFields and is refilled
     * in place by setEmotions.
     */
    private static List<TLEmotion> cachedEmotions = new ArrayList<TLEmotion>();
    MultiTypeAdapter adapter;
    /**
     * Maps an original photo path to its compressed file path; written from pool threads under the
     * activity lock.
     */
    private HashMap<String, String> compressedPaths;
    ArrayList<TLEmotion> emotions;
    private String emotionDir;
    private ExecutorService executor;
    private String manageText;
    protected TextView moveToFirstText;
    /**
     * Paths returned by the preview screen and waiting for upload; the upload callback clears it.
     */
    ArrayList<String> pendingPaths;
    private TLQuokkaHttpRequestManager requestManager;
    private RecyclerView recyclerView;
    /**
     * Emotions selected in edit mode; this same list object is handed to the move and delete
     * handlers, which empty it on success.
     */
    private ArrayList<TLEmotion> selectedEmotions;
    protected TextView deleteText;
    protected RelativeLayout bottomLayout;
    /**
     * Compressions queued so far; compared with finishedCount to tell whether all compressions are
     * done.
     */
    private volatile int submittedCount;
    private TLAppTopBar topBar;
    private String completeText;
    /**
     * Compressions completed so far; once it reaches submittedCount, a pending upload may start.
     */
    private volatile int finishedCount;

    public static void start(Context context2) {
        context2.startActivity(new Intent(context2, TLEditEmotionActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_edit_emotion);
        this.initFields();
        this.initViews();
        this.initTitle();
    }

    private void initTitle() {
        this.updateTitle();
    }

    private void initFields() {
        this.requestManager = new TLQuokkaHttpRequestManager();
        this.compressedPaths = new HashMap();
        this.manageText = this.getString(R.string.emoji_edit_emotion_right_manager);
        this.completeText = this.getString(R.string.emoji_edit_emotion_right_complete);
        // With an unbounded queue the pool never grows beyond its two core threads, so at most two
        // photos compress at once.
        this.executor = new ThreadPoolExecutor(2, 4, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        this.emotionDir = FileUtil.getFilesSubDir(QuokkaApp.initOnMainProcess(), "Emotion").getAbsolutePath();
        this.emotions = new ArrayList();
        this.selectedEmotions = new ArrayList();
        // The adapter renders this.emotions directly, so every later change to that list needs a
        // matching notify call.
        TLListUtils.addAllIfNotEmpty(this.emotions, cachedEmotions);
        this.adapter = new MultiTypeAdapter(this.emotions);
        CustomEmotionBinder customEmotionBinder = new CustomEmotionBinder();
        customEmotionBinder.setOnItemClickListener((n, tLEmotion) -> this.onEmotionClicked(n, (TLEmotion)tLEmotion));
        this.adapter.register(TLEmotion.class, customEmotionBinder);
    }

    private void onEmotionClicked(int n, TLEmotion tLEmotion) {
        // The item with id 0 is the "add" entry that opens the photo picker
        if (tLEmotion.getEmotionId() == 0L) {
            // Allows up to nine photos, GIFs included; request code 233 is matched in
            // onActivityResult.
            PhotoPicker.builder().setShowCamera(false).setPhotoCount(9).setGridColumnCount(4).setShowGif(true).setMediaType(1).setPreviewEnabled(false).setOriginalOption(false).start(this, 233);
            return;
        }
        // setAllSelectable turns selectability on when entering edit mode and off when leaving,
        // and items that are not selectable ignore taps.
        if (!tLEmotion.isCanSelected()) {
            return;
        }
        // XOR with true flips the selection flag.
        tLEmotion.setSelected(tLEmotion.isSelected() ^ true);
        this.adapter.notifyItemChanged(n);
        if (tLEmotion.isSelected()) {
            // The contains check keeps selectedEmotions free of duplicates.
            if (!this.selectedEmotions.contains(tLEmotion)) {
                this.selectedEmotions.add(tLEmotion);
            }
        } else {
            this.selectedEmotions.remove(tLEmotion);
        }
        this.updateButtons();
    }

    private void initViews() {
        this.topBar = (TLAppTopBar)this.findViewById(R.id.tl_app_top_bar);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.rv_data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        this.recyclerView.setLayoutManager((RecyclerView.LayoutManager)gridLayoutManager);
        this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        this.topBar.setRightClickListener(view -> this.onRightClick(view));
        this.moveToFirstText = (TextView)this.findViewById(R.id.tv_move_to_first);
        this.deleteText = (TextView)this.findViewById(R.id.tv_delete);
        this.bottomLayout = (RelativeLayout)this.findViewById(R.id.rl_bottom);
        this.bottomLayout.setVisibility(View.GONE);
        this.moveToFirstText.setOnClickListener((View.OnClickListener)this);
        this.deleteText.setOnClickListener((View.OnClickListener)this);
    }

    private void onRightClick(View view) {
        this.toggleEditMode(view);
    }

    private void toggleEditMode(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        // The right button's text encodes the mode. The manage label means not editing, so a tap
        // enters edit mode; any other text leaves it.
        if (TextUtil.equals((CharSequence)((TextView)view).getText().toString(), (CharSequence)this.manageText)) {
            this.enterEditMode();
            return;
        }
        this.exitEditMode();
    }

    private void enterEditMode() {
        this.topBar.setRightText(this.completeText);
        this.bottomLayout.setVisibility(View.VISIBLE);
        // Selection is reset on both entering and leaving, so picks from an earlier session are
        // not kept.
        this.selectedEmotions.clear();
        this.setAllSelectable(true);
        this.updateButtons();
    }

    private void exitEditMode() {
        this.topBar.setRightText(this.manageText);
        this.bottomLayout.setVisibility(View.GONE);
        this.selectedEmotions.clear();
        this.setAllSelectable(false);
    }

    /**
     * Also clears every selection flag and redraws the whole grid, the add entry included.
     */
    private void setAllSelectable(boolean bl) {
        for (TLEmotion tLEmotion : this.emotions) {
            tLEmotion.setCanSelected(bl);
            tLEmotion.setSelected(false);
        }
        this.adapter.notifyDataSetChanged();
    }

    final void updateButtons() {
        // Example: with 3 selected, both buttons turn active and the delete label becomes the
        // delete string followed by (3). With none, both are dimmed and the plain label is shown.
        int n = TLListUtils.size(this.selectedEmotions);
        String string2 = this.getString(R.string.delete);
        if (n > 0) {
            this.moveToFirstText.setTextColor(ContextCompat.getColor(this, R.color.cl_333333));
            this.deleteText.setTextColor(ContextCompat.getColor(this, R.color.cl_text_delete));
            string2 = String.format(Locale.getDefault(), "%s(%d)", string2, n);
        } else {
            this.moveToFirstText.setTextColor(Color.parseColor("#4c333333"));
            this.deleteText.setTextColor(ContextCompat.getColor(this, R.color.cl_text_delete_hint));
        }
        this.deleteText.setText((CharSequence)string2);
    }

    @Override
    protected void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);
        // -1 is Activity.RESULT_OK; cancelled results or results without data are ignored.
        if (n2 != -1 || intent == null) {
            return;
        }
        if (n == 233) {
            ArrayList<String> selectedPhotos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            if (CollectionUtil.isEmpty(selectedPhotos)) {
                return;
            }
            // Compression starts before the preview opens, so it runs while the user reviews the
            // photos; the preview answers under request code 666.
            this.compressPhotos(selectedPhotos);
            EmotionPreviewActivity.startForResult(this, selectedPhotos, 666);
            return;
        }
        if (n == 666) {
            ArrayList<String> paths = intent.getStringArrayListExtra("param_paths");
            if (CollectionUtil.isEmpty(paths)) {
                return;
            }
            TLLogger.debug(LOG_TAG, "onActivityResult: list:" + paths);
            this.onPhotosPicked(paths);
        }
    }

    private void onPhotosPicked(ArrayList<String> arrayList) {
        if (TLListUtils.isEmpty(arrayList)) {
            return;
        }
        // This loading indicator is hidden by uploadPendingPhotos when nothing is pending, or by
        // the upload callback.
        this.showLoading(false);
        synchronized (this) {
            this.pendingPaths = arrayList;
            // Upload right away only when all compressions have finished
            if (this.submittedCount <= this.finishedCount) {
                // Otherwise the last compressPhoto to finish starts the upload from its pool
                // thread.
                this.uploadPendingPhotos();
            }
        }
    }

    private void uploadPendingPhotos() {
        if (TLListUtils.isEmpty(this.pendingPaths)) {
            this.hideLoading();
            return;
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String object2 : this.pendingPaths) {
            // Each pending path is swapped for its compressed file; paths without a compressed
            // result are skipped.
            object2 = this.compressedPaths.get(object2);
            if (!TextUtil.isNotEmpty(object2)) continue;
            arrayList.add(object2);
        }
        // The callback adds the returned emotions, saves them and hides the loading indicator.
        FileUpload.uploadEmoji(arrayList, false, 1, new EmojiUploadCallBack(this));
    }

    private void addUploadedEmotions(ArrayList<TLEmotion> arrayList) {
        if (TLListUtils.isEmpty(arrayList)) {
            return;
        }
        // Inserted at index 1 so the add entry stays first; for example [add, a, b] plus [x, y]
        // becomes [add, x, y, a, b].
        this.emotions.addAll(1, arrayList);
        this.adapter.notifyItemRangeInserted(1, arrayList.size());
        this.updateTitle();
    }

    private void compressPhotos(ArrayList<String> arrayList) {
        if (TLListUtils.isEmpty(arrayList)) {
            return;
        }
        synchronized (this) {
            for (String object2 : arrayList) {
                // Empty paths and paths with a stored compression result are skipped without being
                // counted.
                if (TextUtil.isEmpty(object2) || this.compressedPaths.containsKey(object2)) continue;
                // Counted under the lock before the task is queued, so finishedCount can never
                // pass submittedCount.
                ++this.submittedCount;
                this.executor.execute(() -> this.compressPhoto(object2));
            }
        }
    }

    private void compressPhoto(String string2) {
        // Compression runs outside the lock so both pool threads can work at once; only the
        // bookkeeping below is synchronized.
        String string3 = CompressPhotoUtil.compressPhoto(this.emotionDir, string2);
        synchronized (this) {
            this.compressedPaths.put(string2, string3);
            ++this.finishedCount;
            // Called while the lock is held, so this completion check cannot interleave with the
            // one in onPhotosPicked.
            this.onPhotoCompressed(string2, string3);
        }
    }

    private void onPhotoCompressed(String string2, String string3) {
        // Example: with 3 submitted, the first two finishes return here and only the third may
        // start the upload.
        if (this.finishedCount < this.submittedCount) {
            return;
        }
        // If the preview result has not arrived yet, onPhotosPicked starts the upload when it
        // does.
        if (TLListUtils.isEmpty(this.pendingPaths)) {
            return;
        }
        this.uploadPendingPhotos();
    }

    final void updateTitle() {
        String string2 = this.getString(R.string.emoji_edit_emotion_title);
        // The first item is the "add" entry and is not counted
        if (TLListUtils.size(this.emotions) > 1) {
            // Example: a list of 6 items shows the title followed by (5).
            string2 = String.format(Locale.getDefault(), "%s(%d)", string2, this.emotions.size() - 1);
        }
        this.topBar.setTitle(string2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExecutorService executorService = this.executor;
        if (executorService != null) {
            // shutdown lets queued compressions finish but accepts no new tasks.
            executorService.shutdown();
        }
    }

    /**
     * Returns the shared cache list itself, so callers see and can change its live contents.
     */
    public static List<TLEmotion> getEmotions() {
        return cachedEmotions;
    }

    /**
     * Cleared and refilled in place, so any reference obtained from getEmotions sees the new
     * contents.
     */
    public static void setEmotions(List<TLEmotion> list) {
        cachedEmotions.clear();
        TLListUtils.addAllIfNotEmpty(cachedEmotions, list);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_move_to_first) {
            this.moveToFirst(this.selectedEmotions);
        } else if (id == R.id.tv_delete) {
            this.deleteEmotions(this.selectedEmotions);
        }
    }

    private void moveToFirst(ArrayList<TLEmotion> arrayList) {
        if (TLListUtils.isEmpty(arrayList)) {
            return;
        }
        this.showLoading(false);
        ArrayList<TLEmotion> arrayList2 = new ArrayList<TLEmotion>();
        ArrayList<TLEmotion> selectedList = new ArrayList<TLEmotion>();
        ArrayList<TLEmotion> otherList = new ArrayList<TLEmotion>();
        // Index 0 is taken as the add entry and placed back in front below.
        TLEmotion tLEmotion = this.emotions.get(0);
        for (TLEmotion tLEmotion2 : this.emotions) {
            // Non-positive ids, such as the add entry's 0, join neither group.
            if (tLEmotion2.getEmotionId() <= 0L) continue;
            if (tLEmotion2.isSelected()) {
                selectedList.add(tLEmotion2);
                continue;
            }
            otherList.add(tLEmotion2);
        }
        // Keep the "add" entry first, then the selected emotions, then the rest
        arrayList2.add(tLEmotion);
        arrayList2.addAll(selectedList);
        arrayList2.addAll(otherList);
        // Example: [add, 1, 2, 3] with 3 selected gives [add, 3, 1, 2] and the id string 3,1,2.
        String string2 = this.joinEmotionIds(arrayList2);
        // The local list changes only after the handler reports success.
        this.requestManager.editSpecialAlbum(DEFAULT_EMOTION_GROUP_ID, string2, new MoveToFirstResponseHandler(this, arrayList, arrayList2));
    }

    private void deleteEmotions(ArrayList<TLEmotion> arrayList) {
        if (TLListUtils.isEmpty(arrayList)) {
            return;
        }
        this.showLoading(false);
        // Selected items are removed from a copy, so the grid is untouched until the server
        // accepts; the add entry stays and is skipped when ids are joined.
        ArrayList<TLEmotion> arrayList2 = new ArrayList<TLEmotion>(this.emotions);
        arrayList2.removeAll(arrayList);
        String string2 = this.joinEmotionIds(arrayList2);
        this.requestManager.editSpecialAlbumAlt(DEFAULT_EMOTION_GROUP_ID, string2, new DeleteResponseHandler(this, arrayList, arrayList2));
    }

    private String joinEmotionIds(List<TLEmotion> list) {
        if (TLListUtils.isEmpty(list)) {
            // An empty list yields an empty id string.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (TLEmotion tLEmotion : list) {
            // Non-positive ids, such as the add entry, are left out of the request.
            if (tLEmotion.getEmotionId() <= 0L) continue;
            stringBuilder.append(tLEmotion.getEmotionId());
            stringBuilder.append(",");
        }
        String string2 = stringBuilder.toString();
        // Drops the trailing comma; for example ids 7 and 9 build 7,9, and return 7,9.
        if (string2.length() > 0) {
            string2 = string2.substring(0, string2.length() - 1);
        }
        return string2;
    }

    final void saveEmotions() {
        ArrayList<TLEmotion> arrayList = new ArrayList<TLEmotion>();
        // Index 0, the add entry, is left out, so only real emotions are stored and broadcast.
        if (TLListUtils.size(this.emotions) > 0) {
            arrayList.addAll(this.emotions.subList(1, TLListUtils.size(this.emotions)));
        }
        DataHelper.getInstance().saveEmotions(DEFAULT_EMOTION_GROUP_ID, arrayList);
        // Other views listening on the event bus receive the new list for the same group.
        EventBus.getDefault().post(new EmotionChangedEvent(DEFAULT_EMOTION_GROUP_ID, arrayList));
    }

    /**
     * Upload callback that reads the result string as a JSON array of emotions and merges it into
     * the activity.
     */
    static class EmojiUploadCallBack
    extends GUploadCallBack.EmptyUploadCallBack {
        final TLEditEmotionActivity activity;

        EmojiUploadCallBack(TLEditEmotionActivity tLEditEmotionActivity) {
            this.activity = tLEditEmotionActivity;
        }

        @Override
        public void onComplete(int n, String string2) {
            TLLogger.debug("TLEditEmotionActivity", "onFinishWithError() called with: key = [" + n + "], result = [" + string2 + "]");
            // Cleared first, so a later compression finish finds nothing pending and does not
            // upload the same paths again.
            this.activity.pendingPaths.clear();
            // The TypeToken subclass keeps the generic element type TLEmotion available to Gson at
            // runtime.
            ArrayList arrayList = GsonBinder.fromJson(string2, new EmotionListType(this).getType());
            this.activity.addUploadedEmotions(arrayList);
            this.activity.saveEmotions();
            this.activity.hideLoading();
        }
    }

    /**
     * Captures ArrayList<TLEmotion> as a runtime type for Gson.
     */
    static class EmotionListType
    extends TypeToken<ArrayList<TLEmotion>> {
        final EmojiUploadCallBack callBack;

        EmotionListType(EmojiUploadCallBack callBack) {
            this.callBack = callBack;
        }
    }

    /**
     * Applies a move-to-front after the server accepts it; newList already holds the add entry
     * first, then selected, then the rest.
     */
    static class MoveToFirstResponseHandler
    extends TLHttpDefaultResponseHandler {
        final TLEditEmotionActivity activity;
        final ArrayList selectedList;
        final ArrayList newList;

        MoveToFirstResponseHandler(TLEditEmotionActivity tLEditEmotionActivity, ArrayList arrayList, ArrayList arrayList2) {
            this.activity = tLEditEmotionActivity;
            this.selectedList = arrayList;
            this.newList = arrayList2;
        }

        @Override
        protected void onDataSuccess(@NonNull String string2, @NonNull JSONObject jSONObject) {
            // selectedList is the activity's selectedEmotions, so clearing it also empties the
            // activity's selection.
            for (TLEmotion tLEmotion : (ArrayList<TLEmotion>)this.selectedList) {
                tLEmotion.setSelected(false);
            }
            this.selectedList.clear();
            this.activity.emotions.clear();
            this.activity.emotions.addAll(this.newList);
            this.activity.saveEmotions();
            this.activity.adapter.notifyDataSetChanged();
            this.activity.updateButtons();
        }

        @Override
        protected void onFinish(String string2) {
            super.onFinish(string2);
            // Hides the loading indicator shown by moveToFirst.
            this.activity.hideLoading();
        }
    }

    /**
     * Applies a deletion after the server accepts it; newList is the full list without the
     * selected emotions.
     */
    static class DeleteResponseHandler
    extends TLHttpDefaultResponseHandler {
        final TLEditEmotionActivity activity;
        final ArrayList selectedList;
        final ArrayList newList;

        DeleteResponseHandler(TLEditEmotionActivity tLEditEmotionActivity, ArrayList arrayList, ArrayList arrayList2) {
            this.activity = tLEditEmotionActivity;
            this.selectedList = arrayList;
            this.newList = arrayList2;
        }

        @Override
        protected void onDataSuccess(@NonNull String string2, @NonNull JSONObject jSONObject) {
            for (TLEmotion tLEmotion : (ArrayList<TLEmotion>)this.selectedList) {
                tLEmotion.setSelected(false);
            }
            this.selectedList.clear();
            this.activity.emotions.clear();
            this.activity.emotions.addAll(this.newList);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.saveEmotions();
            // The emotion count changed, so the title is refreshed here, which the move handler
            // does not need.
            this.activity.updateTitle();
            this.activity.updateButtons();
        }

        @Override
        protected void onFinish(String string2) {
            super.onFinish(string2);
            // Hides the loading indicator shown by deleteEmotions.
            this.activity.hideLoading();
        }
    }
}
