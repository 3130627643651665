/*
 * Feeds a grid of emoji icons for one emoji set from a list of emoji keys, plus one trailing cell
 * for the delete button. Each cell is a fresh square ImageView. Its image comes from EmotionUtils
 * for the cell's key, or is the delete drawable for the last position.
 */
package weldabex.com.quokka.common.widgets.emoji.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.emoji.util.EmotionUtils;

public class EmojiGridViewAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private int itemSize;
    private int emojiSet;

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    public EmojiGridViewAdapter(Context context, List<String> items, int itemSize, int emojiSet) {
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
        this.emojiSet = emojiSet;
    }

    @Override
    public int getCount() {
        return items.size() + 1; // 表情个数+删除按钮
    }

    /**
     * Valid only for positions below items.size(); the extra delete cell has no key.
     */
    public String getEmoji(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // An eighth of the cell is padding on each side: a 96px cell gives 12px per side and a
        // 72px image area.
        imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        // The last position is the delete button, one past the last emoji key.
        if(position == getCount() - 1) {
            imageView.setImageResource(R.drawable.bt_stick_delete);
        } else {
            String key = items.get(position);
            imageView.setImageResource(EmotionUtils.getResourceId(emojiSet, key));
        }

        return imageView;
    }
}
