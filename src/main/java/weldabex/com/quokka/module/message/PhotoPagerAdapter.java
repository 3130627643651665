/*
 * Pages through a list of image paths, one full ImageView page per entry, loading each image with
 * a supplied Glide RequestManager. instantiateItem inflates the page, starts the load and adds the
 * page to the container. destroyItem removes the page and clears its Glide request. The page view
 * itself is the key object, so isViewFromObject can compare by identity.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.AndroidLifecycleUtils;

import weldabex.com.quokka.R;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> paths = new ArrayList<>();
    private RequestManager glide;

    public PhotoPagerAdapter(RequestManager glide, List<String> paths) {
        // The caller's list is stored as given, so changes to it show up through getCount and
        // instantiateItem.
        this.paths = paths;
        this.glide = glide;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.emoji_item_pager, container, false);
        ImageView iv_pager = itemView.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
        // When the helper reports that the context cannot load, the page is still added, just
        // without an image.
        if (AndroidLifecycleUtils.canLoadImage(context)) {
            glide.load(uri)
                    .apply(RequestOptions.placeholderOf(R.drawable.__picker_ic_photo_black_48dp))
                    .apply(RequestOptions.errorOf(R.drawable.__picker_ic_broken_image_black_48dp))
                    .into(iv_pager);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing cancels any pending load into the removed ImageView.
        glide.clear((View) view.findViewById(R.id.iv_pager));
    }

    /**
     * POSITION_NONE makes every page be recreated after notifyDataSetChanged, so edits to the
     * paths list are picked up.
     */
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
