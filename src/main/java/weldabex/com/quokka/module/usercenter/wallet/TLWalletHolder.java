/*
 * Holds the icon, title and right divider of one wallet grid cell. They are looked up once from
 * the item view so TLWalletAdapter can bind them directly.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class TLWalletHolder extends TLViewHolder {
    ImageView iconView;
    TextView titleView;
    /**
     * TLWalletAdapter toggles this to hide the divider in the last column.
     */
    View dividerView;

    public TLWalletHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_item);
        titleView = (TextView) itemView.findViewById(R.id.tv_item);
        dividerView = itemView.findViewById(R.id.v_right_line);
    }
}
