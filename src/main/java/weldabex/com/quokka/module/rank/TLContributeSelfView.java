/*
 * Shows the signed-in user's own row in a contribution list. The base class builds the frame and
 * calls inflateContent to add the contribute_self layout between its two shadow images; after
 * that, this class's constructor looks up the child views once. bindUser fills the rank, avatar,
 * name, donation amount, level and description from a TLListUser. setShadowType toggles the two
 * shadow images the base class owns. The child lookups have to come after the super constructor,
 * because the layout exists only once inflateContent has run there.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 贡献榜单中，登录用户自己的View
 */
public class TLContributeSelfView extends TLContributeView {

    private static final String TAG = "TLContributeSelfView";
    public static final boolean DEBUG2 = false;

    /**
     * Bit flags with the same values as the base class's constants: BOTH is 1 | 2 = 3. Either set
     * can therefore be passed to setShadowType.
     */
    public static final int SHADOW_NONE2 = 0;
    public static final int SHADOW_UP2 = 1;
    public static final int SHADOW_DOWN2 = 1 << 1;
    public static final int SHADOW_BOTH2 = SHADOW_UP2 | SHADOW_DOWN2;

    @IntDef({SHADOW_NONE2, SHADOW_UP2, SHADOW_DOWN2, SHADOW_BOTH2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShadowType {
    }

    public TLContributeSelfView(Context context) {
        this(context, null);
    }

    public TLContributeSelfView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLContributeSelfView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(), which has already inflated the layout, so the findViewById calls
        // find their children.
        initViews(context);
    }

    protected TLHeadView headView;
    protected TextView nameText;
    protected TextView donaText;
    protected TextView numText;
    protected View emptyView;
    protected View topLineView;
    protected View bottomLineView;
    protected TLUserLevelView levelView;
    protected TextView tipText;
    private Context context6;

    private void initViews(Context context) {
        context6 = context;
        numText = (TextView) findViewById(R.id.tv_num);
        headView = (TLHeadView) findViewById(R.id.tl_head);
        levelView = (TLUserLevelView) findViewById(R.id.tl_user_level);
        nameText = (TextView) findViewById(R.id.tv_name);
        donaText = (TextView) findViewById(R.id.tv_dona);
        emptyView = findViewById(R.id.v_empty);
        topLineView = findViewById(R.id.v_top_line);
        bottomLineView = findViewById(R.id.v_bottom_line);
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void bindUser(TLListUser user, int position) {
        // A null user leaves the row exactly as it was last bound.
        if (user == null) {
            return;
        }
        // The spacer and both divider lines are always hidden in this row, whatever the position.
        emptyView.setVisibility(GONE);
        topLineView.setVisibility(GONE);
        bottomLineView.setVisibility(GONE);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(
                context6.getResources().getColor(R.color.instead_contribute_tickets));
        //name
        String avatarUrl = user.getAvatarUrl();
        headView.setUser(user);
        headView.setIvHeadRoles(user.roles);
        String name = user.toDisplayName();
        nameText.setText(TLStringUtils.maskArabic(name));
        //number
        String numStr = "" + position;
        // The position is shown unchanged as the rank number; no offset is applied here.
        numText.setText(numStr);

        //tickets
        double ticketDouble = (double) user.getDonate() / TLMoneyUtil.tenThousandRate;
        // The donation is divided by the money rate and truncated. With rate r, a donation of 2.5r
        // gives 2. Anything below r gives 0, which is raised to 1, so the row never shows zero.
        long tickets = Math.max((long) ticketDouble, 1);

        String donaStr = String.format(context6.getString(R.string.contribute_dona), String.valueOf(tickets));
        // The number is formatted into the localized template, and indexOf then finds where its
        // digits landed so that only that range is coloured. For example, 12 found at index 3
        // colours indices 3 up to 5, with the end exclusive.
        int ticketPosition = donaStr.indexOf("" + tickets);
        SpannableStringBuilder greenDonaString = new SpannableStringBuilder(donaStr);
        greenDonaString.setSpan(greenSpan, ticketPosition, ticketPosition + String.valueOf(tickets).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //contribute
        donaText.setVisibility(VISIBLE);
        donaText.setText(greenDonaString);
        //level
        levelView.setUserLevel(user.level);
        //tip
        tipText.setText(user.getDesc());
    }

    @Override
    public void setShadowType(@ShadowType int type) {
        // Every branch sets both shadows, so a reused view drops its earlier state. SHADOW_NONE2
        // and any unknown value hide both.
        switch (type) {
            case SHADOW_UP2:
                upShadow.setVisibility(VISIBLE);
                downShadow.setVisibility(GONE);
                break;
            case SHADOW_DOWN2:
                downShadow.setVisibility(VISIBLE);
                upShadow.setVisibility(GONE);
                break;
            case SHADOW_BOTH2:
                upShadow.setVisibility(VISIBLE);
                downShadow.setVisibility(VISIBLE);
                break;
            case SHADOW_NONE2:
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
        // Inflates into this view itself, which places the layout between the base class's two
        // shadow images. The base constructor ignores the returned value.
        inflate(getContext(), R.layout.contribute_self, this);
        return true;
    }
}
