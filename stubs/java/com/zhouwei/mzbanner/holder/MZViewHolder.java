// Stand-in for pinguo-zhouwei MZBannerView (no registry serves it), with the members the app calls under
// the short names it uses.
// a(context) makes the page view, a(context, position, data) binds it.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
