/*
 * Inflates its own layout into this LinearLayout and sends the trimmed text of the et_search field
 * to a single OnSearchCallback. This happens both on every text change and on the keyboard's
 * search action. While no callback is set, input is ignored.
 */
package weldabex.com.quokka.module.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldabex.widget.TLSimpleTextWatcher;

import weldabex.com.quokka.R;

/**
 * The search box of SearchActivity: every change of the text is handed to the callback as the
 * keyword.
 */
public class MsgSearchView extends LinearLayout {

    /**
     * Receives the keyword after trimming. Clearing the field calls it with an empty string.
     */
    public interface OnSearchCallback {
        void onSearch(String keyword);
    }

    private EditText editText;
    private OnSearchCallback callback;

    public MsgSearchView(Context context) {
        this(context, null);
    }

    public MsgSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find et_search right away.
        LayoutInflater.from(context).inflate(R.layout.view_msg_search, this, true);
        editText = (EditText) findViewById(R.id.et_search);
        // Fires after every edit, including deletions, so the callback sees each intermediate
        // keyword and not just the final one.
        editText.addTextChangedListener(new TLSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        // The search key runs the same search again and consumes the action. Other actions return
        // false, so the editor's default handling still applies.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    public void setSearchCallback(OnSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * The text is trimmed, so "  cat " is searched as "cat".
     */
    private void search() {
        if (callback != null) {
            callback.onSearch(editText.getText().toString().trim());
        }
    }
}
