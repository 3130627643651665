/*
 * Binds the top three entries of a vote ranking into the header views inherited from
 * RankTopViewHolder. bindUsers hides the whole header for an empty list; otherwise it hands
 * indexes 0, 1 and 2 to bindFirst, bindSecond and bindThird. Each of these loads the avatar, sets
 * the masked nickname, a highlighted ticket count and the level, and hides the tip text. A missing
 * user is handled per slot: the first slot keeps its old views, the second hides the bottom
 * layout, and the third turns its layout invisible. The context and the highlight span are taken
 * from the item view once, in the constructor.
 */
package weldabex.com.quokka.module.rank;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 投票排行榜
 */

public class VoteRankTopVH extends RankTopViewHolder {

    private static final String TAG = "VoteRankTopVH";

    private Context context;

    private ForegroundColorSpan highlightSpan;

    public VoteRankTopVH(View view) {
        super(view);
        context = view.getContext();
        highlightSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.instead_contribute_tickets));
    }

    /**
     * Receives the full ranking list and reads only its first three entries.
     */
    public void bindUsers(ArrayList<ChatMicUser> users) {
        if (TLListUtils.isEmpty(users)) {
            rootLayout.setVisibility(View.GONE);
            return;
        }
        // Made visible again because the same holder may have been hidden by an earlier bind with
        // an empty list.
        rootLayout.setVisibility(View.VISIBLE);
        bindFirst(TLListUtils.getItem(users, 0));
        bindSecond(TLListUtils.getItem(users, 1));
        bindThird(TLListUtils.getItem(users, 2));
    }

    private void bindFirst(ChatMicUser user) {
        if (user == null) {
            return;
        }
        String url = TLUrlManager.getAvatarUrlForPid(user.uin, user.customface, false);
        TLImageShowUtil.loadAvatar(url, firstAvatar, user.uin);
        String name = TLStringUtils.maskArabic(user.userNick);
        firstName.setText(name);
        firstDona.setVisibility(View.VISIBLE);
        CharSequence charSequence = formatTicketText(user.ticketNum);
        firstDona.setText(charSequence);
        firstTip.setVisibility(View.GONE);
        showLevel(user.level, firstLevelView);
    }

    private void bindSecond(ChatMicUser user) {
        if (user == null) {
            // GONE takes the bottom layout out of the layout entirely, while the third slot uses
            // INVISIBLE and keeps its space.
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        // Restored when a user is present, so a header that earlier lost its second user shows
        // that slot again.
        bottomLayout.setVisibility(View.VISIBLE);
        String url = TLUrlManager.getAvatarUrlForPid(user.uin, user.customface, false);
        TLImageShowUtil.loadAvatar(url, secondAvatar, user.uin);
        String name = TLStringUtils.maskArabic(user.userNick);
        secondName.setText(name);
        secondDona.setVisibility(View.VISIBLE);
        CharSequence charSequence = formatTicketText(user.ticketNum);
        secondDona.setText(charSequence);
        secondTip.setVisibility(View.GONE);
        showLevel(user.level, secondLevelView);
    }

    private void bindThird(ChatMicUser user) {
        if (user == null) {
            thirdLayout.setVisibility(View.INVISIBLE);
            return;
        }
        thirdLayout.setVisibility(View.VISIBLE);
        String url = TLUrlManager.getAvatarUrlForPid(user.uin, user.customface, false);
        TLImageShowUtil.loadAvatar(url, thirdAvatar, user.uin);
        String name = TLStringUtils.maskArabic(user.userNick);
        thirdName.setText(name);
        thirdDona.setVisibility(View.VISIBLE);
        CharSequence ticketText = formatTicketText(user.ticketNum);
        thirdDona.setText(ticketText);
        thirdTip.setVisibility(View.GONE);
        showLevel(user.level, thirdLevelView);
    }

    /**
     * Any exception from setting the level is printed and swallowed, so the other slots still
     * bind.
     */
    private void showLevel(int level, TLUserLevelView levelView) {
        try {
            levelView.setUserLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the first run of num's digits in the formatted vote_desc text with the shared
     * highlight span; for example, with num 42 the first "42" is colored.
     */
    protected CharSequence formatTicketText(int num) {
        String tickTemp = context.getString(R.string.vote_desc);
        // Locale.US keeps the formatted digits ASCII, which matches the num + "" string searched
        // for on the next line.
        String ticketString = String.format(Locale.US, tickTemp, num);
        int start = ticketString.indexOf(num + "");
        SpannableStringBuilder ssb = new SpannableStringBuilder(ticketString);
        ssb.setSpan(highlightSpan, start, start + String.valueOf(num).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
