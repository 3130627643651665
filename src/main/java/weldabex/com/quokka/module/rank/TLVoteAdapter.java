/*
 * Feeds a ranking RecyclerView from a list of ChatMicUser. Position 0 is a VoteRankTopVH that
 * shows the first three users together, and each later position is a LeftViewHolder that shows one
 * user from the fourth on. getItemViewType picks the holder type by position, and createHolder
 * inflates the matching layout. bindHolder then maps an adapter position to a list index by adding
 * 2. Ticket counts are drawn by formatTicketText with a single color span built in the
 * constructor.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class TLVoteAdapter extends TLRecyclerAdapter {

    protected static final int VIEW_TYPE_TOP = 0;

    protected static final int VIEW_TYPE_LEFT = 1;

    private static final String TAG = "TLVoteAdapter";

    private Context context;

    private LayoutInflater inflater;

    /**
     * Ranked users in display order: indexes 0 to 2 go to the top holder, and each later index
     * gets one row.
     */
    private ArrayList<ChatMicUser> users;

    /**
     * Created once in the constructor and reused for every ticket text this adapter formats.
     */
    private ForegroundColorSpan highlightSpan;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((TLViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TLVoteAdapter(Context context, ArrayList<ChatMicUser> users) {
        this.context = context;
        this.users = users;
        highlightSpan = new ForegroundColorSpan(this.context.getResources()
                .getColor(R.color.instead_contribute_tickets));
    }

    public TLViewHolder createHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for all later
        // holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View v;
        if (viewType == VIEW_TYPE_TOP) {
            v = inflater.inflate(R.layout.contribute_top, parent, false);
            VoteRankTopVH voteRankTopVH = new VoteRankTopVH(v);
            return voteRankTopVH;
        } else {
            v = inflater.inflate(R.layout.contribute_left, parent, false);
            LeftViewHolder leftHolder = new LeftViewHolder(v);
            return leftHolder;
        }
    }

    public void bindHolder(TLViewHolder contentHolder, int position) {
        if (contentHolder instanceof VoteRankTopVH) {
            VoteRankTopVH topHolder = (VoteRankTopVH) contentHolder;
            topHolder.bindUsers(users);
        } else if (contentHolder instanceof LeftViewHolder) {
            // The first three users are shown in the top holder
            ChatMicUser user = TLListUtils.getItem(users, position + 2);
            // Position 1 is the first single row and shows list index 3; with 5 users, positions 1
            // and 2 show users 3 and 4. Only that first row shows the empty spacer view.
            if (position == 1) {
                ((LeftViewHolder) contentHolder).emptyView.setVisibility(View.VISIBLE);
            } else {
                ((LeftViewHolder) contentHolder).emptyView.setVisibility(View.GONE);
            }
            // Only the last row shows the bottom line; with 5 users getItemCount is 3, so only
            // position 2 gets it.
            if (position == getItemCount() - 1) {
                ((LeftViewHolder) contentHolder).bottomLine.setVisibility(View.VISIBLE);
            } else {
                ((LeftViewHolder) contentHolder).bottomLine.setVisibility(View.GONE);
            }
            LeftViewHolder holder = (LeftViewHolder) contentHolder;
            // user is not null-checked here. getItemCount only creates single rows when there are
            // at least four users, and then position + 2 stays at or below size - 1.
            holder.headView.setUserId(user.uin, user.customface, user.level);
            String name = TLStringUtils.maskArabic(user.userNick);
            holder.nameView.setText(name);
            // The rank shown is the list index plus one: position 1 reads index 3 and shows rank
            // 4.
            String rankNum = "" + (position + 3);
            holder.rankNum.setText(rankNum);

            holder.donaView.setVisibility(View.VISIBLE);
            CharSequence charSequence = formatTicketText(user.ticketNum);
            holder.donaView.setText(charSequence);
            showLevel(user.level, holder.userLevelView);
        }
    }

    /**
     * Any exception from setting the level is printed and swallowed, so the rest of the row still
     * binds.
     */
    private void showLevel(int level, TLUserLevelView levelView) {
        try {
            levelView.setUserLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no items. Up to three users give one item, the top holder. Otherwise
        // the count is the top holder plus size - 3 rows, which is size - 2; for example, 7 users
        // give 5 items.
        if (TLListUtils.isEmpty(users)) {
            return 0;
        }
        if (users.size() < 3) {
            return 1;
        }
        return users.size() - 2;
    }

    /**
     * Formats vote_desc with num in the default locale, then colors the first run of num's decimal
     * digits in the result; for example, with num 120 the first "120" in the text is colored.
     */
    protected CharSequence formatTicketText(int num) {
        String tickTemp = context.getString(R.string.vote_desc);
        String ticketString = String.format(tickTemp, num);
        int start = ticketString.indexOf(num + "");
        SpannableStringBuilder ssb = new SpannableStringBuilder(ticketString);
        ssb.setSpan(highlightSpan, start, start + String.valueOf(num).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the top layout; every other position is a single row.
        if (position == 0) {
            return VIEW_TYPE_TOP;
        }
        return VIEW_TYPE_LEFT;
    }
}
