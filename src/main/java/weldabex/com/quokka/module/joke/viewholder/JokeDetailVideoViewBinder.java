/*
 * Binds Funny items into rows that play a video through VideoHelper inside the fl_content frame of
 * item_joke_video_content. The binder creates each ViewHolder and gives it the binder's single
 * shared OnMuteClickListener. On every bind it pushes the current praise callback and the binder's
 * isMuted() state into the holder, then calls bindVideo. A double tap on the video reports the
 * holder's adapter position to that callback.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldabex.base.OnDoubleClickListener;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

public class JokeDetailVideoViewBinder extends BaseJokeVideoViewBinder {

    private PraiseCallback praiseCallback;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindFunny((ViewHolder) holder, (Funny) item);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_joke_video_content, parent, false);
        // Any padding the layout declares is dropped once at creation and is never restored on
        // rebind.
        view.setPadding(0, 0, 0, 0);
        final ViewHolder holder = new ViewHolder(view);
        holder.setMuteClickListener(muteClickListener);
        return holder;
    }

    /**
     * The callback is reassigned on every bind, so a later setPraiseCallback call reaches holders
     * that already exist only when they are next bound. A null callback makes double taps do
     * nothing.
     */
    protected void bindFunny(@NonNull ViewHolder holder, @NonNull Funny item) {
        holder.setPraiseCallback(praiseCallback);
        holder.bindVideo(item, isMuted());
    }

    /**
     * Field initializers run during construction, so this listener exists before inflateViewHolder
     * can run even though it is declared after it. Every holder this binder creates shares this
     * one instance.
     */
    final OnMuteClickListener muteClickListener = new OnMuteClickListener();

    /**
     * 设置 点赞回调
     */
    public void setPraiseCallback(PraiseCallback praiseCallback) {
        this.praiseCallback = praiseCallback;
    }


    public static class ViewHolder extends JokeBaseViewHolder {

        private Funny funny;

        private FrameLayout contentFrame;
        private VideoHelper videoHelper;

        PraiseCallback praiseCallback;

        public ViewHolder(View itemView) {
            super(itemView);

            contentFrame = findView(R.id.fl_content);

            // Replaces whatever params fl_content had with plain match-width, wrap-height params,
            // which carry no margins.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            contentFrame.setLayoutParams(layoutParams);

            videoHelper = new VideoHelper(contentFrame, false);
            // Returns true even when no callback is set, and passes the tapped view as both view
            // arguments of onPraise.
            videoHelper.setDoubleClickListener(new OnDoubleClickListener() {
                @Override
                public boolean onDoubleClick(View view) {
                    if (praiseCallback != null) {
                        praiseCallback.onPraise(getAdapterPosition(), view, view);
                    }
                    return true;
                }
            });

        }

        @Override
        public void bindComment(FunnyComment comment) {
        }

        @Override
        public void bindFunny(Funny item) {
            if (item != null) {
                funny = item;

            }
        }

        public void bindVideo(@NonNull Funny funny, boolean isMuted) {
            this.funny = funny;
            videoHelper.bind(funny.getFunnyId(), funny.getVideo(), isMuted, getAdapterPosition());
            videoHelper.setFunny(getContext(), funny);
        }

        public void setMuteClickListener(OnMuteClickListener muteClickListener) {
            videoHelper.setMuteClickListener(muteClickListener);
        }

        public void setPraiseCallback(PraiseCallback praiseCallback) {
            this.praiseCallback = praiseCallback;
        }
    }

}
