/*
 * Binds a Funny item that carries hot-live data to a row with a header of avatar and nickname and
 * two live-room slots. bind fills the header and hands the first two entries of the video list to
 * one reusable HotLiveItemHelper per slot. Tapping a filled slot sends visitors to a forced login,
 * and otherwise opens that room.
 */
package weldabex.com.quokka.module.joke;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.HotLiveInfo;
import weldabex.com.quokka.module.login.LoginHelper;
import weldabex.com.quokka.module.toplist.adapter.HotLiveItemHelper;

public class JokeItemLiveViewBinder extends TLItemViewBinder<Funny, JokeItemLiveViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.joke_list_item_live, parent, false));
    }

    @Override
    protected void bindData(@NonNull ViewHolder viewHolder, @NonNull Funny model) {
        viewHolder.bind(model);
    }

    static class ViewHolder extends TLViewHolder {
        /**
         * These field initializers run after the super(itemView) call returns, so findView already
         * has the item view when they execute.
         */
        private View topLayout = findView(R.id.ll_top);
        private ImageView headImage = findView(R.id.sriv_head);
        private TextView nameText = findView(R.id.tv_name);

        private FrameLayout hotLayout1 = findView(R.id.layout_hot_live_1);
        private FrameLayout hotLayout2 = findView(R.id.layout_hot_live_2);

        /**
         * Each slot keeps one helper for the life of the holder, and it is rebound to a new entity
         * on every bind.
         */
        private HotLiveItemHelper helper1 = new HotLiveItemHelper(getContext(), hotLayout1);
        private HotLiveItemHelper helper2 = new HotLiveItemHelper(getContext(), hotLayout2);

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(@NonNull Funny funny) {
            HotLiveInfo info = funny.getHotLiveInfo();
            // Without live info the whole row collapses: the header and both slots are GONE.
            if (info == null) {
                topLayout.setVisibility(View.GONE);
                hotLayout1.setVisibility(View.GONE);
                hotLayout2.setVisibility(View.GONE);
                return;
            }

            topLayout.setVisibility(View.VISIBLE);
            TLImageShowUtil.loadImageCached(info.getIconUrl(), headImage);
            nameText.setText(info.getUserNick());

            List<TLLiveEntity> lives = info.getVideoList();
            // A slot gets null when the list has no entry at that index, and bindHotLive then
            // hides it.
            TLLiveEntity entity1 = TLListUtils.getItem(lives, 0);
            TLLiveEntity entity2 = TLListUtils.getItem(lives, 1);

            bindHotLive(entity1, hotLayout1, helper1);
            bindHotLive(entity2, hotLayout2, helper2);
        }

        private void bindHotLive(TLLiveEntity entity, View itemView, HotLiveItemHelper helper) {
            if (entity == null) {
                // INVISIBLE rather than GONE keeps the slot's space, so a lone first entry stays
                // at its normal width.
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                helper.bindEntity(entity);
                // The listener captures this bind's entity and is replaced on every later bind of
                // a filled slot.
                itemView.setOnClickListener(v -> openLive(entity, v));
            }
        }

        private void openLive(TLLiveEntity entity, View v) {
            // Visitors are sent to the forced login flow with code 7, and the room is not opened.
            if (TLUserManager.isVisitor()) {
                LoginHelper.startForceLogin(getContext(), 7);
                return;
            }

            // Opens the room for this entity with the source value "1".
            TLOpenVideoUtil.openRoomForSource(getContext(), entity, "1");
        }
    }
}
