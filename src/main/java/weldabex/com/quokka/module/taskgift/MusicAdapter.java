package weldabex.com.quokka.module.taskgift;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.taskgift.viewhodler.MusicViewHolder;

/**
 * Rows for task gifts (songs, dances, imitations). The type picks the action button of the rows
 * (MusicViewHolder.TYPE_*); the list is the caller's own.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {
    private List<TLTaskGift> gifts;
    private int type;
    private MusicViewHolder.OnClickListener clickListener;

    public MusicAdapter(List<TLTaskGift> gifts, @MusicViewHolder.Type int type, MusicViewHolder.OnClickListener clickListener) {
        this.gifts = gifts;
        this.type = type;
        this.clickListener = clickListener;
    }

    /**
     * Rows created after the call get the new type.
     */
    public void setType(@MusicViewHolder.Type int type) {
        this.type = type;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        holder.initData2(TLListUtils.getItem(gifts, position), position, clickListener);
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }
}
