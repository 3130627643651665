/*
 * Holds the views of one ranked row: the rank number, avatar, level badge, name, value text, a
 * spacer and a bottom line. Each view is looked up once by resource id in the constructor, so
 * binding code only reads these fields.
 */
package weldabex.com.quokka.module.rank;

import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

class LeftViewHolder extends TLViewHolder {
    public TextView rankNum;
    public TLHeadView headView;
    public TLUserLevelView userLevelView;
    public TextView nameView;
    public TextView donaView;
    public View emptyView;
    /**
     * SelfViewHolder swaps this view's background and height to draw a shadow under the viewer's
     * own row.
     */
    public View bottomLine;

    public LeftViewHolder(View itemView) {
        super(itemView);
        rankNum = (TextView) itemView.findViewById(R.id.tv_num);
        headView = (TLHeadView) itemView.findViewById(R.id.tl_head);
        userLevelView = (TLUserLevelView) itemView.findViewById(R.id.tl_user_level);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        donaView = (TextView) itemView.findViewById(R.id.tv_dona);
        emptyView = itemView.findViewById(R.id.v_empty);
        bottomLine = itemView.findViewById(R.id.v_bottom_line);
    }

}
