/*
 * Holds the count text of a list's bottom row; tv_count is looked up once in the constructor, and
 * each setter changes only that view.
 */
package weldabex.com.quokka.module.friend.binder;

import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

/**
 * The count text at the bottom of a list (friend_item_count).
 */
public class BottomViewHolder extends TLViewHolder {
    private TextView countView;

    public BottomViewHolder(View itemView) {
        super(itemView);
        countView = (TextView) findView(R.id.tv_count);
    }

    public void setCountText(String text) {
        countView.setText(text);
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP, passed straight to TextView.setTextSize.
     */
    public void setCountTextSize(int unit, float size) {
        countView.setTextSize(unit, size);
    }
}
