/*
 * Binds Funny items into item_joke_detail_video rows backed by JokeDetailVideoViewHolder, which
 * play through a GSYVideoHelper. The helper and its builder come from outside through
 * setVideoHelper. On every bind they are handed to the holder together with the adapter and the
 * row position, so all rows share one player helper.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.bean.Funny;

public class JokeDetailVideoViewBinder2 extends BaseJokeVideoViewBinder {

    private GSYVideoHelper videoHelper;
    private GSYVideoHelper.GSYVideoHelperBuilder videoHelperBuilder;
    private PraiseCallback praiseCallback;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFunny((JokeDetailVideoViewHolder) holder, (Funny) item);
    }

    @NonNull
    protected JokeDetailVideoViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_joke_detail_video, parent, false);
        return new JokeDetailVideoViewHolder(parent.getContext(), view);
    }

    /**
     * setVideoHelper must have been called before the first bind. Otherwise the holder receives
     * null and fails as soon as bindVideo uses the helper for a non-null video.
     */
    protected void bindFunny(@NonNull JokeDetailVideoViewHolder holder, @NonNull Funny item) {
        holder.setVideoHelper(videoHelper, videoHelperBuilder);
        holder.setAdapter(getAdapter());
        holder.bindVideo(getPosition(holder), item.getVideo());
    }


    final OnMuteClickListener muteClickListener = new OnMuteClickListener();


    /**
     * Stores references only; each holder picks up a new helper the next time it is bound.
     */
    public void setVideoHelper(GSYVideoHelper videoHelper, GSYVideoHelper.GSYVideoHelperBuilder builder) {
        this.videoHelper = videoHelper;
        this.videoHelperBuilder = builder;
    }

    /**
     * 设置 点赞回调
     */
    public void setPraiseCallback(PraiseCallback praiseCallback) {
        this.praiseCallback = praiseCallback;
    }


}
