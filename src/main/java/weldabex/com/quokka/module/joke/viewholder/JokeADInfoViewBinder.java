/*
 * List item binder for an ad entry. onCreateViewHolder inflates joke_ad_info into a
 * JokeADInfoViewHolder, which looks up the tv_nick, iv_icon and iv_pic views once.
 * onBindViewHolder casts the item to Funny and hands it, with the holder, to bindAdInfo, a
 * protected hook that subclasses can override to fill those views.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.bean.Funny;

public class JokeADInfoViewBinder extends TLItemViewBinder {

    private Context context;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindAdInfo((JokeADInfoViewHolder) viewHolder, ((Funny) o));
    }

    public JokeADInfoViewBinder(Context context){
        this.context = context;
    }

    @NonNull
    protected JokeADInfoViewHolder inflateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent is
        // still passed so the XML layout params apply.
        View view = layoutInflater.inflate(R.layout.joke_ad_info, viewGroup, false);
        return new JokeADInfoViewHolder(view);
    }

    protected void bindAdInfo(@NonNull JokeADInfoViewHolder viewHolder, @NonNull Funny funny) {
    }

    public class JokeADInfoViewHolder extends TLViewHolder {
        View rootView;
        TextView nickView;
        ImageView iconView;
        ImageView picView;

        public JokeADInfoViewHolder(View v) {
            super(v);
            rootView = v;
            nickView = v.findViewById(R.id.tv_nick);
            iconView = v.findViewById(R.id.iv_icon);
            picView = v.findViewById(R.id.iv_pic);
        }
    }

}
