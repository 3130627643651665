/*
 * Specialises the rank list adapter for contribution totals. Each rank label shows the donate
 * amount scaled down by TLMoneyUtil.tenThousandRate, with the number coloured by one shared span.
 * The fragment turns showExtras off when the viewed user is not the current one, and
 * bindViewHolder then hides donation figures after the base binding has run.
 */
package weldabex.com.quokka.module.rank;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class TLContributeAdapter extends TLRankAdapter {
    private static final String TAG = "TLContributeAdapter";

    private Context context;
    /**
     * One span instance, built from the instead_contribute_tickets colour, is reused for every
     * label.
     */
    private ForegroundColorSpan highlightSpan;
    /**
     * Defaults to true, which leaves the base binding untouched.
     */
    private boolean showExtras = true;

    public TLContributeAdapter(Activity activity, ArrayList<TLListUser> list, boolean isSelf) {
        super(activity, list, isSelf);
        this.context = activity;
        highlightSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.instead_contribute_tickets));
    }

    @Override
    protected CharSequence getRankText(TLListUser item) {
        long donation;
        if (item != null) {
            donation = (long) ((double) item.getDonate() / (double) TLMoneyUtil.tenThousandRate);
        } else {
            donation = 0;
        }
        donation = Math.max(donation, 1);
        String donaText = String.format(context.getString(R.string.contribute_dona), String.valueOf(donation));
        int start = donaText.indexOf("" + donation);
        SpannableStringBuilder spannable = new SpannableStringBuilder(donaText);
        spannable.setSpan(highlightSpan, start, start+String.valueOf(donation).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void bindViewHolder(TLViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        if (showExtras) {
            return;
        }
        if (holder instanceof SelfViewHolder) {
            return;
        }
        if (holder instanceof TipViewHolder) {
            return;
        }
        if (holder instanceof TopViewHolder) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            topViewHolder.firstDonation.setVisibility(topViewHolder.firstTip.getVisibility());
            topViewHolder.secondDonation.setVisibility(topViewHolder.secondTip.getVisibility());
            topViewHolder.thirdDonation.setVisibility(topViewHolder.thirdTip.getVisibility());
        } else if (holder instanceof LeftViewHolder) {
            ((LeftViewHolder) holder).donaView.setVisibility(View.GONE);
        }
    }

    public void setShowExtras(boolean show) {
        this.showExtras = show;
    }

}
