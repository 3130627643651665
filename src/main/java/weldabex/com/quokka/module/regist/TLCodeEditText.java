/*
 * Builds a four-box verification-code input: a hidden-cursor EditText takes the keystrokes and
 * each typed character is copied into its own TextView. On every text change all boxes are blanked
 * and refilled from the current text, and once the text reaches codeLength characters the
 * registered onCompleteCallback receives it.
 */
package weldabex.com.quokka.module.regist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;

public class TLCodeEditText extends FrameLayout {
    private Context context;
    /**
     * Must match the four view ids bound below and the LengthFilter(4), because the fill loop
     * indexes codeViews by character position.
     */
    int codeLength = 4;
    TextView[] codeViews;
    EditText editText;
    onCompleteCallback callback;

    public TLCodeEditText(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TLCodeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TLCodeEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_code_edittext, null);
        this.addView(view);
        codeViews = new TextView[codeLength];
        codeViews[0] = (TextView) view.findViewById(R.id.code_one_tv);
        codeViews[1] = (TextView) view.findViewById(R.id.code_two_tv);
        codeViews[2] = (TextView) view.findViewById(R.id.code_three_tv);
        codeViews[3] = (TextView) view.findViewById(R.id.code_four_tv);


        editText = (EditText) view.findViewById(R.id.code_et);
        editText.setCursorVisible(false);
        // Caps input at 4 characters, which keeps the fill loop inside codeViews.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        editText.setFilters(filters);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = editText.getText().toString();
                // Blanking all boxes first makes deletions show: "123" becoming "12" leaves the
                // third box empty.
                for (int i = 0; i < codeLength; i++) {
                    codeViews[i].setText("");
                }
                if (TextUtil.isEmpty(str)) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    codeViews[i].setText(str.charAt(i) + "");
                }

                // Fires each time the text becomes 4 characters long, and only if a callback was
                // set.
                if (codeLength == str.length() && callback != null) {
                    callback.onComplete(str);
                }
            }
        });


    }


    public void clearText() {
        // Setting empty text runs afterTextChanged, which blanks all boxes.
        editText.setText("");
    }

    public void setOnCompleteCallback(onCompleteCallback callback) {
        this.callback = callback;
    }


    public interface onCompleteCallback {
        void onComplete(String code);
    }
}
