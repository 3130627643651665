/*
 * Shows a bottom-animated dialog with a title, a tip line and a 30-character input. When send is
 * pressed, it hands the typed text to an OnGreetSendCallback. Views and input filters are set up
 * once in the constructor, and showWithTip fills the tip and shows the dialog.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.util.ResourcesUtil;

/**
 * 打招呼对话框
 */
public class TLGreetDailog extends TLBaseDialog implements View.OnClickListener {
    private View contentView;

    private Context context;
    private EditText inputView;
    private TextView titleView;
    private TextView tipView;

    public TLGreetDailog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_verify, null);

        // The platform title divider is looked up by name and made transparent only when it
        // exists.
        int divierId = context.getResources().
                getIdentifier("android:id/titleDivider", null, null);
        View divierView = findViewById(divierId);
        if (null != divierView) {
            // 隐藏分割线
            divierView.setBackgroundColor(0x00000000);
        }
        // Content is set before the window is styled; the later setLayout(-2, -2) sizes the window
        // to wrap its content.
        setContentView(contentView);

        //设置window背景
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        //设置window动画
        getWindow().setWindowAnimations(R.style.BottomDialog);
        //设置dialog宽高
        getWindow().setLayout(-2, -2);

        titleView = (TextView) ResourcesUtil.findView(contentView, R.id.verify_title_tv);
        tipView = ResourcesUtil.findView(contentView,R.id.verify_title_tip_tv);
        inputView = ResourcesUtil.findView(contentView, R.id.verify_et);

        ResourcesUtil.findView(contentView, R.id.verify_cancel_tv).setOnClickListener(this);
        ResourcesUtil.findView(contentView, R.id.verify_send_tv).setOnClickListener(this);
        titleView.setText(context.getString(R.string.info_addition_msg));
        tipView.setVisibility(View.VISIBLE);

        inputView.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                            int dstart, int dend) {
                        // Rejects an edit whose text is exactly one space or one newline by
                        // returning an empty string. Returning null keeps the input unchanged, so
                        // pasted text that contains spaces still passes.
                        if (source.toString().equals(" ") || source.toString().contentEquals("\n")) {
                            return "";
                        }
                        return null;
                    }
                }, new InputFilter.LengthFilter(30)
        });
    }

    private OnGreetSendCallback callback;

    public void setCallback(OnGreetSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_cancel_tv:
                dismiss();
                break;
            case R.id.verify_send_tv:
                // Empty text shows a hint and leaves the dialog open. Otherwise the callback, if
                // set, receives the text before the dialog is dismissed.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    T.showToast(context, R.string.info_verify_tip);
                } else {
                    if (null != callback) {
                        callback.onSend(inputView.getText().toString());
                    }
                    dismiss();
                }
                break;
            default:

                break;

        }
    }

    public void showWithTip(String text) {
        // The tip view was made visible in initView, so only its text changes here.
        tipView.setText(text);
        show();
    }



    //发送回调
    public interface OnGreetSendCallback {

        void onSend(String greet);
    }

}
