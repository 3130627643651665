/*
 * Bottom sheet with four filter choices and a cancel button; the owner registers a callback and
 * receives the code of the chosen filter.
 */
package weldabex.com.quokka.module.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;

/**
 * Filter of the nearby list: everyone (0), men (1), women (2), or more filters (3).
 */
public class TLNearbySelectDialog extends TLBaseDialog implements View.OnClickListener {

    public interface OnSelectCallback {
        void onSelect(int type);
    }

    private OnSelectCallback callback;

    public TLNearbySelectDialog(Activity activity) {
        super(activity);
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nearby_select);
        // Spans the full width at the bottom of the screen and is only as tall as its content.
        applyLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_male).setOnClickListener(this);
        findViewById(R.id.tv_female).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so every button, cancel included, closes the sheet.
        dismiss();
        int id = v.getId();
        int type;
        if (id == R.id.tv_all) {
            type = 0;
        } else if (id == R.id.tv_male) {
            type = 1;
        } else if (id == R.id.tv_female) {
            type = 2;
        } else if (id == R.id.tv_more) {
            type = 3;
        } else {
            // Cancel ends here without calling back.
            return;
        }
        // Without a registered callback, a choice only closes the sheet.
        if (callback != null) {
            callback.onSelect(type);
        }
    }
}
