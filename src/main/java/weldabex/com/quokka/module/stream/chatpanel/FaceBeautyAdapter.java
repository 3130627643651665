/*
 * Serves MAX_LEVEL + 1 fixed items whose text is their own position, and keeps one highlighted
 * position in selectedIndex. A tap reports the position to the callback, then moves the highlight
 * and rebinds every row. selectLevel moves the highlight without calling the callback.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.ResourcesUtil;

/**
 * Lists the beauty levels 0 to MAX_LEVEL; a level's position is the level itself, and the level is
 * what the callback receives.
 */
public class FaceBeautyAdapter extends TLRecyclerAdapter {

    public static final int MAX_LEVEL = 5;

    /**
     * -1 means no level is highlighted until selectLevel or a tap sets one.
     */
    int selectedIndex = -1;
    private Context context;
    OnFaceBeautyCallback callback;

    public FaceBeautyAdapter(Context context) {
        this.context = context;
    }

    public void setFaceBeautyCallback(OnFaceBeautyCallback callback) {
        this.callback = callback;
    }

    /**
     * A level outside 0..MAX_LEVEL leaves the current highlight unchanged.
     */
    public void selectLevel(int level) {
        // Uses the same range as getItemCount. With MAX_LEVEL 5, levels 0 to 5 are accepted and -1
        // or 6 are ignored.
        if (level < 0 || level > MAX_LEVEL) {
            return;
        }
        selectedIndex = level;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return MAX_LEVEL + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so this call does not apply the item root's layout_
        // attributes.
        View v = LayoutInflater.from(context).inflate(R.layout.item_face_beauty, null);
        return new FaceBeautyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FaceBeautyViewHolder beautyHolder = (FaceBeautyViewHolder) holder;
        beautyHolder.title.setText(String.valueOf(position));
        // Every bind recomputes the selected state, which is why a highlight change rebinds all
        // rows with notifyDataSetChanged.
        beautyHolder.title.setSelected(position == selectedIndex);
        beautyHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback runs before selectedIndex changes, so during the call
                    // selectedIndex still holds the previous level, or -1 if none was set.
                    callback.onFaceBeautyLevelSelected(position);
                }
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    public class FaceBeautyViewHolder extends TLViewHolder {
        TextView title;

        public FaceBeautyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) ResourcesUtil.findView(itemView, R.id.item_face_beauty_tv);
        }
    }

    public interface OnFaceBeautyCallback {
        void onFaceBeautyLevelSelected(int level);
    }
}
