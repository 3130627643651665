/*
 * Scroll listener that adds up the list's vertical scroll distance. When the fragment's
 * syncVideoScroll flag is on, it passes the running total to the video view holder of the joke
 * item, if that item is currently laid out.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import weldabex.com.quokka.common.widgets.TLCatchExceptionLinearLayoutManager;
import weldabex.com.quokka.module.joke.viewholder.JokeDetailVideoViewHolder;

class JokeDetailFragment$11 extends RecyclerView.OnScrollListener {

    /**
     * Running sum of dy since this listener was created. Nothing here resets it, so it holds the
     * total vertical scroll seen by this listener.
     */
    private int scrollOffset = 0;
    final JokeDetailFragment fragment;
    final TLCatchExceptionLinearLayoutManager layoutManager;

    JokeDetailFragment$11(JokeDetailFragment fragment, TLCatchExceptionLinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollOffset += dy;
        updatePlayingVideoHolder(recyclerView);
    }

    private void updatePlayingVideoHolder(@NonNull RecyclerView recyclerView) {
        JokeDetailVideoViewHolder holder;

        if (!this.fragment.syncVideoScroll) {
            return;
        }
        int position = this.fragment.items.indexOf(this.fragment.funny);
        android.view.View itemView = layoutManager.findViewByPosition(position);
        // findViewByPosition returns null when the joke item is off screen or not in the list
        // (index -1), and then nothing is updated.
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
        if (viewHolder instanceof JokeDetailVideoViewHolder) {
            holder = ((JokeDetailVideoViewHolder) viewHolder);
        } else {
            return;
        }
        holder.updateScrollOffset(scrollOffset);
    }
}
