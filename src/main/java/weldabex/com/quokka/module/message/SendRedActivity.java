/*
 * Lets the user compose and send a red packet to a chat, then returns the created packet to the
 * calling screen as the activity result. onCreate restores the last chosen currency and reads the
 * mode and group size from the intent, builds the views, then fetches the currency list from the
 * server. Text watchers keep amountText recalculated from the amount and count fields. A send
 * click validates the input, then either opens the payment password dialog or asks the user to set
 * one, depending on hasPayPwd, which loadPayInfo refreshes on every resume. The entered password
 * is MD5-hashed and submitted with the amount, count and greeting, and a valid response ends the
 * screen with RESULT_OK.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hys.utils.ToastUtils;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLAppTopBar;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ClickSpanWithoutLine;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.module.message.bean.MoneyType;
import weldabex.com.quokka.module.message.bean.PayPwdSet;
import weldabex.com.quokka.module.passwd.TLSetPwdActivity;

public class SendRedActivity extends TLParentActivity implements View.OnClickListener {
    /**
     * Intent keys. EXTRA_MODE and EXTRA_MESSAGE_PEOPLE_NUM are inputs, the LAST_CHOOSE pair are
     * keys into TLCommonVariables, and the rest name the extras of the result intent built after a
     * successful send.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_MESSAGE_PEOPLE_NUM = "message_people_num";
    public static final String EXTRA_LAST_CHOOSE_MONEY_UNIT = "last_choose_money_unit";
    public static final String EXTRA_LAST_CHOOSE_MONEY_NAME = "last_choose_money_name";
    public static final String EXTRA_MONEY_NAME = "money_name";
    public static final String EXTRA_MONEY_TYPE = "money_type";
    public static final String EXTRA_RED_ID = "red_id";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_UIN = "uin";
    public static final String EXTRA_RED_PACKET_JSON = "red_packet_json";

    /**
     * MODE_SINGLE hides the count row, fixes the count at "1" and sends the packet type "single"
     * instead of "random" or "equal".
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE = 1;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_NORMAL, MODE_SINGLE})
    public @interface Mode {
    }

    /**
     * Matched in onActivityResult to pick up the currency chosen in MoneyTypeSelectActivity.
     */
    public static final int REQUEST_CODE_MONEY_TYPE = 100;

    private RelativeLayout coinTypeLayout;
    private TextView unit1Text, unit2Text, unit3Text;
    private ImageView unitIcon;
    private EditText singleAmountEdit, contentEdit;
    EditText totalEdit;
    private TextView peopleNumText, amountText, leftMoneyText, tipText, randomTipText;
    private TextView moneyLabelText;
    private Button sendButton;
    private RelativeLayout countLayout;
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    private TLCommonDialog setPwdDialog;
    /**
     * Created on first use and reused, so every later call of showPayPwdDialog refreshes the same
     * dialog.
     */
    TLPayPwdDialog payPwdDialog;
    /**
     * hasPayPwd and wallet are refilled by loadPayInfo on each onResume and decide, on send,
     * whether the password dialog or the set-password prompt appears.
     */
    boolean hasPayPwd = false;
    String wallet = null;
    /**
     * True means the amount field holds the total, split randomly. False means it holds the amount
     * per packet, and the total is that amount times the count.
     */
    private boolean isRandom = true;


    /**
     * Currency id, 3 by default. It becomes -1 if the selection result carries no "MONEY_TYPE"
     * extra.
     */
    int moneyType;
    private String moneyName;
    /**
     * Upper bound for the count field. It is 0 when the caller passes no value.
     */
    int peopleNum;
    private int mode = MODE_NORMAL;

    public static void startForResult(@NonNull Activity activity, @Mode int mode, int peopleNum, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, mode, peopleNum), requestCode);
    }

    public static void startForResultFromFragment(@NonNull Context context, @NonNull Fragment fragment, @Mode int mode, int peopleNum, int requestCode) {
        fragment.startActivityForResult(buildIntent(context, mode, peopleNum), requestCode);
    }

    /**
     * Both start helpers build the same intent, so callers only differ in whether an activity or a
     * fragment receives the result.
     */
    private static Intent buildIntent(@NonNull Context context, int mode, int peopleNum) {
        Intent intent = new Intent(context, SendRedActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MESSAGE_PEOPLE_NUM, peopleNum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews because the people label uses peopleNum. loadData
        // must run last because it writes into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red);
        initData();
        initTopBar();
        initViews();
        loadData();
    }

    private void initData() {
        // Restores the currency saved in onActivityResult. On the first use it falls back to
        // "BLC5" with type 3.
        moneyName = TLCommonVariables.getInstance().getString(EXTRA_LAST_CHOOSE_MONEY_NAME, "BLC5");
        moneyType = TLCommonVariables.getInstance().getInt(EXTRA_LAST_CHOOSE_MONEY_UNIT, 3);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_NORMAL);
        peopleNum = getIntent().getIntExtra(EXTRA_MESSAGE_PEOPLE_NUM, 0);
    }

    private void showLeftMoney(MoneyType moneyType) {
        if(moneyType == null){
            return;
        }
        // The balance is formatted and stripped of trailing zeros before being inserted into the
        // label string.
        String formatBalance = TLMoneyUtil.formatMoney(moneyType.getBalance());
        leftMoneyText.setText(getString(R.string.red_left_money, TLMoneyUtil.trimTrailingZeros(formatBalance)));
    }

    private void initViews() {
        coinTypeLayout = findViewById(R.id.rl_coin_type);


        unit1Text = findViewById(R.id.send_red_unit1_tv);
        unit2Text = findViewById(R.id.send_red_unit2_tv);
        unit3Text = findViewById(R.id.send_red_unit3_tv);
        unitIcon = findViewById(R.id.send_red_choose_money_unit_iv);
        singleAmountEdit = findViewById(R.id.send_red_single_amount_et);
        totalEdit = findViewById(R.id.send_red_total_et);
        peopleNumText = findViewById(R.id.send_red_people_num_tv);
        contentEdit = findViewById(R.id.send_red_content);
        amountText = findViewById(R.id.send_red_amount);
        sendButton = findViewById(R.id.send_red_send);
        leftMoneyText = findViewById(R.id.tv_left_num);
        tipText = findViewById(R.id.tv_red_packet_type_tip);
        randomTipText = findViewById(R.id.tv_random);
        moneyLabelText = findViewById(R.id.tv_money);
        countLayout = findViewById(R.id.rl_count);


        //初始化视图
        peopleNumText.setText(getString(R.string.people_in_the_group, peopleNum));


        unitIcon.setOnClickListener(this);

        // One watcher is shared by the amount and count fields, so an edit to either one re-caps
        // the count and recalculates the total.
        TLSimpleTextWatcher textWatcher = new TLSimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                //判断输入人数是否大于群实际人数
                if (!TextUtil.isEmpty(totalEdit.getText().toString()) && Integer.parseInt(totalEdit.getText().toString()) > peopleNum) {
                    totalEdit.setText(String.valueOf(peopleNum));
                    totalEdit.setSelection(totalEdit.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateAmount();
            }
        };

        singleAmountEdit.addTextChangedListener(textWatcher);
        totalEdit.addTextChangedListener(textWatcher);

        sendButton.setOnClickListener(this);

        // Limits the amount to four decimal places. If dest is "1.234" and the user types at dend
        // 5, value is 4 and len is 4, so "1.2345" is accepted. At dend 6, value is 5 and the input
        // is dropped. Returning null keeps the typed text, while "" discards it.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String dText = dest.toString();

                if (dText.contains(".")) {//在原始文本中找到“.”
                    int value = dend - dText.indexOf(".");
                    if (value >= 5) {//输入位置超过小数点后第四位时不允许输入
                        return "";
                    }

                    int index = dText.indexOf(".");
                    int len = dText.length() - index;
                    if (len > 4 && dend > index)//如果小数已经输入了4位，且dend大于”.“的位置，则不让输入了。
                        return "";
                }
                return null;
            }
        };

        // The 10-character length filter runs before the decimal filter.
        singleAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), inputFilter});

        coinTypeLayout.setOnClickListener(this);

    }

    /**
     * In single mode the random/equal tip is not shown at all, so isRandom keeps its current value
     * there.
     */
    private void applyMode(@Mode int mode, boolean isRandom) {
        if (mode == MODE_SINGLE) {
            setSingleMode();
        } else {
            updateTipText(isRandom);
        }

    }

    private void setSingleMode() {
        randomTipText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);
        // Fixing the count at "1" lets the send check, which requires a non-empty count, pass in
        // single mode.
        totalEdit.setText("1");
        peopleNumText.setVisibility(View.GONE);
        moneyLabelText.setText(R.string.red_packet_single_amount);
    }

    /**
     * Stores the chosen split mode, then shows a tip string built from a head and a tail. Only the
     * tail is clickable, and clicking it calls onTipClick, which switches to the other mode.
     * startIndex is where the tail begins within the joined string.
     */
    private void updateTipText(boolean isRandom) {
        this.isRandom = isRandom;
        final String str, type;
        final int startIndex;

        if (isRandom) {
            final String str1 = getString(R.string.red_rand_type_tip_head);
            type = getString(R.string.red_rand_type_tip_tail);
            str = str1 + type;
            startIndex = str.lastIndexOf(type);
            randomTipText.setVisibility(View.VISIBLE);
            moneyLabelText.setText(R.string.red_packet_all_amount);
        } else {
            final String str1 = getString(R.string.red_default_type_tip_head);
            type = getString(R.string.red_default_type_tip_tail);
            str = str1 + type;
            startIndex = str.lastIndexOf(type);
            randomTipText.setVisibility(View.GONE);
            moneyLabelText.setText(R.string.red_packet_single_amount);
        }

        //更新金额
        updateAmount();

        SpannableString spannableString = new SpannableString(str);

        View.OnClickListener onClick = view -> onTipClick(view);
        int color = ContextCompat.getColor(this, R.color.red_packet_type_change);
        ClickSpanWithoutLine span = new ClickSpanWithoutLine(onClick, color);
        spannableString.setSpan(span, startIndex, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());

    }


    private void onTipClick(View v) {
        updateTipText(!isRandom);
    }

    private void initTopBar() {
        TLAppTopBar topBar = findViewById(R.id.tl_app_top_bar);
        topBar.setLeftText(getString(R.string.cancel));
        TextView rightView = findViewById(R.id.tv_left);
        rightView.setTextColor(Color.BLACK);
        rightView.setVisibility(View.VISIBLE);
        // The tv_left view is shown in black and acts like the back key.
        rightView.setOnClickListener(v -> onBackClick(v));

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void loadData() {
        showMoneyName(moneyName);
        applyMode(mode, isRandom);

        //获取数币类型列表
        loadMoneyTypes();
    }

    @Override
    public void onClick(View v) {
        // Passes the current moneyTypes list, which stays empty until loadMoneyTypes has
        // succeeded.
        if (v.getId() == R.id.rl_coin_type) {

            MoneyTypeSelectActivity.start(SendRedActivity.this, moneyTypes, REQUEST_CODE_MONEY_TYPE);

        } else if (v.getId() == R.id.send_red_send) {
            /**
             * 拼手气：红包总金额 / 红包个数 不小于0.0001；
             * 平均分：单个红包金额不小于0.0001。
             */


            if (TextUtil.isEmpty(totalEdit.getText()) || TextUtil.isEmpty(singleAmountEdit.getText())) {
                ToastUtils.getInstance().showToast(this, getString(R.string.send_red_packet_warning));
                return;
            }


            // In random mode the smallest share must be at least 0.0001. For example, 0.0003 split
            // over 5 packets gives 0.00006 per packet, which is rejected. In equal mode the
            // per-packet amount itself is checked.
            if (isRandom) {
                if (Double.valueOf(singleAmountEdit.getText().toString()) / (double) Integer.valueOf(totalEdit.getText().toString()) < 0.0001) {
                    T.showMessage(this, getString(R.string.send_red_amount_not_enough));
                    return;
                }
            } else {
                if (Double.valueOf(singleAmountEdit.getText().toString()) < 0.0001) {
                    T.showMessage(this, getString(R.string.send_red_amount_not_enough));
                    return;
                }
            }


            if (hasPayPwd) {
                proceedToPay();
            } else {
                showSetPwdDialog();
            }

        }
    }


    private void proceedToPay() {
        showPayPwdDialog();
    }

    final void showPayPwdDialog() {
        if (payPwdDialog == null)
            payPwdDialog = new TLPayPwdDialog(this);
        // Charges the computed total shown in amountText, not the raw amount field.
        final double amt = Double.parseDouble(amountText.getText().toString());
        payPwdDialog.setData(moneyType, moneyName, amt, wallet);
        payPwdDialog.setCallback(new TLPayPwdDialog.Callback() {
            @Override
            public void onPasswordComplete(String pwd) {
                // Only the MD5 hash of the password is sent. This same method is called again by
                // the retry choice in submitRedPacket's error dialog.
                submitRedPacket(MD5Util.getStringMd5(pwd));
                payPwdDialog.dismiss();
            }
        });
        if (!payPwdDialog.isShowing()) {
            payPwdDialog.show();
        }
    }

    private void showSetPwdDialog() {
        if (setPwdDialog == null) {
            // Built once and kept. Its positive button starts password setup through mobile
            // verification, and the next onResume then reloads hasPayPwd.
            setPwdDialog = new TLCommonDialog.Builder(this).setContent(getString(R.string.red_pay_pwd_not_set_tip)).setNegativeText(getString(R.string.cancel)).setPositiveText(getString(R.string.to_setting_pay_pwd)).setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
                @Override
                public void onPositiveClick() {
                    TLSetPwdActivity.startMobileVerify(SendRedActivity.this);
                }
            }).build();
        }
        if (!setPwdDialog.isShowing()) {
            setPwdDialog.show();
        }
    }

    private void submitRedPacket(String payPwd) {
        // The loading indicator is hidden in onFinish.
        showLoading(false);

        TLHttpDefaultResponseHandler handler = new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String method, @NonNull JSONObject json) {
                RedPacketCreator redPacketCreator = GsonBinder.fromJsonData(json, RedPacketCreator.class);
                // A missing packet or an id below 1 is routed into onError2 with code -10, so the
                // user gets the error dialog instead of a result.
                if (redPacketCreator == null || redPacketCreator.getRedpacketId() < 1) {
                    onError2(method, -10, json);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_MONEY_NAME, redPacketCreator.getMoneyName());
                intent.putExtra(EXTRA_MONEY_TYPE, redPacketCreator.getMoneyType());
                intent.putExtra(EXTRA_RED_ID, redPacketCreator.getRedpacketId());
                intent.putExtra(EXTRA_CONTENT, redPacketCreator.getGreet());
                intent.putExtra(EXTRA_UIN, redPacketCreator.getCreator());
                // The raw "retData" string is passed along so the caller can rebuild the full
                // packet.
                intent.putExtra(EXTRA_RED_PACKET_JSON, json.optString("retData"));
                setResult(Activity.RESULT_OK, intent);

                SendRedActivity.this.finish();
            }

            @Override
            protected void onError2(String method, int code, JSONObject json) {
                super.onError2(method, code, json);
                // Code -250007 offers two choices: enter the password again, or reset it. Any
                // other code shows the server message with only a confirm button.
                if (code == -250007) {
                    new TLCommonDialog.Builder(SendRedActivity.this).setContent(extractMessage(json)).setNegativeText(getString(R.string.resett_pwd)).setPositiveText(getString(R.string.input_pwd_again)).setPositiveCallback(new TLCommonDialog.OnPositiveCallback() {
                        @Override
                        public void onPositiveClick() {
                            showPayPwdDialog();
                        }
                    }).setNegativeCallback(new TLCommonDialog.OnNegativeCallback() {
                        @Override
                        public void onNegativeClick() {
                            TLSetPwdActivity.startMobileVerify(SendRedActivity.this);
                        }
                    }).build().show();
                } else {
                    new TLCommonDialog.Builder(SendRedActivity.this).setContent(extractMessage(json)).setPositiveText(getString(R.string.sure)).setNegativeVisible(false).build().show();
                }
            }

            @Override
            protected void onFinish(String method) {
                super.onFinish(method);
                hideLoading();
            }
        };
        // The values are sent as strings. For equal mode, amount is the computed total (per-packet
        // amount times count).
        String total = totalEdit.getText().toString();
        String amount = amountText.getText().toString();
        String text = contentEdit.getText().toString();
        // Packet type is "random" or "equal" from the tip toggle, overridden by "single" in single
        // mode.
        String moneyChangeWay = isRandom ? "random" : "equal";

        //单人模式下红包类型为single
        if (mode == MODE_SINGLE){
            moneyChangeWay = "single";
        }
        requestManager.sendRedPacket(String.valueOf(moneyType), total, amount, moneyChangeWay, text, payPwd, handler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the chosen currency to the labels and balance. It is saved so the next opening
        // of the screen restores it through initData.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_MONEY_TYPE) {
            moneyName = data.getStringExtra("MONEY_NAME");
            moneyType = data.getIntExtra("MONEY_TYPE", -1);
            showMoneyName(moneyName);
            selectMoneyType(moneyType);

            TLCommonVariables.getInstance().putString(EXTRA_LAST_CHOOSE_MONEY_NAME, moneyName);
            TLCommonVariables.getInstance().putInt(EXTRA_LAST_CHOOSE_MONEY_UNIT, moneyType);

        }
    }

    /**
     * The same currency name appears in three labels of the layout.
     */
    private void showMoneyName(String name) {
        unit1Text.setText(name);
        unit2Text.setText(name);
        unit3Text.setText(name);
    }

    /**
     * Sets amountText to the total that will be charged. An empty amount field shows "0". A
     * leading dot is corrected, so ".5" becomes "0.5". That setText fires the watcher again, but
     * the nested call sees "0.5" and leaves it unchanged.
     */
    final void updateAmount() {
        String singleAmountString = singleAmountEdit.getText().toString();

        if (TextUtil.isEmpty(singleAmountString)) {
            amountText.setText("0");
            return;
        } else if (singleAmountString.charAt(0) == '.') {
            String correctedText = "0" + singleAmountString;
            singleAmountEdit.setText(correctedText);
            singleAmountEdit.setSelection(correctedText.length());
            singleAmountString = correctedText;
        }

        double total = 0d;

        //如果在普通模式并且不是手气
        if (mode != MODE_SINGLE && !isRandom) {
            if (TextUtil.isEmpty(totalEdit.getText().toString())) {
                amountText.setText("0");
                return;
            }
            final int num = Integer.parseInt(totalEdit.getText().toString());//红包个数
            total = Double.parseDouble(singleAmountString) * num;//此时singleAmountString为单个红包金额
            final String amount = TLMoneyUtil.formatMoney(total);
            amountText.setText(amount);
        } else {
            // In random and single mode the field already holds the total, so it is only
            // formatted.
            total = TextUtil.isNotEmpty(singleAmountString) ? Double.parseDouble(singleAmountString) : 0d;//此时singleAmountString为总红包金额
            final String amount = TLMoneyUtil.formatMoney(total);
            amountText.setText(amount);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a password set in TLSetPwdActivity is noticed when the user
        // comes back.
        loadPayInfo();
    }

    private void loadPayInfo() {
        wallet = TLUserSpHelper.getInstance().getString("user_wallet", null);
        hasPayPwd = TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", false);
        // When a cached wallet and a set password are both present, no request is made. Otherwise
        // the server is asked, and the answer is cached for later calls.
        if (TextUtil.isNotEmpty(wallet) && hasPayPwd) {
            return;
        } else {
            requestManager.requestIsSetPayPwd(new TLHttpDefaultResponseHandler() {
                @Override
                protected void onDataSuccess(@NonNull String method, @NonNull JSONObject json) {
                    final PayPwdSet payPwdSet = GsonBinder.fromJsonData(json, PayPwdSet.class);
                    if (payPwdSet == null) {
                        // A response that cannot be parsed is treated as an error with code -10,
                        // and the cached values stay as they were.
                        onError2(method, -10, json);
                        return;
                    }
                    wallet = payPwdSet.getBltAddress();
                    hasPayPwd = payPwdSet.isRelation();

                    TLUserSpHelper.getInstance().putString("user_wallet", wallet);
                    TLUserSpHelper.getInstance().putBoolean("user_pay_pwd_set", hasPayPwd);
                }
            });
        }
    }

    /**
     * Filled by loadMoneyTypes, marked by selectMoneyType, and handed to the currency picker.
     */
    ArrayList<MoneyType> moneyTypes = new ArrayList<MoneyType>();

    /**
     * Parses the "money" JSON text inside "retData" into MoneyType objects and replaces the list
     * contents. It then re-applies the current selection so the balance label appears. If
     * "retData" is missing, the old list is kept.
     */
    private void loadMoneyTypes() {
        showLoading(false);
        requestManager.requestRedPacketMoneyType(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String method, @NonNull JSONObject json) {
                Type listType = new TypeToken<ArrayList<MoneyType>>() {}.getType();
                final JSONObject dataJson = json.optJSONObject("retData");
                if (dataJson != null) {
                    List<MoneyType> types = GsonBinder.fromJson(dataJson.optString("money"), listType);
                    moneyTypes.clear();
                    TLListUtils.addAllIfNotEmpty(moneyTypes, types);
                    selectMoneyType(moneyType);
                }
            }

            @Override
            protected void onFinish(String method) {
                super.onFinish(method);
                hideLoading();
            }
        });
    }

    /**
     * Enables only the entry whose id matches and shows its balance, and disables all others. If
     * nothing matches, the balance label keeps its previous text.
     */
    private void selectMoneyType(int moneyType) {
        for (MoneyType type : moneyTypes) {
            if (type.getMoneyType() == moneyType) {
                type.setEnabled(true);
                showLeftMoney(type);
            } else {
                type.setEnabled(false);
            }
        }
    }


}
