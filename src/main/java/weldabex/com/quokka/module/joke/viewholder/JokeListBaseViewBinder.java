/*
 * Binds Funny items into item_joke rows using JokeListBaseViewHolder. Type 4 items go only to
 * bindAdInfo. Other items get the same configuration sequence as JokeImageViewBinder, driven by
 * four overridable flags that default to false except isActionButtonVisible.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.joke.bean.Funny;

public class JokeListBaseViewBinder extends TLItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFunny((JokeListBaseViewHolder) holder, (Funny) item);
    }

    @NonNull
    protected JokeListBaseViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_joke, parent, false);
        return new JokeListBaseViewHolder(view);
    }

    private JokeListBaseViewHolder.ItemButtonCallback itemButtonCallback;

    protected void bindFunny(@NonNull JokeListBaseViewHolder holder, @NonNull Funny item) {
        // The type 4 branch sets nothing but the ad info. Mode, callback, follow visibility and
        // god comment stay as the holder already had them.
        if(item.getType() == 4){
            holder.bindAdInfo(item);
        }else {
            holder.setRecommendMode(isPraiseEnabled());
            holder.setGodCommentVisible(isFollowEnabled());
            holder.bindFunny3(item);

            // A null callback leaves the holder's existing one in place.
            if (itemButtonCallback != null) {
                holder.setButtonCallback(itemButtonCallback);
            }

            if(item.getType() == 4){
                holder.bindFollowVisibility(false);
            }else {
                holder.bindFollowVisibility(isActionButtonVisible());
            }

            // God comments are bound last, and only when a subclass overrides isGodCommentEnabled
            // to return true.
            if (isGodCommentEnabled()) {
                holder.bindGodComment(item.getGodComment());
            }
        }

    }

    public void setItemButtonCallback(JokeListBaseViewHolder.ItemButtonCallback callback) {
        this.itemButtonCallback = callback;
    }

    /** 用于子类override显示 god comment */
    public boolean isGodCommentEnabled() {
        return false;
    }

    /** 用于子类override隐藏互动 */
    protected boolean isActionButtonVisible(){
        return true;
    }

    /** 用于子类override */
    protected boolean isPraiseEnabled(){
        return false;
    }

    /** 用于子类override */
    protected boolean isFollowEnabled(){
        return false;
    }

}
