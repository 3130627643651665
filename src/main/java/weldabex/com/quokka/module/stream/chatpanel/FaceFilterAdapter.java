/*
 * Backs the horizontal list of face filters: each fixed filter key gets a title and icon, and one
 * row is highlighted as the current choice. The key list sets both the row order and the strings
 * passed to the selection callback. The highlight comes from selectFilter, used to restore a known
 * filter, or from a tap, which reports the key through OnFaceFilterCallback. Both paths update
 * selectedIndex and then redraw the whole list.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.ResourcesUtil;

public class FaceFilterAdapter extends TLRecyclerAdapter {

    /**
     * Array order sets each row's position, and each string is the key passed to the callback and
     * matched by selectFilter; "pink", for example, is position 6.
     */
    private static String[] filterTypes = new String[]{"default", "nature", "reatea", "sakura", "girly", "refreshing", "pink", "HDR", "blackwhite"};
    /**
     * A value of -1 matches no position, so no row is highlighted until selectFilter finds a key
     * or a row is tapped.
     */
    int selectedIndex = -1;
    private Context context;
    OnFaceFilterCallback callback;

    public FaceFilterAdapter(Context context) {
        this.context = context;
    }

    public void setFaceFilterCallback(OnFaceFilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Looks the key up by exact, case-sensitive match. An empty or null name, or a key that is not
     * in the list, leaves the highlight unchanged and skips the redraw.
     */
    public void selectFilter(String currentFilterName) {
        if(TextUtils.isEmpty(currentFilterName)){
            return;
        }
        for (int i = 0; i < filterTypes.length; i++) {
            if (filterTypes[i].equals(currentFilterName)) {
                selectedIndex = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return filterTypes.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FaceFilterViewHolder) holder, position);
    }

    public FaceFilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_face_filter, null);
        return new FaceFilterViewHolder(v);
    }

    /**
     * Fills the title and icon from the key at this position. Only keys with a branch below get
     * text and an image, so a key added to filterTypes also needs a branch here.
     */
    public void bindFilterViewHolder(FaceFilterViewHolder holder, final int position) {
        final String filterName = filterTypes[position];
        if (filterName.equals("default")) {
            holder.title.setText(R.string.filter_default);
            holder.icon.setImageResource(R.drawable.img_default_filter);
        } else if (filterName.equals("nature")) {
            holder.title.setText(R.string.filter_nature);
            holder.icon.setImageResource(R.drawable.img_nature);
        } else if (filterName.equals("reatea")) {
            holder.title.setText(R.string.filter_redtea);
            holder.icon.setImageResource(R.drawable.img_redtea);
        } else if (filterName.equals("sakura")) {
            holder.title.setText(R.string.filter_sakura);
            holder.icon.setImageResource(R.drawable.img_sakura);
        } else if (filterName.equals("girly")) {
            holder.title.setText(R.string.filter_girly);
            holder.icon.setImageResource(R.drawable.img_girly);
        } else if (filterName.equals("refreshing")) {
            holder.title.setText(R.string.filter_refreshing);
            holder.icon.setImageResource(R.drawable.img_refreshing);
        } else if (filterName.equals("pink")) {
            holder.title.setText(R.string.filter_pink);
            holder.icon.setImageResource(R.drawable.img_pink);
        } else if (filterName.equals("HDR")) {
            holder.title.setText(R.string.filter_hdr);
            holder.icon.setImageResource(R.drawable.img_hdr);
        } else if (filterName.equals("blackwhite")) {
            holder.title.setText(R.string.filter_blackwhite);
            holder.icon.setImageResource(R.drawable.img_blackwhite);
        }
        // Every bind sets the selected state explicitly, so a recycled row never keeps the
        // highlight of the position it showed before.
        if (position == selectedIndex) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
        // The listener captures this row's key and position, so every rebind replaces it with one
        // for the new position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the key before the highlight moves. notifyDataSetChanged then
                // rebinds every row so the old highlight is cleared.
                callback.onFilterSelected(filterName);
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    public class FaceFilterViewHolder extends TLViewHolder {
        FrameLayout layout;
        ImageView icon;
        TextView title;

        public FaceFilterViewHolder(View itemView) {
            super(itemView);
            layout = (FrameLayout) ResourcesUtil.findView(itemView, R.id.item_face_filter_lay);
            icon = (ImageView) ResourcesUtil.findView(itemView, R.id.item_face_filter_iv);
            title = (TextView) ResourcesUtil.findView(itemView, R.id.item_face_filter_tv);
        }
    }

    public interface OnFaceFilterCallback {
        void onFilterSelected(String filterName);
    }
}
