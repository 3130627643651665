/*
 * Binds a list of TLUserInfo managers into manager_item rows, showing an avatar, a display name, a
 * gender icon and a signature for each. The list is held by reference, so its owner can change it
 * and then call notifyDataSetChanged. The first row also carries a header comparing the list size
 * with maxManager, which setMaxManager can update. A long press on any row opens a
 * TLCancelManagerWindow for that row's user.
 */
package weldabex.com.quokka.module.stream.chatpanel.managerlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.stream.widget.TLCancelManagerWindow;

public class TLManagerAdapter extends RecyclerView.Adapter<TLManagerAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<TLUserInfo> users;
    /**
     * The limit is only displayed in the first row's header; nothing in this class enforces it.
     */
    private int maxManager;

    public TLManagerAdapter(Activity activity, ArrayList<TLUserInfo> users, int maxManager) {
        this.activity = activity;
        this.users = users;
        this.maxManager = maxManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.manager_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TLUserInfo info = users.get(position);
        //first element
        if(position == 0) {
            holder.topTipView.setVisibility(View.VISIBLE);
            holder.topTipView.setText(String.format(activity.getString(R.string.current_manager),
                    String.valueOf(users.size()),
                    String.valueOf(maxManager)));
        } else {
            holder.topTipView.setVisibility(View.GONE);
        }
        TLImageShowUtil.loadAvatar(TLUrlManager.getAvatarUrlForUser(info, false), holder.headImage, info.numUin());
        holder.nameView.setText(info.toDisplayName());

        // Gender 1 shows the male icon and 2 the female icon; any other value hides the icon, so a
        // recycled row keeps no stale icon.
        if(info.sex ==  1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if(info.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_female);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        // An empty or null signature falls back to the no_sign string.
        if(TextUtils.isEmpty(info.signature)) {
            holder.signatureView.setText(activity.getString(R.string.no_sign));
        } else {
            holder.signatureView.setText(info.signature);
        }

        // The listener captures this row's user, and returning false leaves the long click
        // unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCancelWindow(info);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private void showCancelWindow(TLUserInfo user) {
        TLCancelManagerWindow uiManagerWindow = new TLCancelManagerWindow(activity);
        uiManagerWindow.setUser(user);
        uiManagerWindow.show();
    }

    /**
     * Looks up the five row views once per inflated item, so binding needs no further findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView headImage;
        public TextView nameView;
        public TextView topTipView;
        public ImageView sexIcon;
        public TextView signatureView;

        private ViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.iv_user_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            topTipView = (TextView) itemView.findViewById(R.id.tv_top);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            signatureView = (TextView) itemView.findViewById(R.id.tv_sign);

        }
    }

    /**
     * Changes only the stored limit; the header shows the new value the next time row 0 is bound.
     */
    public void setMaxManager(int maxManager) {
        this.maxManager = maxManager;
    }
}
