/*
 * Binds a String item to an empty-state row whose only behaviour is the refresh button. The click
 * listener given to the constructor is attached to that button on every bind, and the string model
 * itself is ignored. The image and text views are looked up once per holder but are not changed
 * here.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;

/**
 * 空view
 */
public class JokeItemEmptyViewBinder extends TLItemViewBinder<String, JokeItemEmptyViewBinder.ViewHolder> {
    private View.OnClickListener clickListener;

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.joke_item_empty, parent, false));
    }

    @Override
    protected void bindData(@NonNull ViewHolder viewHolder, @NonNull String model) {
        // The listener is set again on each bind, so a recycled holder always carries this
        // binder's listener.
        viewHolder.setRefreshListener(clickListener);
    }

    public JokeItemEmptyViewBinder(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class ViewHolder extends TLViewHolder {
        protected ImageView emptyImage;
        protected TextView emptyText;
        protected Button refreshButton;
        protected View emptyView;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            emptyImage = itemView.findViewById(R.id.iv_empty);
            emptyText = itemView.findViewById(R.id.tv_empty);
            refreshButton = itemView.findViewById(R.id.btn_refresh);
        }

        public void setRefreshListener(View.OnClickListener listener) {
            // A null listener passed to the constructor is handed straight to setOnClickListener,
            // and the button is left without a click handler.
            refreshButton.setOnClickListener(listener);
        }
    }
}
