/*
 * Binds a list of live-stream entries to a RecyclerView, either as square two-column grid cards or
 * as full-width list cards, depending on the grid flag passed to the constructor.
 * onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and bindViewHolder, and
 * both branch on that same flag, so each holder is cast to the type that was inflated for it.
 * Entry 0 of the list is never drawn as a stream: it shows the no-data hint when it is the only
 * entry, and is hidden otherwise. Taps go to the OnItemClickListener stored by
 * setOnItemClickListener, which is called without a null check, so it has to be set before rows
 * can be tapped.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLWindowUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLLiveLabel;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.toplist.FamilyUtil;

public class TLAttenAdapter extends TLRecyclerAdapter {

    private static final String TAG = "TLAttenAdapter";

    private Context context;
    private List<TLLiveEntity> entities;
    /**
     * Pixel height given to the list card's description text, computed once as 18.8% of the screen
     * width; a 1080 px wide screen gives (int)(0.188 * 1080) = 203.
     */
    private int itemHeight;
    private int padding;
    /**
     * Fixed for the adapter's lifetime, so the layout chosen in createItemViewHolder always
     * matches the holder cast made later in bindViewHolder.
     */
    private final boolean grid;
    OnItemClickListener onItemClickListener;

    /**
     * getItemViewType returns TYPE_GRID or TYPE_LIST according to grid, but createItemViewHolder
     * ignores its type argument and branches on grid directly.
     */
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_LIST = 3;


    /**
     * The list is held by reference, so the owner edits it in place and then notifies the adapter.
     * Its first entry is treated as a placeholder by both bind methods.
     */
    public TLAttenAdapter(Context context, List<TLLiveEntity> entities, boolean grid) {
        this.context = context;
        this.entities = entities;
        // The screen width is read only here, so itemHeight does not follow a later change in
        // screen width.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        itemHeight = (int) (0.188 * width);
        this.grid = grid;
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches item views itself; the root
     * is passed only so the layout's own size parameters are applied.
     */
    @NonNull
    public TLViewHolder createItemViewHolder(@NonNull ViewGroup viewBinder, final int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (grid) {
            View view = inflater.inflate(R.layout.toplist_atten_card_grid, viewBinder, false);
            return new ViewHolderLiveGrid(view);
        } else {
            View view = inflater.inflate(R.layout.toplist_atten_card, viewBinder, false);
            return new ViewHolderLive(view);
        }
    }


    /**
     * Dispatches on grid; passing a holder of the other layout type would fail the cast inside the
     * chosen bind method.
     */
    public void bindViewHolder(@NonNull TLViewHolder viewHolder, final int position) {
        if (grid) {
            bindGridViewHolder(viewHolder, position);
        } else {
            bindLiveViewHolder(viewHolder, position);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((TLViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewBinder, int type) {
        return createItemViewHolder(viewBinder, type);
    }

    // The first item is a placeholder; when it is the only one, the empty hint is shown.
    public void bindGridViewHolder(TLViewHolder viewHolder, final int position) {
        // The no-data panel replaces the card, and its button reports onEmptyClick instead of an
        // item click.
        if (entities.size() == 1 && position == 0) {
            ViewHolderLiveGrid h = (ViewHolderLiveGrid) viewHolder;
            h.noDataLayout.setVisibility(View.VISIBLE);
            h.parentLayout.setVisibility(View.GONE);
            h.goSquareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onEmptyClick();
                }
            });
        } else if (position == 0) {
            ViewHolderLiveGrid h = (ViewHolderLiveGrid) viewHolder;
            h.noDataLayout.setVisibility(View.GONE);
            h.parentLayout.setVisibility(View.GONE);
        } else {
            ViewHolderLiveGrid h = (ViewHolderLiveGrid) viewHolder;
            h.noDataLayout.setVisibility(View.GONE);
            h.parentLayout.setVisibility(View.VISIBLE);
            final TLLiveEntity entity = entities.get(position);
            // The card is already visible at this point, so a null entry keeps whatever the
            // recycled holder showed before.
            if (entity == null) return;
            h.loadImage(entity.liveThumbnail);
            FamilyUtil.setTextOrHide(h.familyView, entity.getFamilyName());

            // Status 0 shows the current audience; status 1 shows replays plus total audience,
            // e.g. 40 replays and 160 viewers display 200. Any other status leaves the previous
            // text.
            if (entity.liveStatus == 0) {
                h.stateView.setText(context.getString(R.string.living));
                h.numView.setText(entity.liveAudienceCountNow + "");
            } else if (1 == entity.liveStatus) {
                h.stateView.setText(context.getString(R.string.playback));
                h.numView.setText((entity.liveReplayNum + entity.liveAudienceCountTotal) + "");
            }

            fillLabels(h.labelLayout, entity.label);
            h.nameView.setText(TLStringUtils.maskArabic(entity.getLiveUser().toDisplayName()));

            // The grid card's name falls back to white; the list card uses black for the same nick
            // color.
            int defaultColor = Color.WHITE;
            int color = ColorUtil.parseColorOrDefault(entity.getNickColor(), defaultColor);
            h.nameView.setTextColor(color);

            // The listener captures this bind's entity and position, so rebinding a recycled
            // holder replaces it with the new pair.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(entity, position);
                }
            });
        }
    }

    // The first item is a placeholder; when it is the only one, the empty hint is shown.
    public void bindLiveViewHolder(TLViewHolder viewHolder, final int position) {
        if (entities.size() == 1 && position == 0) {
            ViewHolderLive holder = (ViewHolderLive) viewHolder;
            holder.liveLayout.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.userInfoLayout.setVisibility(View.GONE);
            holder.noDataLayout.setVisibility(View.VISIBLE);
            holder.bottomLineView.setVisibility(View.GONE);
            holder.goSquareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onEmptyClick();
                }
            });
        } else if (entities.size() > 1 && position > 0) {
            // Every panel is made visible again, since a recycled holder may have come from the
            // placeholder or no-data case.
            ViewHolderLive holder = (ViewHolderLive) viewHolder;
            holder.noDataLayout.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.userInfoLayout.setVisibility(View.VISIBLE);
            holder.bottomLineView.setVisibility(View.VISIBLE);

            final TLLiveEntity entity = entities.get(position);
            // At most two activity icons are shown: none hides both slots with INVISIBLE so they
            // keep their space; one fills the top slot; two or more fill top then bottom, and
            // later icons are ignored.
            if (entity.activeIcon == null || entity.activeIcon.length <= 0) {
                holder.activeBottomImage.setVisibility(View.INVISIBLE);
                holder.activeTopImage.setVisibility(View.INVISIBLE);
            } else if (entity.activeIcon.length == 1) {
                holder.activeBottomImage.setVisibility(View.INVISIBLE);
                holder.activeTopImage.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadImageCached(entity.activeIcon[0], holder.activeTopImage);
            } else {
                holder.activeBottomImage.setVisibility(View.VISIBLE);
                holder.activeTopImage.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadImageCached(entity.activeIcon[0], holder.activeTopImage);
                TLImageShowUtil.loadImageCached(entity.activeIcon[1], holder.activeBottomImage);
            }

            // Makes the live image area a full-width square; context must be an Activity here or
            // the cast throws ClassCastException.
            int width = TLWindowUtil.getScreenWidth((Activity) context);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
            holder.liveLayout.setLayoutParams(linearParams);
            holder.descriptionView.setHeight(itemHeight);
            // Same status rule as the grid card, with status-specific text colors and formatted
            // audience strings.
            if (entity.liveStatus == 0) {
                holder.playStateView.setText(context.getString(R.string.living));
                holder.playStateView.setTextColor(context.getResources().getColor(R.color.instead_main_audience_num));
                holder.audienceCountView.setText(String.format(context.getString(R.string.chat_audiences), String.valueOf(entity.liveAudienceCountNow)));
            } else if (entity.liveStatus == 1) {
                holder.playStateView.setText(context.getString(R.string.playback));
                holder.playStateView.setTextColor(context.getResources().getColor(R.color.toplist_location_color));
                holder.audienceCountView.setText(String.format(context.getString(R.string.chat_audiences_watched), String.valueOf(entity.liveReplayNum + entity.liveAudienceCountTotal)));
            }

            TLImageShowUtil.loadAvatar(entity.liveThumbnail, holder.liveImage, TLImageShowUtil.maxImageSize);
            FamilyUtil.setTextOrHide(holder.familyView, entity.getFamilyName());

            // The avatar is shown before the level and roles are applied to the same head view.
            String avatarUrl = entity.getLiveUser().getAvatarUrl();
            holder.headView.setAvatar(avatarUrl, entity.getLiveUser().numUin(), false);
            TLLevelUtils.applyLevelAndRoles(entity.getLiveUser(), holder.headView);
            holder.nameView.setText(TLStringUtils.maskArabic(entity.getLiveUser().toDisplayName()));

            int defaultColor = Color.BLACK;
            int color = ColorUtil.parseColorOrDefault(entity.getNickColor(), defaultColor);
            holder.nameView.setTextColor(color);

            // doubleSrc equal to 1 adds a badge at the head view's bottom-right; otherwise the
            // badge is hidden, which clears it on recycled holders.
            if (1 == entity.doubleSrc) {
                holder.headView.setRightBottom(R.drawable.ic_icon_shimmirenzheng);
                holder.headView.setIvRightBottomVisibility(true);
            } else {
                holder.headView.setIvRightBottomVisibility(false);
            }

            // An empty or null address shows the default location tip rather than a blank line.
            if (TextUtils.isEmpty(entity.liveAdress)) {
                holder.locationView.setText(context.getText(R.string.default_location_tip));
            } else {
                holder.locationView.setText(entity.liveAdress);
            }

            // liveFlag 3 shows the lock icon; every other value hides it.
            if (entity.liveFlag == 3) {
                holder.lockImage.setVisibility(View.VISIBLE);
            } else {
                holder.lockImage.setVisibility(View.GONE);
            }

            holder.descriptionView.setText(TLStringUtils.maskArabic(entity.getRoomTitle()));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(entity, position);
                }
            });

            holder.userLevelView.setUserLevel(entity.getLiveUser().level);

            // The medal view gets the entry's medal together with the live user's identifier.
            String identifier = entity.getLiveUser() != null ? entity.getLiveUser().identifier : null;
            holder.medalView.setData2(entity.medal, identifier);
        } else {
            ViewHolderLive holder = (ViewHolderLive) viewHolder;
            holder.noDataLayout.setVisibility(View.GONE);
            if (position == 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
            }
            holder.liveLayout.setVisibility(View.GONE);
            holder.userInfoLayout.setVisibility(View.GONE);
            holder.bottomLineView.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder entry, so a list holding only it yields one row with
        // the no-data hint and an empty list yields no rows.
        return entities.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (grid) {
            return TYPE_GRID;
        }
        return TYPE_LIST;
    }

    /**
     * Rebuilds the label strip from scratch on every bind, because a recycled holder still holds
     * the previous entry's labels. Each label color is a hex string without '#', e.g. "FF5500"
     * becomes "#FF5500"; Color.parseColor throws IllegalArgumentException on a malformed value.
     */
    private void fillLabels(LinearLayout labelLayout, List<TLLiveLabel> labels) {
        labelLayout.removeAllViews();
        if (labels == null || labels.size() == 0) {
            return;
        }
        for (int i = 0; i < labels.size(); ++i) {
            // Inflated with a null root, so the layout's own size parameters are dropped; the
            // wrap-content parameters below, with 3 dp left and 2 dp bottom margins, take their
            // place.
            FrameLayout labelView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_live_label, null);
            FrameLayout lableBg = (FrameLayout) labelView.findViewById(R.id.item_live_label_bg_lay);
            TextView labelTextView = (TextView) labelView.findViewById(R.id.item_live_label_tv);
            // Requires the label background in the layout to be a GradientDrawable; it is
            // recolored in place and set back on the view.
            GradientDrawable myGrad = (GradientDrawable) lableBg.getBackground();
            myGrad.setColor(Color.parseColor("#" + labels.get(i).color));
            lableBg.setBackground(myGrad);
            labelTextView.setText(labels.get(i).name);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = PixelsUtils.dp2px(context, 3);
            layoutParams.bottomMargin = PixelsUtils.dp2px(context, 2);
            labelView.setLayoutParams(layoutParams);
            labelLayout.addView(labelView);
        }
    }

    /**
     * Stores the single receiver for both onItemClick and onEmptyClick; each call replaces the
     * previous one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Looks up every list-card view once, so binds reuse the references instead of searching the
     * tree each time.
     */
    static class ViewHolderLive extends TLViewHolder {
        RelativeLayout noDataLayout;
        FrameLayout liveLayout;
        TLUserLevelView userLevelView;
        TextView goSquareView;
        TextView playStateView;
        ImageView liveImage;
        TLHeadView headView;
        TextView nameView;
        TextView audienceCountView;
        TextView locationView;
        ImageView lockImage;
        TextView descriptionView;
        View emptyView;
        LinearLayout userInfoLayout;
        ImageView activeTopImage;
        ImageView activeBottomImage;
        View bottomLineView;
        TLMedalView medalView;
        TextView familyView;

        public ViewHolderLive(View view) {
            super(view);
            noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
            liveLayout = (FrameLayout) view.findViewById(R.id.fl_live);
            userLevelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
            goSquareView = (TextView) view.findViewById(R.id.tv_go_square);
            playStateView = (TextView) view.findViewById(R.id.tv_play_state);
            liveImage = (ImageView) view.findViewById(R.id.iv_live_img);
            headView = (TLHeadView) view.findViewById(R.id.tl_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            audienceCountView = (TextView) view.findViewById(R.id.tv_audience_count);
            locationView = (TextView) view.findViewById(R.id.tv_location);
            lockImage = (ImageView) view.findViewById(R.id.iv_lock);
            descriptionView = (TextView) view.findViewById(R.id.tv_description);
            emptyView = view.findViewById(R.id.v_empty);
            userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
            activeTopImage = (ImageView) view.findViewById(R.id.iv_active_top);
            activeBottomImage = (ImageView) view.findViewById(R.id.iv_active_bottom);
            bottomLineView = view.findViewById(R.id.v_bottom_line);
            medalView = (TLMedalView) view.findViewById(R.id.tl_badge_view);
            familyView = (TextView) view.findViewById(R.id.tv_family);
        }
    }

    /**
     * Looks up the grid-card views once and gives the card its fixed square size when the holder
     * is created.
     */
    static class ViewHolderLiveGrid extends TLViewHolder {
        RelativeLayout noDataLayout;
        TextView goSquareView;
        View emptyView;
        FrameLayout parentLayout;
        ImageView bgImage;
        TextView stateView;
        LinearLayout labelLayout;
        TextView nameView;
        TextView numView;
        TextView familyView;

        public ViewHolderLiveGrid(View view) {
            super(view);
            noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_no_data);
            goSquareView = (TextView) view.findViewById(R.id.tv_go_square);
            emptyView = view.findViewById(R.id.v_empty);
            parentLayout = (FrameLayout) view.findViewById(R.id.item_live_hot_parent_lay);
            // Sizes each card to half the screen width minus 10 dp, with 5 dp on every side, so
            // two cards fill a row: at 1080 px and 3 px per dp, 540 - 30 = 510 px plus 15 px
            // margins on each side makes 540.
            int width = TLWindowUtil.getScreenWidth(getContext()) / 2 - PixelsUtils.dp2px(getContext(), 10);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
            linearParams.leftMargin = linearParams.topMargin = linearParams.rightMargin = linearParams.bottomMargin = PixelsUtils.dp2px(getContext(), 5);
            parentLayout.setLayoutParams(linearParams);
            bgImage = (ImageView) view.findViewById(R.id.item_live_hot_bg);
            stateView = (TextView) view.findViewById(R.id.item_live_state_tv);
            labelLayout = (LinearLayout) view.findViewById(R.id.item_live_hot_label_lay);
            nameView = (TextView) view.findViewById(R.id.item_live_name_tv);
            numView = (TextView) view.findViewById(R.id.item_live_num_tv);
            familyView = (TextView) view.findViewById(R.id.tv_family);
        }

        // Skips reloading when the view already shows this url.
        public void loadImage(String url) {
            // An empty url leaves the previous image in place.
            if (TextUtils.isEmpty(url)) return;
            // The url is kept as a view tag under R.id.tag_glide, so binding the same url again
            // does not restart the load or make the image flicker.
            if (TextUtils.equals((CharSequence) bgImage.getTag(R.id.tag_glide), url)) return;
            bgImage.setTag(R.id.tag_glide, url);
            TLImageShowUtil.loadImageCached(url, bgImage);
        }
    }


    /**
     * onItemClick receives the tapped entry and its adapter position; onEmptyClick comes from the
     * no-data panel's button.
     */
    public interface OnItemClickListener {
        void onItemClick(TLLiveEntity entity, int position);

        void onEmptyClick();
    }


}
