/*
 * Builds a bottom-anchored sheet in code: an optional grey title row, one white row per item and a
 * separated cancel row, stacked in a vertical LinearLayout. Builder collects the settings, and
 * create hands them to the private constructor, which wires the dismiss listener; the rows
 * themselves are made only in onCreate. The cancelled flag links the paths: show resets it to
 * true, an item tap clears it before dismissing, and the dismiss listener reports it. So the back
 * key, an outside tap and the cancel row all arrive as a cancel.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;

/**
 * Bottom sheet with an optional title, a column of items and a cancel button. Built with
 * {@link Builder}; the listener hears which item was tapped and how the sheet closed.
 */
public class ActionSheetDialog extends TLBaseDialog {

    /**
     * Height of every row, the title row included, converted to pixels in rowParams.
     */
    private static final int ITEM_HEIGHT_DP = 50;

    private final String title;
    private final String[] items;
    private final String cancelText;
    private final ActionSheetListener listener;
    /**
     * Filled in onCreate in item order, so entry 0 is the first item's row; it stays empty until
     * the dialog is first created.
     */
    private final List<TextView> itemViews = new ArrayList<>();
    /** true until an item is tapped: closing any other way counts as cancel. */
    private boolean cancelled = true;

    private ActionSheetDialog(Builder builder) {
        super(builder.context, builder.style);
        title = builder.title;
        // A null array becomes empty, so onCreate and setItemText can read length without a null
        // check. The builder's array is kept as the same reference, so setItemText also writes
        // into an array the caller passed to setItems.
        items = builder.items == null ? new String[0] : builder.items;
        cancelText = builder.cancelText;
        listener = builder.listener;
        // One flag controls both the back key and touches outside the sheet.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        // The dismiss listener runs however the dialog closes, so this is the one place the
        // listener learns whether the close was a cancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(ActionSheetDialog.this, cancelled);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#FFF2F2F2"));

        // A null or empty title leaves out the title row entirely.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createRow(context, title, Color.parseColor("#FF888888"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            root.addView(titleView, rowParams(context, 1));
        }
        for (int i = 0; i < items.length; i++) {
            // The click listener captures a final copy of the loop index, so each row reports its
            // own position, e.g. the third item reports 2.
            final int index = i;
            TextView itemView = createRow(context, items[i], Color.parseColor("#FF333333"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss, because dismiss leads to onDismiss, which reads this
                    // flag.
                    cancelled = false;
                    if (listener != null) {
                        listener.onItemClick(ActionSheetDialog.this, index);
                    }
                    dismiss();
                }
            });
            itemViews.add(itemView);
            root.addView(itemView, rowParams(context, 1));
        }
        // A null or empty cancel text falls back to the R.string.cancel resource.
        TextView cancelView = createRow(context,
                TextUtils.isEmpty(cancelText) ? context.getString(R.string.cancel) : cancelText,
                Color.parseColor("#FF666666"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                dismiss();
            }
        });
        // Item rows sit 1dp apart, so the light grey root background shows as thin dividers; the
        // 8dp gap sets the cancel row apart as its own block.
        root.addView(cancelView, rowParams(context, 8));
        setContentView(root);
        // Full width, height wrapped to the rows, pinned to the bottom of the window.
        applyLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    private static TextView createRow(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Every row is full width and ITEM_HEIGHT_DP tall, with topMarginDp of background showing
     * above it.
     */
    private static LinearLayout.LayoutParams rowParams(Context context, int topMarginDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PixelsUtils.dp2px(context, ITEM_HEIGHT_DP));
        params.topMargin = PixelsUtils.dp2px(context, topMarginDp);
        return params;
    }

    @Override
    public void show() {
        // Reset on every show, so a dialog reused after an item tap again treats a close without a
        // tap as a cancel.
        cancelled = true;
        super.show();
    }

    /**
     * Relabels the first item (sheets with one item that changes between shows).
     */
    public void setItemText(String text) {
        // Updates the stored label and, once onCreate has run, the visible row. Before the first
        // show only the array changes, and onCreate later builds the row from it. With no items
        // nothing happens.
        if (items.length > 0) {
            items[0] = text;
        }
        if (!itemViews.isEmpty()) {
            itemViews.get(0).setText(text);
        }
    }

    public interface ActionSheetListener {
        void onItemClick(ActionSheetDialog dialog, int index);

        void onDismiss(ActionSheetDialog dialog, boolean isCancel);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String[] items;
        private String cancelText;
        private boolean cancelable = true;
        private int style = R.style.ActionSheetDialogStyleIOS7;
        private ActionSheetListener listener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        /** Same as {@link #setItems(String...)}. */
        public Builder setOtherItems(String... items) {
            return setItems(items);
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelText(@StringRes int cancelText) {
            return setCancelText(context.getString(cancelText));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public ActionSheetDialog create() {
            return new ActionSheetDialog(this);
        }

        /** Same as {@link #create()}. */
        public ActionSheetDialog build() {
            return create();
        }
    }
}
