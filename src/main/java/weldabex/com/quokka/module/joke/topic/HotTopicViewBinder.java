/*
 * Abstract list binder that inflates the topic row layout and fills it from a HotTopicBean.
 * Subclasses supply onTopicClicked. The generic create and bind hooks route through the
 * overridable createHotTopicViewHolder and bindHotTopic. Along the way they cast the holder and
 * the item, so the binder must be registered only for HotTopicBean items.
 */
package weldabex.com.quokka.module.joke.topic;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;

public abstract class HotTopicViewBinder extends TLItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return createHotTopicViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull Object item) {
        // Both casts rely on the adapter pairing this binder with HotTopicBean items and
        // HotTopicViewHolder holders; any other type throws ClassCastException.
        bindHotTopic(
                (HotTopicViewHolder) holder,
                (HotTopicBean) item);
    }

    @NonNull
    protected HotTopicViewHolder createHotTopicViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.joke_topic_item,
                parent,
                false);
        return new HotTopicViewHolder(view);
    }

    protected void bindHotTopic(
            @NonNull HotTopicViewHolder holder,
            @NonNull HotTopicBean topic) {
        holder.setTitle(topic.getTitle());
        holder.setCover(topic.getImageUrl());
        // The subtitle is the localized prefix string with the hot count appended directly, with
        // no separator, e.g. prefix followed by 120.
        holder.setContent(QuokkaApp.initOnMainProcess().getString(R.string.joke_topic_hot) + topic.getHotCount());
        // The lambda captures this bind's topic, so each rebind of a recycled holder installs a
        // fresh listener for the current item.
        holder.setOnClickListener2(view -> handleClick(topic, view));
    }


    private void handleClick(
            HotTopicBean topic,
            View v) {
        onTopicClicked(topic);
    }


    /**
     * Receives the topic of the tapped row.
     */
    public abstract void onTopicClicked(HotTopicBean event);
}
