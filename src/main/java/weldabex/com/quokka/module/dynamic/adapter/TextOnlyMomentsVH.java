/*
 * A view holder for moments with no images. It hands construction to CircleBaseViewHolder and
 * leaves view lookup and data binding empty, adding no views or bindings of its own.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.common.model.MomentsInfo;

public class TextOnlyMomentsVH extends CircleBaseViewHolder{
    public TextOnlyMomentsVH(Context context, ViewGroup parent, int viewType, boolean isHeaderView) {
        super(context, parent, viewType, isHeaderView);
    }

    @Override
    public void onFindView(@NonNull View view) {

    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo item, int position, int viewType) {

    }
}
