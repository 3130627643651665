/*
 * Shows TLUserInfo entries as recommendation rows, each with a name, a fans count whose number is
 * colored, a live count, an avatar with level and roles, and a state icon. The icon reflects
 * info.state. Tapping it reports a requested state change through RecommendCallback, and the
 * adapter itself never changes info.state. setMode and getMode store and return a mode value.
 */
package weldabex.com.quokka.module.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class TLRecommendAdapter extends RecyclerView.Adapter {

    public static final int VIEW_MODE_FIRST = 1;

    public static final int VIEW_MODE_SECOND = 2;

    private Context context = null;

    private List<TLUserInfo> users = null;

    /**
     * Defaults to VIEW_MODE_FIRST; setMode accepts any int.
     */
    private int mode = VIEW_MODE_FIRST;

    interface RecommendCallback {
        void onFollowAction(int position, int fromState, int toState, TLUserInfo userInfo);
    }

    /**
     * Must be set through setCallback before an icon in state 0 or 2 is tapped, because onClick
     * calls it without a null check.
     */
    RecommendCallback callback = null;

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView liveText;
        TextView fansText;
        TLHeadView headView;
        ImageView stateIcon;

        private ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            liveText = (TextView) view.findViewById(R.id.tv_live_num);
            fansText = (TextView) view.findViewById(R.id.tv_follow_num);

            headView = (TLHeadView) view.findViewById(R.id.iv_user_head);
            stateIcon = (ImageView) view.findViewById(R.id.iv_state);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ViewHolder) viewHolder, position);
    }

    public TLRecommendAdapter(Context context, List<TLUserInfo> users) {
        this.context = context;
        this.users = users;
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses recommend_item, inflated with the adapter's context.
        View view = LayoutInflater.from(context).inflate(R.layout.recommend_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        final TLUserInfo info = users.get(position);

        // A new span is made on each bind. The fans number goes into the template as a string, and
        // its first occurrence in the result is colored; for example, with fansNum 35 the first
        // "35" is colored.
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.change_money_btn_p));
        String fansTemp = context.getString(R.string.fans_num);
        String fansString = String.format(fansTemp, String.valueOf(info.fansNum));
        int start = fansString.indexOf(info.fansNum + "");
        SpannableStringBuilder ssb = new SpannableStringBuilder(fansString);
        ssb.setSpan(span, start, start + String.valueOf(info.fansNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fansText.setText(ssb);

        String liveTemp = context.getString(R.string.live_num);
        String liveString = String.format(liveTemp, String.valueOf(info.liveNum));
        holder.liveText.setText(liveString);

        String name = TLStringUtils.maskArabic(info.toDisplayName());
        holder.nameText.setText(name);

        // State 1 shows a disabled followed icon, 0 an enabled unfollow icon and 2 an enabled
        // selected icon. Any other value leaves whatever icon the holder had from its previous
        // bind.
        if (info.state == 1) {
            holder.stateIcon.setImageResource(R.drawable.list_btn_followed_n);
            holder.stateIcon.setEnabled(false);
        } else if (info.state == 0) {
            holder.stateIcon.setImageResource(R.drawable.btn_unfollow);
            holder.stateIcon.setEnabled(true);
        } else if (info.state == 2) {
            holder.stateIcon.setImageResource(R.drawable.recommend_btn_selected_n);
            holder.stateIcon.setEnabled(true);
        }

        holder.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TLJobManager.init runs on every tap, before the callback.
                TLJobManager.init();
                // State 2 reports a change from 0 to 2, and state 0 a change from 2 to 1; any
                // other state reports nothing. position is the one captured when the row was
                // bound.
                if (info.state == 2) {
                    callback.onFollowAction(position, 0, 2, info);
                } else if (info.state == 0) {
                    callback.onFollowAction(position, 2, 1, info);
                }
            }
        });
        holder.headView.setAvatar(info.getAvatarUrl(), info.numUin(), false);
        TLLevelUtils.applyLevelAndRoles(info, holder.headView);
    }

    @Override
    public int getItemCount() {
        // users must not be null; an empty list gives no rows.
        return users.size();
    }

    public void setCallback(RecommendCallback callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
