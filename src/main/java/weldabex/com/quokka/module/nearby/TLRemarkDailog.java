/*
 * Bottom dialog where the user types a remark, built on the shared layout_add_verify layout with
 * its title and send label replaced. The input is one line of at most 10 characters. Send passes
 * the text to the callback set through setCallback and closes the dialog, while cancel only closes
 * it.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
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

public class TLRemarkDailog extends TLBaseDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    private TextView titleView;
    private EditText inputEdit;
    private TextView sendView;
    private TLRemarkDailog.OnRemarkCallback callback;

    public TLRemarkDailog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_verify, null);
        // getIdentifier returns 0 when the platform has no divider with this name, and then
        // nothing is found, which is why the null check is needed. Colour 0 makes the divider
        // fully transparent.
        View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        setContentView(contentView);
        // The transparent window background lets the layout's own background show. The dialog
        // slides with the BottomDialog animation and is sized to its content.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) ResourcesUtil.findView(contentView, R.id.verify_title_tv);
        inputEdit = (EditText) ResourcesUtil.findView(contentView, R.id.verify_et);
        ResourcesUtil.findView(contentView, R.id.verify_cancel_tv).setOnClickListener(this);
        sendView = (TextView) ResourcesUtil.findView(contentView, R.id.verify_send_tv);
        sendView.setOnClickListener(this);

        titleView.setText(R.string.info_remark_tip);
        sendView.setText(R.string.info_sure);

        inputEdit.setSingleLine(true);
        // The length filter cuts typed or pasted text to 10 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    public void setCallback(OnRemarkCallback callback) {
        this.callback = callback;
    }

    public interface OnRemarkCallback {
        void onRemark(String remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_cancel_tv:
                dismiss();
                break;
            case R.id.verify_send_tv:
                // A remark made only of spaces is rejected because the text is trimmed for this
                // check. The untrimmed text is what gets passed on, so " ab " arrives with its
                // spaces.
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    T.showToast(context, R.string.info_remark_tip);
                } else {
                    // setCallback must have been called before the user taps send.
                    callback.onRemark(inputEdit.getText().toString());
                    dismiss();
                }
                break;
        }
    }
}
