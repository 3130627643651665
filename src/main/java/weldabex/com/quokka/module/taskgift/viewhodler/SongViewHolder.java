/*
 * Binds one song row that has an add button. The holder is its own click listener on the action
 * view. initData3 stores the position, song, view type and listener, then styles the button from
 * the song's added flag. A click reaches the listener only for the action view, only when a song
 * is bound, and only while that song is not yet added, so an added row acts as a disabled button.
 */
package weldabex.com.quokka.module.taskgift.viewhodler;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLSong;

public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String LOG_TAG = "MusicViewHolder";

    private TLSong song;
    private TextView titleView;
    private TextView descView;
    private TextView evaluationView;
    private TextView actionView;

    private int position;
    private int viewType;
    private Context context;
    private OnClickListener listener;
    /**
     * 当前组件所属的源的类型
     */
    private String source;

    /**
     * Values for the source constructor argument.
     */
    public static final String SOURCE_SEARCH = "search";
    public static final String SOURCE_HOT = "hot";

    @SuppressWarnings("unused")
    public SongViewHolder(
        View itemView,
        @Type int viewType,
        String source) {
        super(itemView);
        context = itemView.getContext();
        this.viewType = viewType;
        this.source = source;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        evaluationView = (TextView) itemView.findViewById(R.id.tv_evaluation);
        actionView = (TextView) itemView.findViewById(R.id.tv_action);
        // The holder itself is registered, so no listener is created per row; onClick then filters
        // by view id.
        actionView.setOnClickListener(this);
    }

    @SuppressWarnings("unused")
    public void initData3(
        int position,
        TLSong tlSong,
        int viewType,
        OnClickListener listener) {
        // All state, including the listener, is replaced before the null check, so a recycled
        // holder never keeps the previous row's song; with a null song the texts and button keep
        // their old look.
        this.viewType = viewType;
        Log.d(LOG_TAG, "initData() called with: tlTaskGift = [" + tlSong + "]");
        this.position = position;
        this.song = tlSong;
        setOnClickListener(listener);
        if (tlSong == null) {
            return;
        }
        titleView.setText(tlSong.getSongName());
        descView.setText(tlSong.getFileName());
        //评分
        evaluationView.setVisibility(View.GONE);
        // Both branches set text, color and background because a recycled holder may arrive styled
        // for the other state.
        if (song.isAdded()) {
            actionView.setText(R.string.task_gift_song_added);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_979797));
            actionView.setBackgroundResource(R.drawable.bg_border_979797_r50);
        } else {
            actionView.setText(R.string.add);
            actionView.setTextColor(context.getResources().getColor(R.color.cl_fb2000));
            actionView.setBackgroundResource(R.drawable.bg_border_fb2000_r50);
        }
    }

    @Override
    public void onClick(View v) {
        if (song == null) {
            return;
        }
        if (v.getId() == R.id.tv_action) {
            // isAdded is read again at click time, so clicks are blocked once the flag is set even
            // if the row has not been rebound yet.
            if (listener != null && !song.isAdded()) {
                listener.onItemClick(v, position, song);
            }
        }
    }

    // -----------------------------------Interface----------------------------------------
    public interface OnClickListener {
        void onItemClick(View view, int position, TLSong song);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @IntDef({})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
