/*
 * A feed view holder for moments with several images. Once the view is found, it wraps the image
 * container in a PhotoContentsHelper, and binding passes the moment's Image list to that helper. A
 * tap on a cell opens the photo browser with the moment's URL strings. Those URLs are stored at
 * bind time, so a click uses the moment currently shown.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.MomentsInfo;

public class MultiImageMomentsVH extends CircleBaseViewHolder implements PhotoContents.OnItemClickListener {
    private PhotoContents contents;
    private PhotoContentsHelper helper;
    private List<String> imageUrls;

    public MultiImageMomentsVH(Context context, ViewGroup parent, int viewType, boolean isHeaderView) {
        super(context, parent, viewType, isHeaderView);
    }


    @Override
    public void onFindView(@NonNull View view) {
        contents = (PhotoContents) findView(R.id.circle_image_container);
        helper = new PhotoContentsHelper(contents) {
            @NonNull
            @Override
            protected InnerContainerAdapter createAdapter(Context context, List<Image> images) {
                return new InnerContainerAdapter(context, images);
            }
        };
        // Registers itself only when the container has no click listener yet, leaving any existing
        // listener in place.
        if (contents.getmOnItemClickListener() == null) {
            contents.setmOnItemClickListener(this);
        }
    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo item, int position, int viewType) {
        imageUrls = item.getImgs();
        List<Image> imageList = item.getImageList();
        helper.bindImages(imageList);
    }

    @Override
    public void onItemClick(ImageView displayedImageView, int position) {
        helper.openPhotoBrowser(imageUrls, displayedImageView, position);
    }
}
