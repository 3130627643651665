/*
 * A chat input bar for a live stream that routes typed text to one of three listener callbacks and
 * shows or hides its input panel together with the soft keyboard. Text is sent from the keyboard's
 * send or done action or from a click on the down-arrow view; both paths choose rocket, then
 * barrage, then plain message, clear the field and then hide or close the panel by keepPanelOpen.
 * setMode is the one place that changes panel visibility and the keyboard, and it reports each
 * real mode change to the ChatActionListener. The barrage switch flips a flag along with the
 * switch's look and the input hint, and reset restores the off look.
 */
package weldabex.com.quokka.module.Stream.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class ChatView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "ChatView";

    /**
     * MODE_HIDDEN and MODE_CLOSED both hide the panel and the keyboard in setMode; only the value
     * reported to onModeChanged differs.
     */
    public static final int MODE_HIDDEN = 1;
    public static final int MODE_INPUT = 2;
    public static final int MODE_CLOSED = 3;

    /**
     * Of these values the code compares only against STATUS_DISABLED, which blocks rocket sends
     * and closes the panel in setState.
     */
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_NONE = -1;

    private Context context;
    private FrameLayout switchLayout;
    private InputMethodManager inputMethodManager;
    private ChatActionListener chatListener;
    private EditText inputEdit;
    private ImageView sendButton;
    private TextView switchText;
    private LinearLayout inputModeLayout;
    /**
     * Takes priority over barrageOn when sending and picks the rocket icon for the send button.
     */
    private boolean rocketMode;
    private int state;
    /**
     * Starts at 0, which matches no MODE_ constant, so the first setMode call with any mode runs
     * in full.
     */
    private int mode;
    /**
     * After a send, selects MODE_HIDDEN when true and MODE_CLOSED when false.
     */
    private boolean keepPanelOpen;
    private boolean hasPending;
    private boolean barrageOn = false;
    private boolean pendingSend;
    private boolean autoShow = true;



    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View rootView = LayoutInflater.from(context).inflate(R.layout.quokka_chat_layout, null, false);
        // Inflated without a parent so that this call sets its layout: full width, height wrapping
        // the content.
        this.addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.inputModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_input_mode);
        this.switchText = (TextView) rootView.findViewById(R.id.tv_switch);
        this.switchLayout = (FrameLayout) rootView.findViewById(R.id.rl_switch);
        this.inputEdit = (EditText) rootView.findViewById(R.id.edt_input);
        inputEdit.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        this.inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.inputEdit.setOnEditorActionListener(new EditorActionHandler());
        // Blocks the text-selection action mode for the field; see SelectionActionCallback.
        this.inputEdit.setCustomSelectionActionModeCallback(new SelectionActionCallback());
        this.inputEdit.addTextChangedListener(new InputTextWatcher());
        this.sendButton = (ImageView) findViewById(R.id.iv_send);

        RelativeLayout downArrow = (RelativeLayout) rootView.findViewById(R.id.rl_down_arrow);
        downArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch:
                // Turning barrage on moves the label right and shows the barrage price hint; the
                // else branch does the same steps as reset().
                if(!barrageOn) {
                    barrageOn = true;
                    switchLayout.setBackgroundResource(R.drawable.barrage_open);

                    LayoutParams layoutParams = (LayoutParams) switchText.getLayoutParams();
                    switchText.setTextColor(getResources().getColor(R.color.barrage_switch_open));
                    layoutParams.gravity = Gravity.RIGHT;
                    switchText.setLayoutParams(layoutParams);
                    inputEdit.setHint(getResources().getString(R.string.chat_barrage_price));
                }else {
                    barrageOn = false;
                    switchLayout.setBackgroundResource(R.drawable.barrage_hide);
                    LayoutParams layoutParams = (LayoutParams) switchText.getLayoutParams();
                    layoutParams.gravity = Gravity.LEFT;
                    switchText.setTextColor(getResources().getColor(R.color.barrage_switch_close));
                    switchText.setLayoutParams(layoutParams);
                    inputEdit.setHint(getResources().getString(R.string.chat_login_success));
                }
                break;
            case R.id.rl_down_arrow:
                // Trimmed, so text of only spaces counts as empty and is not sent, though the
                // panel still changes mode below.
                String content = inputEdit.getText().toString().trim();

                // 发送消息
                if(null != chatListener && !TextUtils.isEmpty(content)){
                    // In rocket mode with STATUS_DISABLED nothing is sent, yet the field is still
                    // cleared.
                    if(rocketMode) {
                        if (state != STATUS_DISABLED && null != chatListener) {
                            chatListener.onSendRocket(content);
                        }
                    }else if(barrageOn){
                        if(null != chatListener){
                            chatListener.onSendBarrage(content);
                        }
                    }else {
                        chatListener.onSendMessage(content);
                    }
                    inputEdit.setText("");
                }
                if (keepPanelOpen) {
                    setMode(MODE_HIDDEN);
                } else {
                    setMode(MODE_CLOSED);
                }
                break;

        }
    }

    public void reset() {
        barrageOn = false;
        switchLayout.setBackgroundResource(R.drawable.barrage_hide);
        LayoutParams layoutParams = (LayoutParams) switchText.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        switchText.setTextColor(getResources().getColor(R.color.barrage_switch_close));
        switchText.setLayoutParams(layoutParams);
        inputEdit.setHint(getResources().getString(R.string.chat_login_success));
    }

    /**
     * Ends in MODE_INPUT in every case; when the first call runs, the second does nothing because
     * setMode ignores an unchanged mode.
     */
    public void showInputPanel(){
        if (rocketMode && state != STATUS_DISABLED && autoShow) {
            setMode(MODE_INPUT);
        }
        setMode(MODE_INPUT);

    }

    public int getMode() {
        return mode;
    }

    public void setMode(int newMode) {
        // An unchanged mode returns at once, so listeners hear only real changes; an unknown value
        // is stored and reported without touching any view.
        if (this.mode != newMode) {
            this.mode = newMode;
            switch (mode) {
                case MODE_HIDDEN:
                    inputModeLayout.setVisibility(GONE);
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case MODE_INPUT:
                    // The field takes focus before the keyboard is asked for, so typed text goes
                    // into it.
                    inputEdit.requestFocus();
                    inputEdit.requestFocusFromTouch();
                    inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
                    inputModeLayout.setVisibility(VISIBLE);
                    if (chatListener != null) {
                        // onInputShown fires before onModeChanged for the same change.
                        chatListener.onInputShown();
                    }
                    break;

                case MODE_CLOSED:
                    inputModeLayout.setVisibility(GONE);
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
            if (chatListener != null) {
                chatListener.onModeChanged(mode);
            }
        }
    }

    public void setKeepPanelOpen(boolean keepOpen) {
        this.keepPanelOpen = keepOpen;
    }

    public void setRocketMode(boolean enabled) {
        this.rocketMode = enabled;
    }

    /**
     * Only code 1 sets hasPending; -1 and 0 clear it and any other code leaves it as it was. The
     * panel closes for every code unless keepPanelOpen is set.
     */
    public void onBarrageResult(int code) {
        switch (code) {
            case -1:
                hasPending = false;
                break;

            case 0:
                hasPending = false;
                break;

            case 1:
                hasPending = true;
                if (rocketMode && state != STATUS_DISABLED) {
                }
                break;
        }
        if (!keepPanelOpen) {
            setMode(MODE_CLOSED);
        }
    }


    /**
     * Stores the state for later send checks; STATUS_DISABLED also closes the panel at once, and
     * no other value changes any view.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {

            case STATUS_DISABLED:
                setMode(MODE_CLOSED);
                break;
        }
    }

    public void setChatListener(ChatActionListener l) {
        chatListener = l;
    }


    /**
     * Same routing as the down-arrow click, except that on empty text or no listener it returns
     * before changing the mode. It returns false on every path, so the action is not marked as
     * consumed.
     */
    private class EditorActionHandler implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // SEND is the IME option set on the field; DONE is handled the same way.
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                String content = textView.getText().toString().trim();
                if (null == chatListener || TextUtils.isEmpty(content)) {
                    return false;
                }
                if (rocketMode) {
                    if (state != STATUS_DISABLED && null != chatListener) {
                        chatListener.onSendRocket(content);
                    }
                }else if(barrageOn){
                    if(null != chatListener){
                        chatListener.onSendBarrage(content);
                    }
                }else {
                    chatListener.onSendMessage(content);
                }
                textView.setText("");
                if (keepPanelOpen) {
                    setMode(MODE_HIDDEN);
                } else {
                    setMode(MODE_CLOSED);
                }
            }
            return false;
        }
    }

    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Empty text shows the hide icon, other text shows the rocket or plane icon; barrage
            // mode also gets the plane icon. The icon changes only on a text change, so
            // setRocketMode alone does not refresh it.
            if(TextUtils.isEmpty(s)){
                sendButton.setImageResource(R.mipmap.icon_hide);
            } else {
                if(rocketMode) {
                    sendButton.setImageResource(R.mipmap.rocket);
                }else {
                    sendButton.setImageResource(R.mipmap.btn_plane);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * The three send callbacks always receive trimmed, non-empty text.
     */
    public interface ChatActionListener {
        void onInputShown();
        void onModeChanged(int mode);
        void onSendMessage(String content);
        void onSendRocket(String rocket);

        void onSendBarrage(String barrage);
    }

    private class SelectionActionCallback implements android.view.ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
            // Returning false here cancels the action mode, so no copy or paste toolbar appears
            // for the field.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode actionMode) {

        }
    }
}
