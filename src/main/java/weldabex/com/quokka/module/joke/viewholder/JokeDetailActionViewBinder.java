/*
 * Binds the action row of a joke detail list. It inflates joke_detail_action into a
 * JokeDetailActionViewHolder. On each bind it passes the FunnyDetailActionBean to the holder and
 * hands it the one ActionCallback given at construction, so every row's comment, praise and share
 * taps go to that same callback.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.joke.bean.FunnyDetailActionBean;

public class JokeDetailActionViewBinder extends TLItemViewBinder {

    private JokeDetailActionViewHolder.ActionCallback callback;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The adapter must map only FunnyDetailActionBean items to this binder; any other type
        // fails the cast.
        bindAction((JokeDetailActionViewHolder) viewHolder, ((FunnyDetailActionBean) o));
    }

    public JokeDetailActionViewBinder(JokeDetailActionViewHolder.ActionCallback callback) {
        this.callback = callback;
    }

    @NonNull
    protected JokeDetailActionViewHolder inflateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.joke_detail_action, viewGroup, false);
        return new JokeDetailActionViewHolder(view);
    }

    protected void bindAction(@NonNull JokeDetailActionViewHolder viewHolder, @NonNull FunnyDetailActionBean actionBean) {
        viewHolder.bind(actionBean);
        // The callback is set even when bind returns early for a bean without a Funny, so taps
        // still reach it.
        viewHolder.setCallback(callback);
    }
}
