/*
 * Bottom dialog for writing a friend-verification message, using layout_add_verify with its
 * default title and buttons. The input starts with the info_verify_hint text, formatted with the
 * current user's name, and the cursor sits at its end. Lone spaces and newlines are filtered out
 * and the text is capped at 30 characters. Send passes the text to an optional callback and closes
 * the dialog.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLVerifyDailog extends TLBaseDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private OnVerifySendCallback callback;
    private EditText inputEdit;

    public TLVerifyDailog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_verify, null);
        View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        setContentView(contentView);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        inputEdit = (EditText) ResourcesUtil.findView(contentView, R.id.verify_et);
        ResourcesUtil.findView(contentView, R.id.verify_cancel_tv).setOnClickListener(this);
        ResourcesUtil.findView(contentView, R.id.verify_send_tv).setOnClickListener(this);
        // The inserted text is compared as a whole, so only a lone space or newline is dropped (""
        // discards it, null keeps it). The length filter then cuts the text to 30 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n")) {
                    return "";
                } else {
                    return null;
                }
            }
        },new InputFilter.LengthFilter(30)});
        // TLUserManager.getUserInfo() is read when the dialog is built, so user info must already
        // be loaded. The filters above also apply to this pre-filled text, so it is cut to 30
        // characters.
        inputEdit.setText(String.format(context.getString(R.string.info_verify_hint), TLUserManager.getUserInfo().name));
        // Puts the cursor after the pre-filled text so the user can add to it at once.
        inputEdit.setSelection(inputEdit.getText().toString().length());
    }

    public void setCallback(OnVerifySendCallback callback) {
        this.callback = callback;
    }

    public interface OnVerifySendCallback {
        void onVerifySend(String verify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_cancel_tv:
                dismiss();
                break;
            case R.id.verify_send_tv:
                // The toast only shows if the user has deleted all of the pre-filled text; the
                // dialog then stays open.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    T.showToast(context, R.string.info_verify_tip);
                } else {
                    // With no callback set, the dialog still closes and the typed text is dropped.
                    if (callback != null) {
                        callback.onVerifySend(inputEdit.getText().toString());
                    }
                    dismiss();
                }
                break;
        }
    }
}
