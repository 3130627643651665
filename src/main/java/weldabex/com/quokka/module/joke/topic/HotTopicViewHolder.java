/*
 * Row holder for a topic item. It finds the title, content and cover views once in the constructor
 * and exposes setters that write to them, with the cover loaded from a URL.
 */
package weldabex.com.quokka.module.joke.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class HotTopicViewHolder extends TLViewHolder {

    private TextView titleView;
    private TextView contentView;
    private ImageView coverView;


    public HotTopicViewHolder(View itemView) {
        super(itemView);
        // The lookups happen once per holder, so the setters do no view search on each bind.
        titleView = (TextView) itemView.findViewById(R.id.topic_title);
        contentView = (TextView) itemView.findViewById(R.id.topic_content);
        coverView = (ImageView) itemView.findViewById(R.id.iv_topic);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Passes ic_topic_default for both fallback drawable arguments, and null as the last argument.
     */
    public void setCover(String cover) {
        TLImageShowUtil.loadImageWithFallback(
                cover,
                coverView,
                R.drawable.ic_topic_default,
                R.drawable.ic_topic_default,
                null);
    }
}
