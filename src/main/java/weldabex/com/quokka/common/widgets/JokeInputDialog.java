/*
 * A bottom-anchored comment box that collects text, @-mentions and one attached picture or video,
 * and reports every outcome through InputDialogCallBack. Mentions arrive from the group-user
 * picker as a TLUserSelectEvent over EventBus while the dialog is started. The chosen users
 * replace atUsers, and their mentions are inserted into the edit text with the span map kept in
 * mentionSpans. The host attaches or removes media through showMedia and hideMedia, and
 * updateSendState re-reads the text and media state after each change to tint the send button and
 * gate sending. On send, mentions no longer in the text are pruned and the rest are passed on as
 * JSON; on dismiss, the text and mention state go back to the host as a draft.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.tools.utils.Strings;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.chat.GroupUserActivity;
import weldabex.com.quokka.module.chat.TLUserSelectEvent;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.CommentEditText;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

/**
 * Description:搞笑评论框
 */

public class JokeInputDialog extends TLBaseDialog implements View.OnClickListener {

    /**
     * Values stored in mediaType for an attached picture or video; 0 means no media is attached.
     */
    public static final int MEDIA_TYPE_IMAGE = 256;
    public static final int MEDIA_TYPE_VIDEO = 4098;

    private CommentEditText commentEditText;
    private TextView sendText;
    private ImageView atButton;
    private ImageView picButton;
    private ImageView videoButton;
    private RelativeLayout mediaLayout;
    private ImageView deleteButton;
    private ImageView mediaIcon;
    private ImageView playIcon;

    private List<TLUserBase> atUsers;
    /**
     * Keys are strings that are searched for in the final comment text; sendComment drops any key
     * that no longer appears. The LinkedHashMap created in initData keeps insertion order, so the
     * JSON lists mentions in the order they were added.
     */
    private HashMap<String, JokeClickableText> mentionSpans;

    /**
     * Set together with mediaType in showMedia and hideMedia; updateSendState reads it only while
     * mediaType is non-zero.
     */
    private boolean hasMedia;
    private int mediaType;

    /**
     * Filled by getHintText with either all cached default comments or the single fallback hint.
     */
    private List<String> hintList = new ArrayList<>();

    private InputDialogCallBack callback;

    /**
     * Passed to the picker when it is launched and compared against the event's select type, so
     * only selections made for this purpose reach onEvent.
     */
    public static final int AT_USER_REQUEST_CODE = 2097203;

