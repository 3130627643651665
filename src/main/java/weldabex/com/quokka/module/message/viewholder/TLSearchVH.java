/*
 * Row holder whose only job is to open SearchActivity with the argument 1 when the item is
 * clicked; it binds no data.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.view.View;

import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.search.SearchActivity;

public class TLSearchVH extends TLViewHolder {

    public TLSearchVH(View itemView) {
        super(itemView);
        setOnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getContext(), 1);
            }
        });
    }
}
