/*
 * Adapts an ordered list of photo path strings for a drag-sortable grid, keeping the list order
 * and the callback in step as items are moved, hidden or removed. The list passed to the
 * constructor is reordered and shrunk directly, and each change notifies the grid and reports the
 * full list through IReorderItemCallback.
 */
package weldabex.com.quokka.module.joke;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;

import java.util.Collections;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.draggrid.DragGridBaseAdapter;

public class TLSubmitJokePhotoAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private Context context;
    private IReorderItemCallback reorderCallback;

    private List<String> photoPaths;

    /**
     * Set by setHiddenPosition; -1 when no item is being dragged.
     */
    private int dragPosition = -1;

    public void setReorderItemCallback(IReorderItemCallback reorderItemCallback) {
        reorderCallback = reorderItemCallback;
    }

    public TLSubmitJokePhotoAdapter(Context context, List<String> list) {
        this.context = context;
        photoPaths = list;
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated for each call, so the play-icon overlay added below is never
        // left behind on a reused view.
        View v = View.inflate(context, R.layout.item_submit_joke_fragment, null);
        SelectableRoundedImageView iv = (SelectableRoundedImageView) v.findViewById(R.id.iv_item);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = TLListUtils.getItem(photoPaths, position);
        // 本地存储的文件添加一个播放按钮图案
        if (path.contains("storage/emulated")) {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(50, 50);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.jokes_button_play);
            layout.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layout);
            ((FrameLayout) v).addView(imageView);
        }
        TLImageShowUtil.loadImageCached(path, iv);
        return v;
    }

    @Override
    public void exchangeItems(int start, int end) {
        // Moves one item from start to end by adjacent swaps, shifting the items in between by
        // one; e.g. [A, B, C, D] with start 0 and end 2 becomes [B, C, A, D], and equal indices
        // change nothing.
        String animateTitle = photoPaths.get(start);

        if (start < end) {
            for (int i = start; i < end; i++) {
                Collections.swap(photoPaths, i, i + 1);
            }
        } else if (start > end) {

            for (int i = start; i > end; i--) {
                Collections.swap(photoPaths, i, i - 1);
            }

        }
        // 这里执行修改当前位置的值
        photoPaths.set(end, animateTitle);
        if (reorderCallback != null) {
            reorderCallback.onItemMoved(start, end);
        }
    }

    @Override
    public void setHiddenPosition(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        photoPaths.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 返回项目的占比
     */
    @Override
    public int getItemWidth(int position) {
        // The negative check comes before indexing, so the grid can query -1 without an exception.
        if (position < 0) {
            return 0;
        }
        // Only paths containing the plus-icon resource string get width 1; every other path gets
        // 0.
        if (photoPaths.get(position).contains(context.getString(R.string.glide_plus_icon_string))) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Overridden so every refresh, including those from removeItem and setHiddenPosition, also
        // hands the current path list to the callback.
        super.notifyDataSetChanged();
        if (reorderCallback != null) {
            reorderCallback.onItemsChanged(photoPaths);
        }
    }

    /**
     * Receives the whole list after every refresh and the from and to indices after each
     * exchangeItems move.
     */
    public interface IReorderItemCallback {
        void onItemsChanged(List<String> photoPaths);

        void onItemMoved(int fromPosition, int toPosition);
    }
}