    public JokeInputDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyleIOS7);
        setContentView(R.layout.joke_input_dialog);
        // Full width, content height and bottom gravity make the box sit along the bottom edge of
        // the screen.
        applyLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        initData();
        initViews();
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogLayoutParams = dialogWindow.getAttributes();
        // A dim amount of 0 keeps the content behind the dialog undimmed while the box is open.
        dialogLayoutParams.dimAmount = 0.0f;
        dialogWindow.setAttributes(dialogLayoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every show, so picker results reach onEvent on the main thread while the
        // dialog is open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog takes no picks made for another one.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        atUsers = new ArrayList<>();
        mentionSpans = new LinkedHashMap<>();
    }

    private void initViews() {
        commentEditText = (CommentEditText) findViewById(R.id.comment_edit_text);
        sendText = (TextView) findViewById(R.id.tv_send);
        atButton = (ImageView) findViewById(R.id.iv_at);
        mediaLayout = (RelativeLayout) findViewById(R.id.rl_media);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        picButton = (ImageView) findViewById(R.id.iv_pic);
        videoButton = (ImageView) findViewById(R.id.iv_video);
        mediaIcon = (ImageView) findViewById(R.id.iv_icon);
        playIcon = (ImageView) findViewById(R.id.iv_play);

        // Typing '@' in the field opens the same picker as the @ button.
        commentEditText.setDrawablesEnabled(false);
        commentEditText.setAtListener(new CommentEditText.OnAtListener() {
            @Override
            public void onAt() {
                GroupUserActivity.startSelect(getContext(), AT_USER_REQUEST_CODE);
            }
        });
        commentEditText.setHint(getHintText());
        commentEditText.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Recomputes the send button tint on every keystroke.
                updateSendState();
            }
        });

        atButton.setOnClickListener(this);
        sendText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        //保证弹出键盘
        // Runs once on the main thread, 200 ms after the dialog is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // Saves the current text, the selected users and the mention map as a draft through the
        // callback before closing. With no callback set, the method returns early and the dialog
        // stays open.
        if (callback == null) return;
        callback.onSaveDraft(commentEditText.getText().toString(), atUsers, mentionSpans);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // No button reacts until a callback is set.
        if (callback == null) return;
        if (v.getId() == R.id.tv_send) {
            // Sends only when the same check that tints the button passes, so a dim button cannot
            // send.
            if (updateSendState()) {
                sendComment();
            }
        } else if (v.getId() == R.id.iv_at) {
            GroupUserActivity.startSelect(getContext(), AT_USER_REQUEST_CODE);
        } else if (v.getId() == R.id.iv_delete) {
            callback.onDeleteMedia();
        } else if (v.getId() == R.id.iv_video) {
            // Only one kind of media is allowed at a time: with a picture attached, the video
            // button shows a warning toast instead of asking for a video, and the picture button
            // does the same when a video is attached.
            if (mediaType == MEDIA_TYPE_IMAGE) {
                T.showToast(getContext(), R.string.submit_joke_warning);
                return;
            }
            callback.onVideoClick();
        } else if (v.getId() == R.id.iv_pic) {
            if (mediaType == MEDIA_TYPE_VIDEO) {
                T.showToast(getContext(), R.string.submit_joke_warning);
                return;
            }
            callback.onPictureClick();
        }
    }

    public void setCallback(InputDialogCallBack callback) {
        this.callback = callback;
    }

    public void setText(CharSequence text){
        commentEditText.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUserSelectEvent event) {
        if (event.getSelectType() == AT_USER_REQUEST_CODE) {
            // Each selection replaces the previous user list rather than adding to it.
            atUsers.clear();
            List<TLUserBase> userBases = event.getUsers();
            TLListUtils.addAllIfNotEmpty(atUsers, userBases);
            JokeTextUtil.insertMentions(commentEditText, userBases, mentionSpans);
        }
    }

    private void sendComment() {
        // The trimmed text is captured before the field is cleared. Clearing fires the text
        // watcher, which dims the send button again.
        String text = commentEditText.getText().toString().trim();
        //清空文案
        commentEditText.setText(null);
        ViewUtil.hideKeyboard(getContext(), commentEditText);
        if (!mentionSpans.isEmpty()) {
            Iterator<String> iterator = mentionSpans.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Removes mentions the user deleted by hand. For example, if "@abc" was inserted
                // and later erased from the text, its entry is removed here and does not reach the
                // JSON.
                if (!text.contains(key)) {
                    iterator.remove();
                }
            }
        }
        // Serialises the remaining mention spans as a JSON array; with no mentions left this is an
        // empty array.
        String commentJson = GsonBinder.toJson(new ArrayList<JokeClickableText>(mentionSpans.values()));
        callback.onSend(text, commentJson);
    }

    private String getHintText() {
        // Reads a cached JokeTextBean under the key "sp_joke_text". If it holds default comments,
        // one is chosen at random; otherwise the string resource fallback is used.
        JokeTextBean jokeTextBean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        String hint;
        if (jokeTextBean != null && !TLListUtils.isEmpty(jokeTextBean.getDefaultComments())) {
            hintList.addAll(jokeTextBean.getDefaultComments());
            // nextInt(size) yields an index from 0 to size-1; with three comments the index is 0,
            // 1 or 2.
            int index = new Random().nextInt(hintList.size());
            hint = hintList.get(index);
        } else {
            hint = Strings.getString(R.string.joke_comment_hint_default);
            hintList.add(hint);
        }
        return hint;
    }

    /**
     * 对Dialog里的键盘进行分发打开
     */
    public void focusInput() {
        // Does nothing if the views have not been bound yet.
        if (commentEditText != null) {
            // Focus in touch mode must be enabled before requestFocus for the field to take focus,
            // and the field must hold focus before showSoftInput can open the keyboard for it.
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(commentEditText, 0);
        }
    }

    /**
     * Shows the thumbnail from url, marks a video with the play icon, and records the media type
     * that onClick uses to block the other media button.
     */
    public void showMedia(String url, boolean isVideo) {
        mediaLayout.setVisibility(View.VISIBLE);
        TLImageShowUtil.loadImageCached(url, mediaIcon);
        if (isVideo) {
            playIcon.setVisibility(View.VISIBLE);
            mediaType = MEDIA_TYPE_VIDEO;
            hasMedia = true;
        } else {
            playIcon.setVisibility(View.GONE);
            mediaType = MEDIA_TYPE_IMAGE;
            hasMedia = true;
        }
        // With media attached, sending is allowed even when the text is empty.
        updateSendState();
    }

    public void hideMedia() {
        mediaIcon.setBackground(null);
        playIcon.setVisibility(View.GONE);
        mediaLayout.setVisibility(View.GONE);
        // Resetting the type to 0 makes sending depend on non-blank text again.
        mediaType = 0;
        hasMedia = false;
        updateSendState();
    }

    /**
     * Decides whether a comment can be sent and tints the send button to match. With no media
     * attached, the trimmed text must be non-empty, so "   " cannot be sent. With media attached,
     * the result is hasMedia regardless of text. Returns the decision for onClick.
     */
    final boolean updateSendState() {
        String comment = commentEditText.getText().toString().trim();
        //文字评论检测
        boolean canSend;
        if (mediaType == 0) {
            canSend = !TLStringUtils.isNullOrEmpty(comment);
        } else {
            canSend = hasMedia;
        }
        if (!canSend) {
            sendText.setBackgroundResource(R.drawable.joke_forward_send_bg);
        } else {
            sendText.setBackgroundResource(R.drawable.joke_forward_send_bg_light);
        }
        return canSend;
    }

    public void setHint(String hintText) {
        commentEditText.setHint(hintText);
    }

    /**
     * Host-side receiver for drafts, sends and media actions. The dialog ignores button clicks and
     * keeps itself open on dismiss until one is set through setCallback.
     */
    public interface InputDialogCallBack {
        /**
         * 保存草稿
         *
         * @param text        评论文字
         * @param atUsers     @对应用户
         * @param mentionSpan @高亮对应关系
         */
        void onSaveDraft(String text, List<TLUserBase> atUsers, HashMap<String, JokeClickableText> mentionSpan);

        /**
         * 发送评论
         *
         * @param content  评论内容
         * @param comments 评论的json串
         */
        void onSend(String content, String comments);

        /**
         * 用户点击了视频按钮
         */
        void onVideoClick();

        /**
         * 用户点击了图片按钮
         */
        void onPictureClick();

        /**
         * 删除正在编辑的媒资文件
         */
        void onDeleteMedia();
    }
}
