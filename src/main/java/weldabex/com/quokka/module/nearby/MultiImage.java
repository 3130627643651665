/*
 * Compound view that shows one to four images using seven image views inflated from
 * view_multi_image. setData picks the visible views from the list size and loads each URL into its
 * view through TLImageShowUtil.loadImageCached, hiding the views that size does not use.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

/**
 * 动态的圆形图片列表
 */

public class MultiImage extends LinearLayout {

    private Context context;
    private View contentView;
    private ImageView wholeImage;     //1张
    private ImageView halfOneImage;   //2张
    private ImageView halfTwoImage;
    private ImageView partOneImage;   //3张
    private ImageView partTwoImage;
    private ImageView partThreeImage;
    private ImageView partFourImage;

    public MultiImage(Context context) {
        super(context);
        initView(context);

    }

    public MultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent and then added, so layout attributes on the inflated root are
        // not applied; the root becomes this LinearLayout's single child.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_multi_image, null);
        addView(contentView);

        wholeImage = (ImageView) contentView.findViewById(R.id.info_circle_whole_iv);
        halfOneImage = (ImageView) contentView.findViewById(R.id.info_circle_half_one_iv);
        halfTwoImage = (ImageView) contentView.findViewById(R.id.info_circle_half_two_iv);
        partOneImage = (ImageView) contentView.findViewById(R.id.info_circle_part_one_iv);
        partTwoImage = (ImageView) contentView.findViewById(R.id.info_circle_part_two_iv);
        partThreeImage = (ImageView) contentView.findViewById(R.id.info_circle_part_three_iv);
        partFourImage = (ImageView) contentView.findViewById(R.id.info_circle_part_thour_iv);
    }

    public void setData(List<String> imageList) {
        // A null or empty list returns at once and leaves the views as the previous call set them.
        if (imageList == null || imageList.size() == 0) {
            return;
        }

        // Each case sets the visibility of all seven views, since the view may still hold another
        // case's state from an earlier call.
        switch (imageList.size()) {

            case 1:
                wholeImage.setVisibility(VISIBLE);
                halfOneImage.setVisibility(GONE);
                halfTwoImage.setVisibility(GONE);
                partOneImage.setVisibility(GONE);
                partTwoImage.setVisibility(GONE);
                partThreeImage.setVisibility(GONE);
                partFourImage.setVisibility(GONE);

                TLImageShowUtil.loadImageCached(imageList.get(0), wholeImage);
                break;

            case 2:
                wholeImage.setVisibility(GONE);
                halfOneImage.setVisibility(VISIBLE);
                halfTwoImage.setVisibility(VISIBLE);
                partOneImage.setVisibility(GONE);
                partTwoImage.setVisibility(GONE);
                partThreeImage.setVisibility(GONE);
                partFourImage.setVisibility(GONE);

                TLImageShowUtil.loadImageCached(imageList.get(0), halfOneImage);
                TLImageShowUtil.loadImageCached(imageList.get(1), halfTwoImage);
                break;

            case 3:
                wholeImage.setVisibility(GONE);
                halfOneImage.setVisibility(VISIBLE);
                halfTwoImage.setVisibility(GONE);
                // Three images use one half view plus the second and fourth part views; the first
                // and third part views are INVISIBLE rather than GONE, so they keep their space in
                // the layout. Mapping: image 0 to halfOneImage, 1 to partTwoImage, 2 to
                // partFourImage.
                partOneImage.setVisibility(INVISIBLE);
                partTwoImage.setVisibility(VISIBLE);
                partThreeImage.setVisibility(INVISIBLE);
                partFourImage.setVisibility(VISIBLE);

                TLImageShowUtil.loadImageCached(imageList.get(0), halfOneImage);
                TLImageShowUtil.loadImageCached(imageList.get(1), partTwoImage);
                TLImageShowUtil.loadImageCached(imageList.get(2), partFourImage);
                break;

            // Reached for four or more images, and only the first four are shown: a list of six
            // URLs displays indices 0 to 3 and ignores 4 and 5.
            default:
                wholeImage.setVisibility(GONE);
                halfOneImage.setVisibility(GONE);
                halfTwoImage.setVisibility(GONE);
                partOneImage.setVisibility(VISIBLE);
                partTwoImage.setVisibility(VISIBLE);
                partThreeImage.setVisibility(VISIBLE);
                partFourImage.setVisibility(VISIBLE);

                TLImageShowUtil.loadImageCached(imageList.get(0), partOneImage);
                TLImageShowUtil.loadImageCached(imageList.get(1), partTwoImage);
                TLImageShowUtil.loadImageCached(imageList.get(2), partThreeImage);
                TLImageShowUtil.loadImageCached(imageList.get(3), partFourImage);
                break;

        }
    }
}
