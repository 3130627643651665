/*
 * Spaces grid items evenly by deriving each item's column from its adapter position. It splits the
 * spacing between left and right so every column keeps the same width.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TLGridDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private static boolean rtl = false;

    public TLGridDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with spanCount 3 and spacing 30 in the lower branch: column 0 gets left 0 and
        // right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0.
        int column = position % spanCount;

        if (rtl) {
            // This branch gives the outer edges full spacing: column 0 with spanCount 3 and
            // spacing 30 gets left 30 and right 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get a top gap, so the first row sits flush.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
