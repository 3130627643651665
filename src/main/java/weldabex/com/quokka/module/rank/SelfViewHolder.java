/*
 * A ranked row for the viewer's own entry, which adds a tip text to the inherited row views. It
 * can also turn the inherited bottom line into a drop shadow.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;

public class SelfViewHolder extends LeftViewHolder {
    public TextView tipView;
    private Context context;

    public SelfViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tipView = (TextView) itemView.findViewById(R.id.tv_tip);
    }

    /**
     * Showing sets the shadow drawable and a height of 9dp. Hiding only sets GONE and leaves the
     * height and background as they were.
     */
    public void setShadowVisible(boolean isVisible) {
        ViewGroup.LayoutParams layoutParams = bottomLine.getLayoutParams();
        if (isVisible) {
            bottomLine.setBackgroundResource(R.drawable.ic_below_shadows);
            layoutParams.height = PixelsUtils.dip2px(context, 9.0F);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
        // The params are applied again in both branches so that a height change takes effect.
        bottomLine.setLayoutParams(layoutParams);
    }
}
