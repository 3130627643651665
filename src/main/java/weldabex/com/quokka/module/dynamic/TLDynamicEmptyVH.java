/*
 * A list row whose whole view is clickable: bind only remembers the news item, and a click hands
 * that item to the inherited callback when one is set.
 */
package weldabex.com.quokka.module.dynamic;

import android.view.View;

import com.weldabex.db.TLDBDynamicNews;

public class TLDynamicEmptyVH extends TLDynamicVH{

    private TLDBDynamicNews item;

    public TLDynamicEmptyVH(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(TLDBDynamicNews item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.callback(item);
        }
    }
}
