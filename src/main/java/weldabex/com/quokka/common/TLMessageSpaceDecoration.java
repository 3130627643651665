/*
 * Gives every RecyclerView item, the first included, the same top offset as passed to the
 * constructor.
 */
package weldabex.com.quokka.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item 顶部间距
 */

public class TLMessageSpaceDecoration extends RecyclerView.ItemDecoration {

    private int topSpace;

    public TLMessageSpaceDecoration(int topSpace) {
        this.topSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topSpace;
    }
}
