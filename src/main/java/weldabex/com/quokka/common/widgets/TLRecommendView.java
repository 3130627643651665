/*
 * A FrameLayout that inflates one rounded image item and loads a background picture into it from a
 * URL. All three constructors run the same initView, so the image view exists before setIvBg can
 * be called.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class TLRecommendView extends FrameLayout {

    private SelectableRoundedImageView imageView;

    private Context context;

    public TLRecommendView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TLRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TLRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the parent with attachToRoot false gives the child FrameLayout params
        // from the XML; it is then added by hand.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_item_layout, this, false);
        addView(view);
        imageView = (SelectableRoundedImageView) view.findViewById(R.id.sriv_bg);
    }

    public void setIvBg(String url) {
        // The same default drawable is passed for both image arguments, so any state the helper
        // uses them for looks identical.
        TLImageShowUtil.loadImageWithFallback(url, imageView, R.drawable.end_default, R.drawable.end_default, null);
    }
}
