/*
 * Holder with no content of its own: both hooks are empty, so its row shows only what the base
 * holder binds, and nothing at all when its layout lacks the moment views.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.common.model.MomentsInfo;

/**
 * The row of view type 0, a moment with no content (MomentsInfo.getMomentType gives 1, 2 or 4).
 */
public class EmptyMomentsVH extends CircleBaseViewHolder {
    public EmptyMomentsVH(Context context, ViewGroup parent, int layoutResId, boolean isHeaderView) {
        super(context, parent, layoutResId, isHeaderView);
    }

    @Override
    public void onFindView(@NonNull View view) {
    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo item, int position, int viewType) {
    }
}
