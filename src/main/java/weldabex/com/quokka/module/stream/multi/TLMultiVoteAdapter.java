/*
 * Recycler adapter that shows avatars of up to four mic users. It keeps its own list, which
 * setUsers replaces wholesale, and binds each row's head view to an avatar URL built from the
 * user's uin and custom face. getItemCount caps the rows at maxCount. getUsers returns the full
 * backing list, and getFirstUsers copies a prefix of it.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class TLMultiVoteAdapter extends TLRecyclerAdapter {
    private Context context;
    /**
     * Upper bound on rows shown; users beyond the fourth stay in the list but get no view.
     */
    private final int maxCount = 4;
    private ArrayList<ChatMicUser> users;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TLMultiVoteHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TLMultiVoteAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
    }

    public void setUsers(List<ChatMicUser> users) {
        // Clears first, so the old users are dropped even when the new list adds nothing.
        this.users.clear();
        TLListUtils.addAllIfNotEmpty(this.users, users);
        notifyDataSetChanged();
    }

    public TLMultiVoteHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout root's layout params are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_visitor, null);
        return new TLMultiVoteHolder(view);
    }

    public void bindHolder(TLMultiVoteHolder holder, int position) {
        ChatMicUser user = this.users.get(position);
        holder.headView.setAvatar(TLUrlManager.getAvatarUrlForPid(user.uin, user.customface, false), user.uin, false);
    }

    @Override
    public int getItemCount() {
        if (TLListUtils.isEmpty(users)) {
            return 0;
        }
        if (users.size() > maxCount) {
            return maxCount;
        }
        return users.size();
    }

    public ArrayList<ChatMicUser> getUsers() {
        // Returns the backing list itself, not a copy; changes made through it do not trigger the
        // adapter's notify call.
        return this.users;
    }

    public ArrayList<ChatMicUser> getFirstUsers(int count) {
        ArrayList<ChatMicUser> tmp = new ArrayList<>();
        if (TLListUtils.isEmpty(users)) {
            return tmp;
        }

        // Clamps the prefix length: with five users, count 8 returns all five and count 2 returns
        // the first two.
        count = Math.min(count, users.size());
        tmp.addAll(users.subList(0, count));
        return tmp;
    }

    public class TLMultiVoteHolder extends TLViewHolder {
        public TLHeadView headView;

        public TLMultiVoteHolder(View itemView) {
            super(itemView);
            headView = (TLHeadView) ResourcesUtil.findView(itemView, R.id.item_match_visitor_iv);
        }
    }
}
