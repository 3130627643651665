/*
 * Shows a payment-password dialog that displays a label with an amount, a wallet line, and a
 * password field. Callers build it, fill it through setData, attach a Callback and call show,
 * which also raises the soft keyboard. The text watcher reports the password to the callback as
 * soon as the field holds six characters; the close icon only dismisses the dialog.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hys.utils.KeyBoardUtils;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.widget.TLSimpleTextWatcher;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class TLPayPwdDialog extends TLBaseDialog implements View.OnClickListener{

  private static final String TAG = "TLPayPwdDialog";

  Callback callback;

  private int count;
  private String label;
  private double amount;
  private String walletInfo;

  public TLPayPwdDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_pay_pwd_input);
    // Fixes the dialog at 285 by 240 dp, centred on screen.
    applyLayout(PixelsUtils.dip2px(context, 285.0F), PixelsUtils.dip2px(context, 240.0F), Gravity.CENTER);
    initViews();
  }

  public void setData(int count, @NonNull String label, double amount, String walletInfo) {
    // A null label becomes empty, so the amount is still shown after a single space.
    label = label == null ? "" : label;
    this.count = count;
    this.label = label;
    this.amount = amount;
    this.walletInfo = walletInfo;

    SpannableStringBuilder builder = new SpannableStringBuilder(this.label);
    String sAmount = TLMoneyUtil.formatMoney(amount);
    builder.append(" ").append(sAmount);
    String all = builder.toString();
    // Splits the text at the formatted amount: for label "Pay" and a formatted amount of "8.00",
    // si is 4, so "Pay " is drawn at size 40 and "8.00" at size 60.
    int si = all.indexOf(sAmount);
    int len = all.length();
    builder.setSpan(new AbsoluteSizeSpan(40), 0, si, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    builder.setSpan(new AbsoluteSizeSpan(60), si, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    moneyText.setText(builder);
    walletText.setText(this.walletInfo);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }


  protected TextView titleText;
  protected ImageView closeButton;
  protected RelativeLayout titleBar;
  protected TextView sendRedText;
  protected TextView walletText;
  protected TextView moneyText;
  protected View rootView;

  private EditText inputEdit;

  private void initViews() {
    titleText = (TextView) findViewById(R.id.tv_title);
    closeButton = (ImageView) findViewById(R.id.iv_right);
    titleBar = (RelativeLayout) findViewById(R.id.rl_title);
    sendRedText = (TextView) findViewById(R.id.tv_send_red);
    moneyText = (TextView) findViewById(R.id.tv_money);
    walletText = (TextView) findViewById(R.id.tv_wallet);

    inputEdit = (EditText) findViewById(R.id.tl_edit_text);
    // Only the close icon is wired to this listener, so onClick handles that single id.
    closeButton.setOnClickListener(this);

    inputEdit.addTextChangedListener(new TLSimpleTextWatcher(){
      @Override
      public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // the password is submitted once six characters have been entered
        if(editable.length() == 6 && callback != null) {
          callback.onPasswordComplete(editable.toString());
        }
      }
    });

  }

  @Override
  public void onClick(View v) {
    int vi = v.getId();
    if(vi == R.id.iv_right) {
      this.dismiss();
    }
  }

  @Override
  public void show() {
    // The keyboard is requested after super.show so the input field is already attached to a
    // visible window.
    super.show();
    KeyBoardUtils.showKeyboard(inputEdit, getContext());
  }

  /**
   * Receives the six-character password; it can fire more than once if the user edits the field
   * back to six characters.
   */
  public interface Callback{
    void onPasswordComplete(String password);
  }
}
