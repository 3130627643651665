/*
 * Backs a draggable photo grid with a list of image paths that it keeps and changes in place, so
 * the caller's list sees every move and removal. The DragGridBaseAdapter methods work as follows:
 * setHiddenPosition blanks the dragged cell, exchangeItems moves a path, removeItem drops one, and
 * getItemWidth flags the plus-icon entry. Every notifyDataSetChanged also passes the current list
 * to the reorder callback. As a result, removals and hidden-position changes report
 * onPhotosChanged, while exchangeItems reports only onItemMoved.
 */
package weldabex.com.quokka.module.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.Collections;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.widgets.draggrid.DragGridBaseAdapter;

public class TLPublishPhotoAdapter extends BaseAdapter implements DragGridBaseAdapter {

    private Context context;
    private List<String> photoPaths;
    /**
     * -1 means no cell is hidden.
     */
    private int dragPosition = -1;

    public TLPublishPhotoAdapter(Context context, List<String> photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    /**
     * 重排后的回调接口
     */
    public interface IReorderItemCallback {
        /**
         * 在位置排序改变后
         * @param preFromPosition 改变前位置from
         * @param preToPosition 改变前位置to
         */
        void onItemMoved(int preFromPosition, int preToPosition);

        /**
         * 在图片中新添或删除后
         * @param photoPaths 更新后的图片数组
         */
        void onPhotosChanged(List<String> photoPaths);
    }

    private IReorderItemCallback reorderCallback;

    public void setReorderItemCallback(IReorderItemCallback callback) {
        this.reorderCallback = callback;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so each cell's
        // visibility starts from the layout's defaults.
        View view = View.inflate(context, R.layout.item_post_activity, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
        String path = TLListUtils.getItem(photoPaths, position);
        // A null or empty path yields a collapsed cell.
        if (TextUtil.isEmpty(path)) {
            view.setVisibility(View.GONE);
            return view;
        }
        if (position == dragPosition) {
            view.setVisibility(View.INVISIBLE);
        }

        // Cells at index 9 or beyond keep their view but hide the image; for example, a tenth path
        // at index 9 shows nothing.
        if (position >= 9) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        TLImageShowUtil.loadImageCached(path, imageView);

        return view;
    }

    /**
     * 交换list两个item的位置
     *
     * @param oldPosition 移动处的位置
     * @param newPosition 确定处的位置
     */
    @Override
    public void exchangeItems(int oldPosition, int newPosition) {
        // Moves the item by swapping neighbours one step at a time, which shifts the items in
        // between by one place; e.g. [A,B,C] moved from 0 to 2 gives [B,C,A]. The final set puts
        // the saved item at newPosition, and no notifyDataSetChanged is issued.
        String old = photoPaths.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(photoPaths, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(photoPaths, i, i - 1);
            }
        }
        photoPaths.set(newPosition, old);

        if (reorderCallback != null) {
            reorderCallback.onItemMoved(oldPosition, newPosition);
        }
    }

    /**
     * 标识位置为dragPosition的item将显示为隐藏状态
     *
     * @param dragPosition 要隐藏的item的位置
     */
    @Override
    public void setHiddenPosition(int dragPosition) {
        this.dragPosition = dragPosition;
        notifyDataSetChanged();
    }

    /**
     * 移除在位置为position的item
     *
     * @param position 要移除的item所在的位置
     */
    @Override
    public void removeItem(int position) {
        photoPaths.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 指定位置为加号图标时返回 1，否则返回 0
     *
     * @param position position
     */
    @Override
    public int getItemWidth(int position) {
        // Negative positions report 0; otherwise a path containing the plus-icon string resource
        // reports 1.
        if (position < 0) {
            return 0;
        } else {
            String imgPath = photoPaths.get(position);
            if (imgPath.contains(context.getString(R.string.glide_plus_icon_string))) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Overridden so that every refresh, including those from setHiddenPosition and removeItem,
        // passes the current list to onPhotosChanged.
        super.notifyDataSetChanged();
        if (reorderCallback != null) {
            reorderCallback.onPhotosChanged(photoPaths);
        }
    }
}
