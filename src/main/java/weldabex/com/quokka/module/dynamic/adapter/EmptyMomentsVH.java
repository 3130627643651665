package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.common.model.MomentsInfo;

/**
 * The row shown while the list has no moments.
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
