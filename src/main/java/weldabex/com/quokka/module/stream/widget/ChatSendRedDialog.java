/*
 * Shows a modal form for sending a red packet in a stream chat, where the user enters a packet
 * count, an amount and an optional title. The send button is enabled only while both numbers are
 * non-empty and non-zero. bindUser resets the form and asks the server for the current balance,
 * and the reply updates money, received and the balance text. On send, onClick checks a minimum
 * amount, the balance and the amount-per-packet ratio, and on failure shows an error dialog whose
 * buttons either close this dialog and call onAddBean or return focus to the amount field. When
 * every check passes it posts the packet and dismisses itself on success.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLWindowUtil;

import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

public class ChatSendRedDialog extends Dialog implements View.OnClickListener{
    /**
     * Zero-based slot number; the label always shows it plus one, so position 0 reads "1".
     */
    private long position;
    EditText numInput;
    EditText beansInput;
    TextView sendView;
    TextView moneyView;
    private ImageView closeView;
    private View contentView;
    private long streamId;
    private TLQuokkaHttpRequestManager requestManager;
    private EditText titleInput;
    private TextView userNumView;
    Context context;
    SendRedCallback callback;
    /**
     * Set only by the amount field's watcher; send is enabled only while this and numValid are
     * both true.
     */
    boolean beansValid;
    /**
     * Set only by the count field's watcher, under the same rule as beansValid.
     */
    boolean numValid;
    /**
     * Balance in scaled units, written by setMoney and by the balance reply, and read by the send
     * checks.
     */
    volatile double money = 0; // 乐币的显示是基于 TLMoneyUtil.tenThousandRate这个扩大系数的
    /**
     * Taken from the reply's "received" field; the balance check adds it after dividing by
     * baseRate and tenThousandRate.
     */
    volatile double received = 0;
    /**
     * Lets the error dialog's listener reach this dialog, because inside that listener the dialog
     * parameter is the alert.
     */
    ChatSendRedDialog self;

    /**
     * The context is assigned before initView because inflation and setupViews both read it.
     */
    public ChatSendRedDialog(Context context, int themeResId, long streamId) {
        super(context, themeResId);
        this.context=context;
        this.streamId=streamId;
        this.self=this;
        initView();
    }

    /**
     * Same as the other constructor, but uses the R.style.Dialog theme.
     */
    public ChatSendRedDialog(Context context, long streamId) {
        super(context, R.style.Dialog);
        this.context=context;
        this.streamId=streamId;
        this.self=this;
        initView();
    }

    public void initView() {
        requestManager = new TLQuokkaHttpRequestManager();
        LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView=layoutInflater.inflate(R.layout.send_red_window,null);
        addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(contentView);
        // Touches outside do nothing; the close icon only calls callback.onClose, and this class
        // does not dismiss itself there.
        this.setCanceledOnTouchOutside(false);
        setupViews();
        // Must run after setupViews, because setPosition writes to userNumView.
        setPosition(0);
    }

    private void setupViews() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Casts the context to Activity, so this dialog must be built with an Activity.
        int windowWidth =TLWindowUtil.getScreenWidth((Activity) context);
        // A 1080-pixel-wide screen gives a 900-pixel-wide panel and a height of 900*7/5 = 1260.
        params.width=windowWidth*5/6;
        params.height=params.width*7/5;
        contentView.setLayoutParams(params);

        moneyView=(TextView) contentView.findViewById(R.id.tv_user_money);
        // "--" stays as a placeholder until setMoney, bindUser or the balance reply supplies a
        // value.
        moneyView.setText(String.format(context.getString(R.string.chat_red_user_money),"--"));
        userNumView = (TextView) contentView.findViewById(R.id.tv_user_num);
        sendView = (TextView) contentView.findViewById(R.id.tv_send);
        closeView = (ImageView) contentView.findViewById(R.id.iv_close_red);
        closeView.setOnClickListener(this);

        sendView.setOnClickListener(this);
        sendView.setTextColor(context.getResources().getColor(R.color.white));
        titleInput = (EditText) contentView.findViewById(R.id.tv_red_title);
        numInput = (EditText) contentView.findViewById(R.id.tv_num);
        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or "0" marks the count invalid; for example, "3" is valid.
                if (TextUtils.isEmpty(numInput.getText().toString()) || (Long.valueOf(numInput.getText().toString()) == 0)) {
                    numValid = false;
                } else {
                    numValid = true;
                }
                // Both watchers apply the same rule, so whichever field changes last decides the
                // button's state and background.
                if (numValid && beansValid) {
                    sendView.setEnabled(true);
                    sendView.setBackground(context.getResources().getDrawable(R.drawable.red_bag_round_primary));
                } else {
                    sendView.setEnabled(false);
                    sendView.setBackground(context.getResources().getDrawable(R.drawable.red_bag_round_light));
                }
            }
        });
        beansInput = (EditText) contentView.findViewById(R.id.tv_ledou_num);
        beansInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(beansInput.getText().toString()) || (Long.valueOf(beansInput.getText().toString()) == 0)) {
                    beansValid = false;
                } else {
                    beansValid = true;
                }
                if (numValid && beansValid) {
                    sendView.setEnabled(true);
                    sendView.setBackground(context.getResources().getDrawable(R.drawable.red_bag_round_primary));
                } else {
                    sendView.setEnabled(false);
                    sendView.setBackground(context.getResources().getDrawable(R.drawable.red_bag_round_light));
                }
            }
        });
    }

    /**
     * The passed money is only displayed and is not stored in this.money; the field keeps its old
     * value until the balance reply arrives.
     */
    public void bindUser(int position, double money) {
        this.position=position;
        userNumView.setText(String.format(context.getString(R.string.chat_red_user_num), String.valueOf(position + 1)));

        moneyView.setText(String.format(context.getString(R.string.chat_red_user_money),
                TLStringUtils.formatThousands(String.valueOf(money / TLMoneyUtil.tenThousandRate))));
        requestMoney();
        sendView.setEnabled(false);
        // Clearing the fields fires both watchers, which set both flags false and keep send
        // disabled.
        numInput.setText("");
        beansInput.setText("");
        titleInput.setText("");

    }

    /**
     * Updates only the slot label; the inputs and the balance are left unchanged.
     */
    public void setPosition(long position) {
        this.position=position;
        userNumView.setText(String.format(context.getString(R.string.chat_red_user_num), String.valueOf(position + 1)));
    }

    public void setMoney(double money) {
        this.money = money;
        // Displayed as the scaled balance divided by tenThousandRate and then grouped in
        // thousands.
        moneyView.setText(String.format(context.getString(R.string.chat_red_user_money), TLStringUtils.formatThousands(String.valueOf(this.money / TLMoneyUtil.tenThousandRate))));
    }

    private void requestMoney() {
        requestManager.requestLeftMoney(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String info, int ret, JSONObject allInfo) {
                // A non-zero ret leaves the previous balance and label unchanged.
                if (ret != 0) {
                    return;
                }
                try {
                    JSONObject retData = allInfo.getJSONObject("retData");
                    long money=retData.getLong("money");
                    ChatSendRedDialog.this.money = money;
                    received=retData.getDouble("received");
                    // Also passes the balance to TLIMMsgManager.setSequenceNum.
                    TLIMMsgManager.getInstance().setSequenceNum(money);
                    moneyView.setText(String.format(context.getString(R.string.chat_red_user_money),
                            TLStringUtils.formatThousands(String.valueOf(ChatSendRedDialog.this.money / TLMoneyUtil.tenThousandRate))));
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the balance stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int vid=view.getId();
        switch (vid) {
            case R.id.tv_send:
                // The typed amount is scaled by tenThousandRate into the same units as money.
                double moneyValueView = Long.valueOf(beansInput.getText().toString()) * TLMoneyUtil.tenThousandRate;
                // Amounts whose scaled value is below 100000 are rejected first, before the
                // balance is checked.
                if ((long) moneyValueView < 100000) {
                    showErrorDialog(context.getString(R.string.chat_red_less_hundred_thousand));
                } else if ((money + received / TLMoneyUtil.baseRate / TLMoneyUtil.tenThousandRate) < moneyValueView) {
                    showErrorDialog(context.getString(R.string.chat_red_money_not_enough));
                } else if (Float.valueOf(beansInput.getText().toString()) / Float.valueOf(numInput.getText().toString()) < 1) {
                    showErrorDialog(context.getString(R.string.chat_red_beans_error));
                } else {
                    // Disabled while the request is in flight and re-enabled only when it fails.
                    sendView.setEnabled(false);
                    String title = titleInput.getText().toString();
                    // An empty title is replaced by the hint text.
                    if(TextUtils.isEmpty(title)) {
                        title=context.getString(R.string.chat_red_title_hint);
                    }
                    // The shortfall to buy, in scaled units: if money is 30 and the scaled amount
                    // is 50, this is 20; if money covers the amount, it is 0.
                    long moneyBuyMoreValue = money < Long.valueOf(beansInput.getText().toString()) * TLMoneyUtil.tenThousandRate ?
                            (long) (Long.valueOf(beansInput.getText().toString()) * TLMoneyUtil.tenThousandRate - money) : 0;
                    // Sends the scaled amount as a string, the fixed value 1, and the count as raw
                    // text.
                    requestManager.addRedPacket(streamId,
                            "" + (long) (Long.valueOf(beansInput.getText().toString()) * TLMoneyUtil.tenThousandRate),
                            1, numInput.getText().toString(), title, moneyBuyMoreValue, new TLHttpResponseHandler() {
                                @Override
                                public void handleResult(@NonNull String info, int ret, JSONObject allInfo) {
                                    // Zero means success: the dialog closes and a toast confirms
                                    // the send.
                                    if(ret == 0) {
                                        dismiss();
                                        T.showMessage(context, context.getString(R.string.chat_red_send_suc));
                                    } else {
                                        // On failure the button is re-enabled and the code is
                                        // mapped to a message; -1 and three listed server codes
                                        // each have their own text, and every other code shows the
                                        // generic server error.
                                        sendView.setEnabled(true);
                                        if(ret == -1)
                                            T.showMessage(context, context.getString(R.string.api_net_bad));
                                        else if(ret == -200303)
                                            T.showMessage(context, context.getString(R.string.chat_red_no_money));
                                        else if(ret == -200301)
                                            T.showMessage(context, context.getString(R.string.chat_red_less_than));
                                        else if(ret == -200302)
                                            T.showMessage(context, context.getString(R.string.chat_red_discription_error));
                                        else
                                            T.showMessage(context, context.getString(R.string.api_server_bad));
                                    }
                                }
                            });
                    // The keyboard is hidden right after posting, without waiting for the reply.
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                }
                break;
            case R.id.iv_close_red:
                // Close does not dismiss here; the callback, if set, decides what to do.
                if(callback != null)
                    callback.onClose();
            break;
        }
    }

    /**
     * The same two-button dialog is used for all three validation errors.
     */
    private void showErrorDialog(String errorMsg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(true)
                .setMessage(errorMsg)
                .setPositiveButton(context.getString(R.string.chat_red_add_bean), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the red-packet dialog before onAddBean runs, then closes the
                        // alert.
                        self.dismiss();
                        if(callback != null)
                            callback.onAddBean();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.chat_red_change_bean), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only the alert and moves focus and the keyboard to the amount
                        // field so the user can change it.
                        dialog.dismiss();
                        beansInput.requestFocus();
                        beansInput.setFocusable(true);
                        beansInput.setFocusableInTouchMode(true);
                        InputMethodManager imm = (InputMethodManager) beansInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
        AlertDialog alertDialog=dialog.create();
        alertDialog.show();
    }

    /**
     * A null callback is allowed, because both uses check for null.
     */
    public void setCallback(SendRedCallback callback) {
        this.callback = callback;
    }

    public interface SendRedCallback {
        void onClose();

        void onAddBean();
    }
}
