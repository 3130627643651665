/*
 * Backs the face-sticker picker. Position 0 is a fixed "no sticker" item, and the stickers from
 * the server list follow it offset by one. setStickers and updateExistence copy in the list and a
 * name-to-present map that controls each row's download badge. The selection is kept as an adapter
 * position. selectSticker restores it from a stored name, and a tap sets it and reports the
 * sticker name, or "" for none, through OnFaceStickerCallback.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLStickerResponse;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class FaceStickerAdapter extends TLRecyclerAdapter {
    private Context context;
    List<TLStickerResponse.TLStickerDetail> stickers;
    private HashMap<String, Boolean> stickerExistence;
    /**
     * This is an adapter position, not a list index. Zero is the "no sticker" item, so that item
     * starts highlighted.
     */
    int selectedIndex = 0;
    OnFaceStickerCallback callback;

    public FaceStickerAdapter(Context context) {
        this.context = context;
        stickers = new ArrayList<>();
        stickerExistence = new HashMap<String, Boolean>();
    }

    public void setFaceStickerCallback(OnFaceStickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The extra row is the leading "no sticker" item, so an empty list still shows one row.
        return stickers.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerViewHolder((FaceStickerViewHolder) holder, position);
    }

    /**
     * If either argument is null the call is ignored and nothing changes. Both are copied into the
     * adapter's own collections, so later changes to the caller's objects do not show until the
     * next call.
     */
    public void setStickers(List<TLStickerResponse.TLStickerDetail> stickers, HashMap<String, Boolean> stickerExistence) {
        if (stickers == null || stickerExistence == null) {
            return;
        }
        this.stickers.clear();
        this.stickers.addAll(stickers);
        this.stickerExistence.clear();
        this.stickerExistence.putAll(stickerExistence);
        notifyDataSetChanged();
    }

    /**
     * Replaces only the download flags. This is used after a download to hide the badge without
     * reloading the list.
     */
    public void updateExistence(HashMap<String, Boolean> stickerExistence) {
        if (stickerExistence == null) {
            return;
        }
        this.stickerExistence.clear();
        this.stickerExistence.putAll(stickerExistence);
        notifyDataSetChanged();
    }

    /**
     * "none" maps to position 0, the value FaceHelper.getStickerPath returns for an empty name.
     * With stickers [a, b], "b" gives position 2. A name that is not found keeps the old position
     * but still redraws.
     */
    public void selectSticker(String currentStickerName) {
        if (currentStickerName == null) {
            return;
        }
        if (!currentStickerName.equals("none")) {
            for (int i = 0; i < stickers.size(); i++) {
                if (stickers.get(i).name.equals(currentStickerName)) {
                    selectedIndex = i + 1;
                    break;
                }
            }
        } else {
            selectedIndex = 0;
        }
        notifyDataSetChanged();
    }


    public FaceStickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_face_sticker, null);
        return new FaceStickerViewHolder(v);
    }

    public void bindStickerViewHolder(FaceStickerViewHolder holder, final int position) {
        // Position 0 never shows a download badge. Sticker rows read stickers[position - 1].
        if (position == 0) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.img_face_forbid);
        } else {
            final TLStickerResponse.TLStickerDetail detail = stickers.get(position - 1);
            TLImageShowUtil.loadImageCached(detail.iconUrl, holder.icon);
            // The badge shows while the flag is false. The map needs an entry for every listed
            // name, because a missing entry unboxes null here.
            if (stickerExistence.get(detail.name)) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        if (position == selectedIndex) {
            holder.layout.setSelected(true);
        } else {
            holder.layout.setSelected(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored before the callback runs. Position 0 reports "", which
                // FaceHelper.getStickerPath turns into "none".
                selectedIndex = position;
                if (position == 0) {
                    callback.onStickerSelected("");
                } else {
                    callback.onStickerSelected(stickers.get(position - 1).name);
                }
                notifyDataSetChanged();
            }
        });
    }


    public class FaceStickerViewHolder extends TLViewHolder {
        FrameLayout layout;
        ImageView icon;
        ImageView downloadIcon;

        public FaceStickerViewHolder(View itemView) {
            super(itemView);
            layout = (FrameLayout) ResourcesUtil.findView(itemView, R.id.item_face_sticker_lay);
            icon = (ImageView) ResourcesUtil.findView(itemView, R.id.item_face_sticker_iv);
            downloadIcon = (ImageView) ResourcesUtil.findView(itemView, R.id.item_face_sticker_down_iv);
        }
    }

    public interface OnFaceStickerCallback {
        void onStickerSelected(String stickerName);
    }
}
