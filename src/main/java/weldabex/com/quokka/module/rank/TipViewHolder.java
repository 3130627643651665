/*
 * A LeftViewHolder row whose root view is made invisible at creation, so it keeps its space but
 * shows nothing.
 */
package weldabex.com.quokka.module.rank;

import android.view.View;

/**
 * Tip排名
 */

public class TipViewHolder extends LeftViewHolder {

    private static final String TAG = "TipViewHolder";

    public TipViewHolder(View view) {
        super(view);
        view.setVisibility(View.INVISIBLE);
    }
}
