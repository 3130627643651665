/*
 * A search bar, inflated from view_search into this LinearLayout, that switches between a
 * collapsed and an expanded state. When expanded, the edit field stretches to fill the row, the
 * right-hand button shows and the field takes focus. When collapsed, the field wraps its content,
 * its text and focus are cleared and the button is hidden. Gaining focus in the field shows the
 * keyboard and expands the bar, and losing focus hides the keyboard. Text changes, submits and
 * state changes are reported to an optional OnQueryTextListener.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.ViewUtil;

import weldabex.com.quokka.R;

public class TLSearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private static final String TAG = "TLSearchView";

    private static final boolean DEBUG = true;

    // views
    protected ImageView searchIcon;
    protected EditText searchEdit;
    protected TextView rightSearchView;
    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;

    // flags
    boolean expanded;

    // data
    private Context context;
    OnQueryTextListener queryListener;
    /**
     * lastText holds the last text seen by afterTextChanged, so onQueryTextChange fires only when
     * the content really differs.
     */
    private CharSequence hint, lastText;

    public TLSearchView(Context context) {
        this(context, null);
    }

    public TLSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views are inflated before the attributes are read because setHint and setExpanded need
     * them. Without attributes the hint stays unset and setExpanded is not called, so the XML
     * layout params stand. With attributes, setExpanded always runs, even for false. The styleable
     * indices 0 and 1 are positions in R.styleable.TLSearchView.
     */
    public TLSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        if (attrs == null) {
            return;
        }
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TLSearchView);
        hint = t.getString(1);
        expanded = t.getBoolean(0, false);
        t.recycle();
        searchEdit.setHint(hint);
        setExpanded(expanded);
    }

    private void init(Context context) {
        if (DEBUG) {
            TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        }
        this.context = context;
        // Passing `this` as root attaches the inflated layout as children of this view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_search, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        searchEdit = (EditText) view.findViewById(R.id.edt_search);
        searchEdit.setOnClickListener(this);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        contentLayout.setOnClickListener(this);

        rightSearchView = (TextView) view.findViewById(R.id.tv_right_search);
        rightSearchView.setOnClickListener(this);

        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyboardVisible(true);
                    if (!expanded) {
                        setExpanded(true);
                    }
                } else {
                    setKeyboardVisible(false);
                }
            }
        });

        // Every editor action submits the current text, whatever its action id. It returns true
        // even with no listener, so the IME action is always consumed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (DEBUG) {
                    TLLogger.debug(TAG, "onEditorAction() called with: v = [" + v + "], actionId = [" + actionId + "], event = [" + event + "]");
                }
                if (queryListener != null) {
                    queryListener.onQueryTextSubmit(searchEdit.getText().toString());
                }
                return true;
            }
        });
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first call always reports, because lastText starts as null. Collapsing clears the
        // text, so it reports "" when the field had text.
        if (queryListener != null && !TextUtils.equals(s, lastText)) {
            queryListener.onQueryTextChange(s.toString());
        }
        lastText = s.toString();
    }

    /**
     * The edit field also uses this listener, but its id matches neither branch. Taps on it expand
     * the bar through the focus listener instead.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_content) {
            if (DEBUG) {
                TLLogger.debug(TAG, "ll_content onClick: onContentClick();");
            }
            // 切换
            toggleExpanded();
        } else if (view.getId() == R.id.tv_right_search) {
            // 收起
            collapse();
        }
    }

    private void collapse() {
        setExpanded(false);
    }

    private void toggleExpanded() {
        boolean e = !expanded;
        setExpanded(e);
    }

    /**
     * `expanded` is set before requestFocus because the focus listener checks it. Expanding
     * therefore shows the keyboard without calling setExpanded again. The listener is notified on
     * every call, even when the state does not change. On collapse, setText(null) reports an empty
     * query before onExpandedChanged(false) is sent.
     */
    public void setExpanded(boolean isExpand) {
        if (DEBUG) {
            TLLogger.debug(TAG, "setExpanded() called with: expanded = [" + isExpand + "]");
        }
        expanded = isExpand;
        if (isExpand) {
            rightSearchView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchEdit.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            searchEdit.setLayoutParams(lp);
            searchEdit.requestFocus();
        } else {
            rightSearchView.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchEdit.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
            searchEdit.setLayoutParams(lp);
            searchEdit.setText(null);
            // Clearing focus triggers the focus listener, which hides the keyboard.
            searchEdit.clearFocus();
        }
        requestLayout();
        if (queryListener != null) {
            queryListener.onExpandedChanged(expanded);
        }
    }

    final void setKeyboardVisible(boolean visible) {
        ViewUtil.setKeyboardVisible(getContext(), searchEdit, visible);
    }

    public void setInputType(int type) {
        searchEdit.setInputType(type);
    }

    public void setOnQueryTextListener(OnQueryTextListener l) {
        this.queryListener = l;
    }

    /**
     * setText goes through afterTextChanged, so a different query also fires onQueryTextChange.
     * The cursor is moved to the end. A null query just clears the field.
     */
    public void setQueryText(CharSequence query, boolean submit) {
        searchEdit.setText(query);
        if (query != null) {
            searchEdit.setSelection(searchEdit.length());
        }

        // Submit the query
        if (submit && !TextUtils.isEmpty(query)) {
            if (queryListener != null) {
                queryListener.onQueryTextSubmit(query.toString());
            }
        }
    }

    public void setQueryHint(@Nullable CharSequence hint) {
        this.hint = hint;
        searchEdit.setHint(hint);
    }

    /**
     * The boolean results of these callbacks are ignored by this view.
     */
    public interface OnQueryTextListener {

        /**
         * 查询
         */
        boolean onQueryTextSubmit(String query);

        /**
         * 展开方式改变
         */
        boolean onExpandedChanged(boolean expanded);

        /**
         * 文字改变
         */
        boolean onQueryTextChange(String newText);
    }
}
