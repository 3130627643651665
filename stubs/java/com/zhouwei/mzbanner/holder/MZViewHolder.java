// Stand-in for pinguo-zhouwei MZBannerView (no registry serves it), with the members the app calls.
// createView(context) makes the page view, onBind(context, position, data) binds it.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
