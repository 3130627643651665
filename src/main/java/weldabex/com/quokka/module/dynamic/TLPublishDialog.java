/*
 * Shows a centred dialog with three tappable text items. A tap dismisses the dialog and reports
 * the item as index 0, 1 or 2 to a DialogInterface.OnClickListener, and hideItem uses the same
 * indices to remove items before the dialog is shown.
 */
package weldabex.com.quokka.module.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;

/**
 * 朋友圈发布dialog
 */

public class TLPublishDialog extends TLBaseDialog implements View.OnClickListener {


    private static final String TAG = "TLPublishDialog";
    private TextView item1View;
    private TextView item2View;
    private TextView item3View;
    private DialogInterface.OnClickListener clickListener;


    public TLPublishDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_dynamic_publish);

        // Width is the screen width minus 50dp, e.g. 1080px at density 3 gives 1080 - 150 = 930px;
        // height wraps the content.
        applyLayout(PixelsUtils.getScreenWidth(context) - PixelsUtils.dp2px(context, 50f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_white_r5);
        }

        item1View = (TextView) findViewById(R.id.tv_item1);
        item2View = (TextView) findViewById(R.id.tv_item2);
        item3View = (TextView) findViewById(R.id.tv_item3);
        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // Dismisses before the listener check, so a tap closes the dialog even when no listener is
        // set.
        dismiss();
        if (clickListener == null) {
            return;
        }

        if (vId == R.id.tv_item1) {
            // The dialog itself is passed as the DialogInterface argument.
            clickListener.onClick(this, 0);
        } else if (vId == R.id.tv_item2) {
            clickListener.onClick(this, 1);
        } else if (vId == R.id.tv_item3) {
            clickListener.onClick(this, 2);
        }

    }

    /**
     * Values outside 0 to 2 are ignored; GONE removes the item from layout, not just from sight.
     */
    public void hideItem(int item) {
        switch (item) {
            case 0:
                item1View.setVisibility(View.GONE);
                break;
            case 1:
                item2View.setVisibility(View.GONE);
                break;
            case 2:
                item3View.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
