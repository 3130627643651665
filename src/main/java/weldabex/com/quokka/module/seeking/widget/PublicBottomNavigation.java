/*
 * Bottom bar that switches between a row of toolbar items and a text-entry bar with a send button.
 * setToolBars copies the items and draws one equal-share cell per item, each wired to an
 * ItemClickListener; with no items the bar switches to the entry bar. The keyboard button toggles
 * between the two bars through a slide-down, swap, slide-up animation, and expanded tracks which
 * bar is showing. Sending passes the text to SendCallBack, whose answer decides whether the field
 * is cleared.
 */
package weldabex.com.quokka.module.seeking.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.seeking.SendCmdCallback;
import weldabex.com.quokka.module.seeking.bean.ToolBarBean;

public class PublicBottomNavigation extends LinearLayout
        implements View.OnClickListener {

    /**
     * Default passed to ColorUtil.parseColorOrDefault for each item's text colour. It comes from
     * styled attribute 0 and falls back to opaque black.
     */
    private int textColor;
    private int iconSize;

    LinearLayout navBar;
    LinearLayout editBar;
    ImageView keyboardButton;
    TextView sendButton;
    /**
     * True while the entry bar is shown and the item row is hidden. It changes only through
     * setExpanded.
     */
    boolean expanded = false;
    private Context context;
    private EditText messageEdit;

    private List<ToolBarBean> toolBars;
    private SendCallBack callBack;
    private SendCmdCallback sendCmdCallback;

    public PublicBottomNavigation(Context context) {
        this(context, null);
    }

    public PublicBottomNavigation(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicBottomNavigation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.public_bottom_navagation, this);
        // Attributes are read by index, 0 for text colour and 1 for icon size, so the order of
        // entries in the PublicBottomNavigation styleable array matters.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PublicBottomNavigation);
        textColor = a.getColor(0, 0xff000000);
        iconSize = a.getDimensionPixelSize(1, PixelsUtils.dp2px(context, 15));
        // A TypedArray must be recycled once read so the framework can reuse it.
        a.recycle();

        // Owned copy of the items; setToolBars refills it rather than keeping the caller's list.
        toolBars = new ArrayList<>();

        initViews();
    }

    private void initViews() {
        keyboardButton = (ImageView) findViewById(R.id.iv_keyboard);
        navBar = (LinearLayout) findViewById(R.id.ll_nav_bar);
        editBar = (LinearLayout) findViewById(R.id.ll_edit_bar);

        messageEdit = (EditText) findViewById(R.id.et_message);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        messageEdit.addTextChangedListener(new TLSimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The send button is visible only while the field holds text, so an empty message
                // cannot be sent by tapping it.
                if (TextUtil.isNotEmpty(s)) {
                    sendButton.setVisibility(VISIBLE);
                } else {
                    sendButton.setVisibility(GONE);
                }
            }
        });
    }

    private void renderToolBars(List<ToolBarBean> toolBars) {
        navBar.removeAllViews();
        // With no items there is nothing to toggle to, so the entry bar is shown, and hasToolBars
        // then stops the keyboard button from switching back.
        if (TLListUtils.isEmpty(toolBars)) {
            setExpanded(true);
            return;
        }
        for (ToolBarBean item : toolBars) {
            RelativeLayout layout = new RelativeLayout(getContext());
            // Every cell gets weight 1, so the cells split the bar's space equally, each with a
            // 1dp left margin.
            LayoutParams layLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layLp.weight = 1f;
            layLp.leftMargin = DisplayUtil.dip2px(context, 1);
            layout.setBackgroundColor(0xFFFFFFFF);
            layout.setLayoutParams(layLp);

            // Starts from a copy of the cell's params and is then reset to wrap content and
            // centred, so the label sits in the middle of its cell.
            RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(layout.getLayoutParams());
            TextView textView = new TextView(getContext());
            textView.setText(item.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getFont());
            textView.setTextColor(ColorUtil.parseColorOrDefault(item.getTextColor(), textColor));
            textView.setId(View.generateViewId());
            rlLp.width = LayoutParams.WRAP_CONTENT;
            rlLp.height = LayoutParams.WRAP_CONTENT;
            rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);

            textView.setLayoutParams(rlLp);

            layout.addView(textView);
            // The cell, not the label, is the anchor, so a sub-item popup centres over the whole
            // cell.
            textView.setOnClickListener(new ItemClickListener(context, item, layout, sendCmdCallback));
            navBar.addView(layout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_keyboard:
                if (hasToolBars()) {
                    setExpanded(!expanded);
                }
                break;
            case R.id.tv_send:
                if (callBack != null) {
                    // The callback's return value decides whether the text is cleared; returning
                    // false keeps it for another attempt.
                    boolean send = callBack.onSend(messageEdit.getText().toString());
                    if (send) {
                        sendButton.setVisibility(View.GONE);
                        messageEdit.setText("");
                    }

                }
                break;
            default:
        }
    }

    /**
     * A request for the current state is ignored, so the animation does not replay.
     */
    private void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        animateToggle();
    }

    public interface SendCallBack {
        boolean onSend(String message);
    }

    /**
     * The callback is stored before rendering because each new ItemClickListener captures the
     * value current at that moment. Calling this again rebuilds every cell.
     */
    public void setToolBars(List<ToolBarBean> toolBars, SendCmdCallback callback) {
        this.sendCmdCallback = callback;
        this.toolBars.clear();
        TLListUtils.addAllIfNotEmpty(this.toolBars, toolBars);
        renderToolBars(this.toolBars);
    }

    public void setSendCallBack(SendCallBack callBack) {
        this.callBack = callBack;
    }

    private void animateToggle() {
        // Slides the whole bar down by its own height, swaps the two bars when that first move
        // ends, then slides back. setDuration gives each animator 100 ms, so a toggle takes about
        // 200 ms. Before layout the height is 0, so only the swap is seen.
        final int height = getHeight();
        ObjectAnimator move = ObjectAnimator.ofFloat(this, "translationY", 0f, height);
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (expanded) {
                    keyboardButton.setImageResource(R.drawable.msg_button_keyboarddown);
                    editBar.setVisibility(View.VISIBLE);
                    navBar.setVisibility(View.GONE);
                } else {
                    keyboardButton.setImageResource(R.drawable.msg_button_keyboardup);
                    editBar.setVisibility(View.GONE);
                    navBar.setVisibility(View.VISIBLE);
                }
            }
        });

        ObjectAnimator move2 = ObjectAnimator.ofFloat(this, "translationY", height, 0f);

        AnimatorSet set = new AnimatorSet();
        set.play(move).before(move2);

        set.setDuration(100);
        set.start();
    }

    public boolean hasToolBars() {
        return !TLListUtils.isEmpty(toolBars);
    }
}
