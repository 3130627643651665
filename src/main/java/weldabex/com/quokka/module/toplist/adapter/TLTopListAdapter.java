/*
 * Drives the top-list RecyclerView: position 0 is always a banner slot for ads, and each later
 * position p shows entity p - 1, either as a grid tile through HotLiveItemHelper or as a big live
 * card, depending on gridMode fixed at construction. getItemViewType and bindHolder make the same
 * position-0 and gridMode choice, so every bind method receives the holder class it casts to. The
 * adapter is also the banner's click listener, turning an ad's type into a web page, column screen
 * or live room, and it keeps the last bound banner so the host can start and stop auto-play. Big
 * cards are fully bound only up to hotCount, which updateHotCount sets.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.web.TLWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLMedalView;
import weldabex.com.quokka.common.model.TLADInfo;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.column.TLColumnActivity;
import weldabex.com.quokka.module.statistic.TLSquareImageLoadTimeEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.toplist.FamilyUtil;
import weldabex.com.quokka.module.toplist.TLConvenientBanner;
import weldabex.com.quokka.module.toplist.circleviewpager.NetworkImageHolderView;

public class TLTopListAdapter extends TLRecyclerAdapter
        implements com.bigkoo.convenientbanner.listener.OnItemClickListener {

    private static final String TAG = "TLTopListAdapter";
    private Context context;
    private List<TLLiveEntity> entities;
    private List<TLADInfo> ads;
    /**
     * 18.8% of the screen width, truncated: a 1080 px wide screen gives 203 px. Used as the
     * description height on big cards.
     */
    private final int cardHeight;
    private boolean gridMode;
    /**
     * Stays 0 until updateHotCount is called; bindLiveItem fills card fields only for positions 1
     * to hotCount.
     */
    private int hotCount;
    /**
     * View type for position 0; getItemViewType returns it regardless of gridMode.
     */
    private static final int TYPE_ADS = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_LIVE = 3;
    OnItemClickListener itemClickListener;

    /**
     * Created lazily on the first full big-card bind and then reused; this class writes only
     * littlePicReadyDuration.
     */
    TLSquareImageLoadTimeEntity loadTimeEntity;

    /**
     * Holds a timestamp set in bindHolder until bindLiveItem turns it into elapsed milliseconds.
     */
    private long lastBindTime;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((TLViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(TLLiveEntity entity, int postion);
    }


    /**
     * The lists are stored as given, not copied. gridMode cannot change later, so the item types
     * stay stable for the adapter's lifetime.
     */
    public TLTopListAdapter(Context context, List<TLLiveEntity> entities, List<TLADInfo> ads, boolean gridMode) {
        this.context = context;
        this.entities = entities;
        this.ads = ads;
        this.gridMode = gridMode;
        cardHeight = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.188);
    }

    @NonNull
    public TLViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View root;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The ad row starts at full screen width and a third of that in height, for example 1080 x
        // 360. bindAdItem may later collapse it.
        if (viewType == TYPE_ADS) {
            root = inflater.inflate(R.layout.top_list_ads_item, parent, false);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = TLWindowUtil.getScreenWidth(context);
            params.height = TLWindowUtil.getScreenWidth(context) / 3; // for banner
            root.setLayoutParams(params);
            return new ViewHolderADs(root);

        } else if (viewType == TYPE_GRID) {
            root = inflater.inflate(R.layout.item_live_hot, parent, false);
            return new ViewHolderLiveGrid(root);

        } else {
            root = inflater.inflate(R.layout.toplist_item_big_card, parent, false);
            return new ViewHolderLive(root);
        }

    }

    /**
     * This branching must match getItemViewType, because each bind method casts the holder to the
     * class createHolder made for that type.
     */
    public void bindHolder(@NonNull TLViewHolder holder, int position) {
        // The timestamp is read back by bindLiveItem to measure the time up to the thumbnail
        // request.
        this.lastBindTime = System.currentTimeMillis();
        if (position == 0) {
            bindAdItem(holder, position);
        } else if (gridMode) {
            bindGridItem(holder, position);
        } else {
            bindLiveItem(holder, position);
        }
    }

    private void bindLiveItem(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the banner, so entity indexes are shifted by one.
        final TLLiveEntity entity = TLListUtils.getItem(entities, position - 1);
        if (entity == null) return;
        // Only positions 1 to hotCount get their card fields rebound. With hotCount 10, positions
        // 1 to 10 are filled. Later positions keep whatever their recycled holder last showed and
        // only get the click listener below.
        if (position < hotCount + 1) {


        // The context is cast to Activity, so the adapter must be built with one. The frame is a
        // square whose side is half of the screen width minus 29dp, with a 5dp left margin.
        int displayWidth = (TLWindowUtil.getScreenWidth((Activity) context) - PixelsUtils.dp2px(context, 29)) / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, displayWidth);
        params.leftMargin = PixelsUtils.dp2px(context, 5);
        ViewHolderLive hd = (ViewHolderLive) holder;
        hd.liveFrame.setLayoutParams(params);
        hd.descriptionText.setHeight(cardHeight);
        hd.bindFamily(entity.getFamilyName());
            Log.e("TopList", "ishot: " + entity.isIs_hot());
        // Only the value 1 shows the hot tag; any other value hides it.
        if (entity.isIs_hot() == 1) {
            hd.hotTagText.setVisibility(View.VISIBLE);
        } else {
            hd.hotTagText.setVisibility(View.GONE);
        }

        // Status 0 (live) hides the state layout and shows the current audience count. Status 1
        // shows the state layout with a dimmer label and fills the audience text with replays plus
        // total viewers, but hides that text. Any other status leaves these views as the recycled
        // holder had them.
        if (entity.liveStatus == 0) {
            hd.stateLayout.setVisibility(View.GONE);
            hd.stateText.setText(context.getString(R.string.living));
            hd.stateText.setTextColor(context.getResources().getColor(R.color.white));
            hd.audienceText.setText(String.format(context.getString(R.string.chat_audiences), String.valueOf(entity.liveAudienceCountNow)));
            hd.audienceText.setVisibility(View.VISIBLE);


        } else if (entity.liveStatus == 1) {  //休息中
            hd.stateLayout.setVisibility(View.VISIBLE);
            hd.stateText.setText("休息中");
            hd.stateText.setTextColor(context.getResources().getColor(R.color.white_16));
            hd.audienceText.setText(String.format(context.getString(R.string.chat_audiences_watched), String.valueOf(entity.liveReplayNum + entity.liveAudienceCountTotal)));
            hd.audienceText.setVisibility(View.GONE);
        }

        // Converts the stored start time into the milliseconds elapsed since bindHolder began, and
        // records that figure before the thumbnail load is requested.
        lastBindTime = System.currentTimeMillis() - lastBindTime;
        if (null == loadTimeEntity) {
            loadTimeEntity = new TLSquareImageLoadTimeEntity(TLStatisticEnum.Performance.SQUARE_IMAGE_DOWNLOAD.getValue());
        }
        loadTimeEntity.littlePicReadyDuration = lastBindTime;
        hd.loadThumbnail(entity.liveThumbnail);

        // Without a live user, the head, level and name views are not updated.
        if (entity.getLiveUser() != null) {
            hd.headView.setUser(entity.getLiveUser());
            hd.levelView.setUserLevel(entity.getLiveUser().level);
            hd.nameText.setText(TLStringUtils.maskArabic(entity.getLiveUser().toDisplayName()));
        }

        // The nick colour falls back to black here, unlike the white default used on nearby cards.
        int nameColor = ColorUtil.parseColorOrDefault(entity.getNickColor(), Color.BLACK);
        hd.nameText.setTextColor(nameColor);
        // doubleSrc 1 puts a badge in the head view's bottom-right corner; any other value hides
        // it.
        if (entity.doubleSrc == 1) {
            hd.headView.setRightBottom(R.drawable.ic_icon_shimmirenzheng);
            hd.headView.setIvRightBottomVisibility(true);
        } else {
            hd.headView.setIvRightBottomVisibility(false);
        }
        // An empty address hides the row. The default tip text is still set so the hidden view
        // holds no stale address.
        if (TextUtils.isEmpty(entity.liveAdress)) {
            hd.locationText.setVisibility(View.GONE);
            hd.locationText.setText(context.getText(R.string.default_location_tip));
        } else {
            hd.locationText.setVisibility(View.VISIBLE);
            hd.locationText.setText(entity.liveAdress);
        }

        // liveFlag 3 shows the lock icon; all other values hide it.
        if (entity.liveFlag == 3) {
            hd.lockIcon.setVisibility(View.VISIBLE);
        } else {
            hd.lockIcon.setVisibility(View.GONE);
        }
        hd.descriptionText.setText(TLStringUtils.maskArabic(entity.getRoomTitle()));

        // Two or more entries fill the top and bottom icons from the first two URLs. One entry
        // fills only the top icon. A null or empty array hides both. INVISIBLE keeps their space
        // in the layout.
        if (entity.activeIcon != null && entity.activeIcon.length > 0) {
            if (entity.activeIcon.length != 1) {
                hd.activeBottomIcon.setVisibility(View.VISIBLE);
                hd.activeTopIcon.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadImageCached(entity.activeIcon[0], hd.activeTopIcon);
                TLImageShowUtil.loadImageCached(entity.activeIcon[1], hd.activeBottomIcon);
            } else {
                hd.activeBottomIcon.setVisibility(View.INVISIBLE);
                hd.activeTopIcon.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadImageCached(entity.activeIcon[0], hd.activeTopIcon);
            }
        } else {
            hd.activeBottomIcon.setVisibility(View.INVISIBLE);
            hd.activeTopIcon.setVisibility(View.INVISIBLE);
        }

        if (entity.getLiveUser() != null) {
            hd.headView.setIvHeadRoles(entity.getLiveUser().roles);
        }
        if (entity.bIsFake) {
            hd.fakeIcon.setVisibility(View.VISIBLE);
        } else {
            hd.fakeIcon.setVisibility(View.GONE);
        }
        // The medal view receives a null identifier when the entity has no live user.
        String identifier = null;
        if (entity.getLiveUser() != null) {
            identifier = entity.getLiveUser().identifier;
        }
        hd.medalView.setData2(entity.medal, identifier);
        }

        // Set for every position, including those beyond hotCount. itemClickListener must be
        // registered before any click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(entity, position);
            }
        });
    }

    /**
     * The banner is shown only when ads are non-empty, the holder is the ad holder and the locale
     * is not English. Otherwise the row shrinks to 1 px high, so position 0 still exists but takes
     * almost no space.
     */
    private void bindAdItem(RecyclerView.ViewHolder holder, int position) {

        if (!TLListUtils.isEmpty(ads) && holder instanceof ViewHolderADs && !DeviceUtils.isEnglishLocale()) {
            setHolderHeight(holder, true);

            // Image URLs are added in ads order, so a banner page index equals the ads index used
            // in onItemClick.
            List<String> networkImages = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
                networkImages.add(ads.get(i).imgUrl);
            }
            ViewHolderADs hd = (ViewHolderADs) holder;
            hd.banner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, networkImages)
                    //设置两个点图片作为翻页指示器
                    .setIndicatorResources(new int[]{R.drawable.dot_normal, R.drawable.dot_focused})
                    .setIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this);
            // More than one ad auto-plays every 2000 ms. A single ad has looping turned off.
            if (ads.size() > 1) {
                hd.banner.startAutoPlay(2000);
            } else {
                hd.banner.setCanLoop(false);
            }

            // Remembered so that startBanner and stopBanner can control the most recently bound
            // banner.
            banner = hd.banner;
        } else {
            setHolderHeight(holder, false);
        }
    }

    /**
     * Uses the same position - 1 entity mapping as the big cards; the helper does all the view
     * filling.
     */
    private void bindGridItem(RecyclerView.ViewHolder holder, int position) {
        final TLLiveEntity entity = TLListUtils.getItem(entities, position - 1);
        if (entity == null) return;
        ViewHolderLiveGrid hd = (ViewHolderLiveGrid) holder;
        hd.bind(entity);
        // Click handling is registered through the holder's own method rather than directly on
        // itemView.
        hd.setOnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(entity, position);
            }
        });
    }

    /**
     * The width is always the screen width. The height is a third of it when there is data, and 1
     * px otherwise.
     */
    private void setHolderHeight(RecyclerView.ViewHolder holder, boolean hasData) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = PixelsUtils.getScreenWidth(context);
        if (hasData) {
            params.height = PixelsUtils.getScreenWidth(context) / 3; // for banner
        } else {
            params.height = 1;
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the banner; with a null list only the banner row exists.
        return entities == null ? 1 : entities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ADS;

        } else if (gridMode) {
            return TYPE_GRID;
        } else {
            return TYPE_LIVE;
        }
    }

    /**
     * Big-card holder that resolves its views once; bindLiveItem fills them and loadThumbnail
     * draws the image.
     */
    class ViewHolderLive extends TLViewHolder {
        FrameLayout liveFrame;
        ImageView thumbnail, activeTopIcon, activeBottomIcon, fakeIcon;
        TextView stateText, nameText, audienceText, locationText, descriptionText, familyText, hotTagText;
        TLHeadView headView;
        TLUserLevelView levelView;
        ImageView lockIcon;
        TLMedalView medalView;
        LinearLayout stateLayout;

        public ViewHolderLive(View view) {
            super(view);
            liveFrame = (FrameLayout) view.findViewById(R.id.fl_live);
            stateText = (TextView) view.findViewById(R.id.tv_play_state);
            thumbnail = (ImageView) view.findViewById(R.id.iv_live_img);
            headView = (TLHeadView) view.findViewById(R.id.tl_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            audienceText = (TextView) view.findViewById(R.id.tv_audience_count);
            levelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
            locationText = (TextView) view.findViewById(R.id.tv_location);
            lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
            descriptionText = (TextView) view.findViewById(R.id.tv_description);
            activeTopIcon = (ImageView) view.findViewById(R.id.iv_active_top);
            activeBottomIcon = (ImageView) view.findViewById(R.id.iv_active_bottom);
            fakeIcon = view.findViewById(R.id.iv_fake);
            medalView = view.findViewById(R.id.tl_badge_view);
            familyText = (TextView) view.findViewById(R.id.tv_family);
            hotTagText = (TextView) view.findViewById(R.id.tv_item_hot_tag);
            stateLayout = view.findViewById(R.id.ll_state);
        }

        /**
         * A null or empty URL returns without touching the ImageView, so a recycled card keeps its
         * previous image. Otherwise Glide loads the image with 10dp rounded corners.
         */
        public void loadThumbnail(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(PixelsUtils.dp2px(context, 10)));
            Glide.with(context).load(url).apply(requestOptions).into(thumbnail);

            TLLogger.debug("ImgUrl", url);
        }

        public void bindFamily(String familyName) {
            FamilyUtil.setTextOrHide(familyText, familyName);
        }

    }

    /**
     * Grid tile holder that hands binding to a HotLiveItemHelper built on the tile's container.
     */
    class ViewHolderLiveGrid extends TLViewHolder {
        private HotLiveItemHelper helper;

        public ViewHolderLiveGrid(View view) {
            super(view);
            FrameLayout containerLay = view.findViewById(R.id.item_live_hot_parent_lay);
            helper = new HotLiveItemHelper(view.getContext(), containerLay);
        }

        public void bind(TLLiveEntity entity) {
            helper.bindEntity(entity);
        }
    }

    /**
     * Holds the banner widget that bindAdItem fills and that the adapter keeps for auto-play
     * control.
     */
    class ViewHolderADs extends TLViewHolder {
        TLConvenientBanner banner;

        public ViewHolderADs(View view) {
            super(view);
            banner = view.findViewById(R.id.convenientBanner);
        }
    }
    /**
     * 实现OnItemClickListener接口
     */
    @Override
    public void onItemClick(int position) {

        // position is the banner page index, which matches ads because bindAdItem built the image
        // list in the same order. Type 0 opens content as a web URL unless it is empty. Type 2
        // opens the column screen with content as its title, plus special_content, list and id.
        // Type 1 opens the live room when an entity is attached. Other types do nothing.
        if(ads.get(position).type == 0){
            if(TextUtils.isEmpty(ads.get(position).content)){
                return;
            }
            Intent intent = new Intent(context, TLWebViewActivity.class);
            intent.putExtra("weburl", ads.get(position).content);
            context.startActivity(intent);
        } else if(ads.get(position).type == 2) {
            Intent intent = new Intent(context, TLColumnActivity.class);
            intent.putExtra("title", ads.get(position).content);
            intent.putExtra("special_content", ads.get(position).special_content);
            intent.putExtra("list", (Serializable) ads.get(position).list);
            intent.putExtra("id", ads.get(position).id);
            context.startActivity(intent);
        } else if(ads.get(position).type == 1) {
            if(ads.get(position).mLiveEntity!=null){
                TLOpenVideoUtil.openLiveRoom(context, ads.get(position).mLiveEntity);
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Restarts auto-play only after a banner has been bound and only when there is more than one
     * ad, the same rule bindAdItem uses.
     */
    public void startBanner() {
        if (banner != null && ads.size() > 1) {
            banner.startAutoPlay(2000);
        }
    }

    /**
     * Does nothing until an ad row has been bound.
     */
    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Last banner bound in bindAdItem; null until an ad row with data is shown.
     */
    private TLConvenientBanner banner;

    /**
     * Makes every entity currently in the list eligible for full card binding. For example, 20
     * entities give hotCount 20, so positions 1 to 20 are filled. Entities added later are not
     * covered until this is called again.
     */
    public void updateHotCount(){
        hotCount = entities.size();
    }
}
