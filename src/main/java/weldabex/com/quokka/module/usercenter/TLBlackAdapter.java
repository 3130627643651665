/*
 * A RecyclerView adapter for TLListUser rows from a Vector held by the caller. Each bind shows the
 * avatar, roles, masked name, a sign with a fallback, a sex icon and the level. Only the first row
 * shows the tip view. A long press opens a TLUserOptWindow for that user. The adapter keeps the
 * caller's Vector itself, so the item count follows later changes to it, and the caller must
 * notify the adapter when it changes them.
 */
package weldabex.com.quokka.module.usercenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.Vector;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.stream.widget.TLUserOptWindow;

public class TLBlackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same Vector the constructor receives; rows are read from it at bind time.
     */
    private Vector<TLListUser> users;

    private Activity activity;
    /**
     * Loaded once in the constructor and shown whenever a user's masked sign is empty.
     */
    private String defaultSign;


    public TLBlackAdapter(Activity activity, Vector<TLListUser> users){
        this.activity=activity;
        this.users=users;
        defaultSign=activity.getString(R.string.default_sign);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(activity).inflate(R.layout.black_item,parent,false);
        BlackViewHolder tlListViewHolder=new BlackViewHolder(view);
        return tlListViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final TLListUser user = TLListUtils.getItem(users, position);
        // When no user is returned, the early return leaves the recycled holder showing the
        // previous row's content.
        if (user == null) return;

        // Visibility is set in both branches because holders are reused; a recycled first row
        // would otherwise keep the tip on another position.
        if(position==0){
            ((BlackViewHolder)holder).tipView.setVisibility(View.VISIBLE);
        }else{
            ((BlackViewHolder)holder).tipView.setVisibility(View.GONE);
        }

        user.getAvatarUrl();

        loadAvatar(user,((BlackViewHolder) holder).headView);

        ((BlackViewHolder) holder).headView.setIvHeadRoles(user.roles);
        final String name = user.toDisplayName();
        ((BlackViewHolder) holder).nameView.setText(TLStringUtils.maskArabic(name));
        //サインの表示
        String sign = TLStringUtils.maskArabic(user.getSign());
        // The check runs after masking, so the fallback also covers a sign that is empty after
        // maskArabic.
        if(TextUtils.isEmpty(sign))sign=defaultSign;
        ((BlackViewHolder) holder).signView.setText(sign);

        // Sex 1 shows the male icon and 2 the female icon; any other value hides the icon. Each
        // branch sets visibility again for recycled holders.
        if (user.getSex() == 1) {
            ((BlackViewHolder) holder).sexView.setVisibility(View.VISIBLE);
            ((BlackViewHolder) holder).sexView.setImageResource(R.drawable.sex_icon_male);
        } else if (user.getSex() == 2) {
            ((BlackViewHolder) holder).sexView.setVisibility(View.VISIBLE);
            ((BlackViewHolder) holder).sexView.setImageResource(R.drawable.sex_icon_female);
        } else {
            ((BlackViewHolder) holder).sexView.setVisibility(View.GONE);
        }

       bindLevel(user,holder);

        user.getState();

        // A new listener is attached on each bind and captures this row's user. It returns false,
        // so the long click is reported as not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptions(user);
                return false;
            }
        });
    }



    /**
     * Does nothing when the user or view is null. The level image is set to 0 after the avatar,
     * and any exception from either call is printed rather than thrown.
     */
    protected void loadAvatar(TLUserBase user, TLHeadView ivHead) {
        if (user == null || ivHead == null) return;
        try {
            ivHead.setAvatar(user.getAvatarUrl(), user.numUin(), false);
            ivHead.setLevelImg(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Exceptions from the level view are printed so a bad level value does not stop the rest of
     * the row from binding.
     */
    private void bindLevel(TLListUser user,RecyclerView.ViewHolder holder){
        try{
           ((BlackViewHolder)holder).levelView.setUserLevel(user.level);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Looks up all child views once per inflated row so binding does not search the view tree
     * again.
     */
    private class BlackViewHolder extends RecyclerView.ViewHolder{

        public TextView tipView;

        public TLHeadView headView;

        public TextView nameView;
        public ImageView sexView;
        public TLUserLevelView levelView;

        public TextView signView;

        public ImageView stateView;
        public ImageView authView;


        public BlackViewHolder(View itemView) {
            super(itemView);
            tipView=(TextView)itemView.findViewById(R.id.tv_tip);
            headView=(TLHeadView)itemView.findViewById(R.id.tl_head);
            nameView=(TextView)itemView.findViewById(R.id.tv_user_name);
            sexView=(ImageView)itemView.findViewById(R.id.iv_sex);
            levelView=(TLUserLevelView)itemView.findViewById(R.id.tl_user_level);
            signView=(TextView)itemView.findViewById(R.id.tv_sign);
            stateView=(ImageView)itemView.findViewById(R.id.iv_state);
            authView=(ImageView)itemView.findViewById(R.id.iv_auth);
        }
    }


    /**
     * Each long press builds a new option window for the given user and shows it dimmed.
     */
    private void showOptions(final TLListUser user){
        TLUserOptWindow optionWindow=new TLUserOptWindow(activity);
        optionWindow.setUser(user);
        optionWindow.showDimmed();
    }
}
