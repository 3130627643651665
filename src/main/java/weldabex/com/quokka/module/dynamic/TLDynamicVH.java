/*
 * Base view holder for dynamic-news rows: subclasses fill their views in bind and report through
 * the callback stored by setCallback, which stays null until set.
 */
package weldabex.com.quokka.module.dynamic;

import android.view.View;

import com.weldabex.base.ICallback;
import com.weldabex.db.TLDBDynamicNews;

import weldabex.com.quokka.common.recycler.TLViewHolder;

public abstract class TLDynamicVH extends TLViewHolder implements View.OnClickListener{


    protected ICallback<TLDBDynamicNews> callback;

    public TLDynamicVH(View v) {
        super(v);
    }

    public abstract void bind(TLDBDynamicNews bean);

    public void setCallback(ICallback<TLDBDynamicNews> callback) {
        this.callback = callback;
    }

}
