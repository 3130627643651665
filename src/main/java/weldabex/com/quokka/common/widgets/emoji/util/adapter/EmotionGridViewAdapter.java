/*
 * Feeds a grid of custom emotions, building a square TLLongTouchImageView for each position. Cells
 * with a positive emotion id load the emotion's thumbnail URL through a cached image loader; any
 * other cell shows the add-custom entry. Click, long-click and touch-up events on every cell go to
 * one TLEmotionView.OnItemClickListener, which may be null, together with that cell's emotion.
 */
package weldabex.com.quokka.common.widgets.emoji.util.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.emoji.TLEmotionView;
import weldabex.com.quokka.common.widgets.emoji.TLLongTouchImageView;

public class EmotionGridViewAdapter extends BaseAdapter {
    private List<TLEmotion> emotions;
    private Context context;
    private int itemSize;
    /**
     * Read when an event fires rather than at bind time, so each handler checks it for null.
     */
    TLEmotionView.OnItemClickListener itemClickListener;

    @Override
    public Object getItem(int position) {
        return getEmotion(position);
    }

    public EmotionGridViewAdapter(Context context, @NonNull List<TLEmotion> items, int itemSize, TLEmotionView.OnItemClickListener clickListener) {
    this.context = context;
    this.emotions = items;
    this.itemSize = itemSize;
    this.itemClickListener = clickListener;

}

    @Override
    public int getCount() {
        return emotions.size();
    }

    public TLEmotion getEmotion(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The result is checked for null below, so a missing entry shows the add image instead of
        // a thumbnail.
        final TLEmotion emotion = TLListUtils.getItem(emotions, position);
        TLLongTouchImageView imageView = new TLLongTouchImageView(context);

        imageView.setBackgroundResource(R.drawable.bg_view_selected);
        int padding = itemSize / 8;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        // Only a non-null emotion with an id above zero counts as a real emotion; zero or negative
        // ids also get the add image.
        if (emotion != null && emotion.getEmotionId() > 0){
            TLImageShowUtil.loadImageCached(emotion.getThumbUrl(), imageView);
        } else {
            // no emotion here: show the "add custom emotion" entry
            imageView.setImageResource(R.drawable.bg_add_customize_message);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The emotion passed on may be null or have a non-positive id, as for the add
                    // cell, so the listener must tell the two cases apart.
                    itemClickListener.onItemClick(v, emotion);
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    // The listener's return value decides whether the long press is consumed; with
                    // no listener it is not.
                    return itemClickListener.onItemLongClick(v, emotion);
                }
                return false;
            }
        });
        // Forwarded as onItemReleased, separate from click and long click, so the listener learns
        // when the touch on this cell ends.
        imageView.setTouchUpListener(new TLLongTouchImageView.OnTouchUpListener() {
            @Override
            public void onTouchUp(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemReleased(v, emotion);
                }
            }
        });


        return imageView;
    }
}
