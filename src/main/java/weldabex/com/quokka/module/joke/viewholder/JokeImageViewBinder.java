/*
 * Binds Funny items into item_joke rows shown by JokeImageViewHolder, configuring the holder from
 * four overridable flags before and after bindFunny3. Subclasses change behaviour by overriding
 * those flags. By default isGodCommentEnabled, isPraiseEnabled and isFollowEnabled return false
 * and isActionButtonVisible returns true.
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

public class JokeImageViewBinder extends TLItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFunny((JokeImageViewHolder) holder, (Funny) item);
    }

    @NonNull
    protected JokeImageViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_joke, parent, false);
        return new JokeImageViewHolder(view);
    }

    private JokeListBaseViewHolder.ItemButtonCallback itemButtonCallback;

    protected void bindFunny(@NonNull JokeImageViewHolder holder, @NonNull Funny item) {
        // isPraiseEnabled drives setRecommendMode and isFollowEnabled drives setGodCommentVisible;
        // both are set before bindFunny3 runs.
        holder.setRecommendMode(isPraiseEnabled());
        holder.setGodCommentVisible(isFollowEnabled());
        holder.bindFunny3(item);

        // With no callback set, a recycled holder keeps whatever callback it was given earlier.
        if (itemButtonCallback != null) {
            holder.setButtonCallback(itemButtonCallback);
        }

        // Type 4 items always get the follow control hidden; for all other items it follows
        // isActionButtonVisible.
        if(item.getType() == 4){
            holder.bindFollowVisibility(false);
        }else {
            holder.bindFollowVisibility(isActionButtonVisible());
        }

        // God comments are bound only when enabled; otherwise the holder is not told about them at
        // all.
        if (isGodCommentEnabled()) {
            holder.bindGodComment(item.getGodComment());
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
