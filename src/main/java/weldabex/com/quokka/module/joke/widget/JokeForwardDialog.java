/*
 * Bottom dialog for forwarding a joke with an optional comment that can hold user mentions and
 * topics. setJoke fills in the joke and, for a joke that is already a forward, pre-fills the input
 * with the earlier comment chain. The '@' and topic buttons, and an '@' typed into the input, go
 * to JokeForwardCallback; the caller then returns its choices through addAtUsers or addTopic. The
 * clickableTexts map is shared by these inserts, setJoke and the send path. Send drops any entry
 * whose text no longer appears in the content and hands the rest to onSend.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.chat.widget.SendBottomJokeView;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.topic.HotTopicBean;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;

public class JokeForwardDialog extends TLBaseDialog implements View.OnClickListener {
    private static final String TAG = "JokeForwardDialog";
    protected TextView sendButton;

    public interface JokeForwardCallback {
        void onTopicClick(JokeForwardDialog dialog, View view);

        void onSend(JokeForwardDialog dialog, View view, @NonNull String content,
                    @NonNull List<JokeClickableText> clickableTexts);

        void onAtClick(JokeForwardDialog dialog, View view);
    }

    /**
     * Must be set before the user types '@', because the text watcher calls onAtClick without a
     * null check; the button paths do check for null.
     */
    JokeForwardCallback callback;
    String previousText = "";
    /**
     * Copy of the text that keeps its spans, so undoing an '@' also keeps the highlight of
     * existing mentions and topics; previousText only supplies the cursor position.
     */
    private CharSequence previousSpanned = "";
    protected EditText inputEditText;
    protected ImageView topicButton;
    protected ImageView atButton;
    protected LinearLayout contentLayout;
    protected SendBottomJokeView sendJokeView;
    private int highlightColor;
    /**
     * Keyed by click text, in insertion order; this order is the order of the list passed to
     * onSend. Adding an equal text replaces the earlier entry.
     */
    private HashMap<String, JokeClickableText> clickableTexts;
    private Funny joke;

    public JokeForwardDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.joke_dialog_forward);
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        clickableTexts = new LinkedHashMap<>();
        highlightColor = ContextCompat.getColor(getContext(), R.color.instead_primary);
        initViews();
        setCanceledOnTouchOutside(true);
    }

    public void setJoke(Funny joke) {
        if (null == joke) {
            return;
        }
        inputEditText.setText(null);
        clickableTexts.clear();
        // 转发
        if (joke.getOriginalId() > 0) {
            TLUserBase toUser = joke.getUser();
            String fromContent = joke.getContent();
            List<JokeClickableText> clickableTextList = joke.getAttachInfoList();

            String mentionText = "";
            if (toUser != null) {
                mentionText = "@" + toUser.toDisplayName();
                clickableTextList.add(new JokeClickableText(JokeClickableText.TYPE_USER, toUser.numUin(), mentionText));
            }

            StringBuilder builder = new StringBuilder();
            builder.append("//")
                    .append(mentionText)
                    .append(":")
                    .append(fromContent);

            for (JokeClickableText item : clickableTextList) {
                clickableTexts.put(item.getClickText(), item);
            }

            // Each clickable text found in the builder is highlighted using the map just filled.
            CharSequence spanned = JokeTextUtil.linkify(getContext(), builder, clickableTexts);
            inputEditText.setText(spanned);
        }
        this.joke = joke;
        sendJokeView.setData(joke);
    }

    private void initViews() {
        inputEditText = (EditText) findViewById(R.id.et_input);
        atButton = (ImageView) findViewById(R.id.iv_at);
        atButton.setOnClickListener(this);
        topicButton = (ImageView) findViewById(R.id.iv_topic);
        topicButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        sendJokeView = (SendBottomJokeView) findViewById(R.id.sbjvJoke);

        inputEditText.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousText = String.valueOf(charSequence);
                previousSpanned = new SpannableStringBuilder(charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs before the count check, so a deletion that empties the input also dims the
                // send button.
                if (charSequence.length() == 0) {
                    sendButton.setBackgroundResource(R.drawable.joke_forward_send_bg);
                } else {
                    sendButton.setBackgroundResource(R.drawable.joke_forward_send_bg_light);
                }
                if (count == 0) {
                    return;
                }
                // Same rule as the comment field: a lone '@' insertion is undone and reported as
                // an @ request, and a longer insertion at index 0 is kept. The watcher is detached
                // so restoring the old text doesn't fire it again.
                if (charSequence.charAt(start) == '@' && before == 0) {
                    if (start == 0 && count > 1) {
                        return;
                    }
                    inputEditText.removeTextChangedListener(this);
                    inputEditText.setText(previousSpanned);
                    inputEditText.setSelection(previousText.length());
                    callback.onAtClick(JokeForwardDialog.this, inputEditText);
                    inputEditText.addTextChangedListener(this);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // after show and focusable
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    inputEditText.requestFocus();
                    ViewUtil.showKeyboard(getContext(), inputEditText);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_at) {
            if (callback != null) {
                callback.onAtClick(this, view);
            }
        } else if (view.getId() == R.id.iv_topic) {
            if (callback != null) {
                callback.onTopicClick(this, view);
            }
        } else if (view.getId() == R.id.iv_send) {
            if (callback == null) {
                return;
            }

            String content = inputEditText.getText().toString();
            // 内容为空
            if (TextUtil.isEmpty((CharSequence) content.trim())) {
                content = getContext().getString(R.string.joke_forward_joke);
                clickableTexts.clear();
            } else {
                if (!clickableTexts.isEmpty()) {
                    // 删除多余
                    Iterator<String> iterator = clickableTexts.keySet().iterator();
                    while (iterator.hasNext()) {
                        String cacheText = iterator.next();
                        if (!content.contains(cacheText)) {
                            iterator.remove();
                        }
                    }
                }
            }

            ArrayList<JokeClickableText> list = new ArrayList<>(clickableTexts.values());
            callback.onSend(this, view, content, list);
        }
    }

    public void setCallback(JokeForwardCallback callback) {
        this.callback = callback;
    }

    public void addAtUsers(List<TLUserBase> atUsers) {
        // Mentions are inserted through the shared map, so the send path can later prune them.
        JokeTextUtil.insertMentions(inputEditText, atUsers, clickableTexts);
        inputEditText.requestFocus();
    }

    public void addTopic(HotTopicBean topicBean) {
        JokeTextUtil.insertTopic(inputEditText, topicBean, clickableTexts);
    }
}
