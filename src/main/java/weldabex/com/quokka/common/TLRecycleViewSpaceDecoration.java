/*
 * Adds horizontal gaps around RecyclerView items, scaled from one base space value.
 */
package weldabex.com.quokka.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TLRecycleViewSpaceDecoration extends  RecyclerView.ItemDecoration {
    private int space;


    public TLRecycleViewSpaceDecoration(int space) {
        this.space=space;
    }


    // 首项左侧留白，其余项右侧留白
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 4 the first item gets 36 px on its left and every other item 12 px on its
        // right; a position of -1 (NO_POSITION) counts as not first.
        if (parent.getChildAdapterPosition(view)!=0) {
            outRect.right = space*3;
        }else{
            outRect.left=space*9;
        }
    }
}
