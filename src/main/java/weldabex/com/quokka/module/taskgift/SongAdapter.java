/*
 * Binds a list of TLSong items to item_music rows through SongViewHolder, passing each holder the
 * layout type, a source label and a click listener. The list is held by reference, so changes the
 * owner makes show once it notifies the adapter.
 */
package weldabex.com.quokka.module.taskgift;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLSong;
import weldabex.com.quokka.module.taskgift.viewhodler.SongViewHolder;

public class SongAdapter extends RecyclerView.Adapter<SongViewHolder> {
    private List<TLSong> songs = null;
    private int layoutType;
    private SongViewHolder.OnClickListener clickListener;
    private String source;
    private long stableId;

    public SongAdapter(List<TLSong> songs, int layoutType, String source, SongViewHolder.OnClickListener clickListener) {
        this.songs = songs;
        this.layoutType = layoutType;
        this.source = source;
        this.clickListener = clickListener;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music, parent, false);
        SongViewHolder navHolder = new SongViewHolder(view, layoutType, source);
        return navHolder;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.initData3(position, TLListUtils.getItem(songs, position), layoutType, clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, e.g. after updateSongs(null, ...).
        if(songs == null) {
            return 0;
        }
        return songs.size();
    }

    /**
     * True only when source is exactly "hot"; a null source gives false.
     */
    public boolean isHot() {
        return TextUtils.equals(source, "hot");
    }

    /**
     * Does not notify the view; callers must call a notify method afterwards to show the new list.
     */
    public void updateSongs(List<TLSong> songs, String source) {
        this.songs = songs;
        this.source = source;
    }

}
