/*
 * Binds one ranked user into the own-rank row layout inherited from TLContributeSelfView, but
 * shows charm instead of donate. bindUser hides the empty state and both separator lines. It then
 * fills the avatar, roles, Arabic-masked name, level and description, and writes either the rank
 * or a no-rank text. The charm count is scaled and highlighted in the same way as the contribute
 * labels in this package.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class TLContributeDstView extends TLContributeSelfView {
    private static final String TAG = "TLContributeDstView";

    public static final boolean DEBUG = false;

    /**
     * Kept from construction for the resource lookups in bindUser.
     */
    private Context context;

    public TLContributeDstView(Context context) {
        this(context, null);
    }

    public TLContributeDstView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TLContributeDstView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
    }

    @Override
    public void bindUser(TLListUser user, int rank) {
        if (user == null) {
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.topLineView.setVisibility(View.GONE);
        this.bottomLineView.setVisibility(View.GONE);

        ForegroundColorSpan contributeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.instead_contribute_tickets));
        headView.setUser(user);
        headView.setIvHeadRoles(user.roles);
        String name = user.toDisplayName();
        nameText.setText(TLStringUtils.maskArabic(name));

        String rankText = "" + rank;
        // Ranks of 0 or below show the charm_no_rank string instead of a number.
        if (rank < 1) {
            rankText = getResources().getString(R.string.charm_no_rank);
        }
        numText.setText(rankText);

        // Charm divided by the rate, truncated and never below 1: a charm of 9999 at a rate of
        // 10000 still shows 1. The span starts at the first place the number appears in the
        // formatted text.
        double donaVal = (double) user.getCharmNum();
        double tenThousandRate = (double) TLMoneyUtil.tenThousandRate;
        long donation = (long) (donaVal / tenThousandRate);
        donation = Math.max(donation, 1);
        String charmText = String.format(context.getString(R.string.charm_value), String.valueOf(donation));
        int start = charmText.indexOf("" + donation);
        SpannableStringBuilder spannable = new SpannableStringBuilder(charmText);
        spannable.setSpan(contributeSpan, start, start+String.valueOf(donation).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        donaText.setVisibility(VISIBLE);
        donaText.setText(spannable);
        levelView.setUserLevel(user.level);

        tipText.setText(user.getDesc());
    }
}
