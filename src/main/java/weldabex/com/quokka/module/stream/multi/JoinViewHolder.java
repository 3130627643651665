/*
 * Fills one join-list row from a ChatMicUser: index, masked nickname, avatar, a marker when the
 * user is the current account, and a coloured state label picked from finalUserStatus. Views are
 * looked up once in the constructor and reused on every bind, and a null user hides the whole row.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class JoinViewHolder extends TLViewHolder {

    private Context context;

    protected TextView indexText;

    protected TLHeadView headView;

    protected TextView nickText;

    protected TextView typeText;

    protected TextView stateText;

    private TextView selfText;

    public JoinViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        indexText = (TextView) itemView.findViewById(R.id.tv_index);
        headView = (TLHeadView) itemView.findViewById(R.id.tl_head);
        nickText = (TextView) itemView.findViewById(R.id.tv_nick);
        typeText = (TextView) itemView.findViewById(R.id.tv_type);
        stateText = (TextView) itemView.findViewById(R.id.tv_state);
        selfText = (TextView) itemView.findViewById(R.id.tv_self);
    }

    public void bindMicUser(int position, ChatMicUser micUser) {
        if(micUser == null) {
            // The row is hidden before any view is touched; because holders are recycled, the next
            // non-null bind must set it visible again.
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        // Concatenation turns the number into text; setText with a bare int would look it up as a
        // string resource id.
        indexText.setText(position + "");

        // Only the row at position 1 shows the type label.
        if(position == 1) {
            typeText.setVisibility(View.VISIBLE);
        } else {
            typeText.setVisibility(View.GONE);
        }

        if (TLUserManager.isCurrentUin(micUser.uin)) {
            selfText.setVisibility(View.VISIBLE);
        } else {
            selfText.setVisibility(View.GONE);
        }

        nickText.setText(TLStringUtils.maskArabic(micUser.userNick));
        String url = TLUrlManager.getAvatarUrlForPid(micUser.uin, micUser.customface, false);
        headView.setAvatar(url, micUser.uin, false);

        // Status 2 gets the is_pk label in cl_4990e2; 3 and 4 get their own labels and 5 gets the
        // end label, all three in cl_9c9c9c.
        switch (micUser.finalUserStatus) {
            case 2: {
                stateText.setText(R.string.multi_mic_user_state_is_pk);
                stateText.setTextColor(context.getResources().getColor(R.color.cl_4990e2));
                break;
            }
            case 3: {
                stateText.setText(R.string.multi_mic_user_state_will_pk);
                stateText.setTextColor(context.getResources().getColor(R.color.cl_9c9c9c));
                break;
            }
            case 4: {
                stateText.setText(R.string.multi_mic_user_state_not_mic);
                stateText.setTextColor(context.getResources().getColor(R.color.cl_9c9c9c));
                break;
            }
            case 5: {
                stateText.setText(R.string.multi_mic_user_state_end);
                stateText.setTextColor(context.getResources().getColor(R.color.cl_9c9c9c));
                break;
            }
            // Any other status code shows the same end label and colour as status 5.
            default: {
                stateText.setText(R.string.multi_mic_user_state_end);
                stateText.setTextColor(context.getResources().getColor(R.color.cl_9c9c9c));
                break;
            }
        }
    }

}
