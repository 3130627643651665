// Stand-in for razerdp FriendCircle's PhotoContents nine-image grid (no registry serves it), with the
// members the app calls.
// onCreateView(convertView, parent, viewType) makes or reuses a cell, onBindData(position, view) binds
// it, getCount() counts, notifyDataChanged() tells the grid the data changed.
package razerdp.github.com.widget.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class PhotoContentsBaseAdapter {

    public interface DataObserver {
        void onChanged();
    }

    private DataObserver observer;

    public abstract ImageView onCreateView(ImageView convertView, ViewGroup parent, int viewType);

    public abstract void onBindData(int position, ImageView imageView);

    public abstract int getCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public void setObserver(DataObserver observer) {
        this.observer = observer;
    }

    /** The data changed: the grid rebuilds its cells. */
    public void notifyDataChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }
}
