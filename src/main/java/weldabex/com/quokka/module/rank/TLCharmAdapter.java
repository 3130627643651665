/*
 * A ranking adapter for charm. It formats each user's value as charm counted in units of
 * TLMoneyUtil.tenThousandRate and colors only the number. It also maps list positions to three row
 * types.
 */
package weldabex.com.quokka.module.rank;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class TLCharmAdapter extends TLRankAdapter {
    private static final String TAG = "TLCharmAdapter";
    private Context context;
    /**
     * One span instance is built once and attached to every formatted text.
     */
    private ForegroundColorSpan charmSpan;

    public TLCharmAdapter(Activity activity, ArrayList<TLListUser> rks, boolean isSelf) {
        super(activity, rks, isSelf);
        this.context = activity;
        charmSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.instead_contribute_tickets));
    }

    @Override
    protected CharSequence getRankText(TLListUser tlListUser) {
        long tickets = 0;
        if (tlListUser != null) {
            tickets = (long) ((double) tlListUser.getCharmNum() / TLMoneyUtil.tenThousandRate);
        }
        tickets = Math.max(tickets, 1);
        String charmString = String.format(context.getString(R.string.charm_value), String.valueOf(tickets));

        // The span starts at the first place where the number's digits appear in the formatted
        // string and covers only those digits.
        int start = charmString.indexOf(tickets + "");

        SpannableStringBuilder builder = new SpannableStringBuilder(charmString);
        builder.setSpan(charmSpan, start, start + String.valueOf(tickets).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;

    }

    /**
     * Position 0 is always type 0, even when it is also the highlight position. The highlight
     * position gets type 2 and every other position gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;

            default:
                if (position == getHighlightPosition()) {
                    return 2;
                } else {
                    return 1;
                }
        }
    }
}
