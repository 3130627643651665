/*
 * Gives every cell of a grid the same spacing by splitting the gap between neighbours, so column
 * widths stay equal.
 */
package weldabex.com.quokka.common;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldabex.common.util.PixelsUtils;

/**
 * Even gaps around the cells of a cover grid: SPACE_DP between cells and at the outer edges.
 */
public class TLCoverSpaceDecoration extends RecyclerView.ItemDecoration {

    private static final float SPACE_DP = 4f;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = PixelsUtils.dp2px(parent.getContext(), SPACE_DP);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets RecyclerView.NO_POSITION (-1), for example while it
        // is being removed; it gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // The left and right shares add up to one space between neighbours. With space 12 px and 3
        // columns, the columns get left/right 12/4, 8/8 and 4/12, so each inner gap is 4+8=12.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        if (position < spanCount) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
