/*
 * Renders a plain text item with the message_im_create layout. The binder inflates the row, the
 * nested holder finds tv_text once, and each bind sets that view's text to the given string.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class SelectItemViewBinder extends TLItemViewBinder<String, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull String item) {

        // The cast holds because onCreateViewHolder only returns this binder's own ViewHolder.
        bindText((ViewHolder) holder, (String)item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.message_im_create, parent, false);
        return new ViewHolder(root);
    }

    protected void bindText(
            @NonNull ViewHolder holder,
            @NonNull String text) {

        holder.bind(text);
    }

    /**
     * Caches the text view at creation so that binding does not search the view tree again.
     */
    class ViewHolder extends TLViewHolder {

        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);

            textView = findView(R.id.tv_text);
        }

        public void bind(String text) {

            textView.setText(text);
        }
    }
}
