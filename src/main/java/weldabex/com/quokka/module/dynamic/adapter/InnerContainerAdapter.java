/*
 * Supplies the image cells for a PhotoContents grid. It keeps its own copy of the Image list and
 * creates or reuses clickable, center-cropped image views. Each image loads either from its stored
 * path or from URLs built for the current cell size. setImages swaps the list and notifies the
 * grid. Width and height start at zero until setSize stores the real cell size. Each bound view is
 * tagged with the URL it loaded, so other code can read it back.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.widget.adapter.PhotoContentsBaseAdapter;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.circle.widget.ForceClickImageView;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class InnerContainerAdapter extends PhotoContentsBaseAdapter {
    public List<Image> images;
    private static final String TAG = "InnerContainerAdapter";
    private Context context;
    private int width;
    private int height;

    public InnerContainerAdapter(Context context, List<Image> data) {
        this.context = context;
        // The caller's list is copied, so later changes to data do not reach the adapter;
        // setImages replaces the contents in place.
        this.images = new ArrayList<>();
        images.addAll(data);
    }

    @Override
    public ImageView onCreateView(ImageView displayedImageView, ViewGroup parent, int viewType) {
        if (displayedImageView == null) {
            displayedImageView = new ForceClickImageView(context);
            ((ForceClickImageView) displayedImageView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return displayedImageView;
    }

    @Override
    public void onBindData(int position, @NonNull ImageView imageView) {
        Image image = TLListUtils.getItem(images, position);
        if (image == null) return;
        String imageUrl = image.getPath();
        if(TextUtil.isNotEmpty((CharSequence) imageUrl)){
            TLImageShowUtil.loadImageCached(imageUrl, imageView);
        }else {
            // With no stored path, two URLs are built from the image and the cell size: one with a
            // 0.3 factor used as the placeholder, and one with a 1.0 factor used as the full
            // image.
            String placeholder = TLImageShowUtil.buildImageUrl(context, image, width, height, 0.3f, true);
            imageUrl = TLImageShowUtil.buildImageUrl(context, image, width, height, 1f, true);
            TLImageShowUtil.loadImageWithThumbnail(imageUrl,placeholder,imageView);
        }

        // The tag holds whichever URL was loaded; PhotoContentsHelper.openPhotoBrowser reads it to
        // fetch the same image again.
        imageView.setTag(R.id.tag_glide, imageUrl);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setImages(List<Image> subList) {
        images.clear();
        images.addAll(subList);
        notifyDataChanged();
    }
}
