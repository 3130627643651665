/*
 * Enables a submit view only while an EditText holds text, and shows how many characters remain
 * against maxWords. onTextChanged stores the text snapshot that afterTextChanged then counts,
 * relying on TextWatcher calling them in that order. Until the first edit, the counter shows the
 * bare maxWords number.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.ResourcesUtil;

public class EditTextWatcher implements TextWatcher {

    static private final String TAG = "EditTextWatcher";
    String text = "";
    private final int maxWords;
    private final String countFormat;
    private final TextView counterView;
    private final View submitView;
    private final EditText editText;

    private Context context = null;
    private CharSequence lastText;
    private double wordCount;

    public EditTextWatcher(Context context, View submitView, EditText editText,
                           TextView counterView, int maxWords) {
        this.context = context;
        this.submitView = submitView;
        this.editText = editText;
        this.counterView = counterView;
        this.maxWords = maxWords;

        // Used below as a format string taking the remaining count as its one integer argument.
        countFormat = ResourcesUtil.getString3(this.context, R.string.howManyWords);

        String.format(countFormat, maxWords);
        this.counterView.setText(String.valueOf(maxWords));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        text = editText.getText().toString();
        lastText = s;

        // With no submit view, only the counter is updated.
        if (submitView != null) {
            if (text.length() > 0) {
                submitView.setEnabled(true);
            } else {
                submitView.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both branches add one, so the count equals the number of UTF-16 chars. For example,
        // "hello" with maxWords 30 shows 25.
        char c[] = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (String.valueOf(c[i]).getBytes().length > 1) {
                wordCount++;
            } else {
                wordCount += 1;
            }
        }
        int count = (int) Math.round(wordCount);

        int leftWords = maxWords - count;
        String counter = String.format(countFormat, leftWords);
        this.counterView.setText(counter);
        // A negative remainder, meaning too much text, turns the counter red.
        if (leftWords < 0) {
            this.counterView.setTextColor(ResourcesUtil.getColor2(this.context,
                    R.color.red));
        } else {
            this.counterView.setTextColor(ResourcesUtil.getColor2(this.context,
                    R.color.uin_color));
        }

        // wordCount is a field, so it is reset here to keep the next call from adding to this
        // total.
        wordCount = 0;
    }
}
