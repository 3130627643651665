/*
 * Bottom dialog where the user types a report reason, built on layout_add_verify with its own
 * title, hint and send label. An input filter strips lone spaces or newlines as they are entered
 * and caps the text at 30 characters. Send passes a non-empty text to the callback set through
 * setCallback and closes the dialog, while cancel only closes it.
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
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.ResourcesUtil;

public class TLReportDailog extends TLBaseDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView titleView;
    private EditText inputEdit;
    private TextView sendView;
    private OnReportCallback callback;

    public TLReportDailog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_verify, null);
        // When the platform has no divider with this name, the id is 0 and nothing is found, so
        // the null check skips the transparent-colour step.
        View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        setContentView(contentView);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) ResourcesUtil.findView(contentView, R.id.verify_title_tv);
        inputEdit = (EditText) ResourcesUtil.findView(contentView, R.id.verify_et);
        ResourcesUtil.findView(contentView, R.id.verify_cancel_tv).setOnClickListener(this);
        sendView = (TextView) ResourcesUtil.findView(contentView, R.id.verify_send_tv);
        sendView.setOnClickListener(this);

        titleView.setText(R.string.info_report_tip);
        inputEdit.setHint(R.string.info_report_hint);
        sendView.setText(R.string.info_sure);

        // Returning "" discards the inserted text and null keeps it. The whole inserted text is
        // compared, so a multi-character insert such as a pasted "a b" is kept as it is. The
        // filters run in order, so the space check comes first and the 30-character limit second.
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
    }

    public void setCallback(OnReportCallback callback) {
        this.callback = callback;
    }

    public interface OnReportCallback {
        void onReport(String report);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_cancel_tv:
                dismiss();
                break;
            case R.id.verify_send_tv:
                // The text is not trimmed here, unlike in the remark dialog, so any non-empty text
                // is accepted.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    T.showToast(context, R.string.info_report_tip);
                } else {
                    // setCallback must have been called before the user taps send.
                    callback.onReport(inputEdit.getText().toString());
                    dismiss();
                }
                break;
        }
    }
}
