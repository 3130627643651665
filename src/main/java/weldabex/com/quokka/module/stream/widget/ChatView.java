/*
 * Provides the chat input bar of a stream screen: an edit box with a send/hide icon, a barrage
 * toggle, and a view type (hidden, input or closed) that controls whether the input row is shown
 * and the keyboard raised. The keyboard's send or done key and the arrow button both go through
 * sendMessage, which collapses the bar on empty text or routes the text to the listener as a
 * playback, barrage or normal message. Callers set isSelfLiveshow, isPlayback and playbackState,
 * and these flags decide which view type connection changes, playback end and restoreInputMode
 * switch to. While the edit box has focus, a runnable re-requests layout every 400 ms, and pending
 * runnables are removed on detach.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLStringUtils;

public class ChatView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "ChatView";
    /**
     * View types used by setViewType; HIDDEN and CLOSED both hide the input row.
     */
    public static final int VIEW_TYPE_HIDDEN = 1;
    public static final int VIEW_TYPE_INPUT = 2;
    public static final int VIEW_TYPE_CLOSED = 3;

    /**
     * The only playback state that has an effect: it closes the bar and blocks playback messages.
     */
    public static final int PLAYBACK_STATE_ENDED = 2;
    /**
     * This value equals CONNECT_ONLINE, so passing either one to setChatConnectType sets connected
     * to true.
     */
    public static final int CONNECT_CONNECTED = 1;
    public static final int CONNECT_FAILED = -1;
    public static final int CONNECT_NONE = 0;
    public static final int CONNECT_ONLINE = 1;
    /**
     * Toggled by the switch and cleared by resetBarrageMode; outside playback, it routes text to
     * onBarrageMessage.
     */
    private boolean barrageMode = false;
    /**
     * 如果是自己的直播间，则无论断开连接多久都需要能点击输入框，其他人的直播间，不需要
     */
    private boolean isSelfLiveshow;
    /**
     * 如果正在暂停，需要禁用聊天，结束后，就不能在输入了
     */
    private boolean isPlayback;
    private int playbackState;
    private boolean connected;
    /**
     * Read only by restoreInputMode, where it must be true for unfinished playback to reopen
     * input.
     */
    private boolean autoRestore = true;
    private EditText inputEdit;
    private OnChatEventListener eventListener;
    private ImageView sendIcon;
    private FrameLayout switchLayout;
    private TextView switchText;


    private LinearLayout inputModeLayout;
    private InputMethodManager inputMethodManager;
    /**
     * Starts at 0, which matches no constant, so the first setViewType call is always applied.
     */
    private int viewType;

    private Context context;

    // 监听Editext变化，如果Edittext为空，则显示收起的icon
    private class MyTextWatcher implements android.text.TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows the hide icon, so the icon reflects that sending now would collapse
            // the bar.
            if (TextUtils.isEmpty(s)) {
                sendIcon.setImageResource(R.drawable.icon_hide);
            } else {
                // Non-empty text shows the rocket icon in playback and the plane icon otherwise.
                if (isPlayback) {
                    sendIcon.setImageResource(R.drawable.rocket);
                } else {
                    sendIcon.setImageResource(R.drawable.btn_plane);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class MyActionModeListener implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false stops the selection action mode from starting, so no copy or paste
            // menu appears on the edit box.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    // 处理虚拟键盘回车键
    private class MyEditorListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Send and Done are treated alike; returning true consumes the key so the IME does not
            // act further.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                sendMessage();
                return true;
            }
            return false;
        }
    }

    Runnable relayoutOnce;
    Runnable relayoutLoop;
    /**
     * Delay before each relayout, and the interval of the repeating relayout while the box has
     * focus.
     */
    public static final int DELAY_MS = 400;


    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflates the layout directly into this FrameLayout, so the findViewById calls below
        // search it.
        inflate(getContext(), R.layout.quokka_chat_layout, this);

        relayoutOnce = new Runnable() {
            @Override
            public void run() {
                TLLogger.debugPlain(TAG, "run() called");
                requestLayout();
            }
        };
        // Reposts itself while hasFocus stays true; for example, after one second of focus it has
        // run at 400 and 800 ms, and it stops on the first run after focus is lost.
        relayoutLoop = new Runnable() {
            @Override
            public void run() {
                TLLogger.debugPlain(TAG, "run() called");
                requestLayout();
                if (hasFocus) {
                    postDelayed(this, DELAY_MS);
                }
            }
        };

        inputModeLayout = (LinearLayout) findViewById(R.id.ll_input_mode);
        switchText = (TextView) findViewById(R.id.tv_switch);
        switchLayout = (FrameLayout) findViewById(R.id.rl_switch);
        inputEdit = (EditText) findViewById(R.id.edt_input);
        inputEdit.setOnClickListener(this);

        switchLayout.setOnClickListener(this);

        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEdit.setOnEditorActionListener(new MyEditorListener());
        inputEdit.setCustomSelectionActionModeCallback(new MyActionModeListener());
        inputEdit.addTextChangedListener(new MyTextWatcher());
        sendIcon = (ImageView) findViewById(R.id.iv_send);

        // 激活按钮的处理
        RelativeLayout arrowLayout = (RelativeLayout) findViewById(R.id.rl_down_arrow);
        arrowLayout.setOnClickListener(this);

        // 输入框获得焦点时反复重新布局，失去焦点时重新布局一次
        inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus1) {
                // Updates the shared flag before posting, because relayoutLoop reads it on every
                // run to decide whether to continue.
                hasFocus = hasFocus1;
                if (hasFocus) {
                    postDelayed(relayoutLoop, DELAY_MS);
                } else {
                    postDelayed(relayoutOnce, DELAY_MS);
                }
            }
        });


    }


    /**
     * Written by the focus listener and read by relayoutLoop.
     */
    boolean hasFocus;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_down_arrow:
                // The arrow acts as the send button, and on empty text it collapses the bar
                // instead.
                sendMessage();
                break;
            case R.id.rl_switch:
                // Opening moves the label right and shows the barrage price hint; closing does the
                // same as resetBarrageMode.
                if (!barrageMode) {
                    barrageMode = true;
                    switchLayout.setBackgroundResource(R.drawable.barrage_open);
                    FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) switchText.getLayoutParams();
                    switchText.setTextColor(getResources().getColor(
                            R.color.barrage_switch_open));
                    textLP.gravity = Gravity.RIGHT;
                    switchText.setLayoutParams(textLP);
                    inputEdit.setHint(getResources().getString(R.string.chat_barrage_price));
                } else {
                    barrageMode = false;
                    switchLayout.setBackgroundResource(R.drawable.barrage_hide);
                    FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) switchText.getLayoutParams();
                    textLP.gravity = Gravity.LEFT;
                    switchText.setTextColor(getResources().getColor(R.color.barrage_switch_close));
                    switchText.setLayoutParams(textLP);
                    inputEdit.setHint(getResources().getString(R.string.chat_login_success));
                }
                break;
        }
    }

    private void sendMessage() {
        // maskArabic is applied before the empty check, so the decision uses the masked text.
        String msg = TLStringUtils.maskArabic(inputEdit.getText().toString());
        if (TextUtil.isEmpty(msg)) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            // On empty text, the streamer's own room only hides the bar, while other rooms close
            // it.
            if (isSelfLiveshow) {
                setViewType(VIEW_TYPE_HIDDEN);
            } else {
                setViewType(VIEW_TYPE_CLOSED);
            }
        } else if (eventListener != null) {
            // After playback ends, a message is dropped but the field is still cleared; without a
            // listener, the text is kept.
            if (isPlayback) {
                if (playbackState != PLAYBACK_STATE_ENDED) {
                    eventListener.onPlaybackMessage(msg);
                }
            } else {
                if (barrageMode) {
                    eventListener.onBarrageMessage(msg);
                } else {
                    eventListener.onSendMessage2(msg);
                }
            }
            inputEdit.setText("");
        }
    }

    /**
     * Returns the switch to its closed look and the default hint, whatever its current state.
     */
    public void resetBarrageMode() {
        barrageMode = false;
        switchLayout.setBackgroundResource(R.drawable.barrage_hide);
        FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) switchText.getLayoutParams();
        textLP.gravity = Gravity.LEFT;
        switchText.setTextColor(getResources().getColor(R.color.barrage_switch_close));
        switchText.setLayoutParams(textLP);
        inputEdit.setHint(getResources().getString(R.string.chat_login_success));
    }

    /**
     * Ends in VIEW_TYPE_INPUT unless playback has ended or auto restore is off during playback.
     */
    public void restoreInputMode() {
        // For example, unfinished playback with autoRestore true opens input; ended playback
        // leaves the view type unchanged.
        if (isPlayback && playbackState != PLAYBACK_STATE_ENDED && autoRestore) {
            setViewType(VIEW_TYPE_INPUT);
        } else if (!isPlayback) {
            setViewType(VIEW_TYPE_INPUT);
        }
    }

    public int getViewType() {
        return viewType;
    }

    // 调整软键盘隐藏与弹出的处理
    public void setViewType(int viewType) {
        TLLogger.debugPlain(TAG, "changeViewType() called with: viewType = [" + viewType + "]");
        // A repeated type returns here, so neither the keyboard request nor the listener calls
        // happen again.
        if (this.viewType == viewType) return;
        this.viewType = viewType;
        switch (viewType) {
            case VIEW_TYPE_HIDDEN:
                inputModeLayout.setVisibility(GONE);
                break;
            case VIEW_TYPE_INPUT:
                // Focuses the box, forces the keyboard open, shows the row, then calls
                // onInputShown before onViewTypeChanged.
                inputEdit.requestFocus();
                inputEdit.requestFocusFromTouch();
                inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
                inputModeLayout.setVisibility(VISIBLE);
                if (eventListener != null) {
                    eventListener.onInputShown();
                }
                break;
            case VIEW_TYPE_CLOSED:
                inputModeLayout.setVisibility(GONE);
                break;
        }
        // Every applied change is reported, including changes to HIDDEN and CLOSED.
        if (eventListener != null) {
            eventListener.onViewTypeChanged(viewType);
        }

    }

    public void setIsSelfLiveshow(boolean isSelf) {
        this.isSelfLiveshow = isSelf;
    }

    public void setIsPlayback(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setChatConnectType(int type) {
        // Any value outside the three listed cases leaves connected unchanged.
        switch (type) {
            case CONNECT_ONLINE:
                connected = true;
                break;
            case CONNECT_FAILED:
                connected = false;
                break;
            case CONNECT_NONE:
                connected = false;
                break;
            default:
                break;
        }
        // Any call, whatever its type, closes the bar in other people's rooms; the streamer's own
        // bar is left alone.
        if (!isSelfLiveshow) {
            setViewType(VIEW_TYPE_CLOSED);
        }
    }

    public void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
        // Only the ended state closes the bar; other states are just stored for sendMessage and
        // restoreInputMode.
        switch (playbackState) {
            case PLAYBACK_STATE_ENDED:
                setViewType(VIEW_TYPE_CLOSED);
                break;
            default:
                break;
        }
    }

    public void setOnChatEventListener(OnChatEventListener listener) {
        this.eventListener = listener;
    }

    public interface OnChatEventListener {
        void onViewTypeChanged(int viewType);

        void onSendMessage2(String str);

        void onBarrageMessage(String str);

        void onPlaybackMessage(String str);

        void onInputShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing both runnables stops the relayout loop and any pending layout request once the
        // view leaves the window.
        removeCallbacks(relayoutLoop);
        removeCallbacks(relayoutOnce);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
