/*
 * Shows the placeholder row for a joke detail comment list that has no comments, styled by the
 * IJokeTheme given to the ThemeItemViewBinder base. Each bind sets the row background, the empty
 * icon and the text colour from getTheme(). The CommentEmpty item is not read, so the row looks
 * the same for any item.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.bean.CommentEmpty;
import weldabex.com.quokka.module.joke.theme.IJokeTheme;

public class JokeDetailCommentEmptyViewBinder extends ThemeItemViewBinder {
    protected View emptyView;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The adapter must map only CommentEmpty items to this binder; any other type fails the
        // cast.
        bindEmpty((JokeDetailCommentEmptyViewBinder.ViewHolder) viewHolder, ((CommentEmpty) o));
    }

    public JokeDetailCommentEmptyViewBinder(@NonNull IJokeTheme theme) {
        super(theme);
    }

    @NonNull
    protected JokeDetailCommentEmptyViewBinder.ViewHolder inflateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.item_joke_detail_comment_empty, viewGroup, false);
        return new JokeDetailCommentEmptyViewBinder.ViewHolder(view);
    }

    protected void bindEmpty(@NonNull JokeDetailCommentEmptyViewBinder.ViewHolder viewHolder, @NonNull CommentEmpty empty) {
        viewHolder.bind(empty, getTheme());
    }

    /**
     * Static nested class, so it keeps no reference to the binder; the theme is passed to bind on
     * each call instead.
     */
    static class ViewHolder extends TLViewHolder {
        protected ImageView iconView;
        protected TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void bind(CommentEmpty commentTitle, IJokeTheme theme) {
            // Theme values are applied on every bind, not once at creation, so each bind sets them
            // again on the recycled view.
            itemView.setBackgroundResource(theme.getItemBackground());

            iconView.setImageResource(theme.getEmptyIcon());
            textView.setTextColor(theme.getEmptyTextColor());
        }

        private void findViews(View rootView) {
            iconView = rootView.findViewById(R.id.iv_empty);
            // Looked up once in the constructor and reused on every bind.
            textView = rootView.findViewById(R.id.tv_comment_empty);
        }
    }
}
