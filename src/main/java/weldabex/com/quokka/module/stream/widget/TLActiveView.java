/*
 * Shows one activity entry made of an icon, a rank value and a points value, each value with its
 * title. Every constructor stores the context and calls initViews, which inflates the layout and
 * caches the child views. setData then fills those views from a TLActiveModel and keeps the model
 * so getModel can return it.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;

public class TLActiveView extends LinearLayout
{
    private ImageView activeIcon;
    private TextView rankTitle;
    private TextView pointsTitle;
    private TextView rank;
    private TextView points;
    private RelativeLayout content;

    private TLActiveModel model;

    private Context context;

    public TLActiveView(Context context)
    {
        super(context);

        this.context = context;

        initViews();
    }

    public TLActiveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    public TLActiveView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.context = context;

        initViews();
    }

    //加载view
    private void initViews()
    {
        // The layout is inflated without attaching and then added by hand, so its root becomes the
        // single child of this LinearLayout while keeping the layout params declared in the XML.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.active_view, this, false);
        addView(view);

        activeIcon = (ImageView) view.findViewById(R.id.iv_active);
        rankTitle = (TextView) view.findViewById(R.id.tv_rank_title);
        pointsTitle = (TextView) view.findViewById(R.id.tv_points_title);
        rank = (TextView) view.findViewById(R.id.tv_rank);
        points = (TextView) view.findViewById(R.id.tv_points);
        content = (RelativeLayout) view.findViewById(R.id.rl_content);
    }

    public void setData(TLActiveModel model)
    {
        this.model = model;
        // Show type 2 hides the rank title and value, 3 hides the points title and value, and 4
        // hides the whole content block; any other value changes no visibility. Visibility is only
        // ever set to GONE here, so a view reused for a later model keeps whatever an earlier call
        // hid.
        switch(model.getShowType()) {
            case 2:
                rankTitle.setVisibility(View.GONE);
                rank.setVisibility(View.GONE);
                break;
            case 3:
                pointsTitle.setVisibility(View.GONE);
                points.setVisibility(View.GONE);
                break;
            case 4:
                content.setVisibility(View.GONE);
                break;
        }
        TLImageShowUtil.loadImageCached(model.getIcon(), activeIcon);
        // A rank of 0 shows the "no rank" string instead of the digit, while rank 5, for example,
        // shows "5"; points are always shown as a plain number.
        if (model.getRank() == 0) {
            rank.setText(context.getString(R.string.active_no_rank));
        } else {
            rank.setText(String.valueOf(model.getRank()));
        }
        points.setText(String.valueOf(model.getPoints()));
    }

    public TLActiveModel getModel() {
        return model;
    }
}
