/*
 * Adds spacing around RecyclerView items from one space value: the left inset equals it, while top
 * and bottom get twice that.
 */
package weldabex.com.quokka.module.toplist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int space ;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 8, left is 8, top is 16 after the one-bit shift, and bottom is 16 for every
        // row except the last; right is never set.
        outRect.top = outRect.left = space;
        outRect.top =   outRect.top << 1;
        // no bottom spacing after the last item
        int count = parent.getLayoutManager().getItemCount() - 1;
        if (count != parent.getChildAdapterPosition(view)) {
            outRect.bottom = outRect.top;
        }
    }
}
