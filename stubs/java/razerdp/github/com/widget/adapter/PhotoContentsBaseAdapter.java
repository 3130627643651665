// Stand-in for razerdp FriendCircle's PhotoContents nine-image grid (no registry serves it), with the
// members the app calls, some under the short names it uses.
// a(convertView, parent, viewType) makes or reuses a cell, a(position, view) binds it, b() counts,
// a() tells the grid the data changed.
package razerdp.github.com.widget.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

public abstract class PhotoContentsBaseAdapter {

    public interface DataObserver {
        void onChanged();
    }

    private DataObserver observer;

    public abstract ImageView a(ImageView convertView, ViewGroup parent, int viewType);

    public abstract void a(int position, ImageView imageView);

    public abstract int b();

    public int getItemViewType(int position) {
        return 0;
    }

    public void setObserver(DataObserver observer) {
        this.observer = observer;
    }

    /** The data changed: the grid rebuilds its cells. */
    public void a() {
        if (observer != null) {
            observer.onChanged();
        }
    }
}
