/*
 * Binds a Funny post into a JokeVideoViewHolder, using display switches exposed as overridable
 * methods whose defaults are set here. Every holder this binder creates shares one mute listener.
 * Each bind first reapplies the mode flags and calls the holder's bind. It then attaches
 * callbacks, sets the follow bar and, when enabled, binds the god comment.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;

/**
 * 糗事视频item控制
 */
public class JokeVideoViewBinder extends BaseJokeVideoViewBinder<Funny, JokeVideoViewHolder> {
    private static final String TAG = "JokeVideoViewBinder";

    private FunnyDetailPageBean detailPage;
    private JokeListBaseViewHolder.ItemButtonCallback buttonCallback;

    private final OnMuteClickListener muteListener = new OnMuteClickListener();

    @Override
    @NonNull
    protected JokeVideoViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        JokeVideoViewHolder holder = new JokeVideoViewHolder(inflater.inflate(R.layout.item_joke, parent, false));
        holder.setMuteListener(muteListener);
        return holder;
    }

    /**
     * 填充数据
     */
    @Override
    protected void bindViewHolder(@NonNull JokeVideoViewHolder holder, @NonNull Funny funny) {
        // 全屏推荐模式
        holder.setRecommendMode(isFullscreenMode());
        // 是否自动播放
        if (!isAutoPlayEnabled()) {
            // When auto-play is disabled, the holder's play flag is set to true before bind. That
            // is where the holder passes the flag to its video helper for non-ad posts.
            holder.setFollowState(true);
        }
        // 是否显示答案标签
        holder.setGodCommentVisible(isLabelVisible());

        holder.bind(funny, isMuted());

        if (buttonCallback != null) {
            holder.setButtonCallback(buttonCallback);
            // The jump callback is attached only when the button callback also implements
            // JumpToDetailCallback and isDetailJumpEnabled returns true. Its default here is
            // false.
            if (buttonCallback instanceof JokeListBaseViewHolder.JumpToDetailCallback) {
                if (isDetailJumpEnabled()) {
                    holder.setJumpCallback((JokeListBaseViewHolder.JumpToDetailCallback) buttonCallback, detailPage);
                }
            }
        }

        // The holder treats type 4 posts as ads, and they never show the follow bar; other posts
        // follow isBottomBarVisible.
        if (funny.getType() == 4) {
            holder.bindFollowVisibility(false);
        } else {
            holder.bindFollowVisibility(isBottomBarVisible());
        }

        if (isGodCommentShown()) {
            holder.bindGodComment(funny.getGodComment());
        }
    }

    public void setButtonCallback(JokeListBaseViewHolder.ItemButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    public void setDetailPage(FunnyDetailPageBean detailPage) {
        this.detailPage = detailPage;
    }

    public boolean isGodCommentShown() {
        return false;
    }

    /**
     * 是否响应点击item跳转详情页
     */
    public boolean isDetailJumpEnabled() {
        return false;
    }

    /**
     * 底部评论分享条
     */
    protected boolean isBottomBarVisible() {
        return true;
    }

    /**
     * 是否全屏推荐模式
     */
    protected boolean isFullscreenMode() {
        return false;
    }

    /**
     * 是否自动播放
     */
    public boolean isAutoPlayEnabled() {
        return true;
    }

    protected boolean isLabelVisible() {
        return false;
    }
}
