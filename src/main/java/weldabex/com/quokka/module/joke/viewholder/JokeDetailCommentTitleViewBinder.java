/*
 * Shows the heading row above the comments in a joke detail list. Its text comes from the
 * FunnyCommentTitle, and its colours from the IJokeTheme kept by the ThemeItemViewBinder base. The
 * binder inflates item_joke_detail_comment_title. Each bind passes the title and the theme to the
 * holder, which picks the string and applies the background and text colour.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.joke.bean.FunnyCommentTitle;
import weldabex.com.quokka.module.joke.theme.IJokeTheme;

public class JokeDetailCommentTitleViewBinder extends ThemeItemViewBinder {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // The adapter must map only FunnyCommentTitle items to this binder; any other type fails
        // the cast.
        bindTitle((ViewHolder) viewHolder, ((FunnyCommentTitle) o));
    }

    public JokeDetailCommentTitleViewBinder(@NonNull IJokeTheme theme) {
        super(theme);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_joke_detail_comment_title, viewGroup, false);
        return new ViewHolder(view);
    }

    protected void bindTitle(@NonNull ViewHolder viewHolder, @NonNull FunnyCommentTitle title) {
        viewHolder.bind(title,getTheme());
    }

    static class ViewHolder extends TLViewHolder {
        private TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = findView(R.id.tv_text);
        }

        public void bind(@NonNull FunnyCommentTitle title, IJokeTheme theme) {
            String titleText;
            // Title index 2 uses the fixed joke_wonderful_comment string and ignores getTitleType.
            // Any other index formats joke_detail_comment_title with getTitleType as its argument,
            // so an index of 1 shows that title type inside the format text.
            if (title.getTitleIndex() == 2) {
                titleText = getContext().getString(R.string.joke_wonderful_comment);
            }else{
                titleText = getContext().getString(R.string.joke_detail_comment_title, title.getTitleType());
            }
            titleView.setText(titleText);

            // Background and colour are set on the text view itself, not on itemView as in the
            // empty-comment row.
            titleView.setBackgroundResource(theme.getItemBackground());
            titleView.setTextColor(theme.getTitleTextColor());
        }
    }
}
