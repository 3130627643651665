/*
 * Shows a hint row in a contribution list, built the same way as the other TLContributeView
 * subclasses. The base constructor inflates contribute_tip between its shadow images, and then
 * this class looks up the child views. bindUser only hides the spacer and divider lines and hands
 * the user to the avatar view. setShadowType toggles the inherited shadows using the base class's
 * flag values.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 贡献榜单中的提示View
 */
public class TLContributeTipView extends TLContributeView {

    private static final String TAG = "TLContributeSelfView";

    public TLContributeTipView(Context context) {
        this(context, null);
    }

    public TLContributeTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLContributeTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called after super(), so the tip layout is already attached and findViewById can reach
        // its children.
        initViews(context);
    }

    private TLHeadView headView;
    private TextView nameText;
    private TextView donaText;
    private TextView numText;
    private View emptyView;
    private View topLineView;
    private View bottomLineView;
    private TLUserLevelView levelView;
    private TextView tipText;
    private Context context;

    private void initViews(Context context) {
        this.context = context;
        headView = (TLHeadView) findViewById(R.id.tl_head);
        emptyView = findViewById(R.id.v_empty);
        topLineView = findViewById(R.id.v_top_line);
        bottomLineView = findViewById(R.id.v_bottom_line);
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void bindUser(TLListUser user, int position) {
        // A null user leaves the row unchanged.
        if (user == null) {
            return;
        }
        emptyView.setVisibility(GONE);
        topLineView.setVisibility(GONE);
        bottomLineView.setVisibility(GONE);
        // Only the avatar and role badges come from the user; no text is bound in this method.
        headView.setUser(user);
        headView.setIvHeadRoles(user.roles);
    }

    @Override
    public void setShadowType(@ShadowType int type) {
        // Both shadows are set in every branch, so a reused view loses its earlier state.
        // SHADOW_NONE and any unknown value hide both.
        switch (type) {
            case SHADOW_UP:
                upShadow.setVisibility(VISIBLE);
                downShadow.setVisibility(GONE);
                break;
            case SHADOW_DOWN:
                downShadow.setVisibility(VISIBLE);
                upShadow.setVisibility(GONE);
                break;
            case SHADOW_BOTH:
                upShadow.setVisibility(VISIBLE);
                downShadow.setVisibility(VISIBLE);
                break;
            case SHADOW_NONE:
            default:
                upShadow.setVisibility(GONE);
                downShadow.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected boolean inflateContent() {
        // Adds the tip layout as children of this view, between the two shadow images.
        inflate(getContext(), R.layout.contribute_tip, this);
        return true;
    }
}
