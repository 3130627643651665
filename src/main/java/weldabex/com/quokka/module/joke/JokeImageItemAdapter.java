/*
 * Adapts a list of images for an inner image container, creating center-cropped LabelImageView
 * cells when none is supplied for reuse. Binding loads each image's URL through the cached loader,
 * sets its label when the view supports one, and tags the view with that URL.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.dynamic.adapter.InnerContainerAdapter;
import weldabex.com.quokka.module.joke.widget.LabelImageView;

public class JokeImageItemAdapter extends InnerContainerAdapter {
    private static final String TAG = "JokeImageItemAdapter";
    private Context context;

    public JokeImageItemAdapter(Context context, List<Image> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    public ImageView onCreateView(ImageView convertView, ViewGroup parent, int itemWidth) {
        ImageView imageView = convertView;
        if (imageView == null) {
            // A LabelImageView lets onBindData show each image's label; a plain ImageView passed in
            // gets no label.
            imageView = new LabelImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }

    @Override
    public void onBindData(int position, @NonNull ImageView imageView) {
        // A position with no image leaves the view as it was, including any image from earlier
        // reuse.
        Image img = TLListUtils.getItem(images, position);
        if (img == null) return;

        String url = img.getUrl();
        TLLogger.debug(TAG, "onBindData: url:" + url);

        TLImageShowUtil.loadImageCached(url, imageView);

        if (imageView instanceof LabelImageView) {
            ((LabelImageView) imageView).setLabel(img.getLabel());
        }
        // The URL is stored under the tag_glide key, so the view records which URL was last bound
        // to it.
        imageView.setTag(R.id.tag_glide, url);
    }
}
