/*
 * Supplies one full-size ImageView per banner page and fills it by loading an image from the given
 * string.
 */
package weldabex.com.quokka.module.toplist.circleviewpager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class NetworkImageHolderView implements Holder<String> {

    protected ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Uses the imageView stored by createView, so createView must run first on this holder.
        // The same default drawable is passed for both fallback images.
        TLImageShowUtil.loadImageWithFallback(data, imageView, R.drawable.defaultvideo, R.drawable.defaultvideo, null);
    }
}
